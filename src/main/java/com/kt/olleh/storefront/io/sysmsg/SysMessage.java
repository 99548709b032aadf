/*
 * Holds the two fields of a systemMsg node, a numeric type and its text, filled from the node's
 * children. searchSystemMsgTag passes each child to searchTag, which reads text through
 * Response.getValue.
 */
package com.kt.olleh.storefront.io.sysmsg;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.response.ResTags;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*<systemMsg>
<msgType>1</msgType>            
<msgContent>시스템 메시지</msgContent> 
</systemMsg>*/ 
public class SysMessage implements ResTags {	
	private int mMsgType = 0;
	private String mMsgContent = null;
	
	/**
	 * Only the content is reset, so the message type keeps its last parsed value.
	 */
	public void clear() {
		mMsgContent = null;
	}
	/**
	 * The conversion of text, including null from an empty tag, is left to IOUtil.parseInt.
	 */
	public void setMsgType(String msgType) {
		mMsgType = IOUtil.parseInt(msgType);
	}
	public int getMsgType() {
		return mMsgType;
	}
	public void setMsgContent(String msgContent) {
		mMsgContent = msgContent;
	}
	public String getMsgContent() {
		return mMsgContent;
	}
	public void searchSystemMsgTag(NodeList list) {
		if (list != null) {
			int recordLen = list.getLength();
			for (int j = 0; j < recordLen; j++) {
				searchTag(list.item(j));
			}
		}
	}
	
	/**
	 * It returns true only for msgType or msgContent, matched without regard to case, and other
	 * children are ignored. A repeated tag overwrites the earlier value.
	 */
	public boolean searchTag(Node item) {
		boolean parsed = false;
		
		if (item != null) {
			String nodeName = item.getNodeName();
			if (nodeName != null) {
				if (nodeName.equalsIgnoreCase("msgType")) {
					// <msgType> 0|1|2  </msgType>
					setMsgType(Response.getValue(item));
					parsed = true;
				} else if (nodeName.equalsIgnoreCase("msgContent")) {
					// <msgContent> string </msgContent>
					setMsgContent(Response.getValue(item));
					parsed = true;
				}
			}
		}
		
		return parsed;
	}
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		IOUtil.addString(buff, "msgType", getMsgType());
		IOUtil.addString(buff, "msgContent", getMsgContent());
		
		return buff.toString();
	}
}
