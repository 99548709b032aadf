package com.kt.drm;

import android.util.Log;

/**
 * Reads decrypted content from a DRM file through a native decoder. The usual order is: construct
 * with a DRMSystem, open(), then optionally select() and setLicenseInformation(), then
 * read/seek/tell, then close() and release(). Most calls check bOpen first; when the decoder is
 * not open they log and return a default instead of calling native code.
 */
public class DRMDecoder {
	static final String CLASSTAG = "DRMDecoder : ";
	static final String TAG = "DRM_LIBRARY";

	/**
	 * Set only after System.loadLibrary succeeds, so a failed load is tried again on the next
	 * call.
	 */
	static boolean mLibLoaded = false;
	
	static {
		loadDRMLibrary();
	}
	
	/**
	 * Called from the static blocks of several classes. A link failure is only logged, and later
	 * native calls then throw UnsatisfiedLinkError.
	 */
	public static void loadDRMLibrary() {
		
		if( !mLibLoaded ) {
			
	        try {
                System.loadLibrary("drmp");
                mLibLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e( TAG, CLASSTAG + "Failed to link libdrmp.so");
                e.printStackTrace();
            }
		}
	}

	/**
	 * Native handle, set to 0 by release(). bOpen is true from a successful open() until close().
	 */
	long mDrmDecoderHandle = 0;
	boolean bOpen = false;
	
	ContainerInformation mContainerInformation;

	/**
	 * Origins for seek(), passed unchanged to the native seek.
	 */
	public static final int SEEK_SET = 0;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;

	public DRMDecoder(DRMSystem drmSystem) {
		
		// Rejects null before reaching native code. A 0 handle from native code also throws.
		if( drmSystem == null ) throw new IllegalArgumentException( "DRMSystem is null" );
		
		mDrmDecoderHandle = newNativeDRMDecoder(drmSystem);
		
		if( mDrmDecoderHandle == 0 ) {
			throw new IllegalArgumentException( "Cannot create DRMDecoder");
		}
	}
	
	/**
	 * @brief to close the DRM decoder.
	 * @return void
	 * 
	 * Within the decoder handle, the decoder handle created by DRM_Decoder_create() is required.
	 * This function is used for releasing buffers allocated for DRM decode processing.
	 * In addition, operation of DRM_Decoder_close() is not necessary after DRM_Decoder_open().
	 * DRM_Decoder_close() returns operation from DRM_Decoder_open() to DRM_Decoder_create().
	 */
	public void close() {
		// An unopened decoder only logs, so a second close() does not reach native code again.
		if( !bOpen ) {
			Log.i(TAG, CLASSTAG + "Decoder not opened");
		} else {
			closeNative();
			bOpen = false;
		}
	}
	
