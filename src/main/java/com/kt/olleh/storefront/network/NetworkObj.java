/*
 * Holds a mutable request descriptor that is passed to NetworkManager.infoRequest. command selects
 * the url builder, infoRequest reads only the fields its chosen case needs, and receiver gets the
 * outcome. Fields are not checked, so an unset field reaches the request code as null or zero.
 */
package com.kt.olleh.storefront.network;

import com.kt.olleh.storefront.framework.Receiver;

public class NetworkObj {
    /**
     * Must match a case in infoRequest; any other value is dropped without a callback.
     */
    public int command;

    /**
     * infoRequest passes this object to the queued request, and results and errors arrive through
     * Receiver.setData.
     */
    public Receiver receiver;

    public String SearchString;
    public String contentType;
    public String fId;
    public String type;

    public String JuminNum;

    public String SellerId; // 판매자 ID

    public int bill;

    public int pay_type;

    public String pay_key;

    public String me2Id;

    public String me2Key;

    public String offSet;

    public String recommand;

    // 로긴
    public String twId;
    public String twPw;

    public int money;
    public String new_pwd;
    public String pno;
    public String trand_id;

    public String email;

    public String parent_id;

    public String fileInfo;
    public String deviceInfo;

    public int catescreen;

    // 패스워드 체크
    public String pwd;
    // 구매
    public String buyPwd;
    public String newBuyPwd;
    public String chargeYN;
    public String deleteId;
    public String cName;
    public String appName;
    public String addInfo;
    public int requiryId;
    public String appId;
    public String codeId;
    public int degree;

    /**
     * cId feeds most content commands, while cID is read only by GET_CONTENT_INFO. The two are
     * separate fields.
     */
    public String cId;
    public String pID;
    public String cID;
    public String aID;

    public String nID;

    public String pType;
    public String kId;
    public String kType;
    public String fType;
    public String keyword;

    public String cateIdx;

    public String userSnsId;
    public String userSnsPwd;
    public String snsInfo;

    public String content;
    public String contentID;
    public String brandId;

    public String mainYN;

    /**
     * Selects both the category home request and its XML cache file.
     */
    public String homeCateType;

    public String reportType;
    public String reportContent;

    public int install;
    public int fileType;
    public String fileID;

    // 응대메시지
    public String replyID;

    // 평가
    public int StarScore;

    public int reviewIdx;

    public String noticeIdx;

    public int qnaId;
    public String qnaType;
    public String qnaTitle;
    public String qnaContent;

    public String macAddress;


    public String contents_type;

    public int AppDataNum;

    public String ReportMsg;

    /**
     * The page size defaults to 16 and is sent with pg for the purchased-app version list.
     */
    public int pg_size = 16;
    public int pg;

    public String smsNum;

    public String PassWord;
    public String NewPassWord;

    public String smsVendor;

    public String smsCertificationNm;

    public int requestPage;

    public String eventKey;

    public String birthdate;
    public String certiNum;

    /**
     * For GET_CATE_HOME_DATA, true bypasses the cached XML and always queries the server.
     */
    public boolean refresh = false;
}
