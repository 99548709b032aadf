/*
 * Handles an incoming SMS intent on a background handler thread while holding a wake lock that
 * turns the screen on. Each PDU's user data is read as a two-hex-digit title length, a title, a
 * two-hex-digit message type, and then an "appid:payload" text. An auth key is accepted when the
 * port is 49690, either from the intent or forced by a "smsapkey" token. The key is AES-encrypted
 * with the device id and written to the PasAuthKeyProvider. When rows are updated, the decrypted
 * key is handed to HttpClientManager and broadcast to this app's own package. The wake lock is
 * released and the service stopped with its start id after each request.
 */
package com.kt.olleh.manager.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.SmsMessage;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import org.apache.commons.lang3.ArrayUtils;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.HexUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.SmsUtils;
import com.kt.olleh.manager.util.StopWatchAverage;

/**
 * This is PasAuthKeyParserService Class.
 * 
 */
public class PasAuthKeyParserService extends BaseService {

	/**
	 * Created in onCreate; onDestroy quits the looper, which drops any starts still queued.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	
	public PasAuthKeyParserService() {
		// Default Constructor
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HandlerThread thread = new HandlerThread("ollehMarket-Manager", 10);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onCreate()");
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The start id goes in arg1 for stopSelf and the SMS intent goes in obj.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onStart()");
		}
	}

	@Override
	public void onDestroy() {
		if (mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		super.onDestroy();

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestroy()");
		}
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			StopWatchAverage swa = null;

			if (Logger.isVerboseEnabled()) {
				swa = new StopWatchAverage();
				swa.start();

				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			Bundle bundle = null;
			PowerManager.WakeLock wakelock = null;

			try {
				// A null intent or null extras throws here or inside smsAcceptPhone; the catch
				// logs it and the finally block still releases and stops.
				bundle = ((Intent)msg.obj).getExtras();
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The lock is acquired with no timeout, so the release in finally is the only
				// thing that frees it.
				wakelock = pm.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP, "ollehMarket-Manager");
				wakelock.acquire();

				PasAuthKeyParserService.this.smsAcceptPhone(bundle);
			}
			catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			}
			finally {
				// Null when an exception happened before the lock was created.
				if (wakelock != null) {
					wakelock.release();
				}

				if (swa != null) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
					}
				}

				// Stop Service.
				PasAuthKeyParserService.this.stopSelf(msg.arg1);
			}
		}
	}

	/**
	 * PAS 인증키를 수신한다.
	 * 
	 * @param bundle SMS 인텐트 extras
	 */
	@SuppressWarnings("deprecation")
	private void smsAcceptPhone(Bundle bundle) {
		// "pdus" holds the raw PDU byte arrays; port_address defaults to 0 when the extra is
		// missing.
		Object messages[] = (Object[])bundle.get("pdus");
		int portAddress = bundle.getInt("port_address");
		SmsMessage smsMessage[] = null;

		if (messages != null) {
			// Each PDU is parsed on its own, and an exception only skips that PDU; a message type
			// of 1 to 5, however, returns from the whole method and skips any remaining PDUs.
			for (int i = 0; i < messages.length; i++) {
				try {
					byte[] pdu = (byte[])messages[i];
					smsMessage = new SmsMessage[1];
					smsMessage[0] = SmsMessage.createFromPdu(pdu);
					byte[] userData = null;

					// The coding value is used only for the log label and for the UCS2 conversion
					// below.
					int dataCoding = SmsUtils.dataCoding(pdu);
					if (Logger.isVerboseEnabled()) {
						StringBuilder sb = new StringBuilder();
						switch (dataCoding) {
							case 1:
								sb.append("GSM 7bit");
								break;
							case 2:
								sb.append("8 bit data (UTF-8 or EUC-KR or KSC5601)");
								break;
							case 4000:
								sb.append("EUC-KR(KSC5601)");
								break;
							case 3:
								sb.append("UCS 2 (16bit)");
								break;
							default:
								sb.append("Unknown");
								break;
						}
						Logger.i(getClass(), "Sms encoding type: " + sb.toString());
					}

					userData = smsMessage[0].getUserData();

					// UCS2 data is converted so that the ASCII hex fields and KSC5601 decoding
					// below read single bytes.
					if (dataCoding == 3) {
						if (Logger.isVerboseEnabled()) Logger.v(getClass(), "2. Org UserData: " + HexUtils.byteArrayToHexString(userData, " "));
						userData = SmsUtils.getUserDataUCS2ToKSC5601(userData);
					}

					if (Logger.isVerboseEnabled()) Logger.v(getClass(), "1. UserData: " + HexUtils.byteArrayToHexString(userData, " "));

					// Example: user data starting with the characters "0A" gives a title length of
					// 10. A non-hex prefix throws NumberFormatException, which the per-PDU catch
					// logs.
					int nLength = Integer.parseInt(new String(ArrayUtils.subarray(userData, 0, 2)), 16);
					userData = ArrayUtils.subarray(userData, 2, userData.length);

					if (nLength > 0) {
						// Example title "My.Title.": the cut at the last dot gives "My.Title", and
						// replacing dots gives "My Title". The title is only logged.
						String sSmsTitle = new String(ArrayUtils.subarray(userData, 0, nLength), "KSC5601");
						userData = ArrayUtils.subarray(userData, nLength, userData.length);
						// SMS Title 값에는 .(점)이 붙어서 전달되어진다.
						// 공백으로 replace하여 처리함.
						int nIdx = sSmsTitle.lastIndexOf(".");
						if (nIdx == -1) {
							nIdx = sSmsTitle.length();
						}
						sSmsTitle = sSmsTitle.substring(0, nIdx);
						sSmsTitle = sSmsTitle.replace(".", " ").trim();

						if (Logger.isVerboseEnabled()) Logger.v(getClass(), "SMS title: " + sSmsTitle);
					}

					// A second two-hex-digit field after the title; values 1 to 5 end processing.
					int nMsgType = Integer.parseInt(new String(ArrayUtils.subarray(userData, 0, 2)), 16);
					userData = ArrayUtils.subarray(userData, 2, userData.length);

					switch (nMsgType) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
							// 이 메시지 타입들은 처리하지 않고 수신을 종료한다.
							return;
						default:
							String sMsg = new String(userData, "KSC5601");

							// Example: "-appid 81000001:smsapkey:ABC" yields application id
							// "81000001" and payload "smsapkey:ABC". A payload without a colon
							// makes substring(0, -1) throw, and the per-PDU catch handles it.
							sMsg = sMsg.replace("-appid ", "");
							if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Payload: " + sMsg);

							String sApplicationId = sMsg.substring(0, sMsg.indexOf(":"));
							if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Application ID: " + sApplicationId);

							sMsg = sMsg.substring(sMsg.indexOf(":") + 1, sMsg.length());
							if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Payload: " + sMsg);
							
							// sApplicationId cannot be null here. The split collapses runs of
							// colons. Token 0 equal to "smsapkey" forces the key port, and token 1
							// replaces the payload, so "smsapkey:ABC" leaves "ABC". Tokens after
							// index 1 are ignored.
							if ((sApplicationId != null && sApplicationId.isEmpty()) || ("81000001".equalsIgnoreCase(sApplicationId))) {
								String[] sTokens = sMsg.split("[:]+");
								for (int j = 0; j < sTokens.length; j++) {
									String sParseValue = sTokens[j];
									if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Split[" + j + "]: " + sParseValue);
									if (j == 0) {
										if ("smsapkey".equalsIgnoreCase(sParseValue)) {
											portAddress = 49690;
										}
									}
									else if (j == 1) {
										sMsg = sParseValue;
									}
								}
							}
							
							// Reached either with port 49690 from the intent, using the whole
							// payload, or with the port forced by the smsapkey token.
							if (portAddress == 49690) {
								// Auth Key Message Save...
								if (Logger.isVerboseEnabled()) Logger.v(getClass(), "PAS 인증키를 SMS로 수신");

								try {
									// If encryption fails, an empty string is stored as the key.
									AES aes = new AES(Config.getDeviceId(mContext));
									sMsg = aes.encrypt(sMsg);
								}
								catch (Exception e) {
									if (Logger.isErrorEnabled()) Logger.e(getClass(), e.toString());
									sMsg = "";
								}

								// Auth Key DB Save.
								ContentValues values = new ContentValues();
									values.put("auth_key", sMsg);
									values.put("auth_key_status", 1);
								long currentTimeMillis = System.currentTimeMillis();
										values.put("auth_keyupdate_time", currentTimeMillis);
								// This is an update, not an insert; when it reports zero rows
								// changed, neither the in-memory key nor the broadcast is updated.
								int nCount = mContext.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, values, null, null);
								if (nCount > 0) {
									// The in-memory key gets the same timestamp as the stored row.
									// setPackage below limits the broadcast to this app.
									HttpClientManager.setAuthKey(HttpClientManager.getDecryptAuthKey(mContext, sMsg), currentTimeMillis);
									
									Intent intent = new Intent("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI");
									intent.putExtra("smsAuthKey", HttpClientManager.getDecryptAuthKey(mContext, sMsg));
									intent.setPackage(mContext.getPackageName());
									intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									mContext.sendBroadcast(intent);
								}

								if (Logger.isVerboseEnabled()) Logger.v(getClass(), "PAS 인증키를 DB에 저장한다. 저장된 Count : " + nCount);
							}
							
							break;
					}
				}
				catch (Exception e) {
					if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
				}
				finally {
					// Cleared so that each PDU builds a fresh one-element array.
					smsMessage = null;
				}
			}
		}
	}
}
