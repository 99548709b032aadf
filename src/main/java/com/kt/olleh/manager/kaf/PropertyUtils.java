package com.kt.olleh.manager.kaf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixterix.net.Network;
import com.ixterix.svc.KafInstallStatus;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.net.URLEncoder;

/**
 * <pre>
 * Class Name : PropertyUtils.java
 * Description : KAF SDK Property 클래스로부터 정보를 얻어오는 Manager
 * </pre>
 */
public class PropertyUtils {
    /**
     * <pre>
     * KAF Property 값을 가져오는 최대회수
     * </pre>
     */
    public static final int RETRY_COUNT = 5;
    /**
     * <pre>
     * KAF API를 사용하기 위한 최소 Version
     * </pre>
     */
    private static final int KAF_MIN_VERSION = 11;
    
    /** 행복 KT 서비스를 사용하기 위한 Network 값 */
    private static final String KT_NETWORK_VALUE = "45008";
    
    /** 
     * <pre>
     * Property 객체 
     * </pre>
     */
    private static Property mProperty = null;
    /** 
     * <pre>
     * 폰번호 
     * </pre>
     */
    private static String mPhoneNum = null;
    /** 
     * <pre>
     * Private Enc폰번호 
     * </pre>
     */
    private static String mPrivateEncPhoneNum = null;
    /** 
     * <pre>
     * IMSI 값 
     * </pre>
     */
    private static String mImsi = null;
    /** 
     * <pre>
     * 단말명 
     * </pre>
     */
    private static String mModelName = null;

    /**
     * <pre>
     * 정적 변수에 저장된 모든 정보를 초기화한다.
     * </pre>
     */
    public static void clear() {
        // After this, the next lookup creates a fresh Property and queries KAF again for every
        // value.
        if(Logger.isDebugEnabled())
            Logger.d(PropertyUtils.class, "정적 변수에 저장된 모든 정보를 초기화한다.");
        
        mPhoneNum        = null;
        mPrivateEncPhoneNum = null;
        mImsi            = null;
        mModelName       = null;
        mProperty        = null;
    }
    
    /**
     * <pre>
     * KAF에서 핸드폰 번호를 받아온다.
     * </pre>
     * @param mode 가져오고자 하는 값, 0:3G/Wibro/I-WLAN&Tab3G 공용[MODE_NRM], 1:네스팟-공인, 사설 공용, 2:WIFI 공용
     * @return String 핸드폰 번호, 가져오지 못한 경우 ""
     * @throws KafInitializeException 
     * @throws IllegalAccessException 
     */
    public static String phoneNum(Context context, int mode) throws KafInitializeException, IllegalAccessException {
        // 1. 먼저 현재 갖고 있는 값이 있는지 혹은 유효한 값인지 체크
        if(mode == 0 && mPhoneNum != null && !"".equals(mPhoneNum)) {
            if(Logger.isDebugEnabled()) {
                Logger.d(PropertyUtils.class, "정적 변수에 저장된 3G/Wibro/I-WLAN용 Phone Num: " + mPhoneNum);
            }
            
            return mPhoneNum;
        }
        else if(mode == 2 && mPrivateEncPhoneNum != null && !"".equals(mPrivateEncPhoneNum)) {
            if(Logger.isDebugEnabled()) {
                Logger.d(PropertyUtils.class, "정적 변수에 저장된 WiFi용 Phone Num: " + mPrivateEncPhoneNum);
            }
            
            return mPrivateEncPhoneNum;
        }

        // 2. KAF로부터 Phone Num 값 획득
        Manager.init(context);
        
        // One Property instance is created lazily and shared by all lookups until clear() drops
        // it.
        if (mProperty == null)
            mProperty = new Property();

        if (mProperty == null) {
            throw new IllegalAccessException("KAF Property를 생성하는데 실패하였습니다.");
        }

        // 3. phone number 리턴
        String phoneNum = "";

        // KAF 관련 Exception 발생 시 리트라이 처리함
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                if (mode == 0) {
                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "3G, Wibro, I-WLAN은 암호화되지 않은 핸드폰번호를 사용한다.");
                    
                    // 3G, Wibro, I-WLAN은 암호화되지 않은 핸드폰번호를 사용한다.
                    int[] outputLen = new int[1];
                    byte[] output = new byte[100];

                    mProperty.getMDN(output, outputLen, 0);

                    // Only the first outputLen[0] bytes are used; a reported length outside 0..100
                    // makes this constructor throw, which the catch below logs before the next
                    // attempt.
                    phoneNum = StringUtils.defaultString(new String(output, 0, outputLen[0]));

                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number: " + phoneNum);
                    
                    if(phoneNum != null && !"".equals(phoneNum)) {
                        // 대문자로 변환한 뒤 'F' 문자를 제거한다.
                        phoneNum = phoneNum.toUpperCase().replace("F", "");
                        mPhoneNum = phoneNum;
                        
                        break;
                    }
                    else {
                        if(Logger.isVerboseEnabled()) Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number is wrong.");
                    }
                }
                else if (mode == 1) {
                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "네스팟 공인, 사설은 MODE_ENC로 암호화된 MSISDN값을 사용한다.");
                    
