/*
 * Holds the parsed reply to GET_OTN_HDS_PLAY_INFO as seven string fields. searchTag, overriding
 * the Response hook, looks at one node at a time and copies its text into the field whose name
 * matches case-insensitively; it does not descend into child nodes. Fields keep their last value
 * until clear() nulls them and then runs the base reset.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResHDSOtnInfo  extends Response implements ResTags {

	private static final String TAG = "ResOTNInfo";
	
	/**
	 * All seven fields start null; a repeated tag replaces the earlier value.
	 */
	private String assetId = null;
	private String omContentId = null;
	private String coContentId = null;
	private String hdsCookie = null;
	private String said = null;
	private String pwd = null;
	private String runningTime = null;
	
	public ResHDSOtnInfo() {
		super(Command.GET_OTN_HDS_PLAY_INFO);
	}

	@Override
	protected boolean searchTag(Node item) {
		// Stays false unless the node name is one of the seven known tags, so the result reports
		// whether this node was consumed.
		boolean isFind = false;
		
	    if (item != null) {
	    	String name = item.getNodeName();
	    	if (name != null) {
	    		// Each branch reads the node's text with Response.getValue; for example, a node
	    		// named RunningTime still lands in runningTime because the comparison ignores
	    		// case.
	    		if (name.equalsIgnoreCase("assetId")) {
	    			setAssetId(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("omContentId")) {
	    			setOmContentId(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("coContentId")) {
	    			setCoContentId(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("hdsCookie")) {
	    			setHdsCookie(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("said")) {
	    			setSaid(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("pwd")) {
	    			setPwd(Response.getValue(item));
	    			isFind = true;
	    		} else if (name.equalsIgnoreCase("runningTime")) {
	    			setRunningTime(Response.getValue(item));
	    			isFind = true;
	    		} 
	    	}
	    }	    
	    
	    return isFind;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getOmContentId() {
		return omContentId;
	}

	public void setOmContentId(String omContentId) {
		this.omContentId = omContentId;
	}

	public String getCoContentId() {
		return coContentId;
	}

	public void setCoContentId(String coContentId) {
		this.coContentId = coContentId;
	}

	public String getHdsCookie() {
		return hdsCookie;
	}

	public void setHdsCookie(String hdsCookie) {
		this.hdsCookie = hdsCookie;
	}

	public String getSaid() {
		return said;
	}

	public void setSaid(String said) {
		this.said = said;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRunningTime() {
		return runningTime;
	}

	public void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}
	
	@Override
	public String toString() {
		// Unlike ResContentInfo, the base class's toString() is not prepended, so the output holds
		// only these seven name/value pairs in declaration order.
		StringBuffer sb = new StringBuffer();
		
		IOUtil.addString(sb, "assetId", getAssetId());
		IOUtil.addString(sb, "omContentId", getOmContentId());
		IOUtil.addString(sb, "coContentId", getCoContentId());
		IOUtil.addString(sb, "hdsCookie", getHdsCookie());
		IOUtil.addString(sb, "said", getSaid());
		IOUtil.addString(sb, "pwd", getPwd());
		IOUtil.addString(sb, "runningTime", getRunningTime());
		
		return sb.toString();
	}
	

	@Override
	public void clear() {
		// Fields are nulled before super.clear() so the instance is empty again for reuse.
		assetId = null;
		omContentId = null;
		coContentId = null;
		hdsCookie = null;
		said = null;
		pwd = null;
		runningTime = null;
		super.clear();
	}
}
