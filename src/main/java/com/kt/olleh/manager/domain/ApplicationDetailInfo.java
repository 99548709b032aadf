/*
 * Builds an application detail record, either left at its initial values or filled by fetching and
 * parsing an XML document from the server. The second constructor requests the document through
 * HttpConnectManager.getMenuXml with the given contents and application IDs, makes up to three
 * attempts, and parses the first response that has status 200 and a body. The parse fills the
 * result code and message from top-level elements and the other fields from the children of a
 * record element, matching names from ApplicationDetails. Fields the response does not carry keep
 * their initial values, and the connection manager is closed whether parsing succeeds or throws.
 */
package com.kt.olleh.manager.domain;

import android.content.Context;

import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Application Detail Information.
 *
 */
public class ApplicationDetailInfo extends BaseObject {

	/** The m result code. */
	public int mResultCode = -1;

	/** The m result msg. */
	public String mResultMsg;

	/** The m file type. */
	public String mFileType = "DN";

	/** The m contents id. */
	public String mContentsId;

	/** The m content type. */
	public String mContentType;

	/** The m app id. */
	public String mAppId;

	/** The m product id. */
	public String mProductId;

	/** The m product type. */
	public String mProductType;

	/** The m file id. */
	public String mFileId;

	/** The m category id. */
	public String mCategoryId;

	/** The m adult yn. */
	public String mAdultYN;

	/** The m buy yn. */
	public String mBuyYN;
	
	/** The m stream buy yn. */
	public String mStreamBuyYN;

	/**
	 * Instantiates a new application detail information.
	 */
	public ApplicationDetailInfo() {
	}

	/**
	 * Instantiates a new application detail information.
	 *
	 * @param context the context
	 * @param contentsId the contents id
	 * @param appId the app id
	 * @throws Exception 
	 */
	public ApplicationDetailInfo(Context context, String contentsId, String appId) throws Exception {
		InputStream is = null;

		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "ApplicationDetailInfo Contents ID: " + contentsId + ", Application ID: " + appId);
		}

		HttpConnectManager httpConnectManager = null;

		try {
			httpConnectManager = new HttpConnectManager(context);

			// A response that is not 200 or has no body moves on to the next attempt; after three
			// such responses the loop ends without an exception and mResultCode stays -1.
			for (int i = 0; i < 3; i++) {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Network Retry Count: " + (i + 1));
				}

				HttpResponse httpResponse = httpConnectManager.getMenuXml(40001, contentsId, appId);

				HttpEntity entity = httpResponse.getEntity();

				if (entity != null && httpResponse.getStatusLine().getStatusCode() == 200) {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();

					is = entity.getContent();
					// A null encoding lets the pull parser work out the encoding from the document
					// itself.
					parser.setInput(is, null);

					int parserEvent = parser.getEventType();
		
					while (parserEvent != XmlPullParser.END_DOCUMENT) {
						// Name checks run on every event, so each branch also tests for START_TAG;
						// the matching END_TAG event carries the same name and must not trigger
						// another read.
						if ("resultCode".equalsIgnoreCase(parser.getName())) {
							if (XmlPullParser.START_TAG == parserEvent) {
								// A missing or non-numeric code, for example "abc", becomes -1,
								// the same value as getting no response.
								mResultCode = NumberUtils.toInt(parser.nextText(), -1);
								
								if (Logger.isDebugEnabled()) {
									Logger.d(getClass(), "ApplicationDetailInfo mResultCode: " + mResultCode);
								}
							}
						} else if ("resultMessage".equalsIgnoreCase(parser.getName())) {
							if (XmlPullParser.START_TAG == parserEvent) {
								mResultMsg = StringUtils.defaultString(parser.nextText());
								
								if (Logger.isDebugEnabled()) {
									Logger.d(getClass(), "ApplicationDetailInfo mResultMsg: " + mResultMsg);
								}
							}
						} else if ("record".equals(parser.getName())) {
							// The record name is matched case-sensitively, unlike the other
							// elements; from its start tag an inner loop walks the record's
							// children.
							if (XmlPullParser.START_TAG == parserEvent) {
								while (parserEvent != XmlPullParser.END_DOCUMENT) {
									// Child names are matched ignoring case against the
									// ApplicationDetails constants, and nextText leaves the parser
									// on that child's end tag.
									if (ApplicationDetails.ELEMENT_CONTENTS_ID.equalsIgnoreCase(parser.getName())) {
										mContentsId = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mContentsId: " + mContentsId);
										}
									} else if (ApplicationDetails.ELEMENT_CONTENTS_TYPE.equalsIgnoreCase(parser.getName())) {
										mContentType = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mContentType: " + mContentType);
										}
									} else if (ApplicationDetails.ELEMENT_APP_ID.equalsIgnoreCase(parser.getName())) {
										mAppId = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mAppId: " + mAppId);
										}
									} else if (ApplicationDetails.ELEMENT_PRODUCT_ID.equalsIgnoreCase(parser.getName())) {
										mProductId = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mProductId: " + mProductId);
										}
									} else if (ApplicationDetails.ELEMENT_PRODUCT_TYPE.equalsIgnoreCase(parser.getName())) {
										mProductType = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mProductType: " + mProductType);
										}
									} else if (ApplicationDetails.ELEMENT_FILE_ID.equalsIgnoreCase(parser.getName())) {
										mFileId = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mFileId: " + mFileId);
										}
									} else if (ApplicationDetails.ELEMENT_CATEGORY_ID.equalsIgnoreCase(parser.getName())) {
										mCategoryId = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mCategoryId: " + mCategoryId);
										}
									} else if (ApplicationDetails.ELEMENT_ADULT_YN.equalsIgnoreCase(parser.getName())) {
										mAdultYN = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mAdultYN: " + mAdultYN);
										}
									} else if (ApplicationDetails.ELEMENT_BUY_YN.equalsIgnoreCase(parser.getName())) {
										mBuyYN = StringUtils.defaultString(parser.nextText());
										
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "ApplicationDetailInfo mBuyYN: " + mBuyYN);
										}
									}
									
									// The inner loop stops at the record's end tag and the outer
									// loop then advances past it, so a later record element would
									// overwrite these fields.
									if ("record".equals(parser.getName())) {
										if (XmlPullParser.END_TAG == parserEvent) {
											break;
										}
									}
									
									parserEvent = parser.next();
								}
							}
						}
		
						parserEvent = parser.next();
					}

					// Leaving after the first parsed response ends the retries even when the
					// document held no record.
					break;
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
			
			// Any failure, network or parse, is logged and rethrown, so the constructor yields no
			// object; the finally block still closes the manager.
			throw e;
		} finally {
			if (httpConnectManager != null) {
				httpConnectManager.close();
			}
		}
	}
}
