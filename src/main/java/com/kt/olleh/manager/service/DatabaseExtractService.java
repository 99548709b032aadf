/*
 * Copies every app database file to the root of external storage on a worker thread started in
 * onCreate, then stops the service. The worker records the outcome in a flag. onDestroy, reached
 * after the worker's stopSelf, shows a success or failure toast based on that flag and then resets
 * it.
 */
package com.kt.olleh.manager.service;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.kt.olleh.manager.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DB 추출을 위한 실행 서비스<br/>
 */
public class DatabaseExtractService extends BaseService {

	/**
	 * Set true only when every file copies without an exception. With no database files the loop
	 * is skipped and the flag is still set true.
	 */
	private boolean IS_DB_EXTRACT_SUCCESS = false;

	/**
	 * 서비스에 바인딩 할 수 없는 경우
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Thread thr = new Thread(null, mTask, "DatabaseExtractService");
		thr.start();
	}

	@Override
	public void onDestroy() {
		// Reports the flag that the worker set before it called stopSelf.
		if (IS_DB_EXTRACT_SUCCESS) {
			Toast.makeText(this, "DB 추출을 완료했습니다.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "DB 추출을 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
		
		IS_DB_EXTRACT_SUCCESS = false;
		
		super.onDestroy();

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestory()");
		}
	}
	
	// 모든 데이터베이스 파일을 외부 저장소로 복사한다.
	Runnable mTask = new Runnable() {
        
        public void run() {
            
        	InputStream in = null;
            FileOutputStream fout = null;
            
            try {
            	String[] dbFiles = databaseList();
            	
            	for (String fileName : dbFiles) {
            		if (Logger.isVerboseEnabled()) {
            			Logger.v(getClass(), "Database Name: " + fileName);
            		}
	        		
	                // 128 KB buffer, allocated again for each file.
	                byte[] buffer = new byte[128 * 1024];
	
	                final File inputFile = getDatabasePath(fileName);
	                // Keeps the same file name at the storage root; the false passed to the output
	                // stream truncates any earlier copy.
	                final File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
	                
	                in = new FileInputStream(inputFile);
					fout = new FileOutputStream(outputFile, false);
					
					// Reads until read returns -1. Each write uses only length bytes, so a final
					// partial read of 1000 bytes writes 1000 bytes, not the whole buffer.
					while (true) {
						final int length = in.read(buffer);
						if (length == -1)
							break;
						
						try {
							if (null == fout) {
								fout = new FileOutputStream(outputFile, true);
							}

							fout.write(buffer, 0, length);
						} catch (IOException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e);
							}
							// Rethrown so the outer catch stops the remaining files and leaves the
							// flag false.
							throw e;
						}
					}
					// Streams are closed and nulled per file so the finally block only closes what
					// an exception left open.
					in.close();
					in = null;
					fout.close();
					fout = null;
            	}
					
				IS_DB_EXTRACT_SUCCESS = true;
                
            } catch (Exception e) {
            	if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
            } finally {
            	if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), e);
						}
					}
				}
            	if (fout != null) {
            		try {
			     		fout.close();
            		} catch (Exception e) {
            			if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), e.toString());
						}
            		}
				}
            	// Runs after success or failure, so onDestroy and its toast always follow the
            	// worker.
            	DatabaseExtractService.this.stopSelf();
            }
        }
    };

}
