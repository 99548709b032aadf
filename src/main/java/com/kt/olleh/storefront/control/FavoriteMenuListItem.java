/*
 * Plain holder for one favorite menu entry: a title, an image resource id and two script strings.
 * Fields start as empty strings and -1, so the resource id stays -1 until setnResourceId is
 * called.
 */
package com.kt.olleh.storefront.control;

public class FavoriteMenuListItem {
    private String strTitleText = "";
    private int nResourceId = -1;
    
    private String strMainScript = "";
    private String strSubScript = "";   

    public FavoriteMenuListItem() {
        
    }

    public String getStrTitleText() {
        return strTitleText;
    }
    public void setStrTitleText(String strTitleText) {
        this.strTitleText = strTitleText;
    }
    public int getnResourceId() {
        return nResourceId;
    }
    public void setnResourceId(int nResourceId) {
        this.nResourceId = nResourceId;
    }
    public String getStrMainScript() {
        return strMainScript;
    }
    public void setStrMainScript(String strMainScript) {
        this.strMainScript = strMainScript;
    }
    public String getStrSubScript() {
        return strSubScript;
    }
    public void setStrSubScript(String strSubScript) {
        this.strSubScript = strSubScript;
    }
    
}
