/*
 * Sends one SAM protocol packet to a relay host over TCP and reports failures to the caller's
 * Handler. Each constructor clones the bean and posts SEND_PACKET to the inner handler, which runs
 * InternalRunnable on a single-thread executor. InternalRunnable calls sendPacket off the
 * handler's thread and then signals callbackHandler, if set, with 9999. sendPacket asks IsSend
 * whether sending is allowed, builds the packet from the bean unless text is given, writes it, and
 * reads until the stream ends, passing the accumulated text to receivedDataParser. The socket
 * field is closed and cleared in finally, so each call normally connects anew.
 */
package com.garridex.sam.thread;

import com.kt.olleh.manager.common.Server;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.garridex.sam.bean.SamProtocolBean;
import com.garridex.sam.json.JsonFM;
import com.kt.olleh.manager.mediainfo.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.ByteArrayBuffer;

public class SAMSocketThread {
	private final String TAG = "SAMSocketThread";

	private SAMSocketThread samSocketThread;
	private Context context = null;
	private SamProtocolBean bean = null;
	private Handler utilHandler = null;
	private String operatorName = null;

	private final int SEND_PACKET = 0;
	private final int RECEIVED_OK = 1;
	private final int INIT_OK = 50;
	private final int ERROR = 100;
	private final int SEND_INIT = 70;
	private final int BUFFER_SIZE = 400;
	private final int CONNECT_TIMEOUT = 3000;
	private final int TIME_OUT = 20000;

	private Socket socket = null;
	private String msg = null;
	private String DATABASE_NAME = "SAM_DATA_APPID.json";
	private JsonFM json = null;
	private ExecutorService exe;
	private Runnable internalRunnable;
	private Handler callbackHandler = null;
	private ConnectivityManager connMgr;

	/**
	 * The background send works on the clone; the service-code check below changes the caller's
	 * bean, not this.bean.
	 */
	public SAMSocketThread(Context context, SamProtocolBean bean, Handler utilHandler, JsonFM json) {
		Log.d(TAG, "new thread: " + bean.getServiceCode());
		this.context = context;
		this.bean = bean.clone();
		this.utilHandler = utilHandler;
		this.json = json;

		samSocketThread = this;
		// The handler field is initialized before this body runs, so it already exists when
		// SEND_PACKET is posted.
		handler.sendEmptyMessage(SEND_PACKET);

		if (bean.getServiceCode().equals("30") == true) {
			bean.setServiceCode("10");
		}
	}

	/**
	 * Same as the four-argument constructor, plus callbackHandler, which InternalRunnable notifies
	 * with 9999 once sendPacket returns.
	 */
	public SAMSocketThread(Context context, SamProtocolBean bean, Handler utilHandler, JsonFM json,
			Handler callbackHandler) {
		Log.d(TAG, "new thread: " + bean.getServiceCode());
		this.context = context;
		this.bean = bean.clone();
		this.utilHandler = utilHandler;
		this.json = json;
		this.callbackHandler = callbackHandler;

		samSocketThread = this;
		handler.sendEmptyMessage(SEND_PACKET);

		if (bean.getServiceCode().equals("30") == true) {
			bean.setServiceCode("10");
		}
	}

