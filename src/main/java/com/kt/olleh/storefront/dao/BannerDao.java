/*
 * Holds one banner's menu, tab, link and icon URL strings as public fields, copied from a
 * BannerRecord or reset to null by clear().
 */
package com.kt.olleh.storefront.dao;

import com.kt.olleh.storefront.io.record.BannerRecord;

public class BannerDao {
	public String mMenu = null;
	public String mTab = null;
	public String mUrl = null;
	public String mIconUrl = null;

	public void clear() {
		mMenu = null;
		mTab = null;
		mUrl = null;
		mIconUrl = null;
	}

	public BannerDao() {}

	public BannerDao(BannerRecord record)
	{
		// A null record leaves every field null, the same as the empty constructor.
		if(record == null) return;

		mMenu = record.getMenu();
		mTab = record.getTab();
		mUrl = record.getUrl();
		mIconUrl = record.getIconUrl();
	}
}
