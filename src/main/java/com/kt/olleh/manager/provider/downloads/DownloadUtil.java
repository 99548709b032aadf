/*
 * Cancels downloads by id: setContentsDownloadCancel sets status 490 on each listed row through
 * the content resolver, then starts DownloadService. Any exception, including one from a null
 * list, is caught and logged, and rows already updated stay updated.
 */
package com.kt.olleh.manager.provider.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.manager.util.Logger;

import java.util.List;

/**
 * 다운로드 관련 Manager Class.
 * 
 *
 */
public class DownloadUtil {

	/**
	 * Context.
	 */
	private Context mContext = null;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public DownloadUtil(final Context context) {
		mContext = context;
	}

	/**
	 * 다운로드 취소.
	 * 
	 * @param downloadCancelList
	 *            삭제할 다운로드 아이디 지정.
	 */
	public void setContentsDownloadCancel(final List<String> downloadCancelList) {
		final String tag = getClass().getSimpleName();
		try {
			ContentValues values = new ContentValues();
			// One values object serves every id, since only the status column changes.
			values.put("status", Integer.valueOf(490));

			for (int i = 0; i < downloadCancelList.size(); i++) {
				mContext.getContentResolver().update(Downloads.CONTENT_URI,
						values,
						"_id = ?",
						new String[] { String.valueOf(downloadCancelList.get(i)) });
				if (Logger.isVerboseEnabled()) {
					Logger.v(DownloadUtil.class, "Downloads Table Update "
							+ "(download cancel) "
							+ "id = " + downloadCancelList.get(i));
				}
			}

			if (Logger.isVerboseEnabled()) {
				Logger.v(DownloadUtil.class, "Download cancel count = "
						+ downloadCancelList.size());
			}

			// The service is started even when the list is empty and no row was changed.
			mContext.startService(new Intent(mContext, DownloadService.class));
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(DownloadUtil.class, e.toString(), e);
			}
		}
	}
}
