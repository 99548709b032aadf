/*
 * Keeps, for one client session, four lists of open file records (contents, thumbnail, cert and
 * icon), each record holding a ParcelFileDescriptor. The public add, get and remove wrappers for
 * each kind pass their own list to the shared addOpenFileInfo, getOpenFileInfo and
 * removeOpenFileInfo, so all four kinds follow the same rules. Entries are appended, then looked
 * up or removed by matching id together with openFileId. removeAllOpenFileInfo closes every held
 * descriptor and empties all four lists, and the session manager calls it before dropping a
 * session. The lists are plain ArrayLists with no locking of their own.
 */
package com.kt.olleh.manager.mediainfo;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;

public class ContentsBoxSession {

	/**
	 * Each list holds only the kind of file whose wrapper added it, and duplicates can build up
	 * because adding never checks for an existing match.
	 */
	private ArrayList<ContentsBoxFileInfo> openContentsFileList = new ArrayList<ContentsBoxFileInfo>();
	private ArrayList<ContentsBoxFileInfo> openThumbnailFileList = new ArrayList<ContentsBoxFileInfo>();
	private ArrayList<ContentsBoxFileInfo> openCertFileList = new ArrayList<ContentsBoxFileInfo>();
	private ArrayList<ContentsBoxFileInfo> openIconFileList = new ArrayList<ContentsBoxFileInfo>();

	/**
	 * pid and uid are set once in the constructor and only read back through the getters, while
	 * sessionId can be replaced later through setSessionId.
	 */
	private int pid;
	private int uid;
	private String sessionId;

	public ContentsBoxSession(String sessionId, int pid, int uid) {
		setSessionId(sessionId);
		this.pid = pid;
		this.uid = uid;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	// Required OpenFileInfo 초기화 하고 닫기 
	public void removeAllOpenFileInfo() {
		
		removeAllOpenFileInfo(openContentsFileList);
		removeAllOpenFileInfo(openThumbnailFileList);
		removeAllOpenFileInfo(openCertFileList);
		removeAllOpenFileInfo(openIconFileList);
	}
	
	/**
	 * Takes the size once and removes index 0 that many times, so each pass works on the current
	 * head of the list. A null entry is removed without a close, and a failed close is ignored so
	 * the entry still leaves the list. Any other exception is logged and the loop goes on to its
	 * next pass.
	 */
	public void removeAllOpenFileInfo(ArrayList al) {
		ContentsBoxFileInfo info = null;
		int size = al.size();

		// 항상 첫 항목을 닫고 제거하여 목록을 비운다
		for (int i=0 ; i < size ; i++) {
			try {
				info = (ContentsBoxFileInfo) al.get(0);
				if (info != null) {
					try {
						info.getFd().close();
					} catch (Exception e) {
						
					}
				}
				
				al.remove(0);
			} catch (Exception e) {
				Log.d("ContentsBoxSession",e.getMessage());
			}
			
		}
	}

	
	public boolean addOpenContentsFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return addOpenFileInfo(openContentsFileList, id, contentsId, type, fd, openFileId);
	}
	
	public ContentsBoxFileInfo getOpenContentsFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return getOpenFileInfo(openContentsFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean removeOpenContentsFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return removeOpenFileInfo(openContentsFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean addOpenThumbnailFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return addOpenFileInfo(openThumbnailFileList, id, contentsId, type, fd, openFileId);
	}
	
	public ContentsBoxFileInfo getOpenThumbnailFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return getOpenFileInfo(openThumbnailFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean removeOpenThumbnailFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return removeOpenFileInfo(openThumbnailFileList, id, contentsId, type, fd, openFileId);
	}
	
	public ContentsBoxFileInfo getOpenIconFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return getOpenFileInfo(openIconFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean removeOpenIconFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return removeOpenFileInfo(openIconFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean addOpenCertFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return addOpenFileInfo(openCertFileList, id, contentsId, type, fd, openFileId);
	}

	public boolean addOpenIconFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return addOpenFileInfo(openIconFileList, id, contentsId, type, fd, openFileId);
	}

	public ContentsBoxFileInfo getOpenCertFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return getOpenFileInfo(openCertFileList, id, contentsId, type, fd, openFileId);
	}
	
	public boolean removeOpenCertFileInfo(int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		return removeOpenFileInfo(openCertFileList, id, contentsId, type, fd, openFileId);
	}
	
	/**
	 * Always appends a new record, even when one with the same id and openFileId is already
	 * present, and returns ArrayList.add's result.
	 */
	public boolean addOpenFileInfo(ArrayList<ContentsBoxFileInfo> al, int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		ContentsBoxFileInfo info = new ContentsBoxFileInfo(id, contentsId, type, fd, openFileId);
		return al.add(info);
	}
	
	// id 와 openFileId 가 모두 일치하는 항목을 찾는다
	public ContentsBoxFileInfo getOpenFileInfo(ArrayList<ContentsBoxFileInfo> al,int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		al.iterator();
		ContentsBoxFileInfo info;
		 int size = al.size();
		 
		// Only id and openFileId are compared, and contentsId, type and fd are ignored. The first
		// match in insertion order wins, and a null openFileId never matches because equals is
		// called on the stored file id.
		for (int i = 0; i < size; i++) {
			info = al.get(i);
			if(info != null){
				if (info.getId() == (id) && info.getFileId() != null && info.getFileId().equals(openFileId)) {
					return info;
				}
			}
			
		}
		// Reached when nothing matched or the list is empty, so callers get null rather than an
		// exception.
		Log.d("[ContentsBoxSession.getOpenFileInfo] info is null");
		return null;
	}

	/**
	 * Uses the same match as getOpenFileInfo, but closes the first matching descriptor and then
	 * removes that one entry. A failed close is swallowed, so the record is still dropped. Returns
	 * false when nothing matched or when an exception escaped the scan.
	 */
	public boolean removeOpenFileInfo(ArrayList<ContentsBoxFileInfo> al, int id, String contentsId, String type, ParcelFileDescriptor fd, String openFileId) {
		al.iterator();
		int size = al.size();
		
		try{
			for (int i = 0; i < size; i++) {
				ContentsBoxFileInfo info = al.get(i);
				if(info != null){
					if (info.getId() == (id) && info.getFileId() != null && info.getFileId().equals(openFileId)) {
						try {
							info.getFd().close();
						} catch (Exception e) {
							
						}
						// Returning here ends the loop at once, so the removal never shifts
						// indexes under the fixed size taken above.
						return al.remove(info);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	public int getPid() {
		return pid;
	}

	public int getUid() {
		return uid;
	}
}
