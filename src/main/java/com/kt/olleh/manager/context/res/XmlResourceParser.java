package com.kt.olleh.manager.context.res;

import org.xmlpull.v1.XmlPullParser;

/**
 * The XML parsing interface returned for an XML resource.  This is a standard
 * XmlPullParser interface, as well as an extended AttributeSet interface and
 * an additional close() method on this interface for the client to indicate
 * when it is done reading the resource.
 */
public interface XmlResourceParser extends XmlPullParser, AttributeSet {
	/**
	 * Close this interface to the resource.  Calls on this interface after this
	 * point will fail.
	 */
	public void close();
}
