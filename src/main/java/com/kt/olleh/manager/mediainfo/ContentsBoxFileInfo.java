package com.kt.olleh.manager.mediainfo;

import android.os.ParcelFileDescriptor;

/**
 * One descriptor a session has opened, as ContentsBoxSession keeps it: the row id, the file name
 * and path it was opened with, the descriptor itself and the caller's open file id.
 */
public class ContentsBoxFileInfo {

	private int id;
	private String contentsId;
	private String filePath;
	private ParcelFileDescriptor fd;
	private String fileId;

	/**
	 * The callers pass the file name as contentsId and the file's full path as the third argument.
	 */
	public ContentsBoxFileInfo(int id, String contentsId, String filePath, ParcelFileDescriptor fd, String openFileId) {
		this.id = id;
		this.contentsId = contentsId;
		this.filePath = filePath;
		this.fd = fd;
		this.fileId = openFileId;
	}

	public int getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	public ParcelFileDescriptor getFd() {
		return fd;
	}

	public String getFilePath() {
		return filePath;
	}
}
