/*
 * Response with no fields of its own that accepts every tag; default result code -1.
 */
package com.kt.olleh.storefront.io.response;

import org.w3c.dom.Node;

public class ResError extends Response {
	public ResError() {
		super(-1);
	}

	public ResError(int resultCode) {
		super(resultCode);
	}

	@Override
	protected boolean searchTag(Node item) {
		return true;
	}

}
