/*
 * Serves media over HTTP on the loopback interface so a player can fetch it by URL. run takes one
 * connection at a time and reads the request header. HEAD requests go to sendHeaderResponse and
 * every other method goes to sendResponse. A path ending in DRM_DECODER_PATH is answered from the
 * DRMDecoder given to the constructor, using its content size and the decoded bytes read through
 * DRMInputStream. Other paths ending in .mp4 or .mp3 are read from the local file system. The loop
 * serves until shutdown sets the cancel flag and closes the listening socket.
 */
package com.kt.drmplayer;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.kt.drm.DRMDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;

/**
 * run blocks in accept until a client connects and only returns after shutdown. The constructor
 * already binds the socket, so getServerPort is valid before run starts.
 */
public class MediaServer implements Runnable {
    
	static final String TAG = "DRM_PLAYER";
	static final String CLASSTAG = "MediaServer : ";
    
	/**
	 * Matched with endsWith, so any prefix before it also selects the decoder, e.g.
	 * "/x/drm/local_decoder".
	 */
	public static final String DRM_DECODER_PATH = "/drm/local_decoder";
	
	private ServerSocket 	mServerSocket 	= null;
	/**
	 * Read once per accepted connection in run. shutdown also closes the socket so that a blocked
	 * accept returns and the flag gets checked.
	 */
	private boolean 		mIsCancelled  	= false;
	/**
	 * The requested port; 0 asks the system for any free port, and getServerPort reports the one
	 * actually bound.
	 */
	private int 			mPort			= 0;
	private MimeTypeMap 	mMap;
	private Context			mContext 		= null;
	private DRMDecoder   	mDecoder	    = null;

	public MediaServer(int port, DRMDecoder decoder, Context context) throws IOException {
		initServer(port, decoder, context);
	}
	
	/**
	 * On UnsupportedEncodingException it logs and returns null, so the response built by
	 * createResponse may get a null entity.
	 */
	private StringEntity createEntity(String data) {
        StringEntity entity;
        try {
            entity = new StringEntity(data);
            entity.setContentType("text/html");
        } catch (UnsupportedEncodingException ex) {
            Log.w(TAG, CLASSTAG + ex.toString());
            entity = null;
        }
        return entity;
    }
   
	/**
	 * Only codes known to getReasonString get an HTML page with the reason as title and body. For
	 * 200 nothing is mapped, so the response has no entity until sendResponse sets one.
	 */
	private HttpResponse createResponse(int statusCode) {
        HttpResponse response;
        response = new BasicHttpResponse(HttpVersion.HTTP_1_1, statusCode, null);
        String reason = getReasonString(statusCode);
        if (reason != null) {
            StringBuffer buf = new StringBuffer();
            buf.append("<html><head><title>").append(reason);
            buf.append("</title></head><body>")
            .append(reason)
            .append("</body></html>");
            response.setEntity(createEntity(buf.toString()));
        }
        return response;
    }
    
	/**
	 * Filled lazily on the first getReasonString call and holds exactly four codes: 401, 404, 403
	 * and 302.
	 */
	private static Hashtable<Integer, String> sReasons;
    /**
     * Returns the text for a mapped code and null for any other, e.g. 404 gives "Not Found" and
     * 200 gives null.
     */
    public static String getReasonString(int statusCode) {
        if (sReasons == null) {
            sReasons = new Hashtable<Integer, String>();
            sReasons.put(HttpStatus.SC_UNAUTHORIZED, "Unauthorized");
            sReasons.put(HttpStatus.SC_NOT_FOUND, "Not Found");
            sReasons.put(HttpStatus.SC_FORBIDDEN, "Forbidden");
            sReasons.put(HttpStatus.SC_MOVED_TEMPORARILY, "Moved Temporarily");
        }
        return sReasons.get(statusCode);
    }
    
    private void initServer(int port, DRMDecoder decoder, Context context) throws IOException {
    	mMap = MimeTypeMap.getSingleton();
    	mPort = port;
        mContext= context;
        mDecoder = decoder;
        mServerSocket = new ServerSocket(mPort, 0, InetAddress.getByName("127.0.0.1"));
    }
    
    /**
     * True only when the decoder reports audio/mpeg or application/mp3, compared
     * case-insensitively. It is false when there is no decoder or no content type.
     */
    private boolean isMp3() {
    	
    	boolean isMp3 = false;
    	
    	if (mDecoder != null) {
	    	String mime = mDecoder.getContentType();
	    	if(mime != null) {
	    		if((mime.compareToIgnoreCase("audio/mpeg") == 0 ) || (mime.compareToIgnoreCase("application/mp3") == 0)) {
	    			isMp3 = true;
	    		}
	    	}
    	}
    	
    	return isMp3;
    }
    
