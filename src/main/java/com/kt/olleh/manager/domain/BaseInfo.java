package com.kt.olleh.manager.domain;

/**
 * The Class BaseInfo.
 *
 */
public abstract class BaseInfo extends BaseObject {

	/** The m id. */
	public int mId;
	
	/** The m count. */
	public int mCount;
}
