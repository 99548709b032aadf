/*
 * Holds one file entry, with a public field for each Files column other than the BaseColumns
 * names.
 */
package com.kt.olleh.manager.domain;

public class FileInfo extends BaseInfo {	
	public String mContentsId;
	public String mFileName;
	public String mFilePath;
	public long mFileSize;
	public String mFileType;
	public String mMimeType;
	public int mFileOrder;	
	public long mDate;
}
