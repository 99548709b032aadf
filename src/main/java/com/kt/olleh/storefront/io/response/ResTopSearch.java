/*
 * Parses a top-search response by collecting the text of each bestSech node into four fixed slots,
 * filled in the order the nodes arrive. searchTag inspects one node and returns true only when it
 * took that node's value, and toString prints all four slots under the same tag name.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResTopSearch extends Response {
	private static final String TAG = "ResTopSearch";

	/**
	 * Slots start as empty strings, and an empty slot counts as unfilled.
	 */
	private String[] mResult = new String[4];



	public ResTopSearch() {
		super(Command.GET_TOP_SEARCH);
		mResult[0] = "";
		mResult[1] = "";
		mResult[2] = "";
		mResult[3] = "";
	}

	@Override
	public void clear() {
		// Drops the array, so toString and apl_SetResult must not run after clear.
		mResult = null;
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

		if (nodeName.equalsIgnoreCase(ResTags.BEST_SECH)) {
			apl_SetResult(getValue(item));
			retValue = true;
		}
		
		return retValue;
	}

	/**
	 * Fills the first empty slot and ignores a fifth value. An empty value leaves its slot open
	 * for the next one.
	 */
	public void apl_SetResult(String result) {
		if("".equals(mResult[0])) {
			mResult[0] = result;
		} else if("".equals(mResult[1])) {
			mResult[1] = result;
		} else if("".equals(mResult[2])) {
			mResult[2] = result;
		} else if("".equals(mResult[3])) {
			mResult[3] = result;
		}
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		IOUtil.addString(str, ResTags.BEST_SECH, mResult[0]);
		IOUtil.addString(str, ResTags.BEST_SECH, mResult[1]);
		IOUtil.addString(str, ResTags.BEST_SECH, mResult[2]);
		IOUtil.addString(str, ResTags.BEST_SECH, mResult[3]);

		return str.toString();
	}

	public String[] getmResult() {
		return mResult;
	}
		
}
