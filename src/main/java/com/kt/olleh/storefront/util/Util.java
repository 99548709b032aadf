/*
 * Static helpers used across the storefront: screen size and orientation, app version text and
 * version comparison, date and byte-size formatting, number parsing with fallbacks, AES plus
 * Base64 string encoding, free-space checks, network-type tests, a reflected-image renderer,
 * update queries against the content provider at DownloadNotification.CONTENTS_URI, and proxy
 * setup. The methods are independent; the only shared mutable state is a lazily created cipher
 * reused by getEncodeData and getDecodeData. Removable-card detection starts in readMountsFile,
 * which lists vold mount points from /proc/mounts, and isAvailableFileSystem filters them;
 * getMicroSDCardDirectory, isAvailableStorageSdcard and storageSdcardSize build on that list. Many
 * methods catch exceptions and fall back to a default such as null, 0, -1, false or an empty
 * string.
 */
package com.kt.olleh.storefront.util;

import com.kt.olleh.manager.common.Server;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ProxySettings;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.xaesutil.CXAes;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

public class Util {
    /**
     * 2^30 bytes; checkMicroSDCard compares a file system's total size against it.
     */
    private static final long ONE_GIGABYTE = 1073741824L;
    private static final String TAG = "Util";
    
    /**
     * Created on first use by getAES and then reused by getEncodeData and getDecodeData; encData
     * builds its own instance instead.
     */
    private static CXAes mAES = null;
    
    // ///////////////////////////////////////////////////////////////////////////////
    //
    // Dimension utility methods.
    //
    // ///////////////////////////////////////////////////////////////////////////////

    /**
     *  화면 크기를 "가로_세로" 형식으로 반환한다.
     */
    public static String getLcdInfo(Context parent) {
    	// A null context gives null rather than a size string.
    	if (parent == null) {
    		return null;
    	}
		
		WindowManager wm = (WindowManager) parent.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    
        int lcdw = display.getWidth(); // deprecated
        int lcdh = display.getHeight();
        
        // Example: a 720 by 1280 display yields "720_1280", width first.
        return "" + lcdw + "_" + lcdh;

    }    

    /**
     * 문자열안에 &lt;  or &gt; 문자를 치환
     * @param strInput
     * @return
     */
    public static String getDecodeSymbol(String strInput) {
    	if (strInput == null) {
    		return null;
    	}

    	// Each replacement runs over the whole string, "&lt;" first. Example: "a&lt;b&gt;" becomes
    	// "a<b>". Other entities such as "&amp;" are left unchanged.
    	strInput = ReplaceString(strInput, "&lt;", "<");
    	strInput = ReplaceString(strInput, "&gt;", ">");

        return strInput;
    }
    
    /**
     * Replaces every non-overlapping occurrence of Pattern, scanning left to right and resuming
     * after each match, so inserted Rep text is never rescanned. Null or empty Expression yields
     * "". Example: "x&lt;&lt;" with Pattern "&lt;" matches at 1 and 5, giving "x<<".
     */
    private static String ReplaceString(String Expression, String Pattern, String Rep) {
        if (Expression == null || Expression.equals("")) {
        	return "";
        }

        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();
        while ((e = Expression.indexOf(Pattern, s)) >= 0) {
            result.append(Expression.substring(s, e));
            result.append(Rep);
            // Skip past the whole match so the next search starts after it.
            s = e + Pattern.length();
        }
        // Copies the text after the last match, or the whole string when there was no match.
        result.append(Expression.substring(s));
        return result.toString();
    }
    
