/*
 * Holds one footer entry: an image id, its caption text, a script string and whether the entry is
 * selected.
 */
package com.kt.olleh.storefront.dao;

public class FavoritFooterDao {

	private String img_id = "";
	private String img_txt = "";
	private String strScript = "";
	/**
	 * Starts unselected because the constructor does not set it; callers mark the active entry
	 * through setSelect().
	 */
	private boolean bSelect = false;

	public FavoritFooterDao(String strImg_id, String strImg_txt, String strScript) {
		this.img_id = strImg_id;
		this.img_txt = strImg_txt;
		this.strScript = strScript;
	}

	public String getImg_id() {
		return img_id;
	}
	
	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getImg_txt() {
		return img_txt;
	}

	public void setImg_txt(String img_txt) {
		this.img_txt = img_txt;
	}

	public boolean isSelect() {
		return bSelect;
	}

	public void setSelect(boolean bSelect) {
		this.bSelect = bSelect;
	}

	public String getStrScript() {
		return strScript;
	}

	public void setStrScript(String strScript) {
		this.strScript = strScript;
	}

}
