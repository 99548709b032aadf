/*
 * Initializes the KAF library once per process and records the device manufacturer in static
 * fields that other code reads. init(Context) calls init(Context, int) with kind 1, turns a
 * negative result into a KafInitializeException, and only then runs SettingInitialize.
 * init(Context, int) skips all work once a previous call stored result 0; otherwise it obtains the
 * KafManager instance, tries Initialize up to three times, and on success sets the manufacturer
 * code and may update the install status.
 */
package com.kt.olleh.manager.kaf;

import android.content.Context;

import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.ixterix.svc.KafInstallStatus;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.util.Logger;

import java.net.URLEncoder;

public class Manager
{
    /**
     * Set from KafManager.getInstance() by init(Context, int); stays null until then, and
     * NetworkUtils gets its network object through it.
     */
    public static KafManager mKafInstance = null;
    /**
     * -999 means no initialization has been attempted; 0 means success and makes every later init
     * call return at once.
     */
    public static int        mInitResult  = -999;
    /**
     * Holds one of the *_CODE constants and is assigned only after Initialize returned 0.
     */
    public static int        mManufacturerCode = 0;

    /** 0 : etc */
    public static final int ETC_CODE = 0;
    /** 1 : SSE */
    public static final int SSE_CODE = 1;
    /** 2 : LGE */
    public static final int LGE_CODE = 2;
    /** 3 : PANTECH */
    public static final int PAN_CODE = 3;
    /** 4 : KTT */
    public static final int KTT_CODE = 4;

    /**
     * <pre>
     * Initializes KAF through init(Context context, int initKind) with kind 1
     * and throws an exception when the result is negative.
     * </pre>
     *
     * @param context Context
     * @return int
     * @throws KafInitializeException 예외 발생시
     */
    public static int init(Context context) throws KafInitializeException
    {
        int nInitCount = Manager.init(context, 1);

        // Each known negative code gets its own message, e.g. -3 gives "KAF Access Permit
        // Invalid."; any other negative, such as -7, gets the generic failure message.
        if(nInitCount < 0) {
            if(nInitCount == -1) {
                throw new KafInitializeException("KAF Initialization Failed.");
            } else if(nInitCount == -2) {
                throw new KafInitializeException("USIM Available.");
            } else if(nInitCount == -3) {
                throw new KafInitializeException("KAF Access Permit Invalid.");
            } else if(nInitCount == -4) {
                throw new KafInitializeException("KAF Library Is Not Installed..");
            } else if(nInitCount == -5) {
                throw new KafInitializeException("KAF Initalize On Going..");
            } else {
                throw new KafInitializeException("KAF Initialization Failed..");
            }
        }

        // Reached only for a non-negative result, so settings are never initialized after a failed
        // KAF start.
        SettingInitialize.init(context);

        return nInitCount;
    }

    /**
     * <pre>
     * Initializes the KAF instance (up to 3 attempts) unless it is already initialized.
     * </pre>
     *
     * @param context interface for global information about an application environment
     * @param initKind kind passed to KafManager.Initialize
     * @return int KAF initialize result
     */
    public static int init(Context context, int initKind)
    {
        // KAF Call
        if(Logger.isVerboseEnabled()) {
            Logger.v(Manager.class, "KAF Manager Get Instance..");
        }

        // Any nonzero stored result, including -999 or an earlier failure, triggers a new attempt,
        // so a failed initialization is retried on the next call.
        if(Manager.mInitResult != 0) {
            mKafInstance = KafManager.getInstance();

            // The loop stops at the first Initialize call that returns, whatever its value; a
            // thrown exception re-fetches the instance and retries. If all three attempts throw,
            // mInitResult keeps its previous value.
            for(int i = 0; i < 3; i++) {
                try {
                    mInitResult = mKafInstance.Initialize(context, initKind);

                    if(Logger.isVerboseEnabled()) {
                        Logger.v(Manager.class, "KAF Initialize Org Result: " + mInitResult);
                    }

                    break;
                } catch(Exception e) {
                    if(Logger.isErrorEnabled()) {
                        Logger.e(Manager.class, e);
                    }

                    mKafInstance = KafManager.getInstance();

                    continue;
                }
            }

            // KAF 제조사 구분
            if(mInitResult == 0) {
                // A GeneralException or IllegalAccessException here is only printed, so init still
                // returns 0.
                try {
                    mManufacturerCode = Manager.manufacturerCode(context);

                    // KAF 모델명 구분
                    Property mProperty    = new Property();
                    // The model name is URL-encoded before the comparison below, so it is the
                    // encoded form that is matched against "XT910K".
                    String   strModelName = URLEncoder.encode(mProperty.getModelName());

                    // The install-status update runs only for the com.kt.olleh.istore package and
                    // is skipped for model XT910K.
                    if("com.kt.olleh.istore".equals(context.getPackageName())) {
                        Logger.d(HttpClientManager.class, "modelName= "+strModelName);

                        if(strModelName.equals("XT910K")) {
                            // 업데이트 동작하지 않습니다.
                        } else {
                            KafInstallStatus mKafInstallStatus = new KafInstallStatus(context);
                            mKafInstallStatus.updateStatus(3);
                        }
                    }
                } catch(GeneralException e) {
                    e.printStackTrace();
                } catch(IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return mInitResult;
        } else {
            if(Logger.isVerboseEnabled()) {
                Logger.v(Manager.class, "KAF Initialize Before Result: " + mInitResult + ", Manufacturer Code : " + mManufacturerCode);
            }

            return mInitResult;
        }
    }

    /**
     * <pre>
     * KAF 제조사별 구분
     * </pre>
     *
     * @param context Context
     * @return int
     * @throws GeneralException 생성오류 발생
     */
    private static int manufacturerCode(Context context) throws GeneralException {
        Property mProperty = new Property();

        // Up to three reads; each failure is logged and the Property object is recreated before
        // the next attempt.
        for(int nErrorCount = 0; nErrorCount < 3; nErrorCount++) {
            try {
                String manufactuer = mProperty.getManufacturer();

                // Matching is exact, so null or any other string, such as "sse", maps to ETC_CODE.
                if("SSE".equals(manufactuer)) {
                    return SSE_CODE;
                } else if("LGE".equals(manufactuer)) {
                    return LGE_CODE;
                } else if("PAN".equals(manufactuer)) {
                    return PAN_CODE;
                } else if("KTT".equals(manufactuer)) {
                    return KTT_CODE;
                } else {
                    return ETC_CODE;
                }
            } catch(GeneralException e) {
                if(Logger.isWarnEnabled()) {
                    Logger.w(Manager.class, e);
                }

                mProperty = new Property();
            } catch(Exception e) {
                if(Logger.isWarnEnabled()) {
                    Logger.w(Manager.class, e);
                }

                mProperty = new Property();
            }
        }

        // Reached only when all three reads threw.
        return ETC_CODE;
    }
}
