/*
 * Parses the response to Command.GET_AGREEMENT_CONTENT into four text fields: policy, terms,
 * collect and consignment. searchTag matches each node name case-insensitively and stores the
 * node's value. clear() nulls all four before calling the base clear, and toString lists them in
 * that order.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResAgreementContent extends Response implements ResTags {
  private String mPolicy = null;
  private String mTerms = null;
  private String mCollect = null;
  private String mConsignment = null;

  public ResAgreementContent() {
    super(Command.GET_AGREEMENT_CONTENT);
  }

  @Override
  public void clear() {
    mPolicy = null;
    mTerms = null;
    mCollect = null;
    mConsignment = null;
    super.clear();
  }

  @Override
  protected boolean searchTag(Node item) {
    // Returns true only for the four known tags; a null node, a null name or any other tag returns
    // false and changes nothing, and a repeated tag overwrites the earlier value.
    boolean found = false;
    if(item == null)
      return found;

    String tag = item.getNodeName();
    if(tag == null)
      return found;

    if(tag.equalsIgnoreCase("policy")) {
      setPolicy(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("terms")) {
      setTerms(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("collect")) {
      setCollect(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("consignment")) {
      setConsignment(getValue(item)); found = true;
    } 

    return found;
  }

  public String getPolicy() {
    return mPolicy;
  }

  public void setPolicy(String Policy) {
    this.mPolicy = Policy;
  }

  public String getTerms() {
    return mTerms;
  }

  public void setTerms(String Terms) {
    this.mTerms = Terms;
  }

  public String getCollect() {
    return mCollect;
  }

  public void setCollect(String Collect) {
    this.mCollect = Collect;
  }

  public String getConsignment() {
    return mConsignment;
  }

  public void setConsignment(String Consignment) {
    this.mConsignment = Consignment;
  }

  @Override
  public String toString() {
    // super.toString() is not included, so only the four fields appear, with no banners.
    StringBuffer str = new StringBuffer();

    IOUtil.addString(str, "policy", getPolicy());
    IOUtil.addString(str, "terms", getTerms());
    IOUtil.addString(str, "collect", getCollect());
    IOUtil.addString(str, "consignment", getConsignment());

    return str.toString();
  }
}
