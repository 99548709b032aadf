/*
 * Bean for one writer entry, filled field by field while parsing.
 */
package com.kt.olleh.manager.xml;

public class Writer extends Base {

    /** 작가명 */
    public String mWriterName;
    /** 작가소개 */
    public String mWriterIntroduce;

    public void clear() {
        mWriterName = null;
        mWriterIntroduce = null;
    }
}
