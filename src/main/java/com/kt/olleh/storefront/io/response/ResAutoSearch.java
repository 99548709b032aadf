/*
 * Parses the paged response to Command.GET_AUTO_SEARCH. searchTag reads page, pageSize and
 * totalCount as ints and, on a resultList node, hands its children to setResultList. That method
 * builds one AutoSearchRecord per child named record and appends it to the vector returned by
 * getRecord. clear() clears every stored record, empties the vector and then sets it to null.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.record.AutoSearchRecord;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResAutoSearch extends Response {
  @SuppressWarnings("unused")
  private static final String TAG = "ResAutoSearch";
  /**
   * The paging ints start at -1 and stay there until their tags arrive.
   */
  private int		mPage = -1;
  private int		mPageSize = -1;
  private int		mTotalCount = -1; //Total Count
  /**
   * Created once with the object; clear() sets it to null and nothing here creates a new one, so
   * getRecord returns null after clear().
   */
  private Vector<AutoSearchRecord> mResult = new Vector<AutoSearchRecord>();

  public ResAutoSearch() {
    super(Command.GET_AUTO_SEARCH);
  }

  @Override
  public void clear() {
	// Each stored record has its own clear() called before the vector is emptied, so references a
	// caller kept from getRecord point to cleared records.
	int size = 0;
	if(mResult != null) {
      size = mResult.size();
      for(int i=0;i<size;i++) {
    	AutoSearchRecord reply = mResult.get(i);
        if (reply != null) {
          reply.clear();
        }
      }
      mResult.clear();
      mResult = null;
    }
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
    if(tag.equalsIgnoreCase("page")) {
      setPage(getValue(item)); found = true;
    } else if (tag.equalsIgnoreCase("pageSize")) {
      setPageSize(getValue(item)); found = true;
    } else if (tag.equalsIgnoreCase("totalCount")) {
    	setTotalCount(getValue(item)); found = true;
    } else if (tag.equalsIgnoreCase("resultList")) {
      NodeList recordNodeList = item.getChildNodes();
      setResultList(recordNodeList); found = true;
    }
    return found;
  }

  //Node Parsing
  private boolean setResultList(NodeList reComment) {
    // Returns false when reComment is null, or as soon as a record child has a null child list; in
    // that case later siblings are not read, while records already added stay. Otherwise it
    // returns true.
    boolean result = false;
    if(reComment != null) {
      int reCommentListlen = reComment.getLength();
      for (int i=0;i<reCommentListlen;i++) {

        Node subItem = reComment.item(i);
        String subTag = subItem.getNodeName();
        
        if(subTag.equalsIgnoreCase("record")) {
          NodeList recordList = subItem.getChildNodes();
          if(recordList == null) {
        	if(Config.DEBUG) Config.LogD(TAG, "recordList == null");
            return result;
          }
          int recordLen = recordList.getLength();
          // A record with no children is skipped with a debug log and the loop moves on, so no
          // empty AutoSearchRecord is stored.
          if(recordLen <= 0) {
        	if(Config.DEBUG) Config.LogD(TAG, "record count : "+recordLen);
            continue;
          }
          AutoSearchRecord record = new AutoSearchRecord();
          // AutoSearchRecord.searchRecordTag fills the new record from the record node's children
          // before it is appended.
          record.searchRecordTag(recordList);
          if(record != null) {
        	  getRecord().add(record);
          }
        }
      }
      result = true;
    }
    return result;
  }

  /*
   * setter and getter methods
   */
  
  //[page] - Getter/Setter
  public int getPage() {
	  return mPage;
  }
  public void setPage(String page) {
    this.mPage = IOUtil.parseInt(page);
  }
  
  
  //[pageSize] - Getter/Setter
  public int getPageSize() {
	  return mPageSize;
  }
  public void setPageSize(String pageSize) {
    this.mPageSize = IOUtil.parseInt(pageSize);
  }
  
  //[totalCount] - Getter/Setter
  public int getTotalCount() {
	  return mTotalCount;
  }
  public void setTotalCount(String totalCount) {
    this.mTotalCount = IOUtil.parseInt(totalCount);
  }
  
  
  //[Record] - vector<AutoSearchRecord> - Getter
  public Vector<AutoSearchRecord> getRecord() {
	  return mResult;
  }

  /*
   * Console Trace Methods
   */
  public String toString() {
    StringBuffer str = new StringBuffer();

    IOUtil.addString(str, "page", getPage());
    IOUtil.addString(str, "pageSize", getPageSize());
    IOUtil.addString(str, "totalCount", getTotalCount());

    // Records are printed after the paging fields, in vector order.
    for(int i=0;i<getRecord().size();i++) {
    	AutoSearchRecord resRecord = getRecord().elementAt(i);
      str.append(resRecord.toString());
    }
    return str.toString();
  }
}
