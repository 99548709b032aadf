/*
 * Turns an incoming Android Intent into a flat set of string fields that other code reads back
 * through getters. parse() takes one of two paths. When the intent carries a MIME type,
 * parseIntent() matches it against fixed type strings and copies named extras. Otherwise, a data
 * URI with the custom scheme goes through parseUri(), which maps the host to a host constant and
 * hands the query string to set() and then setString(). Either path records which one ran in
 * mAccessBy and the chosen destination in mHost, writing into instance fields shared by both
 * paths.
 */
package com.kt.olleh.storefront.dao;

import android.content.Intent;
import android.net.Uri;

import com.kt.olleh.storefront.config.Config;

public class ExternalDao {
	private static final String TAG = "ExtanalDao";

	/**
	 * URIs are handled only when their scheme equals this value, ignoring case; the host-name
	 * constants below double as the values stored in mHost.
	 */
	public static final String SCHEME = "cstore_canvas";
	public static final String SEARCH = "search";
	public static final String LIST = "list";
	public static final String RO = "ro";
	public static final String BRAND = "brandshop";
	public static final String DETAIL = "detail";
	public static final String COUPON = "coupon";
	public static final String UPDATE = "update";
	public static final String SHOPPING = "shopping";
	public static final String MY = "my";
	public static final String MULTIDOWN = "multidown";
	public static final String BUY = "buy";
	public static final String HOME = "home";
	public static final String PG = "payment";
	/**
	 * CANCELDOWN and GOMENU have no branch in parseUri, so mHost takes these values only from a
	 * matching intent type.
	 */
	public static final String CANCELDOWN = "cancelDown";
	public static final String INAPP = "inapp";
	public static final String KTINSTALL = "ktinstall";
	public static final String GOMENU = "gomenu";
	public static final String OPENBROWSER = "openbrowser";

	/**
	 * Values of mAccessBy. ACCESS_BY_UNKNOWN remains when parse() got null, or an intent with
	 * neither a type nor data.
	 */
	public static final int ACCESS_BY_UNKNOWN = -1;
	public static final int ACCESS_BY_TYPE = 1;
	public static final int ACCESS_BY_URI = 2;

	private int mAccessBy = -1;

	private String mHost;
	private String mContentType;
	private String mP_type;
	private String mP_id;
	private String mN_id;
	private String mIs_adult;
	private String mBrand_id;
	private String mPackage_name;
	private String mKeyword;
	private String mIsMain;
	private String mIsNew;
	private String mIsFree;
	private String mTitle;
	private String mMusicType;
	private String mUpdateCheck;
	private String mFile_path;
	private String mAppID;
	private String mCID;
	private String mEventKey;

	private String mCatType;
	private String mPGCode;
	private String mPGmsg;
	private String mTab;

	/**
	 * Declared as empty, but the constructor calls close(), which sets it to null. A fresh
	 * instance therefore returns null from getInappUrl() until a parse sets it.
	 */
	private String mInappUrl = "";

	private String mLoadUrl = "";
	private String mTabName = "";
	private String mURL = "";

	private String mCouponURL = "";

	/**
	 * Stays -1 until a FOOTER_INDEX is read.
	 */
	private int nFooterIndex = -1;

	private boolean bIsUpdate = false;

	/**
	 * Starts from the state close() produces, so every field close() clears is null and mAccessBy
	 * is unknown.
	 */
	public ExternalDao() {
		close();
	}

	/**
	 * Resets the parsed fields to null and the access mode to unknown. mTab, mLoadUrl, mTabName,
	 * mURL, mCouponURL, nFooterIndex and bIsUpdate are not touched here, so on a reused instance
	 * they keep their initial values or whatever an earlier parse set.
	 */
	public void close() {
		mHost = null;
		mContentType = null;
		mP_type = null;
		mP_id = null;
		mN_id = null;
		mFile_path = null;
		mIs_adult = null;
		mBrand_id = null;
		mPackage_name = null;
		mKeyword = null;
		mIsMain = null;
		mIsNew = null;
		mIsFree = null;
		mTitle = null;
		mMusicType = null;
		mUpdateCheck = null;
		mAppID = null;
		mCID = null;
		mEventKey = null;
		mCatType = null;
		mPGCode = null;
		mPGmsg = null;
		mInappUrl = null;

		mAccessBy = -1;
	}

	/**
	 * Read after parse() to learn whether the fields came from extras (ACCESS_BY_TYPE) or from a
	 * URI query (ACCESS_BY_URI).
	 */
	public int getAccessBy() {
		return mAccessBy;
	}

