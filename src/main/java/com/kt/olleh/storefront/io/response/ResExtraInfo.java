package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

/**
 * Reads a flat response: each element is matched by its own name, with no enclosing record. Only
 * remainDownCnt (to int) and adultYn (to boolean) are converted. drmYn, html5yn, fileSize,
 * playTime and offset stay as raw strings that callers must interpret.
 */
public class ResExtraInfo extends Response implements ResTags {
	
	private String mNId = null;
	private String mCId = null;
	private String mFId = null;
	private String mDrmYn = null;
	private String mStreamingUrl = null;
	private String mFileSize = null;
	private String mContentsName = null;
	private String mPlayTime = null;
	private String mIconUrl = null;
	private String mOffset = null;
	private String mMimeType = null;
	private String mCopyright = null;
	private int mRemainDownCnt = 0;
	private String mEndDate = null;
	private String mBrandType = null;	
	private String mSessionId = null;
	private String mExtension = null;
	private String mAppId = null;
	private String mRecentVer = null;
	private boolean mAdultYn = false;
	private String mKid = null;
	private String mContentType = null;
	private String mAlbum = null;
	private String mArtist = null;
	private String mHtml5yn = null;
	
	public ResExtraInfo() {
		super(Command.GET_EXTRA_INFO);
	}