    /**
     * 현재 Application Version 코드값을 반환한다.
     * 
     *  
     */
    public static int getVersionCode(Context parent) {
    	// -1 is returned for a null context, no PackageManager or a package that cannot be found.
    	int retVal = -1; // 그래서 -1 반환 하고 에러 처리한다.

    	if (parent == null) {
    		return retVal;
    	}
    	
		PackageManager pm = parent.getPackageManager();
		
		if (pm == null) {
			return retVal;
		}

		PackageInfo packageInfo = null;
		
		try {
			// Flags 0 request only the basic PackageInfo of this app's own package.
			packageInfo = pm.getPackageInfo(parent.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		if (packageInfo != null) {
			retVal = packageInfo.versionCode;
		}

		return retVal;

    }

    /**
     * URL 프로토콜 제거 후 url 비교
     * 
     *  
     */
    public static boolean urlCompare(String url1, String url2) {

        if (url1 == null || url2 == null) {
            return false;
        }

        // Both inputs pass through IOUtil.makeURL before comparing, so the outcome depends on how
        // that helper normalises them; the final test ignores case.
        String result1 = IOUtil.makeURL(url1);
    	String result2 = IOUtil.makeURL(url2);

        if (result1.equalsIgnoreCase(result2)) {
            return true;
        }

        return false;
    }
    
    /**
     * 현재 Application Version Name String 값을 반환한다.
     * 
     *  
     */
    public static String getVersionName(Context parent) {

        // Result is the version name rewritten as three two-character fields, or the
        // default_app_version resource when that is not possible.
        String result = "";

        try {
            // Application Version 정보 읽어 옴
            PackageInfo pinfo = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0);

            String version = pinfo.versionName;

            if (version == null) {
                result = parent.getString(R.string.default_app_version);
            } else {
                // The name needs at least two dots. "1.10.123" gives first = 1 and second = 4,
                // parts "1", "10", "123", output "01.10.12". With no dot, first is -1 and
                // substring(0, -1) throws IndexOutOfBoundsException, caught below.
                int first = version.indexOf(".", 0);
                int second = version.indexOf(".", first + 1);

                String firstStr = version.substring(0, first);
                String secondStr = version.substring(first + 1, second);
                // Everything after the second dot lands here, so a fourth component is folded into
                // the third before addVersionString cuts it to two characters.
                String thirdStr = version.substring(second + 1);

                if (firstStr == null || secondStr == null || thirdStr == null) {
                    result = parent.getString(R.string.default_app_version);
                } else {
                    StringBuffer builder = new StringBuffer();

                    builder.append(addVersionString(firstStr));
                    builder.append(".");
                    builder.append(addVersionString(secondStr));
                    builder.append(".");
                    builder.append(addVersionString(thirdStr));
                    result = builder.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or a version name with fewer than two dots both end in the default
            // resource string.
            result = parent.getString(R.string.default_app_version);
        } catch (IndexOutOfBoundsException e) {
            result = parent.getString(R.string.default_app_version);
        } catch (NullPointerException e) {
            result = parent.getString(R.string.default_app_version);
        }

        return result;

    }

    //Add Version String Data
    private static String addVersionString(String version) {

        // Normalises one component to exactly two characters: null or empty gives "00", one
        // character is left-padded ("7" gives "07"), longer text keeps its first two characters
        // ("123" gives "12").
        if (version == null)
            version = "00";
        else {
            final int length = version.length();
            switch (length) {

            case 0:
                version = "00";
                break;

            case 1:
                version = "0" + version;
                break;

            case 2:
                break;

            default:
                version = version.substring(0, 2);
                break;
            }
        }

        return version;
    }

    /**
     * 버전 비교
     * 
     *  
     */
    public static boolean compareVersion(String localVersion, String remoteVersion) {
    	
    	// Returns true when the remote version is newer. Components are compared numerically left
    	// to right up to the shorter length, and the first difference decides; equal common
    	// prefixes return false, so "1.2" against "1.2.1" is false. Example: "1.10.0" local and
    	// "1.9.5" remote compare 10 with 9 and return false. Non-numeric parts make parseInt throw
    	// NumberFormatException to the caller.
    	boolean result = false;
    	String[] lVersion = null;
    	String[] rVersion = null;
    	
		if (localVersion != null && remoteVersion != null) {
			// split takes a regular expression; "[.]" is a character class matching a literal dot.
			lVersion = localVersion.split("[.]");
			rVersion = remoteVersion.split("[.]");
		}

		if (lVersion == null || rVersion == null) {
			// A null on either side counts as "remote is newer".
			return true;
		}

		int len = Math.min(lVersion.length, rVersion.length);

		for (int i = 0; i < len; i++) {
			int local = Integer.parseInt(lVersion[i]);
			int remote = Integer.parseInt(rVersion[i]);
			if (local < remote) {
				return true;
			} else if (local > remote) {
				return false;
			}
		}

		return result;
    }
    
    public static String XMLPaseDate(String res_date) {
    	
        // Reformats a dash-separated year-month-day string into a dot-separated one in the same
        // order. Null or unparseable input gives "". DateFormat.parse reads from the start and may
        // stop early, so trailing text after the date is ignored.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try {
            if (res_date == null) {
                return "";
            } else {
                date = format1.parse(res_date);
            }
        } catch (ParseException e) {
            date = null;
        }

        if (date == null) {
            return "";
        }

        SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");

        return format2.format(date);

    }

	public static String fSizeParse(String str) {

		// The text is a byte count parsed by IOUtil.parseFloat. The largest 1024-based unit where
		// the value is at least 1 is chosen, printed with one decimal. Example: "1572864" is
		// 1572864 / 1048576 = 1.5, giving "1.5 MB"; "512" gives "512.0 Byte". String.format uses
		// the default locale, so the decimal mark may differ.
		float fsize = IOUtil.parseFloat(str);

		String result;

		if ((fsize / 1073741824f) >= 1) {
			result = String.format("%.1f", fsize / 1073741824f) + " GB";
		} else if ((fsize / 1048576f) >= 1) {
			result = String.format("%.1f", fsize / 1048576f) + " MB";
		} else if ((fsize / 1024f) >= 1) {
			result = String.format("%.1f", fsize / 1024f) + " KB";
		} else {
			result = String.format("%.1f", fsize) + " Byte";
		}
		return result;
	}

    public static String XMLPaseYear(String res_date) {

        // Same parsing as XMLPaseDate but keeps only the four-digit year; null or unparseable
        // input gives "".
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try {
            if (res_date == null) {
                return "";
            } else {
                date = format1.parse(res_date);
            }
        } catch (ParseException e) {
            date = null;
        }

        if (date == null) {
            return "";
        }

        SimpleDateFormat format2 = new SimpleDateFormat("yyyy");

        return format2.format(date);
    }
    
    /**
     * Creates the cipher on the first call and returns the same instance afterwards.
     */
    private static CXAes getAES() {
    	if (mAES == null) {
    		mAES = new CXAes();
    	}
    	
    	return mAES;
    }
    
    public static String getEncodeData(String strInData, String strKey) {
		
		// Steps: string bytes in the platform default charset, CXAes.AesEncrypt with strKey,
		// Base64VOD text, then URL encoding with EUC-KR. getDecodeData undoes them in reverse
		// order. Any exception, including one from a null input, is logged in debug builds and
		// yields null.
		String strRetVal = null;

		try {
			byte[] bOutData1 = getAES().AesEncrypt(strInData.getBytes(), strKey);	
			strRetVal = URLEncoder.encode(Base64VOD.encode(bOutData1), "euc-kr");
		} catch (Exception e) {
			if (Config.DEBUG)
				Config.LogE("getEncodeData", e.toString());
		}

		return strRetVal;
	}
    
    public static String getDecodeData(String strInData, String strKey) {

    	String strRetVal = null;

    	try {
    		// Reverses getEncodeData: URL-decode with EUC-KR, Base64VOD-decode, AesDecrpyt, then
    		// bytes to text in the default charset. Any failure yields null.
    		String strRealCID = URLDecoder.decode(strInData,
    				"euc-kr");
    		
    		byte[] bINData = Base64VOD.decode(strRealCID);
    		byte[] bOutData = getAES().AesDecrpyt(bINData, strKey);
    		strRetVal = new String(bOutData, 0, bOutData.length);
    	} catch (Exception e) {

    		if (Config.DEBUG) {
    			Config.LogE("getDecodeData", e.toString());
    		}
    	}
    	
    	return strRetVal;
    }
    
    public static int integerValue(String number) {
		// Null input returns 0. Non-numeric or out-of-range text also ends at 0, because the
		// NumberFormatException is caught. Example: "42" gives 42, "4.2" gives 0.
		int retVal = 0;
		if (number == null) {
			return retVal;
		}
		try {
			retVal = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, e.toString());
			}
		}
		return retVal;
	}

