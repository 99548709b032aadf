/*
 * Parses a validation response for one value, the isPackBill node, storing its text and printing
 * it after the base class's fields.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResValidationEventContent extends Response implements ResTags {
	/**
	 * getSimpleName runs per instance, so a subclass would report its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private String mIsPackBill = null;

	public ResValidationEventContent() {
		super(Command.GET_VALIDATION_EVENT_CONTENT);
	}

	@Override
	public void clear() {
		// Resets to null, the same state as before any isPackBill node is seen.
		mIsPackBill = null;
		super.clear();
	}

	@Override
	protected boolean searchTag(Node item) {
		boolean retValue = false;

		if (item == null)
			return retValue;

		String nodeName = item.getNodeName();

		if (nodeName == null)
			nodeName = "";

		// Matches the name ignoring case and reports the node as handled by returning true.
		if (nodeName.equalsIgnoreCase(IS_PACK_BILL)) {
			setIsPackBill(getValue(item));
			retValue = true;
		}

		return retValue;
	}

	public String getIsPackBill() {
		return mIsPackBill;
	}

	public void setIsPackBill(String isPackBill) {
		mIsPackBill = isPackBill;
	}

	public String getTAG() {
		return TAG;
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		str.append(super.toString());
		IOUtil.addString(str, IS_PACK_BILL, getIsPackBill());
		
		return str.toString();
	}
}
