package com.kt.drm;

/**
 * Codes start at 1, so toInt() is always ordinal() plus one.
 */
public enum DRMPermission {
	PLAY(1),          //!< Play the media file for an unlimited time.
	DISPLAY(2),       //!< Display the media file, like a picture, for an unlimited time.
	EXECUTE(3),       //!< Execute the media file, like a Java application, for an unlimited time.
	PRINT(4),         //!< Print the media file for an unlimited time.
	EXPORT(5);        //!< Export the media file for an unlimited time.
	
	private final int mData;
	
	private DRMPermission(int data) {
		mData = data;
	}

	public int toInt() {
		return mData;
	}
}