	/**
	 * A MIME type wins over a data URI: when both are present only the extras are read. parse()
	 * does not call close() first, so any field the chosen branch does not write keeps its earlier
	 * value.
	 */
	public void parse(Intent intent) {
		if (intent != null) {
			String type = intent.getType();
			Uri uri = intent.getData();
			if (type != null) { // by type
				mAccessBy = ExternalDao.ACCESS_BY_TYPE;
				parseIntent(type, intent);
			} else if (uri != null) { // by uri
				mAccessBy = ExternalDao.ACCESS_BY_URI;
				parseUri(uri);
			}
		}
	}

	private void parseUri(Uri uri) {
		if (uri != null) {
			if (uri.getScheme() != null) {
				if (uri.getScheme().equalsIgnoreCase(SCHEME)) {
					// Uri.getEncodedQuery() keeps percent-encoding, so set() splits on '&' and '='
					// first and decodes each name and value afterwards.
					String query = uri.getEncodedQuery();

					if (uri.getHost() != null) {
						if (uri.getHost().equalsIgnoreCase(DETAIL)) {
							setHost(DETAIL);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(COUPON)) {
							// The coupon and shopping hosts only set mHost; their query parameters
							// are never read.
							setHost(COUPON);
						} else if (uri.getHost().equalsIgnoreCase(SHOPPING)) {
							setHost(SHOPPING);
						} else if (uri.getHost().equalsIgnoreCase(SEARCH)) {
							setHost(SEARCH);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(LIST)) {
							setHost(LIST);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(MY)) {
							setHost(MY);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(RO)) {
							setHost(RO);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(BRAND)) {
							setHost(BRAND);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(KTINSTALL)) {
							setHost(KTINSTALL);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(HOME)) {
							setHost(HOME);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(MULTIDOWN)) {
							setHost(MULTIDOWN);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(BUY)) {
							setHost(BUY);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(UPDATE)) {
							setHost(UPDATE);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(PG)) {
							setHost(PG);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(INAPP)) {
							setHost(INAPP);
							set(query);
						} else if (uri.getHost().equalsIgnoreCase(OPENBROWSER)) {
							setHost(OPENBROWSER);
							set(query);
						}
					}
				}
			}
		}
	}

