/*
 * Holds the two values of a toon record, toonImg and toonUrl, read from an XML record's child
 * nodes. searchRecordTag passes each child to searchTag, which matches the name case-insensitively
 * and stores the value from Response.getValue. There are no actions, getIconUrl always returns
 * null, and toString prints both fields between banners.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ToonRecord extends Record {
  @SuppressWarnings("unused")
  private static final String TAG = "ToonRecord";

  private String mToonImg = null;
  private String mToonUrl = null;

  public ToonRecord() {
  }

  @Override
  public void clear() {
    mToonImg = null;
    mToonUrl = null;
  }

  @Override
  public boolean searchTag(Node item) {
    // Returns true only for a toonImg or toonUrl node; a null node, a null name or any other tag
    // returns false without changing state.
    boolean found = false;
    if(item == null)
      return found;

    String tag = item.getNodeName();
    if(tag == null)
      return found;
    if(tag.equalsIgnoreCase("toonImg")) {
      setmToonImg(Response.getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("toonUrl")) {
      setmToonUrl(Response.getValue(item)); found = true;
    }
    return found;
  }

  public void setAction(NodeList actionNodeList) {
  }

  public Action getAction() {
    return null;
  }

  public String getmToonImg() {
    return mToonImg;
  }

  public void setmToonImg(String mToonImg) {
    this.mToonImg = mToonImg;
  }

  public String getmToonUrl() {
    return mToonUrl;
  }

  public void setmToonUrl(String mToonUrl) {
    this.mToonUrl = mToonUrl;
  }

  @Override
  public void searchRecordTag(NodeList recordNode) {
    // recordNode must not be null; children are handled in order, so a repeated tag keeps the last
    // value.
    int recordLen = recordNode.getLength();
    for (int j=0;j<recordLen;j++) {
      searchTag(recordNode.item(j));
    }
  }

  public String getIconUrl() {
    return null;
  }

  public String toString() {
    StringBuffer str = new StringBuffer();
    
    str.append("---------------[ToonRecord Start]-------------------\n");
    
    IOUtil.addString(str, "toonImg", getmToonImg()); 
    IOUtil.addString(str, "toonUrl", getmToonUrl()); 
    
    str.append("***************[ToonRecord End]*********************\n");
    return str.toString();
  }
}
