/*
 * Parses a response carrying a single authYn value: searchTag stores the value of an authYn node,
 * matched case-insensitively, and toString prints only that field. The command code comes from the
 * caller instead of being fixed here.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResAdlutReqData extends Response implements ResTags {
  private String mAuthYn = null;
  public ResAdlutReqData(int Command) {
    super(Command);
  }

  @Override
  public void clear() {
    mAuthYn = null;
    super.clear();
  }

  @Override
  protected boolean searchTag(Node item) {
    // Returns true only for authYn; null node, null name or any other tag returns false.
    boolean found = false;
    if(item == null)
      return found;
    String tag = item.getNodeName();
    if(tag == null)
      return found;
    if(tag.equalsIgnoreCase("authYn")) {
      setAuthYn(getValue(item)); found = true;
    }
    return found;
  }

  public String getAuthYn() {
    return mAuthYn;
  }
  public void setAuthYn(String authYn) {
    mAuthYn = authYn;
  }

  @Override
  public String toString() {
    StringBuffer str = new StringBuffer();
    IOUtil.addString(str, "authYn", getAuthYn());
    return str.toString();
  }
}
