/*
 * Parses the response to Command.GET_BLACK_LIST_NOTICE into eight text fields: a grade, three
 * content strings, three date strings and a limit option. searchTag compares each node name
 * case-insensitively with the eight tags and stores the node's value without conversion, so the
 * dates stay in whatever text form the response carries. clear() nulls all eight before the base
 * class clears. toString lists them in declaration order without the base class output.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResBlackListNotice extends Response implements ResTags {
  /**
   * All fields start null and stay null for any tag the response lacks, so a caller has to test
   * each one before use.
   */
  private String mBlackUserGrade = null;
  private String mBlackUserContent = null;
  private String mBlackUserContent2 = null;
  private String mBlackUserContent3 = null;
  private String mRegDate = null;
  private String mStartDate = null;
  private String mEndDate = null;
  private String mLimitOption = null;

  public ResBlackListNotice() {
    super(Command.GET_BLACK_LIST_NOTICE);
  }

  @Override
  public void clear() {
    mBlackUserGrade = null;
    mBlackUserContent = null;
    mBlackUserContent2 = null;
    mBlackUserContent3 = null;
    mRegDate = null;
    mStartDate = null;
    mEndDate = null;
    mLimitOption = null;
    super.clear();
  }

  @Override
  protected boolean searchTag(Node item) {
    // Each tag needs a whole-string match, so "blackUserContent2" reaches only its own branch even
    // though it begins with "blackUserContent", because equalsIgnoreCase compares the full
    // strings. A null node or name returns false, as does any tag not listed.
    boolean found = false;

    if(item == null) return found;

    String tag = item.getNodeName();
    if(tag == null) return found;

    if(tag.equalsIgnoreCase("blackUserGrade")) {
      setBlackUserGrade(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("blackUserContent")) {
      setBlackUserContent(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("blackUserContent2")) {
      setBlackUserContent2(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("blackUserContent3")) {
      setBlackUserContent3(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("regDate")) {
      setRegDate(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("startDate")) {
      setStartDate(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("endDate")) {
      setEndDate(getValue(item)); found = true;
    } else if(tag.equalsIgnoreCase("limitOption")) {
      setLimitOption(getValue(item)); found = true;
    }

    return found;
  }

  public String getBlackUserGrade() {
    return mBlackUserGrade;
  }

  /**
   * The parameter shares the field's name, so the this. prefix is what makes the assignment reach
   * the field; the same holds for the setters below.
   */
  public void setBlackUserGrade(String mBlackUserGrade) {
    this.mBlackUserGrade = mBlackUserGrade;
  }

  public String getBlackUserContent() {
    return mBlackUserContent;
  }

  public void setBlackUserContent(String mBlackUserContent) {
    this.mBlackUserContent = mBlackUserContent;
  }

  public String getBlackUserContent2() {
    return mBlackUserContent2;
  }

  public void setBlackUserContent2(String mBlackUserContent2) {
    this.mBlackUserContent2 = mBlackUserContent2;
  }

  public String getBlackUserContent3() {
    return mBlackUserContent3;
  }

  public void setBlackUserContent3(String mBlackUserContent3) {
    this.mBlackUserContent3 = mBlackUserContent3;
  }

  public String getRegDate() {
    return mRegDate;
  }

  public void setRegDate(String mRegDate) {
    this.mRegDate = mRegDate;
  }
  
  public String getStartDate() {
    return mStartDate;
  }
  
  public void setStartDate(String mStartDate) {
    this.mStartDate = mStartDate;
  }
  
  public String getEndDate() {
    return mEndDate;
  }

  public void setEndDate(String mEndDate) {
    this.mEndDate = mEndDate;
  }

  public String getLimitOption() {
    return mLimitOption;
  }

  public void setLimitOption(String mLimitOption) {
    this.mLimitOption = mLimitOption;
  }

  @Override
  public String toString() {
    // No banners and no super.toString() output here, unlike ResBuyCheckData.
    StringBuffer str = new StringBuffer();

    IOUtil.addString(str, "blackUserGrade", getBlackUserGrade());
    IOUtil.addString(str, "blackUserContent", getBlackUserContent());
    IOUtil.addString(str, "blackUserContent2", getBlackUserContent2());
    IOUtil.addString(str, "blackUserContent3", getBlackUserContent3());
    IOUtil.addString(str, "regDate", getRegDate());
    IOUtil.addString(str, "startDate", getStartDate());
    IOUtil.addString(str, "endDate", getEndDate());
    IOUtil.addString(str, "limitOption", getLimitOption());

    return str.toString();
  }
}
