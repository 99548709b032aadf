/*
 * Parses the response to Command.GET_HTTPS_KEY, keeping the text of an aesKey node matched
 * case-insensitively; clear() sets it to null before the base class clears its own state.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;

import org.w3c.dom.Node;

public class ResAesKey extends Response {
  private String mAesKey = null;
  public ResAesKey() {
    super(Command.GET_HTTPS_KEY);
  }

  @Override
  public void clear() {
    mAesKey = null;
    super.clear();
  }

  @Override
  protected boolean searchTag(Node item) {
    boolean found = false;
    if(item == null)
      return found;
    String tag = item.getNodeName();
    if(tag == null)
      return found;

    if(tag.equalsIgnoreCase("aesKey")) {
      setAesKey(getValue(item)); found = true;
    }
    return found;
  }

  public void setAesKey(String aesKey) {
    mAesKey = aesKey;
  }

  public String getAesKey() {
    return mAesKey;
  }
}