                    // 네스팟 사용시 공인사설 관계없이 MODE_ENC를 사용함
                    int[] outputLen = new int[1];
                    byte[] output = new byte[100];

                    mProperty.getMSISDN(output, outputLen, 1);

                    phoneNum = StringUtils.defaultString(new String(output, 0, outputLen[0]));

                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number: " + phoneNum);
                    
                    // Mode 1 results are never cached, so every mode 1 call goes back to KAF.
                    if(phoneNum != null && !"".equals(phoneNum)) {
                        break;
                    }
                    else {
                        if(Logger.isVerboseEnabled()) Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number is wrong.");
                    }
                }
                else if (mode == 2) {
                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "WiFi 공인, 사설은 MODE_PRIVATE_ENC로 암호화된 MSISDN값을 사용한다.");
                    
                    // WiFi사용시 MODE_PRIVATE_ENC를 사용
                    int[] outputLen = new int[1];
                    byte[] output = new byte[100];

                    mProperty.getMSISDN(output, outputLen, 2);

                    phoneNum = StringUtils.defaultString(new String(output, 0, outputLen[0]));

                    if(Logger.isVerboseEnabled())
                        Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number: " + phoneNum);
                    
                    if(phoneNum != null && !"".equals(phoneNum)) {
                        mPrivateEncPhoneNum = phoneNum;
                        break;
                    }
                    else {
                        if(Logger.isVerboseEnabled()) Logger.v(PropertyUtils.class, "MODE: " + mode + ", Phone Number is wrong.");
                    }
                }
            }
            catch (Exception e) {
                if(Logger.isWarnEnabled())  Logger.w(PropertyUtils.class, "단말기의 핸드폰값을 가져오는데 실패하였습니다.", e);
            }
            
            // Reached only after an empty result or an exception, because success breaks out
            // first. Any mode other than 0, 1 or 2 matches no branch, so it sleeps through all
            // five attempts and returns "".
            Config.threadSleep();
        }        

        return phoneNum;
    }
    
    /**
     * <pre>
     * KAF에서 IMSI값을 받아온다
     * </pre>
     * @param mode KAF에 전달할 모드 값, 0(MODE_NRM)인 경우에만 값을 저장함
     * @return String IMSI값, 가져오지 못한 경우 ""
     */
    public static String imsi(Context context, int mode) throws Exception {
        // 1. 먼저 현재 갖고 있는 값이 있는지 혹은 유효한 값인지 체크
        if(mode == 0 && mImsi != null && !"".equals(mImsi)) {
            if(Logger.isDebugEnabled())
                Logger.d(PropertyUtils.class, "정적 변수에 저장된 IMSI: " + mImsi);
            
            return mImsi;
        }
        
        // 2. KAF로부터 IMSI 값 획득
        Manager.init(context);
        
        if (mProperty == null)
            mProperty = new Property();

        if (mProperty == null) {
            throw new IllegalAccessException("KAF Property를 생성하는데 실패하였습니다.");
        }

        // 3. IMSI 리턴
        String imsi = "";
        
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                int[] outputLen = new int[1];
                byte[] output = new byte[100];

                // There is no sleep between attempts here. The first call that does not throw ends
                // the loop even if its result is empty.
                mProperty.getIMSI(output, outputLen, mode);
                
                if (mode == 0) {
                    imsi = StringUtils.defaultString(new String(output, 0, outputLen[0]));
                    
                    // MODE_NRM만 값을 저장함
                    mImsi = imsi;
                    
                    break;
                }
                else {
                    imsi = StringUtils.defaultString(new String(output, 0, outputLen[0]));
                    
                    break;
                }
            }
            catch (Exception e) {
                if(Logger.isWarnEnabled())  Logger.w(PropertyUtils.class, "단말기의 IMSI값을 가져오는데 실패하였습니다.", e);
            }
        }
        
        return imsi;
    }

    /**
     * <pre>
     * MCC값을 받아온다.
     * </pre>
     * @return String MCC값, 가져오지 못한 경우 ""
     */
    public static String mcc(Context context) throws Exception {
        // 1. KAF를 통해 MCC값 획득
        Manager.init(context);
        
        if (mProperty == null)
            mProperty = new Property();

        if (mProperty == null) {
            throw new IllegalAccessException("KAF Property를 생성하는데 실패하였습니다.");
        }

        // 2. 값을 리턴, 값이 그대로 반환
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                // The first result that does not throw is returned unchanged, without the
                // emptiness check the phone number lookup uses.
                return mProperty.getMCC();
            }
            catch (Exception e) {
                if(Logger.isWarnEnabled())  Logger.w(PropertyUtils.class, "단말기의 MCC값을 가져오는데 실패하였습니다.", e);
            }
        }
        
        return "";
    }

    /**
     * <pre>
     * MNC값을 받아온다.
     * </pre>
     * @return String MNC값, 가져오지 못한 경우 ""
     */
    public static String mnc(Context context) throws Exception {
        // 1. KAF를 통해 MNC값 획득
        Manager.init(context);
        
        if (mProperty == null)
            mProperty = new Property();

        if (mProperty == null) {
            throw new IllegalAccessException("KAF Property를 생성하는데 실패하였습니다.");
        }

        // 2. 값을 리턴, 값이 그대로 반환
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                return mProperty.getMNC();
            }
            catch (Exception e) {
                if(Logger.isWarnEnabled())  Logger.w(PropertyUtils.class, "단말기의 MCC값을 가져오는데 실패하였습니다.", e);
            }
        }
        
        return "";
    }

    /**
     * <pre>
     * KAF는 LAC 값을 지원하지 않아서 무조건 0000 반환.
     * </pre>
     * @return String LAC값
     */
    public static String lac(Context context) throws Exception {
        return "0000";
    }

    /**
     * <pre>
     * KAF는 CellId값을 지원하지 않아서 무조건 0000000 반환.
     * </pre>
     * @return String CellId값
     */
    public static String cellId(Context context) throws Exception {
        return "0000000";
    }
    
    /**
     * <pre>
     * 단말명을 받아온다.
     * </pre>
     * @return String 단말명, KAF 조회 실패 시 Build.MODEL
     */
    public static String modelName(Context context) throws Exception {
        if(Logger.isInfoEnabled())
            Logger.i(PropertyUtils.class, "단말기의 모델명을 가져옵니다. 현재 modelName= " + mModelName);
        
        if(mModelName != null && !"".equals(mModelName)) {
            // 1. 정적 변수에 저장된 ModelName이 있으면 그 값을 그대로 가져옴.
            if(Logger.isDebugEnabled())
                Logger.d(PropertyUtils.class, "정적 변수에 저장된 Model Name: " + mModelName);
            
            return mModelName;
        }
        
        Manager.init(context);
        
        if (mProperty == null)
            mProperty = new Property();

        if (mProperty == null) {
            throw new IllegalAccessException("KAF Property를 생성하는데 실패하였습니다.");
        }

        // 2. URL인코딩된 값을 리턴
        // 혹시 단말기에서 Model값 조회가 실패하면 Build.MODEL 값으로 대체한다
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                String modelName = mProperty.getModelName();
                
                if(Logger.isInfoEnabled())
                    Logger.i(PropertyUtils.class, "단말기의 모델명을 가져옵니다. 가져온 modelName= " + modelName);
                
                // This mapping is applied before URL encoding, so the cached value is the encoded
                // form of "LG-D821".
                if ("Nexus 5".equals(modelName) || "Nexus+5".equals(modelName)) {
                    modelName = "LG-D821";
                }
                
                // The cache holds the URL-encoded name, with spaces turned into '+', so later
                // calls return the encoded form. The one-argument encode uses the platform default
                // charset.
                mModelName = URLEncoder.encode(modelName);
                
                return mModelName;
            }
            catch (Exception e) {
                if(Logger.isWarnEnabled())  Logger.w(PropertyUtils.class, "단말기의 Model Name값을 가져오는데 실패하였습니다.", e);
                
                if(Logger.isWarnEnabled()) {
                    Logger.w(PropertyUtils.class, "단말기 Model Name 조회 실패. 기본 API 사용하여 Model Name return. value=" + Build.MODEL);
                }
                
                // The fallback is returned on the first exception without retrying. It is neither
                // URL-encoded nor cached, so the next call asks KAF again.
                return Build.MODEL;
            }
        }
        
        return "";
    }
    
    /**
     * <pre>
     * desc : 디바이스가 I-WLAN을 지원하는지 체크한다.
     * KAF API 이용
     * </pre>
     * @param context
     * @return I-WLAN 지원 여부
     * @throws Exception
     */
    public static boolean isIWLANCheck(Context context) throws Exception {
        // The outer catch covers a failure to construct Network, which otherwise would escape the
        // retry loop.
        try {
            Network network = new Network();
            
            // KAF 관련 Exception 발생 시 리트라이 처리함
            for (int i = 0; i < RETRY_COUNT; i++) {
                try {
                    // The first answer that does not throw is final. Five exceptions in a row,
                    // with no pause between them, give false.
                    boolean resultIWLAN = network.isIwlanSupport();
                    
                    if(resultIWLAN) {
                        if(Logger.isInfoEnabled())
                            Logger.i(PropertyUtils.class, "I-WLAN을 지원하는 단말기입니다.");
                        
                        return true;
                    }
                    else {
                        if(Logger.isInfoEnabled())
                            Logger.i(PropertyUtils.class, "I-WLAN을 지원하지 않는 단말기입니다.");
                        
                        return false;
                    }
                }
                catch (Exception e) {
                    if(Logger.isInfoEnabled())
                        Logger.i(PropertyUtils.class, e);
                }
            }
            
            return false;
        }
        catch(Exception e) {
            if(Logger.isWarnEnabled())
                Logger.w(PropertyUtils.class, e);
        }
        
        if(Logger.isInfoEnabled())
            Logger.i(PropertyUtils.class, "I-WLAN을 지원하지 않는 단말기입니다.");
        
        return false;
    }
    
    // ============================================================== KAF Version Process
    /**
     * <pre>
     * desc : String 형태의 KAF Version으로부터 KAF Version을 숫자로 파싱한다.
     * "V" 뒤의 값을 사용한다.
     * ex -> V1.1.0 => 11
     *       V1.7.0 => 17
     *       그 외 => 0
     * </pre>
     * @param pKafVersion
     * @return
     * @throws Exception
     */
    private static int kafIntVersion(String pKafVersion) throws Exception {
        // The result is major * 10 + minor, and any later parts are ignored. For example, "V1.7.0"
        // gives 1*10 + 7 = 17 and "V2.10" gives 20 + 10 = 30, so a minor of 10 or more overlaps
        // the next major. A null or empty string, or one without an uppercase "V", gives 0.
        int traceKafVersion = 0;
        
        if(Logger.isDebugEnabled())
            Logger.d(PropertyUtils.class, "KAF Version: " + StringUtils.defaultString(pKafVersion));
        
        if(pKafVersion != null && !"".equals(pKafVersion)) {
            // Only the text after the first "V" is parsed. "[.]+" treats repeated dots as one
            // separator, so "V1..7" still yields 17.
            int idx = pKafVersion.indexOf("V");
            if(idx != -1) {
                String subVersion = pKafVersion.substring(idx + 1);
                
                String[] split = subVersion.split("[.]+");
                for(int inx = 0; inx < split.length; inx++) {
                    if(Logger.isInfoEnabled())
                        Logger.i(PropertyUtils.class, "split[" + inx + "]=" + split[inx]);
                    
                    if(inx == 0)
                        traceKafVersion = NumberUtils.toInt(split[inx]) * 10;
                    else if(inx == 1)
                        traceKafVersion += NumberUtils.toInt(split[inx]);
                }
                
                if(Logger.isInfoEnabled())
                    Logger.i(PropertyUtils.class, "KAF 실제 Version: " + pKafVersion + ", KAF 최소 Version: " + KAF_MIN_VERSION + ", KAF 현재 Version: " + traceKafVersion);
            }
        }
        
        return traceKafVersion;
    }
    
    /**
     * Resets auth_type when the subscriber ID is outside the listed networks, then marks the KAF
     * install status. Every exception is swallowed, so callers never learn that a step was
     * skipped.
     */
    public static void kafInitializeStart(Context context) {
        
        // SubscriberId가 행복 KT 서비스 대상 망이 아니면 auth_type 값을 다시 세팅한다.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null subscriber ID, as on a device without a SIM, is handled like any unlisted ID
            // below.
            String ret = tm.getSubscriberId();
            
            if(Logger.isDebugEnabled())
                Logger.d(PropertyUtils.class, "tm.getSubscriberId() = " + ret);
            
            // A prefix match on the subscriber ID decides the branch. Any other ID, including an
            // empty one, falls into the reset below.
            if(ret != null && (ret.startsWith(KT_NETWORK_VALUE) || ret.startsWith("45004"))) {
                // 행복 KT 서비스를 사용 가능한 단말인경우
            }
            else {
                // 행복 KT 서비스를 사용 불가능한 단말인경우
                // 현재 value 값을 다시 셋팅해주어야한다.
                ContentValues values = new ContentValues();
                values.put("auth_type", Integer.valueOf(0));
                
                // A null selection updates every row the provider exposes at CONTENT_URI.
                int updateRet = context.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
                
                if(Logger.isDebugEnabled())
                    Logger.d(PropertyUtils.class, "Update Ret = " + updateRet);
            }
            
            // This runs whichever branch was taken above, but only if nothing before it threw.
            KafInstallStatus kafStatus = new KafInstallStatus(context);
            kafStatus.updateStatus(1);
        }
        catch(Exception e1) {
            // 실패는 무시한다.
        }        
    }

    public static void showToast(Context context) {
        // The action string must match the receiver's filter exactly, so it stays as written.
        Intent intent = new Intent("com.kt.olleh.intent.action.KAF_INTI_TOAST");
        context.sendBroadcast(intent);
    }
}
