package com.kt.olleh.manager.domain;

/**
 * The Class ApplicationDetails.
 *
 */
public class ApplicationDetails {

	/** The Constant ELEMENT_CONTENTS_ID. */
	public static final String ELEMENT_CONTENTS_ID = "cId";

	/** The Constant ELEMENT_CONTENTS_TYPE. */
	public static final String ELEMENT_CONTENTS_TYPE = "contentType";

	/** The Constant ELEMENT_APP_ID. */
	public static final String ELEMENT_APP_ID = "appId";

	/** The Constant ELEMENT_PRODUCT_ID. */
	public static final String ELEMENT_PRODUCT_ID = "pId";

	/** The Constant ELEMENT_PRODUCT_TYPE. */
	public static final String ELEMENT_PRODUCT_TYPE = "pType";

	/** The Constant ELEMENT_FILE_ID. */
	public static final String ELEMENT_FILE_ID = "fId";

	/** The Constant ELEMENT_CATEGORY_ID. */
	public static final String ELEMENT_CATEGORY_ID = "nId";

	/** The Constant ELEMENT_ADULT_YN. */
	public static final String ELEMENT_ADULT_YN = "adultYn";

	/** The Constant ELEMENT_BUY_YN. */
	public static final String ELEMENT_BUY_YN = "buyYn";
}
