/*
 * Holds the type, command code and content of one action read from a response's XML. Callers pass
 * single child nodes to searchTag, or a whole list to searchActionTag, and each recognised tag
 * overwrites the matching field through its setter. toString renders the three values through
 * IOUtil.
 */
package com.kt.olleh.storefront.io.action;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.response.ResTags;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Action implements ResTags {
	/**
	 * Defaults are a GO_SCREEN type, command -1 and no content; each stays until a matching tag
	 * replaces it.
	 */
	private String mActionType = ActionType.GO_SCREEN;
	private int mActionCommand = -1;
	private String mActionContent = null;
	
	public void clear() {
		
	}
	
	public void setActionType(String action) {
		mActionType = action;
	}
	
	public String getActionType() {
		return mActionType;
	}
	
	/**
	 * Converts the tag text with IOUtil.parseInt, so the result for empty or non-numeric text
	 * depends on that helper.
	 */
	public void setActionCommand(String command) {
		mActionCommand = IOUtil.parseInt(command);
	}
	
	public void setActionCommand(int commmand) {
		mActionCommand = commmand;
	}
	
	public int getActionCommand() {
		return mActionCommand;
	}
	
	public void setActionContent(String content) {
		mActionContent = content;
	}
	
	public String getActionContent() {
		return mActionContent;
	}
	
	/**
	 * Applies searchTag to each direct child and ignores its result; nested elements are not
	 * searched.
	 */
	public void searchActionTag(NodeList list) {
		if(list != null) {
			int recordLen = list.getLength();
			for(int j = 0; j < recordLen; j++) {
				Node node = list.item(j);
				searchTag(node);
			}
		}
	}
	
	/**
	 * Matches actionType, actionCommand and actionContent ignoring case, and returns true only for
	 * those three. When it returns false, callers can try other tags on the same node. A repeated
	 * tag overwrites the earlier value.
	 */
	public boolean searchTag(Node node) {
		boolean searched = false;
		
		if(node != null) {
			String nodeName = node.getNodeName();
			if(nodeName != null) {
				if(nodeName.equalsIgnoreCase("actionType")) {
					setActionType(Response.getValue(node));
					searched = true;
				}
				else if(nodeName.equalsIgnoreCase("actionCommand")) {
					setActionCommand(Response.getValue(node));
					searched = true;
				}
				else if(nodeName.equalsIgnoreCase("actionContent")) {
					setActionContent(Response.getValue(node));
					searched = true;
				}
			}
		}
		
		return searched;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		IOUtil.addString(sb, "actionType", getActionType());
		IOUtil.addString(sb, "actionCommand", getActionCommand());
		IOUtil.addString(sb, "actionContent", getActionContent());
		return sb.toString();
	}
}
