/*
 * Builds request URLs and form parameter lists for the store server, keeping all of it in static
 * fields that every caller shares. Each request method calls toURL, which records the command,
 * swaps in a fresh parameter list holding the common device fields, and returns the server
 * address. The method then appends its own pairs and returns that address with spaces turned into
 * %20. The parameters never go into the returned string, so a caller must read getParams before
 * the next request method runs, or the list is replaced. Device number and OSCD are set beforehand
 * through their setters and are read on every build.
 */
package com.kt.olleh.storefront.network;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Request {

    // --- Params Key Define
    public static final String OSCD                     = "oscd";
    public static final String REQ_TIME                 = "rt";

    /**
     * Carries the numeric command code as decimal text, the first pair of every list.
     */
    public static final String COMMAND                  = "c";

    public static final String CHANNEL                  = "channel";
    public static final String DEVICE_NUMBER            = "dn";
    public static final String DEVICE_TYPE              = "dt";
    public static final String MODEL                    = "model";
    public static final String LCDSIZE                  = "lcd";

    // --- 단말식별정보인 vendor(제조사)정보도 request에 실어서 보낸다.
    public static final String VENDOR                   = "vendor";

    // --- 단말의 os_version 을 사용한다.
    public static final String OSV                      = "osv";
    public static final String APP_VER                  = "oscv";

    /**
     * These camel-case keys are used by the buy, buy-check and add-interest builders, while the
     * snake-case p_id, p_type, k_type, k_id and n_id keys are used only by requestExtraInfo and
     * requestBuy's neighbours never mix the two styles.
     */
    private static final String M_ID                    = "pId";
    private static final String M_TYPE                  = "pType";
    private static final String KTYPE                   = "kType";
    private static final String KID                     = "kId";
    private static final String NID                     = "nId";

    private static final String NOTICE_ID               = "notice_id";
    /**
     * The "c_id" key goes with content info, installed-version list and multi download, while
     * "cid" below goes with HDS info and event validation.
     */
    private static final String C_ID                    = "c_id";
    private static final String MAC_ADDRESS             = "mac";


    // -- cid, eventKey
    private static final String EVENTKEY                = "eventKey";
    private static final String CID                     = "cid";

    // --- Adult 검증 Process, password / jumin / smsSend / smsInit
    private static final String PWD                     = "pwd";
    private static final String JUMIN                   = "jumin";
    private static final String BIRTHDAY                = "birthdate";
    private static final String CERTINUM                = "certiNum";
    private static final String SMSNUM                  = "smsNum";
    private static final String SMSVENDOR               = "smsVendor";
    private static final String SMSCERTNUM              = "smsCertiNum";

    private static final String CATE_TYPE               = "cateType";

    private static final String P_ID                    = "p_id";
    private static final String P_TYPE                  = "p_type";

    private static final String K_TYPE                  = "k_type";
    private static final String K_ID                    = "k_id";
    private static final String N_ID                    = "n_id";
    private static final String F_TYPE                  = "f_type";

    //검색시
    private static final String KEYWORD                 = "keyword";

    private static final String SMSCERTIFICATIONNUM     = "smsCertificationNm";

    private static final String PG                      = "pg";
    private static final String PG_SIZE                 = "pg_size";

    /**
     * Sent as "dn" on every request and stays "0" until setDeviceID is called.
     */
    private static String mDeviceNumber = "0";
    /**
     * Overwritten by every toURL call, so getCommand reports the last command built, not one known
     * to be in flight.
     */
    private static int mCommand;
    /**
     * Only setData and getData touch this value; no builder here reads it.
     */
    private static String streamData; // 전송할 스트림데이타

    /**
     * Null until the first toURL and again after clearParams. Each toURL assigns a new list, so a
     * list a caller already took is not emptied by later builds, only no longer returned.
     */
    private static List<NameValuePair> params;

    /**
     * While null, the "oscd" pair is sent with an empty value.
     */
    private static String mOSCD = null;

    public static void setDeviceID(String _DeviceID) {
        mDeviceNumber = _DeviceID;
    }

    public static void setOSCD(String _OSCD) {
        mOSCD = _OSCD;
    }

    public static String getOSCD() {
        return mOSCD;
    }

    public static String getDeviceID() {

        return mDeviceNumber;
    }

    /**
     * Appends MENU_SERVER_PAGE_URL directly after MENU_SERVER_MAIN_URL and adds eleven common
     * pairs in a fixed order. Callers add nothing to the returned buffer; their extras go only
     * into params.
     */
    protected static StringBuffer toURL(int command) {
        mCommand = command;
        StringBuffer str = new StringBuffer();

        str.append(ScreenUtil.MENU_SERVER_MAIN_URL);
        str.append(ScreenUtil.MENU_SERVER_PAGE_URL);

        params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(COMMAND, String.valueOf(command)));
        params.add(new BasicNameValuePair(DEVICE_NUMBER, mDeviceNumber));
        // Device type is the fixed text "2" on every request.
        params.add(new BasicNameValuePair(DEVICE_TYPE, "2"));
        params.add(new BasicNameValuePair(MODEL, CommonDao.mPhoneModel));
        params.add(new BasicNameValuePair(LCDSIZE, CommonDao.mLCD));
        // Version is prefixed, so an mVersion of "3.1" is sent as oscv=osa_3.1.
        params.add(new BasicNameValuePair(APP_VER, "osa_" + CommonDao.mVersion));

        // Request time is taken when the URL is built, not when it is sent.
        params.add(new BasicNameValuePair(REQ_TIME, IOUtil.getCurrentDate()));
        // Channel is the network status read at build time, as decimal text.
        params.add(new BasicNameValuePair(CHANNEL, Integer.toString(Config.mNetworkStatus)));
        params.add(new BasicNameValuePair(OSV, CommonDao.mOSV));
        // Only OSCD is null-guarded among the common fields; the CommonDao values are passed as
        // they are.
        params.add(new BasicNameValuePair(OSCD, mOSCD == null ? "" : mOSCD));
        params.add(new BasicNameValuePair(VENDOR, CommonDao.VENDOR));
        return str;
    }

    protected static int getCommand() {
        return mCommand;
    }

    public static List<NameValuePair> getParams() {
        return params;
    }

    /**
     * Must follow a toURL call: with params null, as before the first build or right after another
     * clearParams, params.clear() throws NullPointerException. Afterwards getParams returns null
     * until the next build.
     */
    public static void clearParams() {
        params.clear();
        params = null;
    }

    public static void setData(String aData) {
        streamData = aData;
    }

    public static String getData() {
        return streamData;
    }

    /**
     * Adds no extra pairs and returns the toURL text without the %20 substitution the other
     * builders apply.
     */
    public static String request(int command) {
        return toURL(command).toString();
    }

    public static String requestAutoSearch(int command, String keyword) {
        StringBuffer str = toURL(command);

        // A null keyword is sent as an empty value. Spaces inside the keyword stay raw in the
        // list, because toString rewrites only the URL string.
        params.add(new BasicNameValuePair(KEYWORD, keyword == null ? "" : keyword));

        return toString(str.toString());
    }

    public static String requestBuy(int command, String c_id, String p_type, String k_type, String k_id) {
        StringBuffer str = toURL(command);

        // The c_id argument is sent under the "pId" key, giving the order pId, pType, kType, kId.
        params.add(new BasicNameValuePair(M_ID, c_id == null ? "" : c_id));
        params.add(new BasicNameValuePair(M_TYPE, p_type == null ? "" : p_type));
        params.add(new BasicNameValuePair(KTYPE, k_type == null ? "" : k_type));
        params.add(new BasicNameValuePair(KID, k_id == null ? "" : k_id));
        return toString(str.toString());        
    }

    public static String requestExtraInfo(int command, String p_type, String p_id, String n_id, String f_type) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(P_TYPE, p_type == null ? "" : p_type));
        params.add(new BasicNameValuePair(P_ID, p_id == null ? "" : p_id));
        params.add(new BasicNameValuePair(N_ID, n_id == null ? "" : n_id));
        params.add(new BasicNameValuePair(F_TYPE, f_type == null ? "" : f_type));

        return toString(str.toString());
    }

    public static String requestContentInfo(int command, String cid) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(C_ID, cid == null ? "" : cid));

        return toString(str.toString());
    }

    public static String requestInitialize(int command) {
        StringBuffer str = toURL(command);

        // toURL already added "osv", so this list carries that key twice; only this second copy
        // maps null to an empty value.
        params.add(new BasicNameValuePair(OSV, CommonDao.mOSV == null ? "" : CommonDao.mOSV));

        return toString(str.toString());
    }

    public static String requestMobileNotice(int command, String notice_id) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(NOTICE_ID, notice_id == null ? "" : notice_id));

        return toString(str.toString());
    }

    public static String requestBuyedAppRecentVersionList(int command, int page, int pagesize) {
        StringBuffer str = toURL(command);

        // Page values go out unchecked as decimal text: page 2 with pagesize 20 gives pg=2 and
        // pg_size=20, and zero or negative numbers pass through.
        params.add(new BasicNameValuePair(PG, String.valueOf(page)));
        params.add(new BasicNameValuePair(PG_SIZE, String.valueOf(pagesize)));

        return toString(str.toString());
    }

    public static String requestInstalledAppRecentVersionList(int command, String cId) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(C_ID, cId == null ? "" : cId));

        return toString(str.toString());
    }

    public static String requestMultiDownload(int command, String cId) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(C_ID, cId == null ? "" : cId));

        return toString(str.toString());
    }

    public static String requestHDSOtnInfo(int command, String cId, String macAddress) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(CID, cId == null ? "" : cId));
        params.add(new BasicNameValuePair(MAC_ADDRESS, macAddress == null ? "" : macAddress));

        return toString(str.toString());
    }

    /**
     * replaceAll takes a regex, but a single space matches only itself, so "a b" becomes "a%20b"
     * and every other character is left alone.
     */
    private static String toString(String str) {
        return str.replaceAll(" ", "%20");
    }

    // --- Event Content == event Key Code Req ---
    public static String requestValidationEventContent(String eventKey, String cid) {
        // The command is fixed here rather than passed in. cid is added before eventKey.
        StringBuffer str = toURL(Command.GET_VALIDATION_EVENT_CONTENT);

        params.add(new BasicNameValuePair(CID, cid == null ? "" : cid));
        params.add(new BasicNameValuePair(EVENTKEY, eventKey == null ? "" : eventKey));

        return toString(str.toString());
    }

    // --- Adult 검증 Process , password jumin smsSend smsInit ---

    public static String requestAdult(int command, String pwd) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(PWD, pwd == null ? "" : pwd));

        return toString(str.toString());
    }

    public static String requestAdultJumin(int command, String jumin) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(JUMIN, jumin == null ? "" : jumin));

        return toString(str.toString());
    }

    public static String requestAdultSMSSend(int command, String birthday) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(BIRTHDAY, birthday == null ? "" : birthday));

        return toString(str.toString());
    }

    public static String requestAdultSMSInit(int command, String certiNum) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(CERTINUM, certiNum == null ? "" : certiNum));

        return toString(str.toString());
    }

    public static String requestSendSMS(int command, String smsNum, String smsVendor, String smsCertnum) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(SMSNUM, smsNum == null ? "" : smsNum));
        params.add(new BasicNameValuePair(SMSVENDOR, smsVendor == null ? "" : smsVendor));
        params.add(new BasicNameValuePair(SMSCERTNUM, smsCertnum == null ? "" : smsCertnum));

        return toString(str.toString());
    }

    public static String requestSendSMSCheck(int command, String smsCertificationNm) {
        StringBuffer str = toURL(command);

        // This key differs from "smsCertiNum", which requestSendSMS uses for its certificate
        // number.
        params.add(new BasicNameValuePair(SMSCERTIFICATIONNUM, smsCertificationNm == null ? "" : smsCertificationNm));

        return toString(str.toString());
    }

    public static String requestSendCateHomeData(int command, String cateType) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(CATE_TYPE, cateType == null ? "" : cateType));

        return toString(str.toString());
    }
    /**
     * Uses the same four keys as requestBuy but adds pType first, and the id argument here is
     * named pId.
     */
    public static String requestSendBuyCheck(int command, String pType, String pId, String kType, String kId) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(M_TYPE, pType == null ? "" : pType));
        params.add(new BasicNameValuePair(M_ID, pId == null ? "" : pId));
        params.add(new BasicNameValuePair(KTYPE, kType == null ? "" : kType));
        params.add(new BasicNameValuePair(KID, kId == null ? "" : kId));

        return toString(str.toString());
    }
    public static String requestSendAddInterest(int command, String pType, String pId, String nId) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(M_TYPE, pType == null ? "" : pType));
        params.add(new BasicNameValuePair(M_ID, pId == null ? "" : pId));
        // Sent under "nId", unlike the "n_id" key that requestExtraInfo uses.
        params.add(new BasicNameValuePair(NID, nId == null ? "" : nId));

        return toString(str.toString());
    }

    /**
     * Builds the same pair layout as requestAdult, a single "pwd" pair; only the command passed in
     * differs.
     */
    public static String requestSecurityCode(int command, String pwd) {
        StringBuffer str = toURL(command);

        params.add(new BasicNameValuePair(PWD, pwd == null ? "" : pwd));

        return toString(str.toString());
    }
}
