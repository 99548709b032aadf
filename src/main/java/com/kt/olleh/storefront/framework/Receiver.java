/*
 * Contract for receiving data tagged by type, kind and key through setData.
 */
package com.kt.olleh.storefront.framework;

public interface Receiver {
     void setData(int type, int kind,Object data, String key);
}
