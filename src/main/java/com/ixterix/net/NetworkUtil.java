/*
 * Turns the device's current Wi-Fi state into one integer status code for callers of
 * getWifiStatus. The constructor gets the shared Context and queries a Wi-Fi status content
 * provider once, recording in bCP whether it returned rows. WiFiMgr then either reads the WiFi and
 * AKAAUTHENTICATED columns from that provider, or derives codes from the same set using
 * ConnectivityManager, the current network's eap setting and whether its IP is private. Failures
 * are logged and yield 0.
 */
package com.ixterix.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixterix.KafManager;
import com.kt.olleh.manager.mediainfo.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class NetworkUtil
{
	private static final String OM_LOG = "OM_LOG";

	private final Uri WIFI_URI = Uri.parse("content://com.kt.wificm.WiFiStatus/wifi");
	
	private Context mContext = null;
	private WiFiMgr mWiFiMgr = new WiFiMgr();

	/**
	 * True only when the constructor's probe returned at least one row; it is set only there and
	 * selects the branch getWifiStatus takes.
	 */
	private boolean bCP = false;

	public NetworkUtil()
	{
		final String method = this.getClass() + ".Network";

		try
		{
			this.mContext = KafManager.getInstance().getContext();
		}
		catch (Exception e)
		{
			Log.d(OM_LOG, "[" + method + "] Cannot get Context." + e.toString());
		}
		catch (Throwable e)
		{
			Log.d(OM_LOG, "[" + method + "] Cannot get Context." + e.toString());
		}

		// If the Context lookup failed, mContext is still null, so this throws, the catch logs it
		// and bCP stays false.
		try
		{
			ContentResolver cr = mContext.getContentResolver();

			Cursor cursor = cr.query(WIFI_URI, new String[] { "WiFi","AKAAUTHENTICATED","IPNOTSUPPORTED" }, null, null, null);
			
			if ((cursor != null) && (cursor.getCount() > 0))
			{
				Log.d(OM_LOG, "[" + method + "] The device does not support WIFI Contents Provider.");
				bCP = true;
			}
			else
			{
				Log.d(OM_LOG, "[" + method + "] The device does not support WIFI Contents Provider.");
				bCP = false;
			}
			
			if (cursor != null)
				cursor.close();
		}
		catch (Exception e)
		{
			Log.d(OM_LOG, "[" + method + "] WIFI DB Access Failed. " + e.toString());
		}
	}

	//////////////////////////////////////////////////////
	// Utility Functions
	//////////////////////////////////////////////////////		

	public int getWifiStatus()
	{
		return mWiFiMgr.getWifiStatus();
	}

	/**
	 * An inner class, so it reads the outer mContext, bCP and WIFI_URI directly.
	 */
	private class WiFiMgr
	{
		private static final int IX_WIFI = 0;
		private static final int IX_AKAA = 1;

		public int getWifiStatus()
		{
			final String method = this.getClass() + ".getWifiStatus";
			
			// Stays 0 when an exception is caught, when the provider returns no rows, or when
			// state 16 comes with an AKA value outside 0 to 3.
			int ret = 0;
			
			try
			{
				if (bCP)
				{
					int[] sts = new int[] {-1,-1,-1};
					
					ContentResolver cr = mContext.getContentResolver();
					
					Cursor cursor = cr.query(WIFI_URI, new String[] { "WiFi","AKAAUTHENTICATED","IPNOTSUPPORTED" }, null, null, null);
					
					if ((cursor != null) && (cursor.getCount() > 0))
					{
						cursor.moveToFirst();
						
						sts[IX_WIFI] = cursor.getInt(0);
						sts[IX_AKAA] = cursor.getInt(1);			
						
						Log.d(OM_LOG,"[" + method + "] KT Wifi DB wifi:" + sts[IX_WIFI]);
						Log.d(OM_LOG,"[" + method + "] KT Wifi DB aka:" + sts[IX_AKAA]);		
						
						if (cursor != null)
							cursor.close();
						
						
						int state = sts[IX_WIFI];
						int akaAuth = sts[IX_AKAA];
						// AKA values 0 and 1 both count as AKA here; in state 16 they still map to
						// different codes, 32 and 128.
						final boolean isNetspot = ((akaAuth==0)||(akaAuth==1));
						
						// States 0, 8 and 16 each map to their own codes and any other value to
						// 65536; for example WiFi 16 with AKAAUTHENTICATED 2 gives 512.
						if (state==0)
						{
							ret = 131072;
						}
						else if (state==8)
						{
							if (isNetspot)
								ret = 16;
							else
								ret = 256;
						}
						else if (state==16)
						{
							switch(akaAuth)
							{
								case 0 :
									ret = 32;
									break;
								case 1 :
									ret = 128;
									break;
								case 2 :
									ret = 512;
									break;
								case 3 :
									ret = 2048;
									break;
								default :
									break;
							}
						}
						else 
							ret = 65536;
					}
					else
					{
						Log.d(OM_LOG,"[" + method + "] wifi db cursor == null or count < 0");
						
						if (cursor != null)
							cursor.close();	
					}				
				}
				else
				{
					final ConnectivityManager cm = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
	
					final boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
	
					final boolean isWifing = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
	
					// isWifi is tested first, so the isWifing branch only sees a link that is
					// still connecting.
					if (isWifi)
					{
						final boolean isNespot = isAKAConnected();
	
						final byte[] addr = getIpAddress();
	
						// Both sides are cast to byte, so signed values line up: (byte) 172 is -84
						// and matches an octet of 172, while 16 to 31 stay positive.
						final boolean isPrivate = (addr[0] == (byte) 10) || // 10.
							((addr[0] == (byte) 172) && ((addr[1] >= (byte) 16) && (addr[1] <= (byte) 31))) || // 172.16 - 172.31
							((addr[0] == (byte) 192) && (addr[1] == (byte) 168)); // 192.168
	
						// Gives the provider path's state-16 codes: an AKA network at 192.168.x.x
						// gives 128, a non-AKA network at a public address gives 512.
						if (isNespot)
						{
							if (isPrivate)
								ret = 128;
							else
								ret = 32;
						}
						else
						{
							if (isPrivate)
								ret = 2048;
							else
								ret = 512;
						}
					}
					else if (isWifing)
					{
						if (isAKAConnected())
							ret = 16;
						else
							ret = 256;
					}
					else
					{
						ret = 131072;
					}
				}

			}
			catch (Exception e)
			{
				Log.d(OM_LOG, "[" + method + "] Cannot get Wifi Status. " + e.toString());
			}
			catch (Throwable e)
			{
				Log.d(OM_LOG, "[" + method + "] Cannot get Wifi Status. " + e.toString());
			}

			return ret;
		}

		private byte[] getIpAddress()
		{
			final String method = this.getClass() + ".getIpAddress";

			int ipAddress = 0;

			final byte[] ret = new byte[] {(byte) 0,(byte) 0,(byte) 0,(byte) 0};

			try
			{
				WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

				DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

				if (dhcpInfo != null)
					ipAddress = dhcpInfo.ipAddress;

			}
			catch (Exception e)
			{
				Log.d(OM_LOG, "[" + method + "] Failed to get IP Address. " + e.toString());
			}
			catch (Throwable e)
			{
				Log.d(OM_LOG, "[" + method + "] Failed to get IP Address. " + e.toString());
			}

			// putInt writes big-endian and the bytes are copied back reversed, so ret[0] gets the
			// lowest byte: 0x0101A8C0 is written as 01 01 A8 C0 and returned as 192.168.1.1.
			final ByteBuffer buff = ByteBuffer.allocate(4);

			buff.putInt(ipAddress);

			buff.order(ByteOrder.BIG_ENDIAN);

			ret[3] = buff.array()[0];
			ret[2] = buff.array()[1];
			ret[1] = buff.array()[2];
			ret[0] = buff.array()[3];

			return ret;
		}

		/**
		 * True only when the configured network whose networkId matches the current connection has
		 * an eap value of "AKA". Exceptions thrown before the reflection block reach
		 * getWifiStatus, which logs them and returns 0.
		 */
		private boolean isAKAConnected()
		{
			final String method = this.getClass() + ".isAKAConnected";

			final WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

			final WifiInfo info = wm.getConnectionInfo();

			final List<WifiConfiguration> configs = wm.getConfiguredNetworks();

			if (configs != null)
			{
				for (final WifiConfiguration config : configs)
				{
					if (config.networkId == info.getNetworkId())
					{
						try
						{
							// EnterpriseField, the public eap field and its value() method are
							// found by name; if any is absent the loops end and the method returns
							// false.
							for (final Class wcClass : WifiConfiguration.class.getClasses())
							{
								if (wcClass.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField"))
								{
									Log.d(OM_LOG, "[" + method + "] EnterpriseField Found");

									for (final Field wcefField : WifiConfiguration.class.getFields())
									{
										if (wcefField.getName().equals("eap"))
										{
											Log.d(OM_LOG, "[" + method + "] eap Field Found");

											for (final Method m : wcClass.getMethods())
											{
												if (m.getName().trim().equals("value"))
												{
													Log.d(OM_LOG, "[" + method + "] value Method Found");

													Log.d(OM_LOG, "[" + method + "] " + m.invoke(wcefField.get(config), (Object[]) null));

													if ("AKA".equals(m.invoke(wcefField.get(config), (Object[]) null)))
														return true;
												}
											}

											// Only the first field named eap is read; the outer
											// break likewise stops once EnterpriseField is found.
											break;
										}
									}

									break;
								}
							}

						}
						catch (Exception e)
						{
							Log.d(OM_LOG, "[" + method + "] Cannot get WifiConfiguration. " + e.toString());
						}
						catch (Throwable e)
						{
							Log.d(OM_LOG, "[" + method + "] Cannot get WifiConfiguration. " + e.toString());
						}

						// Reached for the matching configuration whenever eap is not "AKA" or
						// reflection fails, so later configurations are not checked.
						return false;
					}
				}
			}

			return false;
		}
	}
}
