/*
 * Turns the XML category-list response into five MenuListItem menus: special, game, app, music and
 * the "otnRecord" menu. Each matching tag feeds every child node to the same MenuListItem's
 * searchTag. Afterwards it sets list type 2 when the menu holds items and 3 when it does not, and
 * assigns a fixed thumbnail name. clear() drops all five menus to null.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.control.MenuListItem;
import com.kt.olleh.storefront.io.Command;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResCategoryList extends Response implements ResTags {

	private static final String TAG = "ResCategoryList";
	
	/**
	 * Each menu is created up front, so a response that lacks its tag still leaves a non-null
	 * MenuListItem for the getter.
	 */
	private MenuListItem mSpecailRecord = new MenuListItem();

	private MenuListItem mGameRecord = new MenuListItem();
	private MenuListItem      mAppItem 	= new MenuListItem();
	private MenuListItem      mMusicItem 	= new MenuListItem();
	private MenuListItem 	  mOtnItem 	    = new MenuListItem();

	/**
	 * 클라이언트에서 사용되는 결과 데이터를 처리하기 위한 생성자
	 */
	public ResCategoryList() {
		super(Command.GET_CATEGORY_LIST);
	}

	/**
	 * All five menus become null, and the getters return null until a setter installs new ones.
	 */
	public void clear() {
		mSpecailRecord = null;
		mGameRecord = null;
		mAppItem	= null;
		mMusicItem  = null;
		mOtnItem    = null;
		super.clear();
	}

	/**
	 * Tag names match case-insensitively. Returns true only after a known tag with at least one
	 * child was processed. A null node, a null name, an unknown tag or an empty known tag returns
	 * false and leaves that menu untouched.
	 */
	protected boolean searchTag(Node m) {
		boolean ret = false;
		if(null == m) {
			return ret;
		}
		// 태그 이름
		String itemName = m.getNodeName();
		if(null == itemName) {
			return ret;
		}
        if (itemName.equalsIgnoreCase("specialRecord")) {
            NodeList nodeList = m.getChildNodes();

            // An empty tag returns before the list type and thumbnail are set, so both keep their
            // earlier values.
            if (null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }
            int n = nodeList.getLength();
            for (int i = 0; i < n; i++) {
                mSpecailRecord.searchTag(nodeList.item(i));
            }
            // The decision is made after all children were fed in: a non-null, non-empty
            // getItems() gives 2, otherwise 3. The other four branches repeat this rule.
            if (mSpecailRecord.getItems() != null && mSpecailRecord.getItems().size() > 0)
                mSpecailRecord.setnListType(2);
            else
                mSpecailRecord.setnListType(3);

            // A resource-style name string is stored, not an image, and each branch sets its own.
            mSpecailRecord.setThumbnail("category_list_icon_favorite");
            ret = true;
        } else if (itemName.equalsIgnoreCase("gameRecord")) {
            NodeList nodeList = m.getChildNodes();

            if (null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }
            int n = nodeList.getLength();
            for (int i = 0; i < n; i++) {
                mGameRecord.searchTag(nodeList.item(i));
            }
            if (mGameRecord.getItems() != null && mGameRecord.getItems().size() > 0)
                mGameRecord.setnListType(2);
            else
                mGameRecord.setnListType(3);

            mGameRecord.setThumbnail("category_list_icon_game");
            ret = true;
        } else if (itemName.equalsIgnoreCase("appRecord")) {
            NodeList nodeList = m.getChildNodes();

            if (null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }

            int n = nodeList.getLength();
            for (int i = 0; i < n; i++) {
                mAppItem.searchTag(nodeList.item(i));
            }
            if (mAppItem.getItems() != null && mAppItem.getItems().size() > 0)
                mAppItem.setnListType(2);
            else
                mAppItem.setnListType(3);

            mAppItem.setThumbnail("category_list_icon_app");
            ret = true;
        }
        else if (itemName.equalsIgnoreCase("musicRecord")) {
            NodeList nodeList = m.getChildNodes();

            if (null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }


            int n = nodeList.getLength();
            for (int i = 0; i < n; i++) {
                mMusicItem.searchTag(nodeList.item(i));
            }

			if (mMusicItem.getItems() != null && mMusicItem.getItems().size() > 0)
				mMusicItem.setnListType(2);
			else
				mMusicItem.setnListType(3);



			mMusicItem.setThumbnail("category_list_icon_music");

            ret = true;
        }
		else if (itemName.equalsIgnoreCase("otnRecord")) {
			NodeList nodeList = m.getChildNodes();

			if (null == nodeList || nodeList.getLength() <= 0) {
				return ret;
			}

			int n = nodeList.getLength();
			for (int i = 0; i < n; i++) {
				mOtnItem.searchTag(nodeList.item(i));
			}

			if (mOtnItem.getItems() != null && mOtnItem.getItems().size() > 0)
				mOtnItem.setnListType(2);
			else
				mOtnItem.setnListType(3);

			// "otnRecord" gets the same thumbnail name as "specialRecord", not one of its own.
			mOtnItem.setThumbnail("category_list_icon_favorite");

			ret = true;
		}

		return ret;
	}

	
	/**
	 * Returns false without reading either argument.
	 */
	private boolean searchTag2(NodeList m, String element) {
		boolean ret = false;
		return ret;
	}



	public MenuListItem getSpecailRecord(){
		return mSpecailRecord ;
	}
	public void setSpecailRecord( MenuListItem record){
		mSpecailRecord = record;
	}
	public MenuListItem getGameRecord(){
		return mGameRecord ;
	}
	public void setGameRecord( MenuListItem record){
		mGameRecord = record;
	}
	public MenuListItem getAppItem(){
		return mAppItem ;
	}
	public void setAppItem( MenuListItem record){
		mAppItem = record;
	}
	public MenuListItem getMusicItem() {
		return mMusicItem;
	}
	public void setMusicItem(MenuListItem mMusicItem) {
		this.mMusicItem = mMusicItem;
	}
	public MenuListItem getOtnItem(){ return mOtnItem; }
	public void setOtnItem( MenuListItem record){ mOtnItem = record; }
	
	/**
	 * Returns an empty string; neither the base Response text nor the menus are included.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();

		return str.toString();
	}
}