	public static int integerValue(String number, int defaultValue) {
		// Same as the one-argument form but falls back to defaultValue, e.g. "abc" with -1 gives
		// -1.
		int retVal = defaultValue;
		if (number == null) {
			return retVal;
		}
		try {
			retVal = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, e.toString());
			}
		}
		return retVal;
	}

	public static int integerValue(int number) {
		// Clamps negatives to 0; other values pass through.
		if (number < 0) {
			return 0;
		}
		return number;
	}
	
	public static long longValue(String number) {
		// Long counterpart of integerValue(String): null or unparseable text gives 0.
		long retVal = 0;
		if (number == null) {
			return retVal;
		}
		try {
			retVal = Long.valueOf(number);
		} catch (NumberFormatException e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, e.toString());
			}
		}
		return retVal;
	}

	public static long longValue(long number) {
		// Clamps negatives to 0.
		if (number < 0) {
			return 0;
		}
		return number;
	}

	/**
	 * Returns 0 for portrait and 1 for landscape, but only queries the display when the platform
	 * release, cut to "major.minor", is one of the listed early versions. Any other release, or a
	 * null context, gives 0. Example: release "2.3.4" becomes "2.3" and is checked; "4.0.3"
	 * becomes "4.0" and returns 0.
	 */
	public static int lcdState(Context ctx) {
		
		int nRetVal = 0;
		if (ctx == null) {
			return nRetVal;
		}
				
		WindowManager wm = null;
		Display display = null;
		String test = Build.VERSION.RELEASE;

		StringTokenizer st = new StringTokenizer(test, ".");
		StringBuilder sb = new StringBuilder();

		String strFirst = st.nextToken();
		// A release with no dot leaves strSecond empty, so "5" becomes "5." and matches none of
		// the listed versions.
		String strSecond = st.hasMoreTokens() ? st.nextToken().trim() : "";
		sb.append(strFirst).append(".");
		sb.append(strSecond);

		if (sb.toString().equals("1.5") || sb.toString().equals("1.6") || sb.toString().equals("2.1")
		|| sb.toString().equals("2.1-update1") || sb.toString().equals("2.2") || sb.toString().equals("2.3") || sb.toString().equals("3.0")
		|| sb.toString().equals("3.1") || sb.toString().equals("3.2")) {
			wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();

			// Get Orientation
			nRetVal = display.getOrientation();

			// 0: portrait, 1: landscape
			switch (nRetVal) {
			// Rotations 0 and 2 (0° and 180°) map to portrait 0; 1 and 3 (90° and 270°) map to
			// landscape 1.
			case 0:
			case 2:
				nRetVal = 0;
				break;

			case 1:
			case 3:
				nRetVal = 1;
				break;

			default:
				break;
			}
		}

		return nRetVal;
	}
	
	public static boolean isAvailableStorageInInternal(long fileSize) {
		
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		// Free space is availableBlocks times blockSize in long arithmetic. It must exceed 2.1
		// times the file size, so a 100 MB file needs more than 210 MB free.
		if ((availableBlocks * blockSize) > fileSize * 2.1) {
			return true;
		}
		return false;
	}

	public static boolean isAvailableStorageInExternal(long fileSize) {
		
		if (Config.DEBUG) { 
			Config.LogD(TAG, "isAvailableStorageInExternal:" + fileSize); 
		}
		
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		
		if (Config.DEBUG) {
			Config.LogD(TAG, "availableBlocks:" + availableBlocks); 
			Config.LogD(TAG, "blockSize:" + blockSize); 
			Config.LogD(TAG, "requireSize:" + availableBlocks * blockSize); 
		}
		
		// Primary external storage needs only strictly more free bytes than fileSize, with no
		// margin.
		if ((availableBlocks * blockSize) > (fileSize)) {
			return true;
		}
		return false;
	}
	
	public static boolean isAvailableStorageSdcard(long fileSize) {

		boolean result = false;
		if (Config.DEBUG) {
			Config.LogD(TAG, "isAvailableStorageInExternal:" + fileSize);
		}

		// Without a single removable card path (null), the result stays false and StatFs is never
		// created.
		String strPath = getMicroSDCardDirectory();

		if (strPath != null) {
			File path = new File(strPath);
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			if (Config.DEBUG) {
				Config.LogD(TAG, "availableBlocks:" + availableBlocks);
				Config.LogD(TAG, "blockSize:" + blockSize);
				Config.LogD(TAG, "requireSize:" + availableBlocks * blockSize);
			}

			if ((availableBlocks * blockSize) > fileSize) {
				result = true;
			}
		}
		return result;
	}

	public static String getPriceString(int price ){
		StringBuffer sb = new StringBuffer();
		double num = price;
		// "#,##0" groups thousands and shows no decimals: 1234567 gives "1,234,567" and 0 gives
		// "0". The grouping symbol follows the default locale.
		DecimalFormat df = new DecimalFormat("#,##0");
		sb.append(df.format(num));
		return sb.toString();
	}
	
	public static String getKoinString(String koin){
		StringBuffer sb = new StringBuffer();
		double num = 0.00;
		// Null, blank or unparseable text leaves num at 0.00, printed as "0.00".
		if(koin != null && !koin.trim().equals("")){
			try {
				num = Double.parseDouble(koin);
			} catch (Exception e) {
				num = 0.00 ;
			}
		}
		// Always prints two decimals. DecimalFormat rounds HALF_EVEN, so "3.456" gives "3.46" and
		// "7" gives "7.00".
		DecimalFormat df = new DecimalFormat("###0.00");
		sb.append(df.format(num));
		return sb.toString();
	}
	
	public static int getNetStatus() {
		// Reads a status value held elsewhere; callers compare it against the CONNECT_* constants
		// of that same Config class.
		return com.kt.olleh.manager.common.Config.mNetworkStatus;
	}
	
	/**
	 * Returns false when the status is CONNECT_WCDMA with a connected mobile network,
	 * CONNECT_WIBRO with a connected WiMAX network, or, when forContentsDownload is false,
	 * CONNECT_WLAN_IP with a connected Wi-Fi. Every other case returns true, including an unknown
	 * status. With forContentsDownload true, the Wi-Fi and WLAN case also returns true.
	 */
	public static boolean isWiFi(Context context, boolean forContentsDownload) {
    	int networkStatus = getNetStatus();
    	boolean result = false;
    	
		if (((isMobileNetworkAvailable(context) && networkStatus == com.kt.olleh.manager.common.Config.CONNECT_WCDMA) ||
			 (isWIMAXNetworkAvailable(context) && networkStatus == com.kt.olleh.manager.common.Config.CONNECT_WIBRO)) 
			 || (!forContentsDownload && isWiFiNetworkAvailable(context) && networkStatus == com.kt.olleh.manager.common.Config.CONNECT_WLAN_IP)) {
			result = false;
		}  else {
			result = true;
		}
		
		return result;
    }
	
	/**
	 * Only reports the status and changes nothing. Debug builds log it, and when
	 * Config.NETWORK_CHECK is set a toast shows the constant's name. An unknown or disconnected
	 * status is only logged.
	 */
	public static void checkNetworkStatus(Context context) {
		int networkStatus = getNetStatus();
		switch (networkStatus) {
		case com.kt.olleh.manager.common.Config.CONNECT_WCDMA:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WCDMA, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WCDMA", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WIBRO:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WIBRO, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WIBRO", Toast.LENGTH_LONG).show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WIFI_NESPOT_Public_IP:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WIFI_NESPOT_Public_IP, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WIFI_NESPOT_Public_IP", Toast.LENGTH_LONG).show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WIFI_NESPOT_Private_IP:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WIFI_NESPOT_Private_IP, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WIFI_NESPOT_Private_IP", Toast.LENGTH_LONG).show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WIFI_PRIVATE_Public_IP:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WIFI_PRIVATE_Public_IP, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WIFI_PRIVATE_Public_IP", Toast.LENGTH_LONG).show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WIFI_PRIVATE_Private_IP:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WIFI_PRIVATE_Private_IP, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WIFI_PRIVATE_Private_IP", Toast.LENGTH_LONG).show();
			}
			break;
		case com.kt.olleh.manager.common.Config.CONNECT_WLAN_IP:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::CONNECT_WLAN_IP, networkStatus=" + networkStatus);
			}
			if (Config.NETWORK_CHECK) {
				PopupToast.makeText(context, "CONNECT_WLAN_IP", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			if (Config.DEBUG) {
				Config.LogI(TAG, "checkNetworkStatus::Out of case or Disconnected, networkStatus=" + networkStatus);
			}
		}
	}
	
	/**
	 * Bitmap 정상 로드 후에 인자로 넘어온 width, height 가 반드시 2배 사이즈 이미지를 인자로 보낸다. 
	 * @param originalImage
	 * @param width
	 * @param height
	 * @return
	 */
	
	public static Bitmap getReflectionBitmap(Bitmap originalImage, int width, int height) {
		
		// Builds a bitmap 1.5 times the given height: the original at the top, then its bottom
		// half flipped vertically below, faded by a gradient. Example: width 200 and height 300
		// take source rows 150 to 299, flip them and draw them in rows 300 to 449 of a 200 by 450
		// result. Bitmap.createBitmap throws when width or height exceeds the source.
		if(originalImage == null) return null;
		
        final int reflectionGap = 0;

        Matrix matrix = new Matrix();
        // A y-scale of -1 mirrors the cropped half vertically.
        matrix.preScale(1, -1);

        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width , height/2, matrix, false);
        
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height/2) + height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(originalImage, 0, 0, null);

        Paint deafaultPaint = new Paint();
        deafaultPaint.setAntiAlias(true);

        // With reflectionGap 0 this rectangle has zero height.
        canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
        // The flipped copy is recycled once it has been drawn into the result.
        reflectionImage.recycle();
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The gradient runs from alpha 0x30 at originalImage.getHeight() down to alpha 0 at the
        // bottom. It lines up with the reflection only when height matches the source height.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, 
                bitmapWithReflection.getHeight() + reflectionGap, 0x30FFFFFF, 0x00FFFFFF, 
                Shader.TileMode.CLAMP);
		// With DST_IN, the pixels already drawn keep their colour but take the gradient's alpha,
		// so the reflection fades from about 19% opacity (0x30 of 0xFF) to fully transparent.
		paint.setShader( shader );
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, 
        		bitmapWithReflection.getHeight() + reflectionGap, paint);
        
        // The input bitmap is recycled here, so callers must not draw or read originalImage after
        // this call.
        originalImage.recycle();
        
        return bitmapWithReflection;

	}
	
	/**
	 * 업데이트 정보가 있는 콘텐츠가 있는지 확인 없으면 null
	 * @param context
	 * @return String[] 업데이트 가능한 contents 배열
	 */
	public static String[] getUpdateContents(Context context) {
		// Returns the contents_id values of rows whose install_flag is neither 5 nor -1, whose
		// package is not this app, and whose update_version is non-null and greater than version.
		// Returns null when nothing matches, the query throws or the context is null.
		if (context == null) {
			return null;
		}
		String[] result = null;
		Cursor cursor = null;
		StringBuffer updateContents = new StringBuffer();
		String seperator = ",";
		try {
			StringBuffer where = new StringBuffer();
			// Install failed contents and non packaged contents are excluded
			where.append("install_flag").append(" <> 5");
			where.append(" AND ");
			where.append("install_flag").append(" <> -1");
			where.append(" AND ");
			where.append("package_name").append(" <> '")
					.append(context.getPackageName()).append("'"); // Not
																	// Included
																	// olleh
																	// Market
																	// APP
			where.append(" AND ");
			where.append("(").append("update_version")
					.append(" IS NOT NULL");
			where.append(" AND ");
			where.append("update_version").append(
					" > ").append("version")
					.append(")");

			// Only contents_id is projected, so column 0 of each row is the ID.
			cursor = context.getContentResolver().query(
					DownloadNotification.CONTENTS_URI,
					new String[] { "contents_id" },
					where.toString(), null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				if (Config.DEBUG) {
					Config.LogI(TAG, "getUpdateContents::there is no contents...");
				}
			} else {
				String cId = null;

				// IDs are joined with commas and no trailing comma, then split back below: IDs A,
				// B, C become "A,B,C" and then ["A", "B", "C"]. An ID that itself contains a comma
				// would be split into several entries.
				do {
					cId = cursor.getString(0);
					updateContents.append(cId);
					if (!cursor.isLast()) {
						updateContents.append(seperator);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "getUpdateContents::error=" + e.getMessage());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Empty collected text means no rows matched, and result stays null rather than becoming
		// an empty array.
		if (updateContents == null || updateContents.toString().trim().length() < 1) {
			if (Config.DEBUG) {
				Config.LogI(TAG, "getUpdateContents::there is no update content");
			}
		} else {
			// Set Contents Id Array
			result = updateContents.toString().split(seperator);
			if (Config.DEBUG) {
				Config.LogI(TAG, "getUpdateContents::result=" + result	+ "/size=" + result.length);
			}
		}
			
		return result;
	}
	
	/**
	 * Uses the same filter as getUpdateContents but also excludes the "com.kt.olleh.store.setting"
	 * package, so the count can be lower than the array length returned there. A null context, no
	 * rows or a query error gives 0.
	 */
	public static int getUpdateContentsCount(Context context) {
		if (context == null) {
			return 0;
		}
		int iCount = 0;
		Cursor cursor = null;
		
		try {
			StringBuffer where = new StringBuffer();
			
			// Install failed contents and non packaged contents are not included in download manager.
			// so it can be upgraded. or else it can't
			where.append("install_flag").append(" <> 5");
			where.append(" AND ");
			where.append("install_flag").append(" <> -1");
			where.append(" AND ");
			where.append("package_name").append(" <> '").append(context.getPackageName()).append("'"); // Not Included olleh Market APP
			where.append(" AND ");
			where.append("package_name").append(" <> '").append("com.kt.olleh.store.setting").append("'");
			where.append(" AND ");
			where.append("(").append("update_version").append(" IS NOT NULL");
			where.append(" AND ");
			where.append("update_version").append(" > ").append("version").append(")");

			cursor = context.getContentResolver().query(
					DownloadNotification.CONTENTS_URI,
					new String[] { "contents_id" },
					where.toString(), null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				if (Config.DEBUG) {
					Config.LogI(TAG, "getUpdateContents::there is no contents...");
				}
			} else {
				// moveToFirst only confirmed that a row exists; getCount gives the total number of
				// matching rows.
				iCount = cursor.getCount();			
			}
		} catch (Exception e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "getUpdateContents::error=" + e.getMessage());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return iCount;
	}
	
	/**
	 * Chooses one proxy host when isWiFi(context, false) is false and another when it is true,
	 * both on port 9111 through Server.host and Server.port. ProxySettings.setProxy is retried
	 * only when it throws, three calls at most; a false return is kept as is. The result is false
	 * if all three attempts throw.
	 */
	public static boolean setPASProxy(Context context) {
		boolean result = false;
		String proxyServerUrl = Server.host("market.pas.example");
		int proxyServerPort = Server.port(9111);
		if (isWiFi(context, false)) {
			proxyServerUrl = Server.host("menuwifi.pas.example");
			proxyServerPort = Server.port(9111);
		}
		// Up to three attempts
		try {
			result = ProxySettings.setProxy(context, proxyServerUrl, proxyServerPort);
		} catch (Exception e1) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "setPASProxy::1st error=" + e1.getMessage());
			}
			try {
				result = ProxySettings.setProxy(context, proxyServerUrl, proxyServerPort);
			} catch (Exception e2) {
				if (Config.DEBUG) {
					Config.LogE(TAG, "setPASProxy::2nd error=" + e2.getMessage());
				}
				try {
					result = ProxySettings.setProxy(context, proxyServerUrl, proxyServerPort);
				} catch (Exception e3) {
					if (Config.DEBUG) {
						Config.LogE(TAG, "setPASProxy::3rd error=" + e3.getMessage());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * True only when Wi-Fi reports available and connected and the status is one of the two
	 * CONNECT_WIFI_PRIVATE constants; NESPOT and WLAN statuses give false.
	 */
	public static boolean isNetworkNeedSMSAuth(Context context) {
		//네트워크 상태 체크를 2회 이중화 해야한다. (시나리오 너무 복잡)
		
		int networkStatus = getNetStatus();	
		return (isWiFiNetworkAvailable(context) && (networkStatus == com.kt.olleh.manager.common.Config.CONNECT_WIFI_PRIVATE_Private_IP
					 || networkStatus == com.kt.olleh.manager.common.Config.CONNECT_WIFI_PRIVATE_Public_IP));
    }

	/**
	 * True only when the file existed and File.delete succeeded, so a missing file and a failed
	 * delete both give false. new File(path, fileName) treats a null path as no parent; a null
	 * fileName throws NullPointerException, which is caught and gives false.
	 */
	public static boolean deleteFile(String path, String fileName) {
		if (Config.DEBUG) {
			Config.LogD(TAG, "deleteFile()");
		}

		boolean result = false;

		try {
			File file = new File(path, fileName);

			if (file.exists()) {
				result = file.delete();
			}
		} catch (Exception e) {
			if (Config.DEBUG) {
				Config.LogW(TAG, "deleteFile() - fail");
			}
		}

		if (Config.DEBUG) {
			Config.LogD(TAG, "deleteFile()- result : " + result);
		}

		return result;
	}
	
	/**
	 * Builds the file the same way as deleteFile; an exception from a null fileName is caught and
	 * gives false.
	 */
	public static boolean isFileExists(String path, String fileName) {

		if (Config.DEBUG) {
			Config.LogD(TAG, "isFileExists()");
		}

		boolean result = false;

		try {
			File file = new File(path, fileName);

			result = file.exists();

		} catch (Exception e) {
			if (Config.DEBUG) {
				Config.LogW(TAG, "isFileExists() - fail");
			}
		}

		if (Config.DEBUG) {
			Config.LogD(TAG, "isFileExists()- result : " + result);
		}

		return result;
	}
	
	// return 1 - true, 0 - false
	public static int getSystemSetting(Context context, String path) {
		// Reads an integer from Settings.System, using 0 when the key is missing, and maps any
		// nonzero value to 1. A null context or key gives 0.
		int result = 0;

		if (context != null && path != null) {

			int value = Settings.System.getInt(context.getContentResolver(), path, 0);

			if (value != 0) {
				result = 1;
			}
		}

		return result;
	}
	
	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		// True when Wi-Fi, mobile or WiMAX reports both available and connected, checked in that
		// order and stopping at the first true.
		return (cm != null)
				&& (isWiFiNetworkAvailable(context) || isMobileNetworkAvailable(context) || isWIMAXNetworkAvailable(context));

	}

	public static boolean isMobileNetworkAvailable(Context context) {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {

			NetworkInfo ni = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (ni != null) {
				boolean isMobileAvail = ni.isAvailable();
				boolean isMobileConn = ni.isConnected();

				// Both flags are required; a mobile network that is available but not connected
				// gives false.
				if (isMobileAvail && isMobileConn) {
					result = true;
				} 
			}
		} 

		return result;

	}

	public static boolean isWiFiNetworkAvailable(Context context) {

		// The initial true is overwritten on every path, so the result is true only when the Wi-Fi
		// network is both available and connected.
		boolean result = true;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo ni = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (ni != null) {
				boolean isWifiAvail = ni.isAvailable();
				boolean isWifiConn = ni.isConnected();

				if (isWifiAvail && isWifiConn) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}
	
	public static boolean isWIMAXNetworkAvailable(Context context) {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo ni = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			if (ni != null) {
				boolean isWibroAvail = ni.isAvailable();
				boolean isWibroConn = ni.isConnected();

				// Requires WiMAX to be both available and connected, unlike
				// isWibroNetworkAvailable.
				if (isWibroAvail && isWibroConn) {
					result = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * 현재 로직에서는 Wibro 사용시 Wibro 만 체크하도록 한다.
	 * @param context
	 * @return
	 */
	
	public static boolean isWibroNetworkAvailable(Context context) {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo ni = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			if (ni != null) {
				boolean isWibroAvail = ni.isAvailable();

				// Only availability is tested here, so a WiMAX network that is available but not
				// connected still gives true.
				if (isWibroAvail) {
					result = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * LTE 체크, getSubtypeName 이 null 일 수 있음.
	 * @param context
	 * @return
	 */
	public static boolean isLTENetworkAvailable(Context context) {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo ni = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Only the mobile subtype name is tested, regardless of connection state; calling
			// equals on the constant keeps a null subtype name from throwing.
			if (ni != null && "LTE".equals(ni.getSubtypeName())) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Encrypts with a fresh CXAes instance and returns plain Base64VOD text with no URL encoding,
	 * unlike getEncodeData. A null or empty key switches to a fixed built-in key. On failure the
	 * stack trace is printed and "" is returned rather than null.
	 */
	public static String encData(String strInData, String strKey) {
		String strEncData = "";
		
		String strEncKey = "";
		
		if(strKey == null || "".equals(strKey)) {
			strEncKey = "AES_KEY_16_CHARS";	
		} else {
			strEncKey = strKey;
		}
		
		try {
			
			CXAes aes = new CXAes();

			byte[] resultCode1 = aes.AesEncrypt(strInData.getBytes(), strEncKey);
			strEncData = Base64VOD.encode(resultCode1);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return strEncData;
	}	
	
	/**
     * GalaxyNote 체크 - modelName 이 null 이면 Build.MODEL 사용
     * 
     *  
     */
    public static boolean isNotePhone(Context context) {

        boolean result = false;

        try {

            String strModelName = PropertyUtils.modelName(context);

            if (strModelName == null) {
                strModelName = Build.MODEL;
            }

            // The test is a case-insensitive substring match, so any model name containing
            // "SHV-E160", with any prefix or suffix, gives true.
            if (strModelName != null && strModelName.toUpperCase().indexOf("SHV-E160") >= 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
    * SDCard Path 리턴
    * 
    *  
    */
    public static String getMicroSDCardDirectory() {

        // Returns a removable-card path only when exactly one vold mount point passes
        // isAvailableFileSystem; no candidates or two or more give null. On SDK 19 and above the
        // path is rebuilt as "/storage/" plus its last segment, so "/mnt/media_rw/sdcard1" becomes
        // "/storage/sdcard1".
        String strPath = null;

        List<String> mMounts = readMountsFile();

        for (int i = 0; i < mMounts.size(); i++) {
            String mount = mMounts.get(i);
            if (!isAvailableFileSystem(mount)) {
                // Stepping i back after remove re-examines the element that shifted into slot i,
                // so no entry is skipped.
                mMounts.remove(i--);
                continue;
            }
        }

        if (mMounts.size() == 1) {

            String sdpath = mMounts.get(0);
            String temp = sdpath.substring(sdpath.lastIndexOf("/") + 1);

            if (Build.VERSION.SDK_INT >= 19) {
                sdpath = "/storage/" + temp;
            }

            strPath = sdpath;
        }

        return strPath;

    }
    
    public static boolean isExternalSDCardMounted(Context context) {

        // Applies the same filtering as getMicroSDCardDirectory but needs only one or more
        // remaining mount points.
        List<String> tempList = readMountsFile();

        for (int i = 0; i < tempList.size(); i++) {
            String mount = tempList.get(i);
            if (!isAvailableFileSystem(mount)) {
                tempList.remove(i--);
                continue;
            }
        }

        return tempList.size() > 0;

    }
    
    private static List<String> readMountsFile() {

        /*
         * Scan the /proc/mounts file and look for lines like this: /dev/block/vold/179:1
         * /cid/removable/_ext_sdcard_2 vfat rw,dirsync,nosuid,nodev,noexec,relatime,uid =1000,gid=1015,fmask=0602,dmask=0602,allow_utime=0020,codepage=949,iocharset=utf8,
         * shortname=mixed,utf8 0 0 When one is found, split it into its elements and then pull out the path to the that mount point and add it to the arraylist
         */

        List<String> mMountlist = new ArrayList<String>();

        Scanner scanner = null;
        try {
            // If /proc/mounts cannot be read, the exception is caught and an empty list is
            // returned, so callers report no card.
            scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.startsWith("/dev/block/vold/")) {
                    // Fields are separated by runs of spaces or tabs: device, mount point, type,
                    // options and so on; index 1 is the mount point.
                    String fields[] = line.split("[ \t]+");
                    String element = fields[1];
                    mMountlist.add(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return mMountlist;

    }
    
    private static List<String> readVoldFile() {

        /*
         * Scan the /system/etc/vold.fstab file and look for lines like this: dev_mount sdcard /mnt/sdcard 1
         * /devices/platform/s3c-sdhci.0/mmc_host/mmc0 When one is found, split it into its elements and then pull out the path to the that mount point and add it to the arraylist
         */

        List<String> mVoldlist = new ArrayList<String>();

        try {
            // A missing or unreadable file is caught below and yields an empty list.
            Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount")) {
                    String fields[] = line.split("[ \t]+");
                    // In a dev_mount line, index 2 is the mount point. Anything from the first
                    // colon on is dropped, so "/mnt/sdcard:auto" becomes "/mnt/sdcard".
                    String element = fields[2];

                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }

                    mVoldlist.add(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mVoldlist;
    }
    
    private static boolean checkMicroSDCard(String fileSystemName) {
        final StatFs statFs = new StatFs(fileSystemName);

        // Casting the block count to long before multiplying keeps the product in long arithmetic.
        // Example: 4096-byte blocks times 262144 blocks equals exactly ONE_GIGABYTE and returns
        // true.
        return (statFs.getBlockSize() * (long) statFs.getBlockCount() >= ONE_GIGABYTE);
    }
    
    private static boolean isAvailableFileSystem(String fileSystemName) {
        boolean result = false;

        // Matching is by substring, so any path containing one of these fragments anywhere is
        // rejected, e.g. "/mnt/data_x" because it contains "/data".
        String[] unAvailableFileSystemList = { "/dev", "/asec", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware" };
        for (String name : unAvailableFileSystemList) {
            if (fileSystemName.contains(name)) {
                return result;
            }
        }

        String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The primary external storage directory itself is also rejected, leaving only other mount
        // points such as "/storage/extSdCard".
        if (!extStorage.equals(fileSystemName)) {
            result = true;
        }
        return result;
    }
    
    /**
     * Returns free bytes, not total capacity, on the single removable card, or 0 when
     * getMicroSDCardDirectory finds none.
     */
    public static long storageSdcardSize() {
    	String strPath = Util.getMicroSDCardDirectory();
    	
    	if(strPath == null) {
    		return 0;
    	} 
    	
		File path = new File(strPath);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        
        if (Config.DEBUG) {
			Config.LogD(TAG, "availableBlocks:" + availableBlocks); 
			Config.LogD(TAG, "blockSize:" + blockSize); 
			Config.LogD(TAG, "requireSize:" + availableBlocks * blockSize); 
		}
        
        return (availableBlocks * blockSize);
    }
}
