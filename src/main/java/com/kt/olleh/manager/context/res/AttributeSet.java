package com.kt.olleh.manager.context.res;

/**
 * The attributes of the current start tag, as XmlResourceParser offers them.
 * android.util.AttributeSet cannot take this place: it declares getAttributeNamespace(int) as a
 * default method, which XmlPullParser declares abstract.
 */
public interface AttributeSet {
	public int getAttributeCount();

	public String getAttributeName(int index);

	public String getAttributeValue(int index);
}
