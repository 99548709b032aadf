package com.kt.olleh.storefront.QuickActionPopup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the id handed back on a click, a title and an icon. A sticky
 * entry leaves the popup open after it is clicked.
 */
public class ActionItem {
	private int actionId = -1;
	private String title = null;
	private Drawable icon = null;
	private boolean sticky = false;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
