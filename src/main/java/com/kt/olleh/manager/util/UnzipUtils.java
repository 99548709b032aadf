/*
 * Extracts one named entry from a zip file into the app's private file storage. It reads entries
 * in order and skips each one until a name matches extractFileName, ignoring case. It copies that
 * entry in 4096-byte chunks to a private file with the requested name and stops at the first
 * match. It returns true only when a matching entry was written, and it closes all three streams
 * in finally.
 */
package com.kt.olleh.manager.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils
{
	public static boolean unzip(Context ctx, File zipFilePath, String extractFileName) throws IOException
	{
        FileInputStream fileIn = null;
        ZipInputStream zipIn = null;
        FileOutputStream fos = null;

		try
		{
            // zip file open
            fileIn = new FileInputStream(zipFilePath);
            zipIn = new ZipInputStream(fileIn);

            boolean isSuccess = false;
            
            while (true)
            {
            	// zip entry
                ZipEntry zentry = zipIn.getNextEntry();

                if (zentry == null)
                {
                    break;
                }
                
                String fileNameToUnzip = zentry.getName();

                if (Logger.isDebugEnabled())
                {
                	Logger.d(UnzipUtils.class, "File Name: " + fileNameToUnzip);
                }
                
                // The match ignores case, but the output file takes extractFileName as passed, so
                // an entry named DATA.TXT requested as data.txt is written as data.txt.
                if (extractFileName.equalsIgnoreCase(fileNameToUnzip) == false)
                {
                	continue;
                }

                // file output stream
                fos = ctx.openFileOutput(extractFileName, Context.MODE_PRIVATE);

                byte[] buf = new byte[4096];
                int len;

                // file write
                while ((len = zipIn.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                }

                isSuccess = true;
                break;
            }

            if (isSuccess)
            {
            	return true;
            }
            else
            {
            	return false;
            }
		}
		catch (IOException e)
		{
			if (Logger.isErrorEnabled())
			{
				Logger.e(UnzipUtils.class, e);
			}
		}
		finally
		{
            if (fileIn != null)
            {
            	try
            	{
                    fileIn.close();
            	}
            	catch (IOException e1)
            	{
            	}
            }

            if (zipIn != null)
            {
            	try
            	{
            		zipIn.close();
            	}
            	catch (IOException e1)
            	{
            	}
            }
            
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		
        // Reached only after an IOException was caught and logged, because both branches of the
        // try return.
        return false;
	}
}