    /**
     * Sends 200 headers only. Content-Length comes from the decoder size or the file length, and
     * Content-Type is guessed from the path extension. Any exception is caught, and the method
     * writes nothing further to the connection.
     */
    private void sendHeaderResponse(DefaultHttpServerConnection conn, HttpRequest request) throws InterruptedException { 		
    	
    	HttpResponse response = null;
        String uri = request.getRequestLine().getUri();
		// Only the path part of the request URI is used, so a query string is dropped.
		String path = URI.create(uri).getPath();

		try {
    		response = createResponse(HttpStatus.SC_OK);
			
			response.addHeader("Date", DateUtils.formatDate((new Date()), "EEE, dd MMM yyyy HH:mm:ss zzz"));
			response.addHeader("Accept-Ranges", "bytes");
        	StringBuffer sb = new StringBuffer();
        	if(path.endsWith(DRM_DECODER_PATH) == true && mDecoder != null) {
        		sb.append(mDecoder.getContentSize());
        	} else {
        		int iPos = path.lastIndexOf("/");
        		// Only the last segment is URL-decoded, e.g. "/sdcard/My%20Song.mp3" becomes
        		// "/sdcard/My Song.mp3". File.length returns 0 for a file that does not exist.
        		sb.append(new File(path.substring(0, iPos + 1) + URLDecoder.decode(path.substring(iPos + 1))).length());
        	}
	        response.addHeader("Content-Length", sb.toString());
			response.addHeader("Connection", "close");
			// getMimeTypeFromExtension returns null when the extension is unknown or absent, as it
			// is for the decoder path.
			response.addHeader("Content-Type", mMap.getMimeTypeFromExtension(mMap.getFileExtensionFromUrl(path)));

			// Only the header is written, because a HEAD response carries no body.
			conn.sendResponseHeader(response);
			conn.flush();

    	} catch (Exception e) {
    		response = null;
    	} 

    	if (response == null) {
    		response = createResponse(HttpStatus.SC_NOT_FOUND);
    	}
    }
    