	/**
	 * Built in a field initializer, so it binds to the Looper of the constructing thread, which
	 * must have one. SEND_PACKET starts the network work, and every other code is forwarded to
	 * utilHandler with the same number, so utilHandler must read 1, 50, 70 and 100 the same way.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_PACKET:
				exe = Executors.newSingleThreadExecutor();
				internalRunnable = new InternalRunnable(SEND_PACKET, null);
				exe.submit(internalRunnable);
				// shutdown lets the single submitted task finish and then ends the executor's
				// thread.
				exe.shutdown();
				break;
			case RECEIVED_OK:
				utilHandler.sendEmptyMessage(RECEIVED_OK);
				break;
			case SEND_INIT:
				utilHandler.sendEmptyMessage(SEND_INIT);
				break;
			case INIT_OK:
				utilHandler.sendEmptyMessage(INIT_OK);
				break;
			case ERROR:
				Log.d(TAG, "ERROR:" + msg);
				utilHandler.sendEmptyMessage(ERROR);
				break;
			}
		}
	};

	/*
	 * 고정 길이 응답 전문을 필드 단위로 잘라낸다.
	 */
	public void receivedDataParser(String receivedString) {

		// A response needs at least 123 characters, the end of the BAK field; shorter text is only
		// logged. For a 146-character response only characters 0 to 122 are sliced and the last 23
		// are ignored.
		if (receivedString != null && receivedString.length() < 123) {
			// 응답 전문 길이 관련 처리
			Log.d(TAG, "응답 전문이 정상길이가 아님 : " + receivedString);

		} else if (receivedString != null && receivedString.length() > 122) {
			Log.d(TAG, "receivedString(" + receivedString.length() + ") : " + receivedString);

			// 전문코드
			String parserCode = receivedString.substring(0, 3);
			// 서비스코드
			String parserServiceCode = receivedString.substring(3, 5);
			// SAMID
			String parserSamId = receivedString.substring(5, 41);
			// Date
			String parserDate = receivedString.substring(41, 51);
			// TIME
			String parserTime = receivedString.substring(51, 62);
			// 결과 코드
			String parserResultCode = receivedString.substring(62, 64);
			// RC
			String parserRc = receivedString.substring(64, 81);
			// RS
			String parserRs = receivedString.substring(81, 98);
			// RCPORT
			String parserRcPort = receivedString.substring(98, 102);
			// RSPORT
			String parserRsPort = receivedString.substring(102, 106);
			// BAK
			String parserBak = receivedString.substring(106, 123);

			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});

		} else if (receivedString == null) {
			Log.d(TAG, "응답 전문이 없음");
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Returns 1 to allow sending, 0 to refuse. A mobile link wins over Wi-Fi, and with neither up
	 * nIsWifi also stays 0, so operator codes 2, 3 and 4 pass only when Wi-Fi is up and mobile is
	 * not. Any other code, including null, returns 1.
	 */
	private int IsSend() {
		int nIsWifi = 0;
		int nStatus = 1;
		ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean mobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		boolean wifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

		String operatorCode = bean.getOperatorCode();
		if (mobileConnected) {
			Log.d(TAG, "IsWifi.. Mobile 망에 연결되어 있습니다. Operator=" + operatorCode);
			nIsWifi = 0;
		} else if (wifiConnected) {
			Log.d(TAG, "IsWifi.. WIFI 망에 연결되어 있습니다. Operator=" + operatorCode);
			nIsWifi = 1;
		}

		// KT 가입자가 아니고 WIFI에 연결되어 있지 않으면 전송하지 않는다.
		if (("2".equals(operatorCode) || "3".equals(operatorCode) || "4".equals(operatorCode)) && nIsWifi == 0) {
			Log.d(TAG, "KT 가입자가 아니면, Mobile 네트워크에 연결되어 있는 경우는 전송하지 않는다.");
			nStatus = 0;
		}

		return nStatus;
	}

	/**
	 * Returns -1 on failure, 1 when IsSend refuses, else the length of the last read chunk over 73
	 * characters. A true isCallSuccessToJsonFile suppresses ERROR on failure.
	 */
	public int sendPacket(final int idx, String message, boolean isCallSuccessToJsonFile) {
		int nRet = -1;
		this.msg = "";
		if (IsSend() == 0)
			return 1;

		if (message != null && message.length() > 0) {
			this.msg = message;
		} else {
			// With no explicit message, the stored id for this app code is put into the bean
			// before toPacket; a missing entry gives an empty id. A toPacket exception returns -1
			// without sending ERROR.
			SharedPreferences pref = this.context.getSharedPreferences("SAM_UUID_" + "0161" + "_" + bean.getAppCode(),
					0);
			String id = pref.getString("SAM_UUID_" + "0161" + "_" + bean.getAppCode(), "");
			bean.setId(id);
			try {
				this.msg = bean.toPacket();
			} catch (Exception e) {
				Log.d(TAG, "[" + idx + "] Exception : " + e.toString());
				return nRet;
			}
		}

		PrintWriter output = null;
		BufferedReader input = null;
		int length = -1;
		int PORT = 0;
		try {
			try {
				// A non-numeric port throws NumberFormatException, handled by the generic
				// Exception branch below.
				PORT = Integer.parseInt(bean.getPort());

				if (socket == null) {
					socket = new Socket();
					// connect waits at most 3000 ms; SO_TIMEOUT makes each later read throw
					// SocketTimeoutException, an IOException, after 20000 ms of silence.
					socket.connect(new InetSocketAddress(Server.host("relay.example"), PORT), CONNECT_TIMEOUT);
					socket.setSoTimeout(TIME_OUT);
					socket.setSendBufferSize(BUFFER_SIZE);
					socket.setReceiveBufferSize(BUFFER_SIZE);
					socket.setKeepAlive(true);
				}

				if (socket != null && socket.isConnected()) {
					char[] SendStr = new char[msg.length()];
					Log.d(TAG, "[" + idx + "] 보낼 내용 : " + msg);

					msg.getChars(0, msg.length(), SendStr, 0);
					// PrintWriter autoflush covers only println, printf and format, so the write
					// below needs the explicit flush.
					output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					output.write(SendStr);
					output.flush();

					handler.post(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "******** 데이터 보내기 성공 : ");
						}
					});
					char buffer[] = new char[1024];

					// baf keeps every chunk read so far, so receivedMSG is the whole response up
					// to now; the loop ends only at end of stream or a read timeout.
					ByteArrayBuffer baf = new ByteArrayBuffer(10);
					input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

					while (true) {
						length = input.read(buffer);

						if (length == -1)
							break;

						baf.append(buffer, 0, length);
						byte[] buff = baf.toByteArray();
						String receivedMSG = new String(buff);

						// Each chunk longer than 73 characters re-parses all accumulated text and
						// stores that chunk's length; one 146-character read returns 146.
						if (length > 73) {
							receivedDataParser(receivedMSG);
							nRet = length;
						} else if (length == 146) {
							this.receivedDataParser(receivedMSG);
							nRet = length;
						} else if (length == 126) {
							this.receivedDataParser(receivedMSG);
							nRet = length;
						}
					}
				}
			} catch (UnknownHostException e) {
				// Caught before IOException because UnknownHostException is its subclass.
				Log.d(TAG, "[" + idx + "] " + "********* 메세지 전송 실패 : " + msg);
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});

				if (!isCallSuccessToJsonFile) {
					handler.sendEmptyMessage(ERROR);
				}
			} catch (IOException e) {
				// Covers refused or timed-out connects and read timeouts; a close that throws here
				// passes through finally to the outer catch.
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
				Log.d(TAG, "[" + idx + "] " + "IOException : " + e.toString());
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null && socket.isClosed()) {
					socket.close();
				}
				if (!isCallSuccessToJsonFile) {
					handler.sendEmptyMessage(ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "[" + idx + "] " + "Exception : " + e.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null && socket.isClosed()) {
					socket.close();
				}

				if (!isCallSuccessToJsonFile) {
					handler.sendEmptyMessage(ERROR);
				}
			} finally {
				// Runs on success and failure alike; clearing socket makes the next call connect
				// again.
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null) {
					socket.close();
					socket = null;
				}
			}
		} catch (Exception e) {
			// Catches what escapes the inner handlers, such as a failing close, under the same
			// ERROR rule.
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			Log.d(TAG, "[" + idx + "] " + "socket Exception : " + e.toString());
			e.printStackTrace();
			if (!isCallSuccessToJsonFile) {
				handler.sendEmptyMessage(ERROR);
			}
		}

		return nRet;
	}

	/**
	 * Carries one sendPacket call to the executor thread; a null packet makes sendPacket build the
	 * text from the bean.
	 */
	public class InternalRunnable implements Runnable {
		private int idx = 0;
		private String packet = null;

		public InternalRunnable(int idx, String packet) {
			this.idx = idx;
			this.packet = packet;
		}

		@Override
		public void run() {
			// The result is dropped, so 9999 goes out after every attempt, whether sent, refused
			// or failed.
			sendPacket(idx, packet, false);

			if (callbackHandler != null) {
				callbackHandler.sendEmptyMessage(9999);
			}
		}
	}
}
