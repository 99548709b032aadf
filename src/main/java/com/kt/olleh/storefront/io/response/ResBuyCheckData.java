/*
 * Parses the response to Command.GET_BUY_CHECK into five strings: pType, pId, kId, isBuy and
 * isBuyDesc. Every field starts as an empty string, clear() resets it to empty, and searchTag
 * replaces it with the node's value when its tag is seen, matched case-insensitively. toString
 * prints the base Response output first, then the five fields between banners.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResBuyCheckData extends Response implements ResTags {
  private static final String TAG="ResBuyCheckData";
  /**
   * Fields start as "" rather than null as in the other responses, so a missing tag reads as an
   * empty string, and a null can only come through a setter.
   */
  private String pType   = "";
  private String pId     = "";
  private String kId     = "";
  private String isBuy = "";
  private String isBuyDesc  = "";


  public ResBuyCheckData() {
    super(Command.GET_BUY_CHECK);
    pType   = "";
    pId     = "";
    kId     = "";
    isBuy = "";
    isBuyDesc  = "";
  }

  @Override
  public void clear() {
    pType   = "";
    pId     = "";
    kId     = "";
    isBuy = "";
    isBuyDesc  = "";
    super.clear();
  }

  @Override
  protected boolean searchTag(Node item) {
    boolean found = false;
    if(item == null) return found;

    String tag = item.getNodeName();
    if(tag == null) return found;
    
    // Returns true only for the five known tags; a null node, a null name or any other tag returns
    // false and leaves the fields as they were.
    if(tag.equalsIgnoreCase("pType")) {
      setpType(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("pId")) {
      setpId(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("kId")) {
      setkId(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("isBuy")) {
      setIsBuy(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("isBuyDesc")) {
		setIsBuyDesc(getValue(item)); found = true;
	}
    return found;
  }

  @Override
  public String toString() {
    StringBuffer str = new StringBuffer();
    // The base response output comes first, so the banner and fields follow whatever Response
    // prints.
    str.append(super.toString());

    str.append("---------------[ResBuyCheckData Start]-------------------\n");

    IOUtil.addString(str, "pType", getpType());
    IOUtil.addString(str, "pId", getpId());
    IOUtil.addString(str, "kId", getkId());
    IOUtil.addString(str, "isBuy", getIsBuy());
    IOUtil.addString(str, "isBuyDesc", getIsBuyDesc());

    str.append("***************[ResBuyCheckData End]*********************\n");
    return str.toString();
  }	

  public String getpType() {
    return pType;
  }

  public void setpType(String pType) {
    this.pType = pType;
  }

  public String getpId() {
    return pId;
  }

  public void setpId(String pId) {
    this.pId = pId;
  }

  public String getkId() {
    return kId;
  }

  public void setkId(String kId) {
    this.kId = kId;
  }

  public String getIsBuy() {
    return isBuy;
  }

  public void setIsBuy(String isBuy) {
    this.isBuy = isBuy;
  }

  public String getIsBuyDesc() {
    return isBuyDesc;
  }

  public void setIsBuyDesc(String isBuyDesc) {
    this.isBuyDesc = isBuyDesc;
  }

 
}
