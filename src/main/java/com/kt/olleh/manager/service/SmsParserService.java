/*
 * Receives incoming SMS broadcast intents and turns each PDU's user data into a title, an
 * application id and a payload, then either stores the result and shows a notification or hands it
 * to a push controller. onStart queues each start intent onto a background HandlerThread created
 * in onCreate. ServiceHandler takes these intents one at a time, holds a wake lock while
 * smsAcceptPhone reads the "pdus" and "port_address" extras, and then calls stopSelf with that
 * start id. The user data is laid out as two ASCII hex digits giving the title length, the title
 * bytes, two ASCII hex digits giving the show type, and then the rest as payload text decoded with
 * ENCODE_TYPE.
 */
package com.kt.olleh.manager.service;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.SmsMessage;

import com.kt.olleh.manager.controller.SmsPushController;
import com.kt.olleh.manager.database.PlatformSmsAdapter;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.noti.SMSNotification;
import org.apache.commons.lang3.ArrayUtils;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.HexUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.SmsUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.UnsupportedEncodingException;

public class SmsParserService extends BaseService {

	/** SMS 문자열 인코딩 */
	protected static final String ENCODE_TYPE = "KSC5601";

	protected static final int SMS_CONFIRM_PORT = 49680;
	/**
	 * Messages on this port are parsed by smsAcceptPhone but are neither stored nor pushed.
	 */
	protected static final int SMS_AUTHENTICATE_KEY_PORT = 49690;
	protected static final String SMS_AUTHENTICATE_KEY_PARAM = "smsapkey";

	/* SMS show Application Id */
	private static final String SHOW_MEMORY_APP_ID = "8100000A";
	private static final String SHOW_OPEN_MAIL_APP_ID = "81000005";
	private static final String SHOW_VIDEO_APP_ID = "81000002";
	private static final String SHOW_NAVI_APP_ID = "8100000D";
	private static final String SHOW_NESSENGER = "";

	/**
	 * Set in onCreate. onDestroy quits and clears it, which ends the handler thread and drops any
	 * messages still pending.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Timing only happens when verbose logging is on. Otherwise swa stays null and the
			// finally block skips the duration log.
			StopWatchAverage swa = null;
			if (Logger.isVerboseEnabled()) {
				swa = new StopWatchAverage();
				swa.start();
				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			Bundle bundle = null;
			PowerManager.WakeLock wl = null;

			try {
				// msg.obj is the Intent that onStart placed there. A null intent throws here and
				// is caught, but stopSelf still runs in finally.
				bundle = ((Intent) msg.obj).getExtras();
				// SMS 처리 중에는 화면을 켜고 단말이 잠들지 않도록 합니다.
				wl = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ollehMarket-Manager");
				wl.acquire();
				smsAcceptPhone(bundle);
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				if (wl != null) {
					// Released in finally so the lock is not kept after a parsing exception. wl
					// stays null if creating the wake lock failed.
					wl.release();
				}

				if (swa != null && Logger.isVerboseEnabled()) {
					Logger.v(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
				}

				// stopSelf(startId) stops the service only when this is the most recent start id,
				// so a later queued SMS keeps the service alive.
				stopSelf(msg.arg1);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A single background thread means SMS intents are handled in the order onStart received
		// them, one at a time.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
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
		// onStart returns at once and the parsing runs later on the handler thread. startId
		// travels in arg1 so the matching stopSelf can use it.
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

	/**
	 * SMS 수신 되었을 때 들어오는 부분입니다.
	 * 
	 * Port가 49680이면 단말 검증 요청으로 간주하므로 따로 저장 작업을 거칩니다.
	 * 
	 * 위의 로직이 아니면 일반 SMS 푸쉬 작업을 합니다.
	 * 
	 * @param bundle
	 */
	private void smsAcceptPhone(Bundle bundle) {
		// Each element of "pdus" is one raw PDU byte array, and a missing extra leaves pdus null
		// so nothing is done. port_address is 0 when absent, which matches neither port constant,
		// so such messages go to the push branch.
		Object[] pdus = (Object[]) bundle.get("pdus");
		int portAddr = bundle.getInt("port_address");

		if (pdus != null) {
			for (int i = 0; i < pdus.length; i++) {
				// Each PDU is parsed on its own. An exception inside this try drops only that PDU,
				// and the loop goes on to the next.
				SmsPushController pushController = null;
				try {
					byte[] pdu = (byte[]) pdus[i];
					SmsMessage sms = SmsMessage.createFromPdu(pdu);

					int encodingType = SmsUtils.dataCoding(pdu);
					if (Logger.isVerboseEnabled()) {
						StringBuilder builder = new StringBuilder();

						switch (encodingType) {
						case 2:
							builder.append("8 bit data (UTF-8 or EUC-KR or KSC5601)");
							break;
						case 3:
							builder.append("UCS 2 (16bit)");
							break;
						case 4000:
							builder.append("EUC-KR(KSC5601)");
							break;
						case 1:
							builder.append("GSM 7bit");
							break;
						default:
							builder.append("Unknown");
						}

						Logger.i(getClass(), "Sms encoding type: " + builder.toString());
					}

					byte[] userData = sms.getUserData();
					if (encodingType == 3) {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "2. Org UserData: " + HexUtils.byteArrayToHexString(userData, " "));
						}

						// UCS-2 user data is converted to KSC5601 bytes first, so the title and
						// payload below can always be decoded with ENCODE_TYPE.
						userData = SmsUtils.getUserDataUCS2ToKSC5601(userData);
					}

					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "1. UserData: " + HexUtils.byteArrayToHexString(userData, " "));
					}