	/**
	 * Each type string is compared ignoring case, and most destinations accept a variant ending in
	 * _webmain as well as the plain one. Every branch writes its fields unconditionally, so an
	 * extra absent from the intent stores null over any earlier value. A type that matches no
	 * string sets nothing, although mAccessBy is already ACCESS_BY_TYPE.
	 */
	private void parseIntent(String type, Intent intent) {
		if (intent != null) {

			// Besides the product identifiers, the payment branch copies pg_code and pg_msg, which
			// use lower-case extra names unlike the other keys.
			if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/pgdetail.kt.olleh.storefront")) {
				setHost(PG);
				// Debug-only logging of the incoming identifiers; it does not change the stored
				// fields.
				if (Config.DEBUG) {
					Config.LogD(TAG, "EXTERN_P_TYPE : " + intent.getStringExtra("P_TYPE"));
					Config.LogD(TAG, "EXTERN_P_ID : " + intent.getStringExtra("P_ID"));
					Config.LogD(TAG, "EXTERN_N_ID : " + intent.getStringExtra("N_ID"));
					Config.LogD(TAG, "PG_CODE : " + intent.getStringExtra("pg_code"));
					Config.LogD(TAG, "PG_MSG : " + intent.getStringExtra("pg_msg"));
				}
				setContentType(intent.getStringExtra("CONTENT_TYPE"));
				setP_type(intent.getStringExtra("P_TYPE"));
				setP_id(intent.getStringExtra("P_ID"));
				setN_id(intent.getStringExtra("N_ID"));
				setIs_adult(intent.getStringExtra("IS_ADULT"));
				setCatType(intent.getStringExtra("CAT_TYPE"));
				setPG_code(intent.getStringExtra("pg_code"));
				setPG_msg(intent.getStringExtra("pg_msg"));
			}
			else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/detail.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/detail.kt.olleh.storefront")) {
				setHost(DETAIL);

				if (Config.DEBUG) {
					Config.LogD(TAG, "EXTERN_P_TYPE : " + intent.getStringExtra("P_TYPE"));
					Config.LogD(TAG, "EXTERN_P_ID : " + intent.getStringExtra("P_ID"));
					Config.LogD(TAG, "EXTERN_N_ID : " + intent.getStringExtra("N_ID"));
					Config.LogD(TAG, "IS_UPDATE : " + intent.getStringExtra("IS_UPDATE"));
					Config.LogD(TAG, "IS_ADULT : " + intent.getStringExtra("IS_ADULT"));
				}
				setContentType(intent.getStringExtra("CONTENT_TYPE"));
				setP_type(intent.getStringExtra("P_TYPE"));
				setP_id(intent.getStringExtra("P_ID"));
				setN_id(intent.getStringExtra("N_ID"));
				setIs_adult(intent.getStringExtra("IS_ADULT"));
				setCatType(intent.getStringExtra("CAT_TYPE"));
				setmCouponURL(intent.getStringExtra("COUPON_URL"));

				// Only the exact string "1" counts as true; a missing extra, "true" or "01" all
				// give false.
				if ("1".equals(intent.getStringExtra("IS_UPDATE"))) {
					setbIsUpdate(true);
				} else {
					setbIsUpdate(false);
				}
			}
			else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront")) {
				setHost(COUPON);
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/search.kt.olleh.storefront") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/search.kt.olleh.storefront_webmain")) {
				setHost(SEARCH);
				setN_id(intent.getStringExtra("N_ID"));
				setKeyword(intent.getStringExtra("KEYWORD"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/list.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/list.kt.olleh.storefront")) {
				setHost(LIST);
				setContentType(intent.getStringExtra("CONTENT_TYPE"));
				setN_id(intent.getStringExtra("N_ID"));
				setIsMain(intent.getStringExtra("IS_MAIN"));
				setIsNew(intent.getStringExtra("IS_NEW"));
				setIsFree(intent.getStringExtra("IS_FREE"));
				setTitle(intent.getStringExtra("TITLE"));
				setMusicType(intent.getStringExtra("MUSIC_TYPE"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/my.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/my.kt.olleh.storefront")) {
				setHost(MY);
				setN_id(intent.getStringExtra("N_ID"));
				setUpdateCheck(intent.getStringExtra("UPDATE_CHECK"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/ropurchase.kt.olleh.storefront")) {
				setHost(RO);
				setContentType(intent.getStringExtra("CONTENT_TYPE"));
				setP_type(intent.getStringExtra("P_TYPE"));
				setP_id(intent.getStringExtra("P_ID"));
				setN_id(intent.getStringExtra("N_ID"));
				setFile_path(intent.getStringExtra("FILE_PATH"));
				setIs_adult(intent.getStringExtra("IS_ADULT"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront")) {
				setHost(BRAND);
				setBrand_id(intent.getStringExtra("BRAND_ID"));
				// The brandshop title comes from the subTitle extra, whereas the list branch and
				// the URI path use TITLE.
				setTitle(intent.getStringExtra("subTitle"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/ktinstall.kt.olleh.storefront")) {
				setHost(KTINSTALL);
				setPackage_name(intent.getStringExtra("PACKAGE_NAME"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/home.kt.olleh.storefront")) {
				setHost(HOME);
				setPackage_name(intent.getStringExtra("PACKAGE_NAME"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/canceldownload.kt.olleh.storefront")) {
				setHost(CANCELDOWN);
				setPackage_name(intent.getStringExtra("PACKAGE_NAME"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/multidownload.kt.olleh.storefront")) {
				setHost(MULTIDOWN);
				// The event key comes from the extra named KEY and is read back through
				// getEevntKey().
				setCID(intent.getStringExtra("C_ID"));
				setEventKey(intent.getStringExtra("KEY"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/buy.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/buy.kt.olleh.storefront")) {
				setHost(BUY);
				setTab(intent.getStringExtra("TAB"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/update.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/update.kt.olleh.storefront")) {
				setHost(UPDATE);
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront_webmain") || type.equalsIgnoreCase("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront")) {
				setHost(INAPP);
				setInappUrl(intent.getStringExtra("INAPP_URL"));
			} else if (type.equalsIgnoreCase("vnd.kt.olleh.storefront/gomenu.kt.olleh.storefront_webmain")) {
				setHost(GOMENU);
				setmLoadUrl(intent.getStringExtra("LOAD_URL"));
				// getIntExtra returns -1 when FOOTER_INDEX is absent, which matches the field's
				// initial value.
				setnFooterIndex(intent.getIntExtra("FOOTER_INDEX", -1));
				setmTabName(intent.getStringExtra("TAB_NAME"));
			}
		}
	}

	/**
	 * Splits the raw query on '&', splits each pair on its first '=', and decodes both halves
	 * before passing them to setString(). For example, "P_ID=12%26x&N_ID=5" gives P_ID "12&x" and
	 * N_ID "5". A pair without '=' has length 1 and is skipped. So is an empty query, which splits
	 * into one empty string. "N_ID=" yields an empty value, and a repeated key is overwritten, so
	 * the last occurrence wins.
	 */
	private void set(String query) {
		if (Config.DEBUG) {
			Config.LogD("URI", "host : " + mHost);
		}

		if (query != null) {
			String querys[] = query.split("&");

			if (querys != null) {
				for (int i = 0; i < querys.length; i++) {
					if (Config.DEBUG) {
						Config.LogD("URI", querys[i]);
					}
					// The limit of 2 keeps any further '=' inside the value, so "URL=a=b" stores
					// "a=b".
					String record[] = querys[i].split("=", 2);

					if (record != null) {
						if (record.length == 2) {
							setString(Uri.decode(record[0]), Uri.decode(record[1]));
						} else {
							if (Config.DEBUG) {
								Config.LogD(TAG, "record.length : " + record.length);
							}
						}
					} else {
						if (Config.DEBUG) {
							Config.LogD(TAG, "record[" + i + "]" + " is null");
						}
					}
				}
			}
		}
	}

	/**
	 * Keys are matched ignoring case and are accepted whichever host was parsed, so any query may
	 * fill any field; unknown keys are dropped silently. Only this URI path sets mAppID and mURL,
	 * because parseIntent reads no extras into them.
	 */
	private void setString(String id, String value) {
		if (Config.DEBUG) {
			Config.LogD(TAG, id + " : " + value);
		}

		if (id != null && value != null) {
			if (id.equalsIgnoreCase("CONTENT_TYPE")) {
				setContentType(value);
			} else if (id.equalsIgnoreCase("P_TYPE")) {
				setP_type(value);
			} else if (id.equalsIgnoreCase("P_ID")) {
				setP_id(value);
			} else if (id.equalsIgnoreCase("N_ID")) {
				setN_id(value);
			} else if (id.equalsIgnoreCase("IS_ADULT")) {
				setIs_adult(value);
			} else if (id.equalsIgnoreCase("BRAND_ID")) {
				setBrand_id(value);
			} else if (id.equalsIgnoreCase("PACKAGE_NAME")) {
				setPackage_name(value);
			} else if (id.equalsIgnoreCase("KEYWORD")) {
				setKeyword(value);
			} else if (id.equalsIgnoreCase("IS_MAIN")) {
				setIsMain(value);
			} else if (id.equalsIgnoreCase("IS_FREE")) {
				setIsFree(value);
			} else if (id.equalsIgnoreCase("IS_NEW")) {
				setIsNew(value);
			} else if (id.equalsIgnoreCase("TITLE")) {
				setTitle(value);
			} else if (id.equalsIgnoreCase("MUSIC_TYPE")) {
				setMusicType(value);
			} else if (id.equalsIgnoreCase("UPDATE_CHECK")) {
				setUpdateCheck(value);
			} else if (id.equalsIgnoreCase("FILE_PATH")) {
				setFile_path(value);
			} else if (id.equalsIgnoreCase("APP_ID")) {
				setAppID(value);
			} else if (id.equalsIgnoreCase("C_ID")) {
				setCID(value);
			} else if (id.equalsIgnoreCase("KEY")) {
				setEventKey(value);
			} else if (id.equalsIgnoreCase("CAT_TYPE")) {
				setCatType(value);
			} else if (id.equalsIgnoreCase("pg_code")) {
				setPG_code(value);
			} else if (id.equalsIgnoreCase("pg_msg")) {
				setPG_msg(value);
			} else if (id.equalsIgnoreCase("TAB")) {
				setTab(value);
			} else if (id.equalsIgnoreCase("INAPP_URL")) {
				setInappUrl(value);
			} else if (id.equalsIgnoreCase("LOAD_URL")) {
				setmLoadUrl(value);
			} else if (id.equalsIgnoreCase("FOOTER_INDEX")) {
				// A non-numeric FOOTER_INDEX, or one beyond int range, throws
				// NumberFormatException and is caught. The previous index stays in place, so "abc"
				// keeps -1 on a fresh instance.
				try {
					setnFooterIndex(Integer.parseInt(value));
				} catch (NumberFormatException e) {
					if (Config.DEBUG) {
						Config.LogD(TAG, "FOOTER_INDEX is not a number : " + value);
					}
				}
			} else if (id.equalsIgnoreCase("TAB_NAME")) {
				setmTabName(value);
			} else if (id.equalsIgnoreCase("IS_UPDATE")) {
				// Same rule as the intent path: only "1" gives true, and any other value sets
				// false rather than leaving the flag unchanged.
				if ("1".equals(value)) {
					setbIsUpdate(true);
				} else {
					setbIsUpdate(false);
				}
			} else if (id.equalsIgnoreCase("URL")) {
				setURL(value);
			} else if (id.equalsIgnoreCase("COUPON_URL")) {
				setmCouponURL(value);
			}
		}
	}

	public void setHost(String host) {
		mHost = host;
	}

	public String getHost() {
		return mHost;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public String getP_type() {
		return mP_type;
	}

	public void setP_type(String p_type) {
		mP_type = p_type;
	}

	public String getP_id() {
		return mP_id;
	}

	public void setP_id(String p_id) {
		mP_id = p_id;
	}

	public String getN_id() {
		return mN_id;
	}

	public void setFile_path(String file_path) {
		mFile_path = file_path;
	}

	public String getFile_path() {
		return mFile_path;
	}

	public void setN_id(String n_id) {
		mN_id = n_id;
	}

	public String getIs_adult() {
		return mIs_adult;
	}

	public void setIs_adult(String is_adult) {
		mIs_adult = is_adult;
	}

	public String getBrand_id() {
		return mBrand_id;
	}

	public void setBrand_id(String brand_id) {
		mBrand_id = brand_id;
	}

	public String getPackage_name() {
		return mPackage_name;
	}

	public void setPackage_name(String package_name) {
		mPackage_name = package_name;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public String getIsMain() {
		return mIsMain;
	}

	public void setIsMain(String isMain) {
		this.mIsMain = isMain;
	}

	public String getIsNew() {
		return mIsNew;
	}

	public void setIsNew(String isNew) {
		this.mIsNew = isNew;
	}

	public String getIsFree() {
		return mIsFree;
	}

	public void setIsFree(String isFree) {
		this.mIsFree = isFree;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getMusicType() {
		return mMusicType;
	}

	public void setMusicType(String musicType) {
		this.mMusicType = musicType;
	}

	public void setUpdateCheck(String mUpdateCheck) {
		this.mUpdateCheck = mUpdateCheck;
	}

	public String getUpdateCheck() {
		return mUpdateCheck;
	}

	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String mAppID) {
		this.mAppID = mAppID;
	}

	public String getCID() {
		return mCID;
	}

	public void setCID(String cID) {
		this.mCID = cID;
	}

	/**
	 * Returns the value stored from the KEY query parameter or the KEY extra.
	 */
	public String getEevntKey() {
		return mEventKey;
	}

	public void setEventKey(String eventKey) {
		this.mEventKey = eventKey;
	}

	public void setCatType(String mCatType) {
		this.mCatType = mCatType;
	}

	public String getCatType() {
		return mCatType;
	}

	public void setPG_code(String pcode) {
		this.mPGCode = pcode;
	}

	public String getPG_code() {
		return mPGCode;
	}

	public void setPG_msg(String pmsg) {
		this.mPGmsg = pmsg;
	}

	public String getPG_msg() {
		return mPGmsg;
	}

	public void setTab(String mTab) {
		this.mTab = mTab;
	}

	public String getTab() {
		return mTab;
	}

	public String getInappUrl() {
		return mInappUrl;
	}

	public void setInappUrl(String mInappUrl) {
		this.mInappUrl = mInappUrl;
	}

	/**
	 * Empty until a gomenu intent or a LOAD_URL query sets it; a gomenu intent without that extra
	 * makes it null.
	 */
	public String getmLoadUrl() {
		return mLoadUrl;
	}

	public void setmLoadUrl(String mLoadUrl) {
		this.mLoadUrl = mLoadUrl;
	}

	public int getnFooterIndex() {
		return nFooterIndex;
	}

	public void setnFooterIndex(int nFooterIndex) {
		this.nFooterIndex = nFooterIndex;
	}

	public String getmTabName() {
		return mTabName;
	}

	public void setmTabName(String mTabName) {
		this.mTabName = mTabName;
	}

	/**
	 * False unless the last detail intent, or any URI query carrying IS_UPDATE, gave exactly "1".
	 */
	public boolean isbIsUpdate() {
		return bIsUpdate;
	}

	public void setbIsUpdate(boolean bIsUpdate) {
		this.bIsUpdate = bIsUpdate;
	}

	public String getURL() {
		return mURL;
	}

	public void setURL(String mURL) {
		this.mURL = mURL;
	}

	/**
	 * Starts empty; set by the detail intent's COUPON_URL extra or by a COUPON_URL query key.
	 */
	public String getmCouponURL() {
		return mCouponURL;
	}

	public void setmCouponURL(String mCouponURL) {
		this.mCouponURL = mCouponURL;
	}
}