	/**
	 * Called once per node. Returns true only when the name matches one of the tags below,
	 * ignoring case. Null nodes, nameless nodes and unknown names return false and change nothing.
	 * A repeated tag overwrites the earlier value.
	 */
	@Override
	protected boolean searchTag(Node item) {
		boolean isFind = false;
		if (item != null) {
			String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("nId")) {
					setNId(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("cId")) {
					setCId(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("fId")) {
					setFId(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("drmYn")) {
					setDrmYn(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("streamingUrl")) {
					setStreamingUrl(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("fileSize")) {
					setFileSize(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("contentsName")) {
					setContentsName(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("playTime")) {
					setPlayTime(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("iconUrl")) {
					setIconUrl(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("offset")) {
					setOffset(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("mimeType")) {
					setMimeType(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("copyright")) {
					setCopyright(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("remainDownCnt")) {
					// The string becomes an int in setRemainDownCnt. 0 is both the initial value
					// and the value after clear, so a missing tag cannot be told apart from a
					// count of zero.
					setRemainDownCnt(Response.getValue(item));
	    			isFind = true;
				} else if (name.equalsIgnoreCase("endDate")) {
					setEndDate(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("brandType")) {
					setBrandType(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("sessionId")) {
					setSessionId(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("extension")) {
					setExtension(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("appId")) {
					setAppId(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("recentVer")) {
					setRecentVer(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("adultYn")) {
					// Only this Yn value is turned into a boolean; drmYn and html5yn keep their
					// text.
					setAdultYn(Response.getValue(item));
					isFind = true;					
				} else if (name.equalsIgnoreCase("kid")) {
					setKid(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("contentType")) {
					setContentType(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("album")) {
					setAlbum(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("artist")) {
					setArtist(Response.getValue(item));
					isFind = true;
				} else if (name.equalsIgnoreCase("html5yn")) {
					setHtml5yn(Response.getValue(item));
					isFind = true;
				}
			}
		}
		return isFind;
	}
	
	/**
	 * @return the nId
	 */
	public String getNId() {
		return mNId;
	}

	/**
	 * @param nId the nId to set
	 */
	public void setNId(String nId) {
		this.mNId = nId;
	}

	/**
	 * @return the cId
	 */
	public String getCId() {
		return mCId;
	}

	/**
	 * @param cId the cId to set
	 */
	public void setCId(String cId) {
		this.mCId = cId;
	}

	/**
	 * @return the fId
	 */
	public String getFId() {
		return mFId;
	}

	/**
	 * @param fId the fId to set
	 */
	public void setFId(String fId) {
		this.mFId = fId;
	}

	/**
	 * @return the drmYn
	 */
	public String getDrmYn() {
		return mDrmYn;
	}

	/**
	 * @param drmYn the drmYn to set
	 */
	public void setDrmYn(String drmYn) {
		this.mDrmYn = drmYn;
	}

	/**
	 * @return the streamingUrl
	 */
	public String getStreamingUrl() {
		return mStreamingUrl;
	}

	/**
	 * @param streamingUrl the streamingUrl to set
	 */
	public void setStreamingUrl(String streamingUrl) {
		this.mStreamingUrl = streamingUrl;
	}

	/**
	 * @return the fileSize
	 */
	public String getFileSize() {
		return mFileSize;
	}

	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		this.mFileSize = fileSize;
	}

	/**
	 * @return the contentsName
	 */
	public String getContentsName() {
		return mContentsName;
	}

	/**
	 * @param contentsName the contentsName to set
	 */
	public void setContentsName(String contentsName) {
		this.mContentsName = contentsName;
	}

	/**
	 * @return the playTime
	 */
	public String getPlayTime() {
		return mPlayTime;
	}

	/**
	 * @param playTime the playTime to set
	 */
	public void setPlayTime(String playTime) {
		this.mPlayTime = playTime;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	/**
	 * @return the offset
	 */
	public String getOffset() {
		return mOffset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(String offset) {
		this.mOffset = offset;
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mMimeType;
	}

	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}

	/**
	 * @return the copyright
	 */
	public String getCopyright() {
		return mCopyright;
	}

	/**
	 * @param copyright the copyright to set
	 */
	public void setCopyright(String copyright) {
		this.mCopyright = copyright;
	}

	/**
	 * @return the remainDownCnt
	 */
	public int getRemainDownCnt() {
		return mRemainDownCnt;
	}

	/**
	 * @param remainDownCnt the remainDownCnt to set
	 */
	public void setRemainDownCnt(String remainDownCnt) {
		// IOUtil.parseInt turns the text into an int, so getRemainDownCnt needs no further parsing
		// by callers.
		this.mRemainDownCnt = IOUtil.parseInt(remainDownCnt);
	}
	
	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return mEndDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.mEndDate = endDate;
	}
	
	/**
	 * @return the brandType
	 */
	public String getBrandType() {
		return mBrandType;
	}

	/**
	 * @param brandType the brandType to set
	 */
	public void setBrandType(String brandType) {
		this.mBrandType = brandType;
	}
	
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}
	
	/**
	 * @return the extension
	 */
	public String getExtension() {
		return mExtension;
	}

	/**
	 * @param extension the extension to set
	 */
	public void setExtension(String extension) {
		this.mExtension = extension;
	}
	
	/**
	 * @return the appId
	 */
	public String getAppId() {
		return mAppId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	
	/**
	 * @return the recentVer
	 */
	public String getRecentVer() {
		return mRecentVer;
	}

	/**
	 * @param recentVer the recentVer to set
	 */
	public void setRecentVer(String recentVer) {
		this.mRecentVer = recentVer;
	}
	
	/**
	 * @return the adultYn
	 */
	public boolean isAdultYn() {
		return mAdultYn;
	}

	/**
	 * @param adultYn the adultYn to set
	 */
	public void setAdultYn(String adultYn) {
		this.mAdultYn = IOUtil.isTrue(adultYn);
	}
	
	/**
	 * @return the kid
	 */
	public String getKid() {
		return mKid;
	}

	/**
	 * @param kid the kid to set
	 */
	public void setKid(String kid) {
		this.mKid = kid;
	}
	
	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return mContentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}
	
	/**
	 * @return the album
	 */
	public String getAlbum() {
		return mAlbum;
	}

	/**
	 * @param album the album to set
	 */
	public void setAlbum(String album) {
		this.mAlbum = album;
	}
	
	/**
	 * @return the artist
	 */
	public String getArtist() {
		return mArtist;
	}

	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist) {
		this.mArtist = artist;
	}
	
	/**
	 * @return the html5yn
	 */
	public String getHtml5yn() {
		return mHtml5yn;
	}

	/**
	 * @param html5yn the html5yn to set
	 */
	public void setHtml5yn(String html5yn) {
		this.mHtml5yn = html5yn;
	}


	/**
	 * Unlike ResContentInfo, text from the base class is not included. The last three entries come
	 * out as html5yn, artist, album, which differs from the order the fields are declared.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		IOUtil.addString(sb, "nId", getNId());
		IOUtil.addString(sb, "cId", getCId());
		IOUtil.addString(sb, "fId", getFId());
		IOUtil.addString(sb, "drmYn", getDrmYn());
		IOUtil.addString(sb, "streamingUrl", getStreamingUrl());
		IOUtil.addString(sb, "fileSize", getFileSize());
		IOUtil.addString(sb, "contentsName", getContentsName());
		IOUtil.addString(sb, "playTime", getPlayTime());
		IOUtil.addString(sb, "iconUrl", getIconUrl());
		IOUtil.addString(sb, "offset", getOffset());
		IOUtil.addString(sb, "mimeType", getMimeType());
		IOUtil.addString(sb, "copyright", getCopyright());
		IOUtil.addString(sb, "remainDownCnt", getRemainDownCnt());
		IOUtil.addString(sb, "endDate", getEndDate());
		IOUtil.addString(sb, "brandType", getBrandType());
		IOUtil.addString(sb, "sessionId", getSessionId());
		IOUtil.addString(sb, "extension", getExtension());
		IOUtil.addString(sb, "appId", getAppId());
		IOUtil.addString(sb, "recentVer", getRecentVer());
		IOUtil.addString(sb, "adultYn", isAdultYn());
		IOUtil.addString(sb, "kid", getKid());
		IOUtil.addString(sb, "contentType", getContentType());
		IOUtil.addString(sb, "html5yn", getHtml5yn());
		IOUtil.addString(sb, "artist", getArtist());
        IOUtil.addString(sb, "album", getAlbum());
		
		return sb.toString();
	}

	/**
	 * Returns every field to its initial value, including the int and boolean. A field added to
	 * this class must also be reset here.
	 */
	@Override
	public void clear() {
		mNId = null;
		mCId = null;
		mFId = null;
		mDrmYn = null;
		mStreamingUrl = null;
		mFileSize = null;
		mContentsName = null;
		mPlayTime = null;
		mIconUrl = null;
		mOffset = null;
		mMimeType = null;
		mCopyright = null;
		mRemainDownCnt = 0;
		mEndDate = null;
		mBrandType = null;	
		mSessionId = null;
		mExtension = null;
		mAppId = null;
		mRecentVer = null;
		mAdultYn = false;
		mKid = null;
		mContentType = null;
		mAlbum = null;
		mArtist = null;
		mHtml5yn = null;
		
		super.clear();
	}
}
