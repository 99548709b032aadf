/*
 * Exposes a DRMDecoder as a java.io.InputStream: reads pull decrypted bytes from the decoder, skip
 * moves the decoder position forward, and decoder failures surface as IOException carrying the DRM
 * error code in hex. The constructor seeks the decoder before any read, so reading starts from
 * that position rather than wherever the decoder was left. Mark and reset go to the InputStream
 * defaults.
 */
package com.kt.drmplayer;

import android.util.Log;

import com.kt.drm.DRMDecoder;
import com.kt.drm.DRMException;
import com.kt.drm.service.DRMServiceAPI;

import java.io.IOException;
import java.io.InputStream;

public class DRMInputStream extends InputStream {

	static final String TAG = "DRM_PLAYER";
	static final String CLASSTAG = "DRMInputStream : ";
	static final String HEXES = "0123456789ABCDEF";
	
	boolean m_localDRM = false;
	DRMDecoder m_decoder;
	
	DRMServiceAPI m_service;

	public DRMInputStream( DRMDecoder decoder){
		m_decoder = decoder;
		m_decoder.seek(0, 0);
	}
	/**
	 * Formats bytes as uppercase hex pairs with a space after every fourth byte; for bytes 0x1A,
	 * 0x2B, 0x3C, 0x4D, 0x5E with offset 0 and length 5 it yields "1A2B3C4D 5E".
	 */
	private static String getHex( byte[] raw, int offset, int length ) {
		if( raw == null ) return null;
		
	    final StringBuilder hex = new StringBuilder( 2 * length + length/8 );
		
		try {
	    
	    int addSpace = 0;
	    for ( int i=offset; i<length; i++ ) {
	      byte b = raw[i];
	      hex.append(HEXES.charAt((b & 0xF0) >> 4))
	         .append(HEXES.charAt((b & 0x0F)));
	      
	      if( addSpace % 4 == 3 ) hex.append(' ');
	      addSpace++;
	    }
		
		} catch( ArrayIndexOutOfBoundsException e ) {
			Log.w( TAG, CLASSTAG+"ArrayIndexOutOfBoundsException. offset="+offset+", length="+length );
		}
		
		// on an out-of-range index, the hex text built so far is returned
	    return hex.toString();
	}

	@Override
	public void close() {
		Log.i( TAG, CLASSTAG+"close()" );
		if( m_localDRM && m_decoder != null){
			m_decoder.close();
			m_decoder = null;
		}
	}

	@Override
	public void finalize() {
		this.close();
	}
	public long length() {
		long size = m_decoder.getContentSize();
		Log.i( TAG, CLASSTAG+"length() = "+size );
		return size;
	}

	@Override
	public void mark( int readlimit ) {
		Log.i( TAG, CLASSTAG+"mark("+readlimit+")" );
		super.mark( readlimit );
	}

	@Override
	public boolean markSupported() {
		boolean value = super.markSupported();
		Log.i( TAG, CLASSTAG+"markSupported = "+value );
		return value;
	}

	@Override
	public int read() throws IOException {
		
		Log.i( TAG, CLASSTAG+"read()" );
		
		byte[] value;
		try {
			value = m_decoder.read(1);
			
			// Masking with 0xFF turns a signed byte into 0 to 255, so a byte 0xFF is returned as
			// 255 rather than -1, which callers would take as end of stream.
			return value[0] & 0xFF;
		} catch( DRMException e ){
			throw new IOException( "DRM read error ("+Integer.toHexString(e.getDRMError().toInt())+")" );
		}
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		// InputStream.read(byte[]) delegates to read(buffer, 0, buffer.length), so this call goes
		// through the chunked loop below.
		int readSize = super.read(buffer);
		Log.i( TAG, CLASSTAG+"read("+buffer.length+" bytes) = "+readSize );
		return readSize;
	}

	@Override
	public int read(byte[] buffer, int offset, int len) throws IOException {
		
		int retVal = 0;
		
		// Bounds are checked before any decoder read, so a bad offset or length throws without
		// consuming any content.
		if( offset > buffer.length || offset < 0 )
			throw new ArrayIndexOutOfBoundsException();
		if( len < 0 || len > buffer.length - offset )
			throw new ArrayIndexOutOfBoundsException();
		
		m_decoder.tell();
		
		int written;
		int readSize;
		int max_read_size = 8192;
		
		// read from the decoder in chunks of at most max_read_size bytes
		for( written=0; written<len; ){
			// Each chunk is the smaller of what remains and 8192; for len 20000 with full reads
			// the chunks are 8192, 8192 and 3616.
			readSize = ((len - written) < max_read_size)?(len - written):max_read_size;
			try {
				retVal = m_decoder.read(buffer, offset, readSize);
				
				// A zero-byte read ends the loop and the count so far is returned, or -1 if nothing was read.
				if( retVal == 0 ) break;
				
				written += retVal;
				offset += retVal;
			} catch( DRMException e ){
				throw new IOException( "DRM read error ("+Integer.toHexString(e.getDRMError().toInt())+")" );
			}
				
		}
		
		return ( written == 0 && len > 0 ) ? -1 : written;
	}

	@Override
	public synchronized void reset() throws IOException {
		Log.i( TAG, CLASSTAG+"reset()" );
		super.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		Log.i( TAG, CLASSTAG+"skip("+byteCount+")" );
		// Zero or negative counts return 0 without touching the decoder; otherwise the full
		// requested count is returned as skipped.
		if( byteCount <= 0 ) return 0;
		
		m_decoder.seek( byteCount, 1 );
		
		Log.d( TAG, CLASSTAG+"skip : cur pos = " + m_decoder.tell() );
		
		return byteCount;
	}

}
