/*
 * Keeps HttpClientManager's static auth key in step with the key provider. Each change
 * notification triggers a re-read of the provider's first row, decrypts the stored key with AES
 * keyed by Config.getDeviceId, and writes the key and its update time into HttpClientManager's
 * static fields.
 */
package com.kt.olleh.manager.net;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.util.Logger;

/**
 * PAS 인증키 변경 감시 클래스
 * 변경된 PAS 인증키를 DB에서 읽어와 HttpClientManager에 설정한다.
 */
public class PasAuthKeyContentObserver extends ContentObserver{
	private Context mContext;
	
	public PasAuthKeyContentObserver(Context context) {
		// new Handler() binds to the constructing thread's Looper, so the observer must be built
		// on a thread that has one, and onChange runs on that thread.
		super(new Handler());
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (Logger.isVerboseEnabled()) {
			Logger.v(this.getClass(),"새로 인증 된 PAS 인증키를 DB에서 읽어와서 HttpClient에 달한다.");
		}
		getNewAuthKey(mContext);
	}
	
	public void getNewAuthKey(Context context) {
		Cursor cursor = context.getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);
		
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first row is read. With no row, both static fields stay as they were,
				// while a failed decryption sets the key to an empty string.
				HttpClientManager.mAuthKey = getDecryptAuthKey(context, cursor.getString(cursor.getColumnIndexOrThrow("auth_key")));
				HttpClientManager.mAuthKeyUpdateTime = cursor.getLong(cursor.getColumnIndexOrThrow("auth_keyupdate_time"));
			}
			cursor.close();
		} else {
			if (Logger.isWarnEnabled()) {
				Logger.w(this.getClass(),"Cursor가 Null이다.");
			}
		}
	}
	
	private static String getDecryptAuthKey(Context context, String authKey) {
		String strAuthKey = "";

		try {
			final AES crypter = new AES(Config.getDeviceId(context));

			strAuthKey = crypter.decrypt(authKey);
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(HttpClientManager.class, e.toString());
			}
		}

		return strAuthKey;
	}
}