					// Title 을 가져오기 위해서 앞 2byte를 가져와서 계산합니다.
					int titleLength = Integer.parseInt(new String(ArrayUtils.subarray(userData, 0, 2)), 16);
					userData = ArrayUtils.subarray(userData, 2, userData.length);

					String titleString = "";
					if (titleLength > 0) {
						// Title Length 만큼 Title을 가져옵니다.
						titleString = new String(ArrayUtils.subarray(userData, 0, titleLength), ENCODE_TYPE);
						userData = ArrayUtils.subarray(userData, titleLength, userData.length);

						// 확장명 제거
						int lastDotPosition = titleString.lastIndexOf(".");
						if (lastDotPosition == -1) {
							lastDotPosition = titleString.length();
						}

						titleString = titleString.substring(0, lastDotPosition);

						// 남은 . (dot) 은 공백으로 바꿉니다.
						titleString = titleString.replace(".", " ").trim();

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "SMS title: " + titleString);
						}
					}

					// Application ID를 가져오기 위해서 앞 2byte를 가져와서 계산합니다.
					int show_type = Integer.parseInt(new String(ArrayUtils.subarray(userData, 0, 2)), 16);
					userData = ArrayUtils.subarray(userData, 2, userData.length);

					String payload = "";
					String applicationId = "";
					switch (show_type) {
					case 1:
						try {
							applicationId = SHOW_OPEN_MAIL_APP_ID;
							payload = new String(userData, ENCODE_TYPE);
						} catch (UnsupportedEncodingException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e.toString());
							}
						}
						break;
					case 2:
						try {
							applicationId = SHOW_MEMORY_APP_ID;
							payload = new String(userData, ENCODE_TYPE);
						} catch (UnsupportedEncodingException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e.toString());
							}
						}
						break;
					case 4:
						try {
							applicationId = SHOW_VIDEO_APP_ID;
							payload = new String(userData, ENCODE_TYPE);
						} catch (UnsupportedEncodingException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e.toString());
							}
						}
						break;
					case 3:
						try {
							applicationId = SHOW_NAVI_APP_ID;
							payload = new String(userData, ENCODE_TYPE);
						} catch (UnsupportedEncodingException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e.toString());
							}
						}
						break;
					case 5:
						try {
							applicationId = SHOW_NESSENGER;
							payload = new String(userData, ENCODE_TYPE);
						} catch (UnsupportedEncodingException e) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), e.toString());
							}
						}
						break;
					default:
						// For example, "-appid 81000001:smsapkey:abc" becomes
						// "81000001:smsapkey:abc", which gives applicationId "81000001" and
						// payload "smsapkey:abc". A payload with no colon makes substring(0, -1)
						// throw, and the outer catch skips that PDU.
						payload = new String(userData, ENCODE_TYPE).replace("-appid ", "");

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Payload: " + payload);
						}

						applicationId = payload.substring(0, payload.indexOf(":"));

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Application ID: " + applicationId);
						}

						payload = payload.substring(payload.indexOf(":") + 1, payload.length());

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Payload: " + payload);
						}

						// True when the id is empty or equals "81000001" ignoring case. In that
						// case the payload is split on runs of colons.
						if (applicationId != null && "".equals(applicationId) || "81000001".equalsIgnoreCase(applicationId)) {
							String[] messageArray = payload.split("[:]+");

							for (int j = 0; j < messageArray.length; j++) {
								String temp = messageArray[j];
								if (Logger.isVerboseEnabled()) {
									Logger.v(getClass(), "Split[" + j + "]: " + temp);
								}

								// 참고 : smsapkey 여부에 대한 검증은 여기서
								// 한다.
								if (j == 0) {
									if (SMS_AUTHENTICATE_KEY_PARAM.equalsIgnoreCase(temp)) { // smsapkey 인지 여부를 보기위해서 체크함.
										// return leaves smsAcceptPhone entirely. An "smsapkey"
										// message is therefore neither stored nor pushed, and any
										// later PDUs in the same bundle are not processed.
										return;
									}
								} else if (j == 1) {
									// For example, "81000001:foo:bar" gives the payload "foo:bar",
									// which splits to ["foo","bar"] and becomes "bar". A payload
									// with no colon stays unchanged.
									payload = temp;
								}
							}
						}

						if (applicationId == null || "".equals(applicationId)) {
							// Empty ids, from show type 5 or from a leading colon, fall back to
							// "81000001".
							applicationId = "81000001";
						}
						break;
					}

					/**
					 * portAddr 가 49680 인 경우엔 단말 검증 요청이니까
					 * 수신 내용을 DB에 저장하고 Notification을 띄운다.
					 */
					if (portAddr == SMS_CONFIRM_PORT) {
						PlatformSmsAdapter platformSmsAdapter = null;
						try {
							platformSmsAdapter = new PlatformSmsAdapter(mContext);

							ContentValues initialValues = new ContentValues();
							// The protocol identifier is stored as hex text, so an identifier of 0
							// is saved as "0x0".
							initialValues.put("protocol", "0x" + Integer.toHexString(sms.getProtocolIdentifier()));
							initialValues.put("port_address", portAddr);
							initialValues.put("address", StringUtils.defaultString(sms.getDisplayOriginatingAddress()));
							initialValues.put("title", titleString);
							initialValues.put("app_id", applicationId);
							initialValues.put("payload", payload);
							initialValues.put("date", sms.getTimestampMillis());

							// The inserted row id is reused as the notification id, so each stored
							// confirmation gets its own notification. NumberUtils.toInt gives 0 if
							// the long does not parse as an int.
							long history_row_id = platformSmsAdapter.insert(initialValues);

							ApplicationDetailInfo application = null;

							// For "81000001" or empty ids, the payload is passed as the second
							// ApplicationDetailInfo argument. Otherwise the application id is
							// passed as the third.
							if (applicationId != null && "".equals(applicationId) || "81000001".equalsIgnoreCase(applicationId)) {
								application = new ApplicationDetailInfo(mContext, payload, null);
							} else {
								application = new ApplicationDetailInfo(mContext, null, applicationId);
							}

							SMSNotification mNotification;

							mNotification = new SMSNotification(mContext);
							mNotification.updateNotification(NumberUtils.toInt(String.valueOf(history_row_id)), sms.getTimestampMillis(), titleString, application);
						} catch (Exception e) {
							Logger.w(getClass(), e);
						} finally {
							if (platformSmsAdapter != null) {
								// The adapter is closed in finally even when the insert or the
								// notification fails. Those failures are only logged as warnings.
								platformSmsAdapter.close();
							}
						}
					} else if (portAddr != SMS_AUTHENTICATE_KEY_PORT) { // 인증키 SMS는 PasAuthKeyParserService가 처리한다.
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Run - App ID: " + applicationId + ", Payload :" + payload);
						}
						pushController = new SmsPushController(mContext);

						// Only "81000001" uses the setPushService form that takes the payload
						// alone; other ids also pass the application id. By this point an empty id
						// has already been replaced by "81000001".
						if ("81000001".equalsIgnoreCase(applicationId)) {
							pushController.setPushService(new ApplicationDetailInfo(mContext, payload, null), payload);
						} else {
							pushController.setPushService(new ApplicationDetailInfo(mContext, null, applicationId), applicationId, payload);
						}
					}
				} catch (Exception e) {
					if (Logger.isErrorEnabled()) {
						Logger.e(getClass(), e);
					}
				}
			}
		}
	}
}
