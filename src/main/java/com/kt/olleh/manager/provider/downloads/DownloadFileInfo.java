/*
 * Holds the state of one file being downloaded: its path, name, type, the open output stream
 * written to, and an integer status. All are public fields set once by the constructor and
 * changeable afterwards.
 */
package com.kt.olleh.manager.provider.downloads;

import java.io.FileOutputStream;

/**
 * 다운로드 정보
 *
 */
public class DownloadFileInfo {

    /**
     * 파일 경로
     */
    public String mFilePath;

    /**
     * 파일 이름
     */
    public String mFileName;

    /**
     * 타입
     */
    public String mFileType;

    /**
     * 스트림
     */
    public FileOutputStream mFout;

    /**
     * 상태 값
     */
    public int mStatus;

    public DownloadFileInfo(String filePath, String fileName, String fileType, FileOutputStream fout, int status) {
        mFilePath = filePath;
        mFileName = fileName;
        mFileType = fileType;
        mFout = fout;
        mStatus = status;
    }
}
