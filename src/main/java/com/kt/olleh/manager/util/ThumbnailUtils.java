/*
 * Resolves the album-art file path for an audio file through the media content provider. It first
 * queries the media store for the file's album ID, with up to six tries and a sleep between
 * misses. It then reads the file path from the album-art URI built from that ID. If no file exists
 * at that path, it opens the album-art descriptor to have it created. Any failure is logged and
 * gives null, and finally closes the shared cursor if a step left it open.
 */
package com.kt.olleh.manager.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.kt.olleh.manager.common.Config;

import java.io.File;

public class ThumbnailUtils
{
	public static String audioThumbnailPath(Context ctx, String audioFilePath)
	{
		String thumbnailPath = null;
		Cursor cursor = null;
		try
		{
			long audioId = -1;

			// Each miss sleeps through Config.threadSleep before the next try; after the sixth
			// miss audioId is still -1.
			for (int i = 0; i < 6; i++)
			{
	            boolean isExistAlbumId = false;
				cursor = ctx.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				        new String[] { MediaStore.Audio.Media.ALBUM_ID },
				        MediaStore.Audio.Media.DATA + " = ?",
				        new String[] { audioFilePath },
				        null);
	            
	            if (cursor != null)
	            {
			        if (cursor.moveToFirst())
			        {
			        	// Column 0 is ALBUM_ID, so the value kept here is the album ID, and that
			        	// is what gets appended to the album-art URI.
			        	audioId = cursor.getLong(0);
			        	isExistAlbumId = true;
			        }
		            cursor.close();
		            // Nulled so the finally block does not close the same cursor again.
		            cursor = null;
	            }
	            
	            if (isExistAlbumId == true)
	            {
	            	break;
	            }
	            else
	            {
	            	if (Logger.isVerboseEnabled())
	            	{
	            		Logger.v(ThumbnailUtils.class, "Retry Count: " + (i + 1));
	            	}
	            	
	            	Config.threadSleep();
	            }
			}

        	if (Logger.isVerboseEnabled())
        	{
        		Logger.v(ThumbnailUtils.class, "Audio File Path: " + audioFilePath + ", Select Audio ID: " + audioId);
        	}

            // A lookup that matched no row is raised as an exception, so the catch below logs it
            // and the method returns null.
            if (audioId == -1)
            {
            	NullPointerException npe = new NullPointerException("Audio File Path \"" + audioFilePath + "\",  Data Is Not Exist In Native Audio DB!");
            	throw npe;
            }
			
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, audioId);
			
			cursor = ctx.getContentResolver().query(
					albumArtUri,
			        new String[] { MediaStore.Audio.Media.DATA },
			        null,
			        null,
			        null);
        
	        if (cursor != null)
	        {
		        if (cursor.moveToFirst())
		        {
		        	thumbnailPath = cursor.getString(0);
		        }

		        cursor.close();
	            cursor = null;
	        }

	        if (Logger.isVerboseEnabled())
	        {
	        	String msg = "Audio File Path: " + audioFilePath + ", Thumbnail Path: " + (thumbnailPath != null ? thumbnailPath : " Null..");

	        	Logger.v(ThumbnailUtils.class, msg);
	        }

            // If the album-art query found no row, thumbnailPath is null here, so the File
            // constructor throws and the catch turns that into a null result.
            File thumbnailFile = new File(thumbnailPath);
            if (thumbnailFile.exists() == false)
            {
	        	if (Logger.isVerboseEnabled())
	        	{
	        		Logger.v(ThumbnailUtils.class, "Thumbnail File Create..");
	        	}
            	
            	ParcelFileDescriptor fd = null;
            	
            	// opening the album art descriptor makes the provider create the thumbnail file
            	for (int i = 0; i < 6; i++)
            	{
            		fd = ctx.getContentResolver().openFileDescriptor(albumArtUri, "r");
            		if (fd != null)
            		{
            			break;
            		}

		        	if (Logger.isVerboseEnabled())
		        	{
		        		Logger.v(ThumbnailUtils.class, "File Descriptor Retry Count: " + (i + 1));
		        	}
            		
	            	Config.threadSleep();
            	}
            	// Only the side effect of opening is used, so the descriptor is closed at once;
            	// the path is returned even when every open returned null.
            	if (fd != null)
            	{
            		try
            		{
            			fd.close();
            		}
            		catch(Exception e)
            		{
            		}
            	}
            }
		}
		catch(Exception e)
		{
			if (Logger.isErrorEnabled())
			{
				Logger.e(ThumbnailUtils.class, e);
			}
			// Clears any path found before the failure, so callers get null for every error.
			thumbnailPath = null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return thumbnailPath;
	}
}
