/*
 * Asks the server for menu 20031 with a contents id and an offset, and pulls the integer from the
 * response's resultCode element. A non-200 status, an empty body, a missing or non-numeric
 * element, or any exception leaves the result at -1.
 */
package com.kt.olleh.manager.controller;

import android.content.Context;

import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentsController extends BaseController {

	public ContentsController(Context context) {
		super(context);
	}

	/**
	 * 툰일 경우 바로 감상 가능한 북상세 정보(20031)
	 * @param contentsId
	 * @param offset
	 * @return
	 */
	public int getMediaOffsetRequest(String contentsId, long offset) {
		int resultCode = -1;
		
		HttpConnectManager connect = null;
		try {
			connect = new HttpConnectManager(mContext);
			HttpResponse response = connect.getMenuXml(20031, offset, contentsId);
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "HTTP Status: " + response.getStatusLine().getStatusCode());
			}
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser xpp = factory.newPullParser();
					// inputstream, encoding
					xpp.setInput(entity.getContent(), null);

					int eventType = xpp.getEventType();
					
					while (eventType != XmlPullParser.END_DOCUMENT) {
						// getName is null outside tags, so the test fails there; if resultCode
						// appears more than once, the last one wins.
						if ("resultCode".equals(xpp.getName()) && XmlPullParser.START_TAG == eventType) {
							// nextText advances to the element's end tag, and the next() below
							// moves past it.
							resultCode = NumberUtils.toInt(xpp.nextText(), -1);
						}

						eventType = xpp.next();
						
					}
				}
			}
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
		} finally {
			// The connection is closed on every path, including a thrown exception.
			if (connect != null) {
				connect.close();
			}
		}
		
		return resultCode;
	}
	
}
