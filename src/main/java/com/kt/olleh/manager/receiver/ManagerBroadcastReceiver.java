/*
 * Routes broadcasts delivered to the app to its services and shows short user messages. onReceive
 * compares the intent action against one long if/else chain, and the first matching branch wins.
 * Most branches copy selected extras into an explicit intent and start ApplicationService,
 * OpenService, ContentsService or the SMS parser services. Other branches show a toast in Korean
 * or English, or change static Config flags that other components read. Three private helpers do
 * the SMS work: one pulls an authentication key out of incoming SMS PDUs and stores it, and two
 * mark or act on rows in the platform SMS table.
 */
package com.kt.olleh.manager.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.controller.SmsPushController;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.database.PlatformSmsAdapter;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.Network;
import com.kt.olleh.manager.noti.UpdateNotification;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.service.ApplicationService;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.manager.service.OpenService;
import com.kt.olleh.manager.service.PasAuthKeyParserService;
import com.kt.olleh.manager.service.SmsParserService;
import com.kt.olleh.manager.util.HexUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * 브로드캐스팅 리시버.
 * 
 */
public class ManagerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Permission passed to sendBroadcast when a new SMS auth key is announced, so only receivers
	 * holding this permission get the key.
	 */
	public static final String SMS_KEY_RECEIVERD = "com.kt.olleh.permission.SMS_KEY_RECEIVERD";
	
	/**
	 * Hex prefixes tested against the first four hex characters of an SMS's user data. For
	 * example, user data starting with bytes 0x1B 0x05 gives "1B05", which matches this prefix,
	 * and bytes 0x00 0x1B give "001B", which matches the next one.
	 */
	public static final String SMS_SEPATATOR_TEXT1 = "1B";
	public static final String SMS_SEPATATOR_TEXT2 = "001B";

	public boolean mIsReceived = false;

	/**
	 * Dispatches on the action string only. Branches are tested in order and at most one runs, so
	 * an action listed twice is handled only by the earlier branch. Forwarded work runs through
	 * startService, and the receiver itself shows toasts on the main thread.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The dump of the calling pid, data URI and every extra is built only when verbose logging
		// is on, so the string work costs nothing otherwise.
		if (Logger.isVerboseEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Calling Pid : " + Binder.getCallingPid()).append("\n");
			sb.append("Action=").append(intent.getAction());
			if (intent.getData() != null) {
				sb.append(", ").append("Data=").append(intent.getData().toString());
			}
			if (intent.getExtras() != null) {
				Bundle b = intent.getExtras();
				// Null keys and null values are printed as "NULL" so one missing entry does not
				// break the dump.
				Set<String> keySet = intent.getExtras().keySet();
				if (keySet != null) {
					Iterator<String> iter = keySet.iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						Object value = b.get(key);
						sb.append(", ");
						sb.append((key == null) ? "NULL" : key);
						sb.append("=");
						sb.append((value != null) ? value.toString() : "NULL");
					}
				}
			}
			Logger.v(this.getClass(), sb.toString());
		}

		// An intent without an action matches no branch, so it returns before any string
		// comparison.
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		// Boot completion is matched on purpose so it is used up here and cannot fall into a later
		// branch.
		if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
			// 부팅 완료 시에는 처리하지 않는다.
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// 패키지를 신규로 설치되었을때 Action.

			boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			
			// An add that is part of an update carries EXTRA_REPLACING=true and is skipped here,
			// because the same update also arrives as ACTION_PACKAGE_REPLACED and is forwarded by
			// that branch.
			if(!replace) {
				Intent actionIntent = new Intent(Intent.ACTION_PACKAGE_ADDED);
				actionIntent.setClass(context, ApplicationService.class);
				actionIntent.setData(intent.getData());
				// The UID defaults to 0 when the sender left it out, so the service always gets an
				// int.
				actionIntent.putExtra(Intent.EXTRA_UID,	intent.getIntExtra(Intent.EXTRA_UID, 0));
				context.startService(actionIntent);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// 패키지를 삭제되었을때 Action.
			boolean dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, true);
			// EXTRA_DATA_REMOVED defaults to true while EXTRA_REPLACING defaults to false. A bare
			// removal broadcast is therefore treated as a full uninstall rather than part of an
			// update.
			boolean isReplaced = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			// ApplicationService reads these values under the custom keys isDataRemoved, isReplace
			// and dataString, not under the platform extra names.
			Intent removedIntent = new Intent(Intent.ACTION_PACKAGE_REMOVED);
			removedIntent.setClass(context, ApplicationService.class);
			removedIntent.setData(intent.getData());
			removedIntent.putExtra("isDataRemoved", dataRemoved);
			removedIntent.putExtra("isReplace", isReplaced);
			removedIntent.putExtra("dataString", intent.getDataString());
			removedIntent.putExtra(Intent.EXTRA_UID, intent.getIntExtra(Intent.EXTRA_UID, 0));
			context.startService(removedIntent);
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// 패키지가 업데이트되었을때. 패키지의 UID 정보를 서비스로 전달한다. 
			Intent replacedIntent = new Intent(Intent.ACTION_PACKAGE_REPLACED);
			replacedIntent.setClass(context, ApplicationService.class);
			replacedIntent.setData(intent.getData());
			replacedIntent.putExtra(Intent.EXTRA_UID, intent.getIntExtra(Intent.EXTRA_UID, 0));
			context.startService(replacedIntent);
		} else if (Config.mIsKwacClient && "org.kwac.action.INSTALL_RESULT".equals(action)) {
			Intent installResultIntent = new Intent("org.kwac.action.INSTALL_RESULT");
			installResultIntent.setClass(context, ApplicationService.class);
			// The whole extras Bundle is nested under the EXTRA_INTENT key, so the service has to
			// read it back as a Bundle.
			installResultIntent.putExtra(Intent.EXTRA_INTENT, intent.getExtras());	// 수신 된 인텐트의 extras를 그대로 전달한다.
			context.startService(installResultIntent);
		} else if (Config.mIsKwacClient && "org.kwac.action.INSTALL_STATUS".equals(action)) {
			String statusCode = intent.getStringExtra("STATUS");
			// The MINVER status is only logged, together with WIDGET_MINVER. No service is started
			// for it.
			if (statusCode != null && statusCode.equalsIgnoreCase("MINVER")) {
				String min_manager_ver = intent.getStringExtra("WIDGET_MINVER");
				if (min_manager_ver != null && Logger.isInfoEnabled()) {
					Logger.i(getClass(), new StringBuilder(
							"Widget 설치간 필요한 최소 Manager 버전이 설치되어있는 버전보다 높음. MinVer =").append(min_manager_ver).toString());
				}
			}
		}
		// 매니저 구버전이 설치된 상태에서 app 다운로드 시도 시 매니저  업데이트 요청
        else if("org.kwac.action.INSTALL_KWAC_WRT".equals(action)) {
        	// With a network connection, the toast and download run only for a KWAC client.
        	// Without a connection, the network-required toast is shown whatever the client flag
        	// is.
        	if (Network.isNetworkAvailable(context)) {
        		if ( Config.mIsKwacClient ) {
        			if (Logger.isWarnEnabled()) // CHECKSTYLE IGNORE THIS LINE
     					Logger.w(getClass(), "KWAC Web Runtime이 설치되어 있지 않음."); // CHECKSTYLE IGNORE THIS LINE
        			
        			intent.getBooleanExtra("Background", false);

             		// Only the "ko" and "en" languages get a toast. With any other device language
             		// the step is silent.
             		Locale loc = context.getResources().getConfiguration().locale;

             		if (loc.getLanguage() != null) {
                 		if (loc.getLanguage().equals("ko")) {
                     		Toast.makeText(context, "해당 상품을 실행하기 위한\n필수어플리케이션이\n설치됩니다.", Toast.LENGTH_LONG).show();
                     	}
                 		else if (loc.getLanguage().equals("en")) {
                     		Toast.makeText(context, "Essential items\nfor running product\nwill be installed.", Toast.LENGTH_LONG).show();
                     	}
             		}

        	          // Starts the download with fixed arguments. The same call with the same
        	          // arguments is repeated in the update branch below.
        	          Config.appDownload(context, "51200008124553", "K-Apps Manager", "8100ED1B",0);

        		}	 
        	 }
        	 else {
             	Locale loc = context.getResources().getConfiguration().locale;
        			
             	if (loc.getLanguage() != null) {
             		if (loc.getLanguage().equals("ko")) {
                 		Toast.makeText(context, "3G 또는 Wi-fi 연결이 필요합니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
                 	}
             		else if (loc.getLanguage().equals("en")) {
                 		Toast.makeText(context, "Please check network connection.(3G/Wi-Fi)\nPlease try again later.", Toast.LENGTH_SHORT).show();
                 	}
             	}
        	 }
         }
        // 매니저 업데이트 재요청
        else if("org.kwac.action.UPDATE_KWAC_WRT".equals(action)) {
           	if (Logger.isWarnEnabled()) // CHECKSTYLE IGNORE THIS LINE
 				Logger.w(getClass(), "KWAC Manager 업데이트 요청"); // CHECKSTYLE IGNORE THIS LINE 

           	if (Network.isNetworkAvailable(context)) {
           		// Sets a static flag shared through Config before the download starts, so other
           		// components can see that an update is under way.
           		Config.mKappsManagerUpdating = true;
   				if(Logger.isDebugEnabled()) {
   					Logger.d(this.getClass(), "[KWAC] K-Apps Manager 업데이트 시작. Config.mKappsManagerUpdating="+Config.mKappsManagerUpdating);
   				}
        		 
           		Locale loc = context.getResources().getConfiguration().locale;
 				
           		if (loc.getLanguage() != null) {
                 	if (loc.getLanguage().equals("ko")) {
                     		Toast.makeText(context, "해당 상품을 실행하기 위한\n필수어플리케이션이\n설치됩니다.", Toast.LENGTH_LONG).show();
                     }
                 	else if (loc.getLanguage().equals("en")) {
                     		Toast.makeText(context, "Essential items\nfor running product\nwill be installed.", Toast.LENGTH_LONG).show();
                     }
           		}
 		
          		Config.appDownload(context, "51200008124553", "K-Apps Manager", "8100ED1B",0);	
           	}
           else {
                  	Locale loc = context.getResources().getConfiguration().locale;
 	               
                  	if (loc.getLanguage() != null) {
                     	if (loc.getLanguage().equals("ko")) {
                     		Toast.makeText(context, "3G 또는 Wi-fi 연결이 필요합니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
                         }
                     	else if (loc.getLanguage().equals("en")) {
                     		Toast.makeText(context, "Please check network connection.(3G/Wi-Fi)\nPlease try again later.", Toast.LENGTH_SHORT).show();
                         }
                 	}
           	}
         }
		 else if ("com.ixterix.action.KT_PACKAGE_INSTALL_COMPLETED".equals(action) || "com.ixterix.action.KT_PACKAGE_UNINSTALL_COMPLETED".equals(action)) {
			// 설치완료, 삭제완료 브로드캐스트는 처리하지 않는다.
		} else if ("com.kt.olleh.intent.action.MEDIA_END_RECEIVED".equalsIgnoreCase(action)) {

			// defaultString turns a missing contents_id into "". NumberUtils.toLong returns 0 for
			// a missing or non-numeric play time, so "abc" becomes 0.
			String contentsId = StringUtils.defaultString(intent.getStringExtra("contents_id"));
			long offset = NumberUtils.toLong(intent.getStringExtra("contentsPlayedTime"));

			// Empty ids and the "-1" id are dropped, so ContentsService only gets a usable id
			// together with its offset in seconds or milliseconds as sent.
			if (contentsId != null && !"".equals(contentsId) && !"-1".equals(contentsId)) {
				Intent starteIntent = new Intent(intent.getAction());
				starteIntent.setClass(context, ContentsService.class);
				starteIntent.putExtra("contents_id", contentsId);
				starteIntent.putExtra("offset", offset);
				context.startService(starteIntent);
			}
		} 

		/*
		 * 다운로드 받기
		 */
		else if ("com.kt.olleh.intent.action.INSTALL_RECEIVED".equalsIgnoreCase(action)) {


				// Forwards the contents_info string array and download_type unchanged. OpenService
				// receives null for either one if the sender left it out.
				Intent installIntent = new Intent("com.kt.olleh.intent.action.INSTALL_RECEIVED");
				installIntent.setClass(context, OpenService.class);
				installIntent.putExtra("contents_info", intent.getStringArrayExtra("contents_info"));
				installIntent.putExtra("download_type", intent.getStringExtra("download_type"));
				context.startService(installIntent);

		} else if ("com.kt.olleh.intent.action.UNINSTALL_RECEIVED".equalsIgnoreCase(action)) {

			if (Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "ScomoClient = com.kt.olleh.intent.action.UNINSTALL_RECEIVED");
			}

				// Forwards only contents_id. A missing id reaches OpenService as a null extra.
				Intent UnInstallIntent = new Intent("com.kt.olleh.intent.action.UNINSTALL_RECEIVED");
				UnInstallIntent.setClass(context, OpenService.class);
				UnInstallIntent.putExtra("contents_id", intent.getStringExtra("contents_id"));
				context.startService(UnInstallIntent);

		} else if (Config.mIsScomoClient && "com.kt.olleh.intent.action.DOWNLOAD_RECEIVED".equalsIgnoreCase(action)) {

			// Runs only when Config.mIsScomoClient is set. p_mode defaults to 0 when the sender
			// left it out.
			Intent DownIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RECEIVED");
			DownIntent.setClass(context, OpenService.class);
			DownIntent.putExtra("download_type", intent.getStringExtra("download_type"));
			DownIntent.putExtra("contents_id", intent.getStringExtra("contents_id"));
			DownIntent.putExtra("p_mode", intent.getIntExtra("p_mode",0));
			context.startService(DownIntent);

		} else if ("com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED".equalsIgnoreCase(action)) {

			// Same as the download branch but also passes package_name, and it does not depend on
			// the client flag.
			Intent forceDownIntent = new Intent("com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED");
			forceDownIntent.setClass(context, OpenService.class);
			forceDownIntent.putExtra("package_name", intent.getStringExtra("package_name"));
			forceDownIntent.putExtra("contents_id", intent.getStringExtra("contents_id"));
			forceDownIntent.putExtra("download_type", intent.getStringExtra("download_type"));
			forceDownIntent.putExtra("p_mode", intent.getIntExtra("p_mode",0));
			context.startService(forceDownIntent);

		}

		/*
		 * SMS 수신 리시버 (인증키)
		 */
		else if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(action)) {
			/* 단문 SMS를 받을 경우 - 구분자가 001B로 수신되는 단말 */
			broadcastInstallMarketSmsKey(context, (Object[]) intent.getExtras().get("pdus"));

		}

		/*
		 * PAS Key 수신 Confirm SMS를 받을 경우 Direct SMS r를 받을 경우
		 */
		else if ("android.intent.action.DATA_SMS_RECEIVED".equalsIgnoreCase(action)) {
			// Data SMS is handled only when the intent has a data URI. The port number changes
			// only which line is logged: 49680, 49681 to 49686, or neither. The same PDUs and the
			// same port go to both parser services.
			if (intent.getData() != null) {
				if (intent.getData().getPort() == 49680) {
					if (Logger.isInfoEnabled()) {
						Logger.i(this.getClass(), "Confirm SMS Received..");
					}

				} else if (intent.getData().getPort() >= 49681 && intent.getData().getPort() <= 49686) {
					if (Logger.isInfoEnabled()) {
						Logger.i(this.getClass(), "Direct SMS Received..");
					}

				}

				Object[] pdus = (Object[]) intent.getExtras().get("pdus");

				if (pdus != null) {

					// Both services are started with identical extras. Each decides for itself
					// whether the message is meant for it.
					Intent smsIntent = new Intent(context, SmsParserService.class);
					smsIntent.putExtra("pdus", pdus);
					smsIntent.putExtra("port_address", intent.getData().getPort());

					// 서비스 기동
					context.startService(smsIntent);

					/*
					 * Sms로부터 서비스 기동 및 삭제를 위한 intent . sms 전문을
					 * 서비스가 수신하고 작업을 수행한다.
					 */
					Intent pasAuthKeyIntent = new Intent(context, PasAuthKeyParserService.class);
					pasAuthKeyIntent.putExtra("pdus", pdus);
					pasAuthKeyIntent.putExtra("port_address", intent.getData().getPort());

					// 서비스 기동
					context.startService(pasAuthKeyIntent);

				}
			}
		}

		/* Show의 Sms 수신을 위해 추가 */
		else if ("com.kt.show.manger.action.SHOW_DATA_SMS_RECEIVED".equalsIgnoreCase(action)) {
			// Unlike the platform data-SMS branch, the port here comes from an int extra (default
			// 0) rather than from the data URI. A sender that leaves out port_address therefore
			// forwards port 0.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			if (pdus != null) {
				Intent smsIntent = new Intent(context, SmsParserService.class);
				smsIntent.putExtra("pdus", pdus);
				smsIntent.putExtra("port_address", intent.getExtras().getInt("port_address", 0));

				// 서비스 시작
				context.startService(smsIntent);

				Intent pasAuthKeyIntent = new Intent(context, PasAuthKeyParserService.class);
				pasAuthKeyIntent.putExtra("pdus", pdus);
				pasAuthKeyIntent.putExtra("port_address", intent.getExtras().getInt("port_address", 0));

				// 서비스 시작
				context.startService(pasAuthKeyIntent);

			}
		}

		else if ("com.kt.olleh.intent.action.SMS_OPEN".equalsIgnoreCase(action)) {
			// The SMS row id travels as the intent's data string. NumberUtils.toInt gives 0 when
			// it is missing or not a number, so "17" looks up row 17 and "x" looks up row 0.
			int id = NumberUtils.toInt(intent.getDataString());
			smsPushService(context, intent, id);

		} else if ("com.kt.olleh.intent.action.SMS_HIDE".equalsIgnoreCase(intent.getAction())) {
			// Same id parsing as SMS_OPEN, but this branch only marks the row as read and starts
			// no push handling.
			int id = NumberUtils.toInt(intent.getDataString());
			updateSmsRead(context, id);

		}

		/* Finance App 연동 */
		else if ("com.kt.olleh.intent.action.FINANCE_INSTALL_RECEIVED".equalsIgnoreCase(action)) {
			// Passes the four file and app strings to OpenService unchanged. file_size stays a
			// string here.
			Intent startIntent = new Intent("com.kt.olleh.intent.action.FINANCE_INSTALL_RECEIVED");
			startIntent.setClass(context, OpenService.class);
			startIntent.putExtra("file_path", intent.getStringExtra("file_path"));
			startIntent.putExtra("file_size", intent.getStringExtra("file_size"));
			startIntent.putExtra("package_name", intent.getStringExtra("package_name"));
			startIntent.putExtra("app_name", intent.getStringExtra("app_name"));
			context.startService(startIntent);

		/* 마켓에 안내용 인텐트 */
		} else if ("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST".equalsIgnoreCase(action)) {
			// Toast only. The line that follows writes contents_id back onto the incoming intent,
			// and nothing here reads it again.
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "다운로드가 완료되었습니다.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
				}
			}

			intent.putExtra("contents_id", intent.getStringExtra("contents_id"));

		/* 다운로드 중단 */
		} else if ("com.kt.olleh.intent.action.DOWNLOAD_CANCEL_TOAST".equalsIgnoreCase(action)) {
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "다운로드가 중단되었습니다.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Download interrupted.", Toast.LENGTH_SHORT).show();
				}
			}

		} else if ("com.kt.olleh.intent.action.DOWNLOAD_ONGOING_TOAST".equalsIgnoreCase(action)) {
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "다운로드가 시작되었습니다.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Download started.", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/* 어플리케이션 설치 */
		else if ("com.kt.olleh.intent.action.INSTALL_SUCCESS_TOAST".equalsIgnoreCase(action)) {

			if (Logger.isInfoEnabled())
				Logger.i(this.getClass(), "어플리케이션 설치 성공 메시지를 노출 [1]");

			// The install toast is skipped when this app's own package name equals the fixed store
			// package name, ignoring case. Every other host package shows it.
			if (!context.getPackageName().equalsIgnoreCase("com.kt.olleh.istore")) {
				if (Logger.isInfoEnabled())
					Logger.i(this.getClass(), "어플리케이션 설치 성공 메시지를 노출 [2]");

				Locale loc = context.getResources().getConfiguration().locale;
				if (loc.getLanguage() != null) {
					if (loc.getLanguage().equals("ko")) {
						if (Logger.isInfoEnabled())
							Logger.i(this.getClass(), "어플리케이션 설치 성공 메시지를 노출 [한글]");

						Toast.makeText(context, "설치가 완료되었습니다.", Toast.LENGTH_SHORT).show();
					} else if (loc.getLanguage().equals("en")) {
						if (Logger.isInfoEnabled())
							Logger.i(this.getClass(), "어플리케이션 설치 성공 메시지를 노출 [영문]");

						Toast.makeText(context, "Installation completed.", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// 설치중
		} else if ("com.kt.olleh.intent.action.INSTALL_ONGOING_TOAST".equalsIgnoreCase(action)) {
			if (Logger.isInfoEnabled())
				Logger.i(this.getClass(), "어플리케이션 설치 시작 메시지를 노출 [1]");

			// Same package-name check as the success toast, so the start and success messages
			// appear or stay hidden together.
			if (!context.getPackageName().equalsIgnoreCase("com.kt.olleh.istore")) {
				if (Logger.isInfoEnabled())
					Logger.i(this.getClass(), "어플리케이션 설치 시작 메시지를 노출 [2]");

				Locale loc = context.getResources().getConfiguration().locale;
				if (loc.getLanguage() != null) {
					if (loc.getLanguage().equals("ko")) {
						if (Logger.isInfoEnabled())
							Logger.i(this.getClass(), "어플리케이션 설치 시작 메시지를 노출 [한글]");

						Toast.makeText(context, "설치가 시작되었습니다.", Toast.LENGTH_SHORT).show();
					} else if (loc.getLanguage().equals("en")) {
						if (Logger.isInfoEnabled())
							Logger.i(this.getClass(), "어플리케이션 설치 시작 메시지를 노출 [영문]");

						Toast.makeText(context, "Installation started.", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// 설치 실패
		} else if ("com.kt.olleh.intent.action.INSTALL_FAIL_TOAST".equalsIgnoreCase(action)) {

			// Pass 팝업 호출 요청
			Intent i = new Intent(context, PassActivity.class);
			// Copies the failed item's identifiers into PassActivity. adult defaults to -1 when
			// absent, and popup_type is always "1" from this branch.
			i.putExtra("contents_id", intent.getStringExtra("contents_id"));
			i.putExtra("file_id", intent.getStringExtra("file_id"));
			i.putExtra("content_name", intent.getStringExtra("content_name"));
			i.putExtra("type", intent.getStringExtra("type"));
			i.putExtra("appid", intent.getStringExtra("appid"));

			i.putExtra("adult", intent.getIntExtra("adult", -1));
			i.putExtra("popup_type", "1");

			// The activity is launched through a one-shot PendingIntent sent with this receiver's
			// current result code and i as fill-in intent. If send fails, the exception is logged
			// and its text shown as a long toast.
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
			try {
				pi.send(context, getResultCode(), i);
			} catch (Exception e) {
				if (Logger.isErrorEnabled())
					Logger.e(this.getClass(), "Error occured : " + e.toString());
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		} else if ("com.kt.olleh.intent.action.K_APPS_MANAGER_DELETE_TOAST".equalsIgnoreCase(action)) {
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "필수어플리케이션이 변경되어\n삭제한뒤, 다시 다운로드 후 설치됩니다.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Essential items\nfor running product\nwill be installed.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if ("com.kt.olleh.intent.action.NETWORK_CHECK_TOAST".equalsIgnoreCase(action)) {

			Locale loc = context.getResources().getConfiguration().locale;

			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "3G 또는 Wi-fi 연결이 필요합니다.\n잠시 후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Please check network connection.(3G/Wi-Fi)\nPlease try again later.", Toast.LENGTH_SHORT).show();
				}
			}

			// After the warning toast, OpenService is asked to continue downloads with
			// fromManager=true, so pending work resumes even though the toast reported no network.
			Intent doIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED");
			doIntent.setClass(context, OpenService.class);
			doIntent.putExtra("fromManager", true);
			context.startService(doIntent);

		} else if ("com.kt.olleh.intent.action.DELETE_SUCCESS_TOAST".equalsIgnoreCase(action) || "com.kt.olleh.intent.action.DELETE_ONGOING_TOAST".equalsIgnoreCase(action)
				|| "com.kt.olleh.intent.action.DELETE_FAIL_TOAST".equalsIgnoreCase(action)) {
		} else if ("com.kt.olleh.intent.action.DEFAULT_APP_DOWNLOAD_TOAST".equalsIgnoreCase(action)) {
			Toast.makeText(context, "필수어플리케이션이 변경되어\n삭제한뒤, 다시 다운로드 후 설치됩니다.", Toast.LENGTH_LONG).show();
		} else if ("com.kt.olleh.intent.action.DOWNLOAD_ADF_NOT_FOUND_TOAST".equalsIgnoreCase(action)) {
			// 다운로드 ADF정보가 없는 경우 메시지
			if (Config.mDownServerStatus != 2)
				return;

			String errMsg = "다운로드 ADF정보가 없습니다.";

			String errorMessage = intent.getStringExtra("ERROR_MSG");
			if (errorMessage != null && !"".equals(errorMessage)) {
				// A non-empty ERROR_MSG is added on its own line in brackets, so "timeout" gives
				// the base text plus "\n[timeout]".
				errMsg += "\n[" + errorMessage + "]";
			}
			Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
		} else if ("com.kt.olleh.intent.action.DOWNLOAD_FILE_NOT_FOUND_TOAST".equalsIgnoreCase(action)) {

			String errmsg = intent.getStringExtra("ErrorMessage");

			// An explicit ErrorMessage is always shown. The built-in text is used only when none
			// was sent and the server status is 2.
			if (errmsg != null) {
				Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
			} else {

				if (Config.mDownServerStatus != 2) {
					return;
				}

				Toast.makeText(context, "다운로드 물리파일이 없습니다.", Toast.LENGTH_LONG).show();
			}
		} else if ("com.kt.olleh.intent.action.STATUS_RECEIVED".equalsIgnoreCase(action)) {

			Logger.d(this.getClass(), "ManagerIntent.ACTION_STATUS_RECEIVED Receive.");

			// Every value defaults to "" so the debug line never prints "null". This branch only
			// logs, and it reads status with a default of 1000.
			String progress = StringUtils.defaultString(intent.getStringExtra("progress"), "");
			String contentsId = StringUtils.defaultString(intent.getStringExtra("contents_id"), "");
			String packageName = StringUtils.defaultString(intent.getStringExtra("package_name"), "");

			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), new StringBuilder("ACTION_STATUS_RECEIVED. contentsId=").append(contentsId).append("packageName=").append(packageName)
						.append(", progress=").append(progress).toString());

			int status = intent.getIntExtra("status", 1000);
			if (status != 1000 && intent.getStringExtra("contents_id") == null) {
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
			// Any connectivity change resets the shared Config.mNetworkStatus to -1 and then asks
			// OpenService to continue downloads, as the network-check branch does.
			Config.mNetworkStatus = -1;
			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "Receive Connectivity Change. mNetworkStatus : " + Config.mNetworkStatus);
			Intent doIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED");
			doIntent.setClass(context, OpenService.class);
			doIntent.putExtra("fromManager", true);
			context.startService(doIntent);

		}
		/* 메뉴연동시에 서버오류 토스트 메시지 처리 */
		else if ("com.kt.olleh.intent.action.MENU_SERVER_ERROR_TOAST".equalsIgnoreCase(action)) {
			String errorMessage = intent.getStringExtra("errorMessage");
			if (errorMessage != null && !"".equals(errorMessage)) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
		else if ("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS".equalsIgnoreCase(action)) {

			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "Call com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS");

			// Continues downloads like the branches above but without the fromManager extra, so
			// OpenService sees that flag as absent.
			Intent doIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED");
			doIntent.setClass(context, OpenService.class);
			context.startService(doIntent);

		} else if("com.kt.olleh.intent.action.UPDATE_NOTI".equalsIgnoreCase(action)) {
			if(Logger.isDebugEnabled()) Logger.d(this.getClass(), "Receive ACTION_UPDATE_NOTI");
			// UPDATE_NOTI_STATE defaults to false, so a sender that leaves it out has the update
			// notification switched off.
			boolean updateNotiOn = intent.getBooleanExtra("UPDATE_NOTI_STATE", false);
			if(Logger.isDebugEnabled()) Logger.d(this.getClass(), "Receive ACTION_UPDATE_NOTI value = " + updateNotiOn);
			UpdateNotification bindingNoti = new UpdateNotification(context);
			bindingNoti.updateNotificationManually(updateNotiOn);
		}else if ("com.kt.olleh.intent.action.KAF_INTI_TOAST".equalsIgnoreCase(action)) {
			if(Logger.isDebugEnabled()) Logger.d(this.getClass(), "Receive KAF_INIT AND RESTART OLLEHMARKET");
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "초기화 준비 중입니다.\n잠시 후 자동 재실행됩니다.", Toast.LENGTH_LONG).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Preparing to initialize,\nwill start again shortly", Toast.LENGTH_LONG).show();
				}
			}
		} else if("com.kt.olleh.intent.action.ALERT_LOGIN_TOAST".equalsIgnoreCase(action)) {
			if(Logger.isDebugEnabled()) Logger.d(this.getClass(), "Receive ALERT LOGIN TOAST");
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "ID사용자는 올레마켓에\n로그인 후 사용 가능 합니다.", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "ID-User must login before downloading iconApp.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if("com.kt.olleh.intent.action.PRELOAD_DB_INIT_TOAST".equalsIgnoreCase(action)) {
			if(Logger.isDebugEnabled()) Logger.d(this.getClass(), "Receive ACTION_PRELOAD_DB_INIT_TOAST");
			Locale loc = context.getResources().getConfiguration().locale;
			if (loc.getLanguage() != null) {
				if (loc.getLanguage().equals("ko")) {
					Toast.makeText(context, "초기 정보 구성 중입니다.\n잠시만 기다려 주세요", Toast.LENGTH_SHORT).show();
				} else if (loc.getLanguage().equals("en")) {
					Toast.makeText(context, "Preparing initial data, please wait", Toast.LENGTH_SHORT).show();
				}
			}
			
		} else if("com.kt.olleh.intent.action.PAS_KEY_REQUEST_TOAST".equalsIgnoreCase(action)) {
			// Both PAS key toasts appear only when debug logging is on. With debug logging off
			// these actions do nothing.
			if(Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "Receive ACTION_PAS_KEY_REQUEST_TOAST");
				Toast.makeText(context, "PAS AUTH KEY를 요청합니다.", Toast.LENGTH_SHORT).show();
			}
			
		} else if("com.kt.olleh.intent.action.PAS_KEY_RESPONSE_TOAST".equalsIgnoreCase(action)) {
			if(Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "Receive ACTION_PAS_KEY_RESPONSE_TOAST");
				// The received key is shown in clear text inside the debug toast, and an empty
				// string is shown when it is absent.
				String authKey = StringUtils.defaultString(intent.getStringExtra("authKey"), "");
				
				Toast.makeText(context, "PAS AUTH KEY를 수신하였습니다. authKey=" + authKey, Toast.LENGTH_SHORT).show();
				
			}
		} else if("com.kt.olleh.intent.action.DOWNLOAD_NO_PAYMENT_TOAST".equalsIgnoreCase(action)) {
			
			String message = intent.getStringExtra("message");
			// A caller-supplied message uses a short toast. The built-in fallback text uses a long
			// one.
			if(message != null) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "무과금 다운로드중", Toast.LENGTH_LONG).show();
			}
		} else if("com.kt.olleh.intent.action.MSG_TOAST".equalsIgnoreCase(action)) {
			
			// Without a message extra nothing is shown, and no default text is used.
			String msg = intent.getStringExtra("message");
			if (msg != null) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
		

	}

	/**
	 * SMS index 1B와 같은경우 > 인증키 전송 문자인 경우 broadcast.
	 * 
	 * @param context
	 * @param pdus
	 */
	private void broadcastInstallMarketSmsKey(final Context context, final Object[] pdus) {
		// No PDUs means no key. Returning here also covers an SMS_RECEIVED intent that has no pdus
		// extra.
		if (pdus == null) {
			return;
		}

		SmsMessage sms = null;
		String authKey = null;
		String seperator = null;
		// Each PDU is parsed and checked on its own. An exception in one PDU is caught inside the
		// loop, so the remaining PDUs are still processed.
		for (int i = 0; i < pdus.length; i++) {
			try {
				sms = SmsMessage.createFromPdu((byte[]) pdus[i]);

				byte[] bcd = sms.getUserData();
				// The user data is turned into hex so its first two bytes can be compared as text.
				// User data shorter than two bytes makes substring throw, and the catch below then
				// skips this PDU.
				String bcdStr = HexUtils.byteArrayToHexString(bcd);

				String headerMessage = sms.getDisplayMessageBody();
				seperator = bcdStr.substring(0, 4).toUpperCase();

				if (Logger.isVerboseEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("Address: ").append(sms.getOriginatingAddress());
					sb.append(", Message: ").append(headerMessage);
					sb.append(", Separator: ").append(seperator);
					sb.append(", Date: ").append(sms.getTimestampMillis());
					Logger.v(this.getClass(), sb.toString());
				}

				// Only a message whose hex prefix starts with "1B" or "001B" is treated as an
				// auth-key SMS. All other SMS are logged at verbose level and ignored.
				if (seperator != null && (seperator.startsWith(SMS_SEPATATOR_TEXT1)
						|| seperator.startsWith(SMS_SEPATATOR_TEXT2))) {
					// The key is the text between the first '[' and the first ']'. "code [A1B2]
					// sent" gives "A1B2". If ']' is missing, substring throws and the PDU is
					// skipped. If only '[' is missing, everything before ']' becomes the key.
					authKey = headerMessage.substring(headerMessage.indexOf("[") + 1, headerMessage.indexOf("]"));
					if (Logger.isVerboseEnabled()) {
						Logger.v(this.getClass(), "SMS Key Accept");
					}

					try {
						// 패스키 암호화
						AES aes = new AES(Config.getDeviceId(context));
						authKey = aes.encrypt(authKey);

					} catch (Exception e) {
						if (Logger.isErrorEnabled()) {
							Logger.e(this.getClass(), e.toString());
						}
						authKey = "";
					}

					// 인증키를 DB에 넣는다.
					ContentValues values = new ContentValues();
					values.put("auth_key", authKey);
					// auth_key_status 1 and the receive time are written with the key. The same
					// currentTime later goes to HttpClientManager, so the stored time and the
					// in-memory time match.
					values.put("auth_key_status", 1);
					// Sms를 받았을 때의 시간을 함께 넣어준다.
					long currentTime = System.currentTimeMillis();
					values.put("auth_keyupdate_time", currentTime);

					// The update passes no selection or arguments, so which rows change is up to
					// PasAuthKeyProvider. The returned row count decides whether the new key is
					// published.
					int count = context.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, values, null, null);

					// Only after at least one row was updated does the decrypted key go to
					// HttpClientManager's memory and to front apps. If nothing was stored, the old
					// key in memory is kept.
					if (count > 0) {

						// 인증키를 메모리에도 갱신해 넣어준다.
						HttpClientManager.setAuthKey(HttpClientManager.getDecryptAuthKey(context, authKey),
								currentTime);

						// 전면 어플에게 sms 인증키 받은 것을 알려준다.
						Intent smsNoti = new Intent("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI");
						// The stored value is decrypted again for the broadcast, so listeners get
						// the plain key rather than the encrypted form.
						smsNoti.putExtra("smsAuthKey", HttpClientManager.getDecryptAuthKey(context, authKey));
						// FLAG_INCLUDE_STOPPED_PACKAGES lets apps that have never been launched or
						// were force-stopped still receive the notice. The permission argument
						// limits who can receive it.
						smsNoti.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						context.sendBroadcast(smsNoti, SMS_KEY_RECEIVERD);
					}

					if (Logger.isVerboseEnabled()) {
						Logger.v(this.getClass(), new StringBuilder("PAS 인증키를 DB에 저장한다. 저장된 Count : ").append(count).toString());
					}
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(this.getClass(), e);
				}
			}
		}
	}

	/**
	 * Sms의 read 정보를 변경한다.
	 * 
	 * @param context
	 * @param id
	 */
	private void updateSmsRead(final Context context, final int id) {

		// The adapter and cursor are declared before the try so the finally block can close
		// whichever of them was opened, even when the query or update throws.
		PlatformSmsAdapter smsAdapter = null;
		Cursor cursor = null;
		try {
			smsAdapter = new PlatformSmsAdapter(context);

			// The selection is built from the int id. With id 0, from an unparsable data string,
			// the query looks for row 0 and changes nothing if no such row exists.
			cursor = smsAdapter.query(null, "_id=" + id, null, null);

			if (cursor != null) {
				// read is set to 1 only when the row exists, so an unknown id leaves the table
				// untouched.
				if (cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("read", 1);
					smsAdapter.update(values, "_id = " + id);
				}
				cursor.close();
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(this.getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (smsAdapter != null) {
				smsAdapter.close();
			}
		}
	}

	/**
	 * 푸쉬 메시지를 수신한 경우 처리하는 서비스
	 * 
	 * @param context
	 * @param intent
	 * @param id
	 */
	private void smsPushService(final Context context, final Intent intent, final int id) {

		// Same resource handling as updateSmsRead: both are closed in finally on every path.
		PlatformSmsAdapter smsAdapter = null;
		Cursor cursor = null;

		try {

			smsAdapter = new PlatformSmsAdapter(context);

			String appId = null;
			String payload = null;

			// Reads app_id and payload from the row and marks it read in the same step. The row is
			// therefore marked read even if push handling fails later.
			cursor = smsAdapter.query(null, "_id = " + id, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
					payload = cursor.getString(cursor.getColumnIndexOrThrow("payload"));

					ContentValues values = new ContentValues();
					values.put("read", 1);
					smsAdapter.update(values, "_id = " + id);
				}
				cursor.close();
				// Clearing the reference after close stops the finally block from closing the same
				// cursor again.
				cursor = null;
			}

			// Push handling runs only when the row exists and both columns are non-null. Otherwise
			// the method just returns after marking the row read.
			if (appId != null && payload != null) {
				ApplicationDetailInfo detailInfo = new ApplicationDetailInfo();
				// The result code is always 0 here. The content type, product id, product type and
				// adult flag come from the broadcast extras, not from the SMS row.
				detailInfo.mResultCode = 0;
				detailInfo.mContentType = intent.getStringExtra("CONTENT_TYPE");
				detailInfo.mProductId = intent.getStringExtra("P_ID");
				detailInfo.mProductType = intent.getStringExtra("P_TYPE");
				detailInfo.mAdultYN = intent.getStringExtra("IS_ADULT");

				SmsPushController controller = new SmsPushController(context);

				// This one fixed app id uses the overload without an app id. Any other id is
				// passed to the controller together with the payload.
				if ("81000001".equals(appId)) {
					controller.setPushService(detailInfo, payload);
				} else {
					controller.setPushService(detailInfo, appId, payload);
				}
			}

		} catch (Exception e) {
			// Any failure, including a missing app_id or payload column from
			// getColumnIndexOrThrow, is logged, and the finally block still closes the cursor and
			// adapter.
			if (Logger.isErrorEnabled()) {
				Logger.e(this.getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (smsAdapter != null) {
				smsAdapter.close();
			}
		}
	}
}
