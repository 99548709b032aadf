/*
 * Base class for one parsed XML reply to a command. parseXML makes two passes over the same
 * sibling nodes. ParseHeader first fills the header fields common to every reply, and the
 * subclass's searchTag then reads its own tags. An action node is handed to a new Action and a
 * systemMsg node to a new SysMessage, which this object then holds. clear drops these and the text
 * fields so the object can be reused, and toString writes the fields back out through IOUtil.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.sysmsg.SysMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public  abstract  class Response implements ResTags {
	private static final String TAG = "Response";

	private String mPhoneNo = null;
	private int mCmd;
	private String mDescription;
	private String mScreenType;
	private int mResultCode;
	private String mResultMessage;
	private String mTransaction;
	private Action mAction;
	private SysMessage mSysMsg;
	
	/**
	 * Only the command comes from the caller. The screen type starts as an empty string rather
	 * than null, and the result code starts at 0 until a resultCode tag is read.
	 */
	public Response(
			int cmd
		) {
		mCmd = cmd;
	
		mDescription = null;
		mScreenType = "";
		mAction = null;
		mResultCode = 0;
		mResultMessage = null;
		mTransaction = null;
		mSysMsg = null;   
	}
	
	/**
	 * mCmd, mScreenType and mResultCode keep their values. The nested Action and SysMessage are
	 * cleared before the references are dropped.
	 */
	public void clear() {
		mPhoneNo = null;
		mDescription = null;
		mResultMessage = null;
		mTransaction = null;
		
		if (mAction != null) {
			mAction.clear();
			mAction = null;
		}
		
		if (mSysMsg != null) {
			mSysMsg.clear();
			mSysMsg = null;
		}
	}
	
	private void setPhoneNo(String cmd) {
		mPhoneNo = cmd;
	}

	public String getPhoneNo() {
		return mPhoneNo;
	}
	
	
	protected void setCommand(int command) {
		mCmd = command;
	}
	public int getCmd() {
		return mCmd;
	}

	private void setDescription(String description) {
		mDescription = description;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setScreenType(String screenType) {
		try {
			mScreenType = screenType;
		} catch(NumberFormatException e) {
			mScreenType = "";
			if (Config.DEBUG) Config.LogE(TAG, "setScreenType(" + screenType + "):" + e.toString());
		}
	}

	public String getScreenType() {
		return mScreenType;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for non-numeric text such as "OK" and also for
	 * null, which getValue returns for an empty tag; both cases store -2.
	 */
	private void setResultCode(String cmd) {
		try {
			mResultCode = Integer.parseInt(cmd);
		} catch(NumberFormatException e) {
			mResultCode = -2;
			if (Config.DEBUG) Config.LogE(TAG, "setResultCode(" + cmd + "):" + e.toString());
		}
	}
	
	public int getResultCode() {
		return mResultCode;
	}

	private void setResultMessage(String code) {
		mResultMessage = code;
	}
	
	public String getResultMessage() {
		return mResultMessage;
	}

	private void setTransaction(String transaction) {
		mTransaction = transaction;
	}
	
	public String getTranscation() {
		return mTransaction;
	}
	
	public Action getAction() {
		return mAction;
	}
	
	public SysMessage getSysMessage() {
		return mSysMsg;
	}

	/**
	 * Node names are matched without regard to case, so "ResultCode" and "resultcode" both hit. It
	 * returns false for any other name. A repeated tag overwrites the earlier value, and a second
	 * action or systemMsg node replaces the held object without clearing it.
	 */
	protected boolean searchHeaderTag(Node item) {
		boolean parsed = false;
		if (item != null) {
			String nodeName = item.getNodeName();
			if (nodeName != null) {
				if (nodeName.equalsIgnoreCase("phone")) {
					// <phone> string </phone>
					setPhoneNo(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("description")) {
					// <description> string </description>
					setDescription(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("screenType")) {
					// <screenType> string </screenType>
					setScreenType(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("action")) {
					mAction = new Action();
					mAction.searchActionTag(item.getChildNodes());
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("resultCode")) {
					// <resultCode> string </resultCode>
					setResultCode(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("resultMessage")) {
					// <resultMessage> string </resultMessage>
					setResultMessage(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("transaction")) {
					// <transaction> string </transaction>
					setTransaction(getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("systemMsg")) {
					mSysMsg = new SysMessage();
					mSysMsg.searchSystemMsgTag(item.getChildNodes());
					parsed = true;
				}
			}
		}
		
		return parsed;
	}

	protected abstract boolean searchTag(Node item);
	
	/**
	 * The item must not be null, since its children are read directly. The test uses the trimmed
	 * text, but the untrimmed text is returned: for children "\n  " and " 12 ", the first is
	 * skipped and " 12 " comes back. It returns null when there are no children or all of them are
	 * blank or have no value.
	 */
	public static String getValue(Node item) {
		String ret = null;
		NodeList list = item.getChildNodes();		
		if (list != null) {
			int len = list.getLength();
			if (len > 0) {
				Node tNode;
				String value;
				// first child with a non-blank value
				for (int i = 0; i < len; i++) {
					tNode = list.item(i);
					if (tNode.getNodeName() != null) {
						value = tNode.getNodeValue();
						if (value != null) {
							value = value.trim();
							if (value.length() > 0) {
								ret = tNode.getNodeValue();
								break;
							}
						}
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * The returned count always equals the list length, because every node is passed to
	 * searchHeaderTag whatever it matches.
	 */
	protected int ParseHeader(NodeList list) {
		int i;
		int len = list.getLength();
		for (i = 0; i < len; i++) {
			searchHeaderTag(list.item(i));
		}

		return i;
	}

	/**
	 * The header pass has to run first, so that the subclass's searchTag sees the header fields
	 * already set. It returns false only for a null or empty list. Otherwise it returns true, even
	 * when no tag matched.
	 */
	public boolean parseXML(NodeList list) {
		boolean ret = false;
		
		if (list != null) {
			int len = list.getLength();
			if (len > 0) {	
				ParseHeader(list);
				for (int i = 0; i < len; i++) {
					searchTag(list.item(i));
				}
				
				ret = true;
			}
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		IOUtil.addString(buff, "phone", getPhoneNo());
		IOUtil.addString(buff, "cmd", getCmd());
		IOUtil.addString(buff, "description", getDescription());
		IOUtil.addString(buff, "screenType", getScreenType());
		
		if (mAction != null) {
			buff.append(mAction.toString());
		}
		
		IOUtil.addString(buff, "resultCode", getResultCode());
		IOUtil.addString(buff, "resultMessage", getResultMessage());
		IOUtil.addString(buff, "transaction", getTranscation());
		
		if (mSysMsg != null) {
			buff.append(mSysMsg.toString());
		}
		
		return buff.toString();
	}
}