	/**
	 * The finalizer releases the native decoder if the caller did not.
	 */
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
		release();
	}
	
	

	/**
	 * @brief to retrieve the count of files included in the container.
	 * @return the count of files included in the container. If it fails, 0 is returned.
	 */
	public int getContainerCount() {
		// Returns 0 when not opened, which looks the same as an empty container.
		int count = 0;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			count = getNativeContainerCount();
		}
		return count;
	}

	/**
	 * @brief to retrieve information about the container.
	 * @return an instance of ContainerInformation in case of success, or else NULL.
	 */
	public ContainerInformation getContainerInformation()
			throws DRMException {

		ContainerInformation info = null;
		
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			// Native code builds and returns the ContainerInformation instance.
			info = getNativeContainerInformation();
		}
		return info;
	}

	/**
	 * @brief to retrieve the content size.
	 * @return the content size. If the decoder is not opened, 0 is returned.
	 */
	public long getContentSize() {
		long size = 0;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			size = getNativeContentSize();
		}
		return size;
	}

	/**
	 * Returns null when the decoder is not opened.
	 */
	public String getContentType() {
		String contentType = null;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			contentType = getNativeContentType();
		}
		return contentType;
	}

	/**
	 * @brief to return the object of the decoder set through
	 * {@link #DRMDecoder(DRMSystem)}
	 * @return the name of the decoder.
	 */
	public String getDecoderName() {
		String decoderName = null;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			decoderName = getNativeDecoderName();
		}
		return decoderName;
	}

	/**
	 * @brief to open the webuse file located in the file system.
	 * @param fileName [in] the path and name of the drm file. 
	 * @return one of the DRMError values.
	 */
	public DRMError open(String fileName) {
		
		// Native code returns 0 on success. Any other code is mapped through DRMError.getDRMError
		// and does not set bOpen.
		DRMError status = null;
		if( fileName == null ) {
			Log.e(TAG, CLASSTAG + "fileName is null");
			status = DRMError.ERR_DECODER_INVALID_PARAMETER;
		} else {
			 int err = openNativeDRMDecoder(fileName);
			 if( err == 0 ) {
				 bOpen = true;
			 }
			 status = DRMError.getDRMError(err);
		}
		return status;
	}

	/**
	 * @brief to read data from the DRM decoder located in the file system.
	 * @param buffer [out] the buffer where read data is returned.
	 * @param offset [in] the position in the buffer where data is written.
	 * @param length [in] the size to be read from the DRM File.
	 * @return the size of the bytes read. If there is no file to read, 0 is returned.
	 */
	public int read(byte[] buffer, int offset, int length)
			throws DRMException {
			// Unlike the other read methods, this overload does not check bOpen and goes straight
			// to native code.
			return readNative(buffer, offset, length);
	}

	/**
	 * @brief to read data from the DRM decoder located in the file system.
	 * @param length [in] the size to be read from the drm decoder.
	 * @return the read data as byte[]. If the decoder is not opened, NULL is returned.
	 */
	public byte[] read(long length) throws DRMException
	{
		byte[] buffer = null;
		
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			buffer = readNative(length);
		}
		return buffer;
	}

	/**
	 * @brief to release all resources held by the decoder manager, and
	 * close the file.
	 * @return void
	 * 
	 * Within the DRM decoder handle, the handle created by  {@link #DRMDecoder(DRMSystem)} is required.
	 * After the decoder handle is released, it can no longer be used, as buffers allocated for DRM decode processing are not available.
	 */
	public void release() {
		// Closes any open file before the native decoder is deleted, then zeroes the handle.
		close();

		deleteNativeDRMDecoder();
		
		mDrmDecoderHandle = 0;
	}

	/**
	 * @brief to set the location for reading from the DRM file.
	 * @param offset [in]  the number of bytes to set from the origin
	 * @param origin [in] DRMDecoder.SEEK_SET : seek operations on the start of the file
	 *                    DRMDecoder.SEEK_CUR : seek operations on the current position of the file
	 *                    DRMDecoder.SEEK_END : seek operations on the end of the file
	 * @return one of the DRMError values.
	 */
	public DRMError seek(long offset, int origin) {
		// When not opened this returns ERR_DECODER_INTERNAL_ERROR, while select() and
		// setLicenseInformation() return ERR_DECODER_FILE_IS_NOT_OPENED.
		DRMError error = null;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
			error = DRMError.ERR_DECODER_INTERNAL_ERROR;
		} else {
			 int err = seekNative(offset, origin);
			 error = DRMError.getDRMError(err);
		}
		return error;
	}

	/**
	 * @brief to select the file included in the container.
	 * @param index [in] the index of the file included in the container. 
	 * @return one of the DRMError values.
	 */
	public DRMError select(int index) {
		DRMError error = null;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
			error = DRMError.ERR_DECODER_FILE_IS_NOT_OPENED;
		} else {
			 int err = selectNative(index);
			 error = DRMError.getDRMError(err);
		}
		return error;
	}

    /**
     * @brief to set license information, and to open the DRM content.
     * @param licenseInformation [in] license information. If the value is NULL, ERR_DECODER_INVALID_PARAMETER is returned.
     * @return one of the DRMError values.
     */
	public DRMError setLicenseInformation(LicenseInformation licenseInformation) {
		// The not-opened check comes first, so a null license on a closed decoder reports
		// FILE_IS_NOT_OPENED.
		DRMError error = null;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
			error = DRMError.ERR_DECODER_FILE_IS_NOT_OPENED;
		} else {
			if( licenseInformation == null ) {
				Log.e(TAG, CLASSTAG + "licenseInformation is null");
				error = DRMError.ERR_DECODER_INVALID_PARAMETER;
			} else {
				 int err = setNativeLicenseInformation(licenseInformation);
				 error = DRMError.getDRMError(err);
			}
		}
		return error;
	}

    /**
     * @brief to set parameters.
     * @param name    [in] the name of parameter.
     * @param value   [in] the value of parameter.
     * @return void.
     */
	public void setParameter(String name, String value) {
		// Does not check bOpen, and passes name and value straight to native code.
		setNativeParameter(name, value);
	}

	    /**
     * @brief to retrieve the current position of the seek.
     * @return the current position of the seek. If the file is not opened, 0 is returned.
     */
	public long tell() {
		// Returns 0 when not opened, which is the same value as a position at the start of the
		// file.
		long pos = 0;
		if( !bOpen ) {
			Log.e(TAG, CLASSTAG + "Decoder not opened");
		} else {
			pos = tellNative();
		}
		return pos;
	}


	private native long newNativeDRMDecoder(DRMSystem drmSystem);
	private native void deleteNativeDRMDecoder();
	private native int openNativeDRMDecoder(String fileName);
	private native int readNative(byte buffer[], int offset, int length);
	private native byte[] readNative(long length);
	private native void closeNative();
	private native int getNativeContainerCount();
	private native ContainerInformation getNativeContainerInformation();
	private native long getNativeContentSize();
	private native String getNativeContentType();
	private native int seekNative(long offset, int origin);
	private native int selectNative(int index);
	private native void setNativeParameter(String name, String value);
	private native long tellNative();
	private native String getNativeDecoderName();
	private native int setNativeLicenseInformation(
			LicenseInformation licenseInformation);
}
