/*
 * Activity that, as soon as it is created, asks the user whether to delete the app's stored data
 * apart from what content management needs. If the user confirms, a progress dialog is shown and a
 * background thread lists the parent of the files directory. It then deletes, recursively through
 * deleteFolder, every entry there except the one named "databases". If the user cancels, the
 * activity finishes and nothing is deleted.
 */
package com.kt.olleh.manager.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.kt.olleh.manager.util.Logger;

import java.io.File;

public class ManageSpaceActivity extends Activity {

	/**
	 * Assigned on the UI thread by showProgressDialog and dismissed by the worker thread's finally
	 * block. For that dismiss to work, it must already be set before the thread starts.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Id 0 is the only case onCreateDialog builds. Any other id returns a null dialog.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{

		AlertDialog dialog = null;

		switch (id) {
		case 0:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("공간 관리");
			b.setMessage("콘텐츠 관리를 위한 필수 데이터를 제외하고 삭제하시겠습니까?");
			b.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// The progress dialog is created before the thread starts, so mProgressDialog
					// is non-null when the thread's finally block reaches it.
					showProgressDialog();
					Thread fileDelThread = new Thread(){
						@Override
						public void run() 
						{
							try
							{
								// If listFiles returns null, the for loop throws. The catch block
								// logs that error, and finally still closes the progress dialog.
								File[] fileForder = getFilesDir().getParentFile().listFiles();

								for(File file : fileForder)
								{
									String name = file.getName();
									if(Logger.isVerboseEnabled())
									{
										Logger.v(getClass(), "File Name : " +name);	
									}
									// The comparison ignores case, so "databases" in any casing
									// survives. Every other top-level entry, including the files
									// directory itself, is removed recursively.
									if(!"databases".equalsIgnoreCase(name))
									{
										deleteFolder(file);
									}
								}
							}
							catch(Exception e)
							{
								if(Logger.isErrorEnabled())
								{
									Logger.e(getClass(), e);
								}
							}
							finally
							{
								// Runs whether the deletion finished or threw. The activity stays
								// open after this point.
								mProgressDialog.dismiss();
							}
						}
					};
					fileDelThread.start();
				}
			});


			b.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();	
					dialog.dismiss();
				}
			});

			dialog = b.create();
			break;
		}
		return dialog;
	}

	private void showProgressDialog()
	{
		mProgressDialog = ProgressDialog.show(
				ManageSpaceActivity.this, 
				"",  
				"데이터 삭제 중.");
	}

	/**
	 * Deletes children depth-first, then the folder. listFiles() returns null for a plain file or an
	 * unreadable path; that path is then treated as having no children and deleted directly.
	 */
	public boolean deleteFolder(File targetFolder)
	{
		//하위 디렉토리 및 파일 리스트 구함
		File[] childFile = targetFolder.listFiles();
		if(childFile == null)
		{
			childFile = new File[0];
		}

		//파일이 있으면 삭제
		for(File file : childFile)
		{ 
			//디렉토리일 경우 재귀호출
			if(file.isDirectory())
			{       
				// The recursive result is ignored, so a subfolder that could not be fully removed
				// shows up only in the verbose log.
				deleteFolder(file);
				if(Logger.isVerboseEnabled())
				{
					Logger.v(getClass(), "\"" + file  + "\" 디렉토리 밑의 파일 삭제.");
				}
			}
			else
			{
				//KAF 정보 DataBase 파일은 유지
				if("/data/data/com.kt.olleh.istore/databases/kaf_info.db".equalsIgnoreCase(file.toString()))
				{
					// A file is kept only when its full path string matches, ignoring case. A kept
					// file leaves its folder non-empty, so that folder's own delete fails later.
					continue;
				}

				//컨텐츠함 DataBase 파일은 유지
				if("/data/data/com.kt.olleh.istore/databases/contentsbox.db".equalsIgnoreCase(file.toString()))
				{
					continue;
				}

				//파일 삭제
				boolean isConfirm = file.delete();
				if(Logger.isVerboseEnabled())
				{
					Logger.v(getClass(), "\"" + file + "\" 파일 삭제 " + (isConfirm ? "성공" : "실패") + ".");
				}
			}
		}
		// File.delete removes a directory only when it is empty, so this works only if every child
		// was deleted above.
		targetFolder.delete();
		if(Logger.isVerboseEnabled())
		{
			Logger.v(getClass(), "\"" + targetFolder + "\" 디렉토리 삭제.");
		}
		// Reports success by checking that the path no longer exists. For example, a folder that
		// still holds a kept database file returns false.
		return !targetFolder.exists();
	}
}