    /**
     * Finds a source stream and its total length, then parses an optional Range. Three cases
     * follow. An MP3 request without Range streams everything in 1048576-byte entity writes. A
     * span of at most 1048576 bytes goes out as one entity. A longer span is sent as 206 in
     * chunks. Any exception, including an unsupported path, ends the request, and finally closes
     * the stream.
     */
    private void sendResponse(DefaultHttpServerConnection conn, HttpRequest request) throws InterruptedException { 		
    	
    	HttpResponse response = null;
        String uri = request.getRequestLine().getUri();
		String path = URI.create(uri).getPath();

		InputStream is = null;
		
		try {
			long 		length 		= 0;
			boolean 	isMp3Decoder= false;
    		
    		if(path.endsWith(DRM_DECODER_PATH) == true && mDecoder != null) {
    			is = new DRMInputStream(mDecoder);
    			length = mDecoder.getContentSize();
    			isMp3Decoder = isMp3();
    		} else {
    			boolean bFile = false;
    			
        		// Only .mp4 and .mp3 files are served. Any other path throws IOException below, so
        		// nothing is written and run closes the connection.
        		if(path.endsWith(".mp4") == true || path.endsWith(".mp3") == true) {
        			bFile = true;
        		}
        		
        		if(path.endsWith(".mp3") == true) {
        			isMp3Decoder = true;
        		}
        		
        		if(bFile == true) {
	        		int iPos = path.lastIndexOf("/");
	        		
	        		if(iPos == -1) {
	        			path = URLDecoder.decode(path);
	        		} else {
	        			// Only the last segment is URL-decoded, e.g. "/sdcard/a%20b.mp4" becomes
	        			// "/sdcard/a b.mp4". A missing file makes FileInputStream throw, and the
	        			// catch below handles it.
	        			path = path.substring(0, iPos) + "/" + URLDecoder.decode((path.substring(iPos+1,path.length())));
	        		}
	
	        		File file = new File(path);
	        		is = new FileInputStream(file);
	        		length = file.length();
        		}

    			if(bFile == false) {
    				throw new IOException();
    			}
    		}
			
			// The status is 200 with no entity yet; the branches below set the status, headers and
			// entities.
			response = createResponse(HttpStatus.SC_OK);

			Header[] ranges = request.getHeaders("Range");
		                   
			String range = null;
			if(ranges.length > 0) {
				Header rangeHeader = ranges[0];
				String value = rangeHeader.getValue();
			
				// Keeps the text after '=', so "bytes=100-199" yields "100-199". Only the first
				// Range header is used.
				range = value.substring(value.indexOf('=') + 1);
			}

			long rangeStart = 0;
	        long rangeEnd = 0;
	        boolean fullContent = false;
		        	
	        if (range == null) {
	        	rangeStart = 0;
		        // rangeEnd is the last byte index, e.g. length 5000 gives 4999. For MP3 it is
		        // capped at 1048576, but Content-Length below still carries the full length, and
		        // the MP3 loop counts against length, not rangeEnd.
		        rangeEnd = length - 1;
		        	        
	        	if(isMp3Decoder == true && rangeEnd > 1048576) { 
		        	rangeEnd = 1048576;
		        }
		        	        
	        	StringBuffer sb = new StringBuffer();
		        sb.append(length);
	        	response.addHeader("Content-Length", sb.toString());
	        	fullContent = true;
	        } else {	        		
			   	// Range with format "start-end" is assumed
			    rangeStart = Integer.parseInt(range.substring(0, range.indexOf('-')));
			    // "500-999" gives rangeEnd 999. A suffix form such as "-500" leaves the start text
			    // empty, so parseInt throws and the catch ends the request.
			    String endString = range.substring(range.indexOf('-') + 1);
			    if (endString.length() > 0) {
			    	rangeEnd = Integer.parseInt(endString);
			    } else {
			    	// An empty end means until the end of the content
			        rangeEnd = length - 1;
			    }
			    	
			    StringBuffer sb = new StringBuffer();
		        // The range is inclusive, so "100-199" gives a Content-Length of 100.
		        sb.append((1 + (rangeEnd - rangeStart)));
	        	response.addHeader("Content-Length", sb.toString());
	        	fullContent = false;
	        }
		   			        
	        response.addHeader("Date", DateUtils.formatDate((new Date()), "EEE, dd MMM yyyy HH:mm:ss zzz"));

		    // Positions the source at the first requested byte before any read; without Range this
		    // is 0.
		    is.skip(rangeStart);

		    String mimeType = mMap.getMimeTypeFromExtension(mMap.getFileExtensionFromUrl(path));
		        
			// MP3 without a Range header: stream the whole content in chunks
		    if(isMp3Decoder == true && fullContent == true) {
		        response.addHeader("Accept-Ranges", "bytes");
		        response.addHeader("Content-Type", "audio/mpeg");
			    response.addHeader("Connection", "close");
	        	
			    Log.e(TAG, "mimeType :" + mimeType);
			        	
			    // The header goes out once. Each loop pass then swaps in a new entity and sends
			    // only that entity's bytes on the same connection.
			    conn.sendResponseHeader(response);

			    long total = 0;

			    while(true) {
			        long count = 0;
		        	        
			        // A full 1048576-byte chunk is used while more than that remains, else the
			        // rest. E.g. length 2500000 gives 1048576, 1048576, then 402848. total counts
			        // bytes actually read.
			        if((total + 1048576) < length) {
			        	count = 1048576;
		        	} else {
		        		count = (length - total);
		        	}
		        	        
			        if(count > 0) {
			        	// Reads at most count bytes, then the copy trims the buffer to the number
			        	// actually read, so only real data is sent.
			        	byte[] buffer = new byte[(int)count + 1];	
				        long value = is.read(buffer, 0, (int)count);
			        
				        if(value > 0) {		        	
				        	total += value;
				        	buffer = Arrays.copyOf(buffer, (int)value);
				        	ByteArrayEntity entity = new ByteArrayEntity(buffer);				    		
							response.setEntity(entity);
							conn.sendResponseEntity(response);
							conn.flush();
					        
					        // The loop stops when total reaches length, or when read returns 0 or
					        // -1.
					        if(length <= total) {
					        	break;
					        }
				        } else {
				        	break;
				        }
				    } else {
				    	break;
				    }
			    }
			    conn.flush();
        
			} else {
			        
		        // Covers ranged requests and full non-MP3 requests. A full request keeps status
		        // 200. A ranged one gets 206 and a Content-Range such as "bytes 0-999/5000".
		        if((rangeEnd - rangeStart) <= 1048576) {
			   		if(fullContent == false) {
			   			response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
			   			response.addHeader("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + length);
			   		}
			   		conn.sendResponseHeader(response);
			        	        
			   		// The buffer holds the inclusive span, e.g. 100-199 gives 100 bytes, filled by
			   		// a single read.
			   		byte[] buffer = new byte[(int)(rangeEnd - rangeStart + 1)];
			   		is.read(buffer, 0, (int)(rangeEnd - rangeStart + 1));	
			   		ByteArrayEntity entity = new ByteArrayEntity(buffer);			       	
				        	    		    				
			   		response.addHeader("Accept-Ranges", "bytes");
			        response.addHeader("Connection", "close");
			        response.addHeader("Content-Type", mimeType);	
			    	response.setEntity(entity);			        	    
			   		conn.sendResponseEntity(response);
		        } else {
		        	response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
			        response.addHeader("Accept-Ranges", "bytes");
			        StringBuffer sb = new StringBuffer();
			        sb.append("bytes ").append(rangeStart).append("-").append(rangeEnd).append("/").append(length);
			        response.addHeader("Content-Range", sb.toString());
			        response.addHeader("Connection", "close");
			        response.addHeader("Content-Type", mimeType);
			        	        
			        // big_total is the last byte index of the current chunk. With rangeStart 0 it
			        // is 1048575, so each pass covers exactly 1048576 bytes.
			        long big_total = rangeStart + 1048576 - 1;
			        	        
			        conn.sendResponseHeader(response);
			        	        
			        // Sends full chunks while the range end lies past the current chunk. E.g.
			        // range 0-2500000 sends 0-1048575 and 1048576-2097151. Then 2500000 <= 3145727
			        // breaks, and the tail 2097152-2500000 (402849 bytes) is sent below.
			        while(true) {
			           	if((rangeEnd <= big_total)) {
		        			break;
		        	    }
			        	        	 		    			
			        	byte[] buffer = new byte[(int)(big_total - rangeStart + 1)];
			        	is.read(buffer, 0, (int)(big_total - rangeStart + 1));
	    		    		    			
			        	ByteArrayEntity entity = new ByteArrayEntity(buffer);
			        	entity.setContentType(mimeType);
			        			    				
			        	response.setEntity(entity);
			        	conn.sendResponseEntity(response);
			        	conn.flush();
	    						    		
			        	rangeStart 	+=  (long)1048576;
			        	big_total	+=	(long)1048576;
			        }
	    		            
			        // The final piece runs from the advanced rangeStart to rangeEnd, inclusive.
			        byte[] buffer = new byte[(int)(rangeEnd - rangeStart + 1)];
			        is.read(buffer, 0, (int)(rangeEnd - rangeStart + 1));
	    	    			    		
		        	ByteArrayEntity entity = new ByteArrayEntity(buffer);
			       	entity.setContentType(mimeType);
			        	   				
			        response.setEntity(entity);
			        conn.sendResponseEntity(response);
			        conn.flush();
		        }
			}

    	} catch (Exception e) {
    		// Any failure in choosing the source, parsing Range or writing lands here. The stream
    		// is still closed in finally.
    		response = null;
    	} finally {
    	    
    		try {
	   		    if(is != null) {
	   		    	is.close();
	   		    }
	   		} catch(Exception ignore) {
	   			response = null;
	   		}
		}
    	
    	if (response == null) {
    		response = createResponse(HttpStatus.SC_NOT_FOUND);
    	}
    }
    
    /**
     * Returns the port actually bound, which differs from mPort when 0 was requested; returns -1
     * when there is no socket.
     */
    public int getServerPort() {
    	if(mServerSocket != null) {
	    	return mServerSocket.getLocalPort();
    	} else {
    		return -1;
    	}
    }

	@Override
	public void run() {
		// Connections are served strictly one after another. Each serves a single request and is
		// closed in finally.
		while(!mIsCancelled) {
            DefaultHttpServerConnection connection = null;
            try {
                Socket socket = mServerSocket.accept(); 
                socket.setKeepAlive(true);
                BasicHttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                connection = new DefaultHttpServerConnection();

                connection.bind(socket, params);
                // Only the request line and headers are read; any request body is not consumed.
                HttpRequest request = connection.receiveRequestHeader();
                Header[] headers = request.getAllHeaders();
                
                String str = null;
                
                str = request.getRequestLine().getMethod();
                
                // The method is compared case-insensitively. Anything other than HEAD, including
                // POST, takes the body path.
                if(str != null && (str.compareToIgnoreCase("HEAD") == 0)) {
                	sendHeaderResponse(connection, request);
                } else {
                	sendResponse(connection, request);
                }             
            } catch (IOException e) {
                // Closing the socket in shutdown makes accept throw an IOException that lands
                // here. The loop then sees mIsCancelled and exits.
                Log.d(TAG, CLASSTAG + "IOException while running:" + e);
            } catch (InterruptedException ie) {
                Log.d(TAG, CLASSTAG + "InterruptedException while running:" + ie);
            } catch (HttpException he) {
                Log.d(TAG, CLASSTAG + "HttpException while running:" + he);
            } catch (UnsupportedOperationException uoe) {
                Log.d(TAG, CLASSTAG + "HttpException while running:" + uoe);
            } finally {
                try {
                    if(connection != null) {
                        connection.close();
                    }
                } catch (Exception ignore) {}
            }
		}
        try {
            mServerSocket.close();
        } catch (Exception ignore) {}
    }
	
	/**
	 * The flag is set before the socket is closed, so the accept failure caused by the close ends
	 * the loop instead of starting another accept.
	 */
	public void shutdown() {
        Log.d(TAG, CLASSTAG + "shutdown");
        try {
            mIsCancelled = true;
            mServerSocket.close();
        } catch(Exception  e) {}
    }		
}
