/*
 * Defines the shared string names that response parsers compare against XML node names and reuse
 * as labels when printing parsed fields. Response classes either implement the interface to use
 * the names unqualified or refer to them through the interface name. ResTopSearch and
 * ResValidationEventContent match node names with equalsIgnoreCase, so in those classes letter
 * case does not tell names apart. Many constants are aliases that hold the same text under
 * different Java names, and several values differ from a neighbor only in letter case. There is no
 * state and no required call order; the interface is a pure table of values.
 */
package com.kt.olleh.storefront.io.response;

/**
 * Every field here is a compile-time constant, so its text is copied into each class that uses it
 * when that class is compiled; after changing a value, every user must be recompiled or it keeps
 * the old text. The public static final modifiers are implied by the language for interface fields
 * and change nothing. Constants with equal text are interned literals, so they are the same String
 * object and compare equal even with ==.
 */
public interface ResTags {
	/**
	 * These two values follow Android manifest XML, with a hyphenated element name and a
	 * namespace-prefixed attribute name, unlike the camelCase names used in the rest of the table.
	 */
	public static final String USESPERMISSION = "uses-permission";
	public static final String ANDROIDNAME="android:name";
	
	public static final String ACTION = "action";
	public static final String ACTIONCOMMAND="actionCommand";
	public static final String ACTIONCONTENT="actionContent";
	public static final String ACTIONTYPE = "actionType";
	
	public static final String ADDINFO = "addInfo";
	public static final String ADULTYN = "adultYn";
	public static final String ADULTHELPURL="adultHelpUrl";
	
	public static final String AESKEY = "aesKey";
	public static final String AGECODE="ageCode";
	public static final String AGENCY="agency";
	
	/**
	 * Short names such as aId, cId, fId, nId and pId each differ from every other constant here by
	 * more than letter case, so even a case-insensitive match keeps them apart; KID and K_ID below
	 * are the exception.
	 */
	public static final String AID = "aId";
	public static final String ALBUM="album";
	public static final String ALBUMID="albumId";
	public static final String ALBUMINFO = "albumInfo";
	public static final String ALBUMNAME="albumName";
	public static final String ALBUMORDER = "albumOrder";
	public static final String ALBUMSUBNAME = "albumSubName";
	public static final String ALBUMTYPE="albumType";
	
	public static final String ANSWERCONTENT="answerContent";
	/**
	 * ANSWERDATE and ANSWERDATE2 differ only in the case of one letter. A parser that compares
	 * with equalsIgnoreCase treats both as the same node name, so whichever test it runs first
	 * takes the node.
	 */
	public static final String ANSWERDATE = "answerdate";
	public static final String ANSWERDATE2 = "answerDate";
	public static final String ANSWERINFO = "answerinfo";
	public static final String ANSWERYN="answerYn";
	
	public static final String APPCNT="appCnt";
	public static final String APPID = "appId";
	public static final String APPNAME = "appName";
	public static final String APPRECORD="appRecord";
	public static final String APPVER="appVer";
	public static final String APPVERSION="appVersion";
	
	public static final String ARTIST = "artist";
	public static final String ASSETID = "assetId";
	public static final String AUTHYN = "authYn";	
		
	/**
	 * The BANNER_ prefix exists only in the Java name. BANNER_ICONURL holds the same text as
	 * ICONURL, and BANNER_TAB, BANNER_MENU and BANNER_URL are the plain words tab, menu and url,
	 * so a node matched by one of these names carries no banner context of its own.
	 */
	public static final String BANNER_RECORD = "bannerRecord";
	public static final String BANNER_TAB = "tab";
	public static final String BANNER_ICONURL = "iconUrl";
	public static final String BANNER_MENU = "menu";
	public static final String BANNER_URL = "url";
	
	/**
	 * ResTopSearch matches this name and collects up to four of its values, one per occurrence.
	 */
	public static final String BEST_SECH="bestSech";
	public static final String BIG_CAT_ID = "bigCatId";
	public static final String BITRATE="bitrate";

	public static final String BLACKUSERGRADE="blackUserGrade";
	public static final String BLACKUSERYN = "blackUserYn";
	public static final String BLACK_USER_CONTENT = "blackUserContent";
	public static final String BLACK_USER_CONTENT_2 = "blackUserContent2";
	public static final String BLACK_USER_CONTENT_3 = "blackUserContent3";
	
		
	public static final String BOOKINFO="bookInfo";
	public static final String BRAND = "brand";
	public static final String BRANDID="brandId";
	public static final String BRANDLIST="brandList";
	public static final String BRANDNAME="brandName";
	public static final String BRANDTYPE="brandType";
	/**
	 * BRAND_ID, BRAND_LIST and BRAND_NAME repeat the exact text of BRANDID, BRANDLIST and
	 * BRANDNAME, so either spelling matches the same node. Changing one value without the other
	 * would make the two names match different nodes.
	 */
	public static final String BRAND_ID="brandId";
	public static final String BRAND_LIST="brandList";
	public static final String BRAND_NAME="brandName";
	
    public static final String BUNDLE="bundle";
    public static final String BUY = "buy";
    public static final String BUYCOUNT="buyCount";
    public static final String BUYDATE = "buyDate";
    public static final String BUYHELPURL = "buyHelpUrl";
    public static final String BUYINFOCNT="buyInfoCnt";
    public static final String BUYYN="buyYn";
    
    /**
     * The value ends in an upper-case N, as cacheYN, as do COUPONYN and DEFAULT_YN, unlike most
     * names here, which end in Yn. A case-sensitive comparison against cacheYn would fail, while
     * equalsIgnoreCase would succeed.
     */
    public static final String CACHEYN = "cacheYN";
    public static final String CACHE_TIME_CHECK = "cacheTimeCheck";
        
    public static final String CARDNAME="cardName";
    public static final String CAST = "cast";
    public static final String CATCODE="catCode";
    public static final String CATE_TYPE="cateType";
    public static final String CATNAME = "catName";
    public static final String CATTYPE="catType";
    public static final String CID = "cId";
    public static final String CLASSIFICATION="classification";
    public static final String CMD = "cmd";
    public static final String CNAME = "cName";
    
    public static final String COCONTENTID = "coContentId";
    public static final String CODEID="codeId";
    public static final String CODENAME="codeName";
    public static final String COLLECT="collect";
    public static final String COMPADD = "compAdd";
    public static final String COMPKIND="compKind";
    public static final String COMPLETEYN="completeYn";
    public static final String COMPNAME="compName";
    public static final String COMPTEL = "compTel";
    
    public static final String CONFIRM = "confirm";
    public static final String CONSIGNMENT="consignment";
    public static final String CONTENTSID = "contentsId";
    public static final String CONTENTSINFO ="contentsInfo";
    public static final String CONTENTSNAME="contentsName";
    /**
     * Unlike its neighbors, the value starts with a capital letter. DRMINFO, PRELISTENINGYN and
     * HELPURL also keep capitals that a case-sensitive match must reproduce exactly.
     */
    public static final String CONTENTSORDER = "ContentsOrder";
    public static final String CONTENTSTYPE="contentsType";
    public static final String CONTENTSURL="contentsUrl";
    public static final String CONTENTTYPE="contentType";
    public static final String COPYRIGHT="copyright";
    public static final String COUPONYN="couponYN";
        
    public static final String DCPRICE="dcPrice";
    public static final String DCYN = "dcYn";
    public static final String DEFAULT_YN="defaultYN";
    public static final String DEGREEYN = "degreeYn";
    public static final String DEGREE = "degree";
    public static final String DESCRIPTION = "description";
    public static final String DEVELOPER="developer";
    public static final String DEVELOPERURL="developerUrl";
    public static final String DEVICEID = "deviceId";
    public static final String DIFFERCNT = "differCnt";
    public static final String DIRECTOR = "director";
    public static final String DISPLAYYN = "displayYn";
    public static final String DOWN = "down";
    public static final String DOWNBUYYN = "downBuyYn";
    public static final String DOWNDCPRICE = "downDcPrice";
    public static final String DOWNDCYN = "downDcYn";
    public static final String DOWNEDATE = "downEDate";
    public static final String DOWNPRICE="downPrice";
    public static final String DOWNSDATE = "downSDate";
    public static final String DRMINFO = "DRMInfo";
    public static final String DRMYN ="drmYn";
    
    public static final String EBOOK="eBook";
    public static final String EBOOKCNT = "eBookCnt";
    public static final String EBOOKID="eBookId";
    public static final String EBOOKNAME ="eBookName";
    public static final String EBOOKORDER="eBookOrder";
    public static final String EBOOKTYPE="eBookType";
    public static final String EDITIONTYPE="editionType";
    public static final String EMAIL="email";
    public static final String ENDDATE = "endDate";
    public static final String EVENT = "event";
    public static final String EVENTCNT ="eventCnt";
    public static final String EVENTID = "eventId";
    public static final String EVENTIMG ="eventImg";
    public static final String EVENTINFO = "eventInfo";
    public static final String EVENTNAME = "eventName";
    public static final String EVENTORDER ="eventOrder";
    public static final String EVENTSUBNAME="eventSubName";
    public static final String EVENTTYPE="eventType";
    public static final String EVENTURL = "eventUrl";
    public static final String EVENT_RECORD = "eventRecord";
    public static final String EXPIRYDATE = "expiryDate";
    public static final String EXTENSION = "extension";
    
        
    public static final String FID = "fId";
    public static final String FILEFORMAT="fileFormat";
    public static final String FILEID = "fileId";
    public static final String FILEINFO="fileInfo";
    public static final String FILESIZE = "fileSize";
    public static final String FILETYPE = "fileType";
    public static final String FIRSTBUYYN="firstBuyYn";
    public static final String GAMERECORD = "gameRecord";
    
    public static final String GENRE = "genre";
    public static final String HDSCOOKIE="hdsCookie";
    public static final String HELPURL = "helpURL";
    public static final String HOMEHELPURL = "homeHelpUrl";
    public static final String HOMEURL = "homeUrl";
    /**
     * html5yn is entirely lower case, as are answerinfo, requiryinfo and programend, so only the
     * exact spelling or a case-insensitive comparison matches these.
     */
    public static final String HTML5YN = "html5yn";
    /**
     * Holds the same text as BANNER_ICONURL, so both names refer to one node name.
     */
    public static final String ICONURL = "iconUrl";
    public static final String INFO = "info";
    public static final String INQUIRYCNT="inquiryCnt";
    public static final String INSTALLYN = "installYn";
    
    public static final String ISBUY = "isBuy";
    public static final String ISBUYDESC = "isBuyDesc";
    /**
     * ResValidationEventContent implements this interface and uses this name without qualification
     * to fill its isPackBill value.
     */
    public static final String IS_PACK_BILL = "isPackBill";
    public static final String IS_KWAC = "isKwac";
        
        
    public static final String ITEM = "item";
    public static final String ITEMLIST = "itemList";
    public static final String ITEM_TYPE = "itemType";
    
    public static final String KEYWORD = "keyword";
    /**
     * KID and K_ID differ only by the case of the letter I. Under a case-insensitive comparison
     * both accept the same node, so a parser testing both cannot tell them apart.
     */
    public static final String KID="kId";
    public static final String K_ID="kid";
    
    public static final String LANGUAGE = "language";
    public static final String LIMITCONTENT = "limitContent";
    public static final String LIMITICON="limitIcon";
    public static final String LIMIT_OPTION = "limitOption";
    public static final String LOCAL_UPDATE_TIME_CHECK = "localUpdateTimeCheck";
    
       
    public static final String MAKEDATE="makeDate";
    public static final String MAKINGSTATE = "makingState";
    public static final String MALLIMG = "mallImg";
    public static final String MALLORDER = "mallOrder";
    public static final String MALLURL = "mallUrl";
    public static final String MALL_RECORD = "mallRecord";
    public static final String MANIFEST = "manifest";
    public static final String MAPPING_YN = "mappingYn";
    public static final String MASTERNAME = "masterName";
    public static final String MASTERORDER = "masterOrder";
    public static final String MASTERSUBNAME = "masterSubName";
    public static final String MASTERTYPE = "masterType";
    public static final String MEMBERGRADE="memberGrade";
    public static final String MENUCODE="menuCode";
    public static final String MIMETYPE= "mimeType";
    /**
     * MOBILEAPPNAME holds the same text as APPNAME, and MOBILEAPPCALL's text, appCall, has no
     * mobile prefix either.
     */
    public static final String MOBILEAPPCALL = "appCall";
    public static final String MOBILEAPPNAME="appName";
    public static final String MSGCONTENT = "msgContent";
    public static final String MSGTYPE = "msgType";
    public static final String MUSICCNT="musicCnt";
    public static final String MUSICRECORD="musicRecord";
    public static final String MUV = "muv";
    public static final String MV="mv";
    public static final String MVID="mvId";
    public static final String MVNAME="mvName";
    public static final String MYSTAR = "myStar";
    
        
    public static final String NEWAPPVER="newAppVer";
    public static final String NID = "nId";
    public static final String NOTICECONTENTS = "noticeContents";
    public static final String NOTICEID = "noticeId";
    public static final String NOTICEIMG = "noticeImg";
    public static final String NOTICETITLE = "noticeTitle";
    public static final String NOTICETYPE = "noticeType";
    public static final String NOTICEURL="noticeUrl";
    public static final String NOTICE_RECORD = "noticeRecord";
    public static final String NOTICE_DATE="noticeDate";
    
    
    public static final String OFFSET = "offset";
    public static final String OLLEH_ENC_KEY = "olleh_enc_key";
    public static final String OLLEH_ENC_VALUE = "olleh_enc_value";
    /**
     * The text lacks the olleh_ prefix that the Java name shares with OLLEH_ENC_KEY and
     * OLLEH_ENC_VALUE, whose texts do keep it.
     */
    public static final String OLLEH_KWACDEVICEYN = "kwacDeviceYn";
    public static final String OMCONTENTID="omContentId";
    public static final String OPTION="option";
    public static final String OSCD = "oscd";
    public static final String OTNRECORD = "otnRecord";
    
    
    public static final String PACKAGE = "package";
    public static final String PACKAGENAME="packageName";
    public static final String PAGE="page";
    public static final String PAGE_SIZE="pageSize";
    public static final String PAGESIZE="page";
    public static final String PARENTID="parentId";
    public static final String PERMISSION = "permission";
    public static final String PHONE="phone";
    public static final String PID = "pId";
    /**
     * PLANEND and PLANSTART hold endDate and startDate, the same text as ENDDATE and STARTDATE.
     * PLANID and PLANNAME reuse the trand values listed under TRANDID.
     */
    public static final String PLANEND="endDate";
    public static final String PLANID="trandId";
    public static final String PLANNAME="trandName";
    public static final String PLANSTART="startDate";
    public static final String PLAYTIME = "playTime";
    public static final String PNSAGREEYN="pnsAgreeYn";
    public static final String POLICY = "policy";
    public static final String PRELISTENINGYN="PreListeningYn";
    public static final String PRESENTSENDCOUNT="presentSendCount";
    public static final String PRESNAME = "presName";
    public static final String PRICE="price";
    public static final String PROCESSCONTENT = "processContent";
    public static final String PROCESSDATE="processDate";
    public static final String PROGRAMEND="programend";
    public static final String PTYPE = "pType";
    public static final String PUBLISHDATE="publishDate";
    public static final String PUBLISHER="publisher";
    public static final String PURCHASEYN="purchaseYn";
    public static final String PWD="pwd";

    public static final String QNACONTENT = "qnaContent";
    public static final String QNACOUNT="qnaCount";
    public static final String QNADATE="qnaDate";
    public static final String QNAID = "qnaId";
    public static final String QNASTATUS = "qnaStatus";
    public static final String QNATITLE="qnaTitle";
    
    
    public static final String RATING = "rating";
    public static final String RECENTVER = "recentVer";
    /**
     * RECOMMAND_RECORD and RECOMMEND_RECORD differ in Java spelling but both hold recommendRecord.
     * RECOMMAND_LIST likewise uses the spelling recommend in its text.
     */
    public static final String RECOMMAND_RECORD="recommendRecord";
    public static final String RECOMMAND_LIST="recommendList";
    public static final String RECOMMENDHELPURL="recommendHelpUrl";
    public static final String RECOMMEND_RECORD="recommendRecord";
    /**
     * Several list names, such as BANNER_RECORD, EVENT_RECORD and NOTICE_RECORD, end in Record.
     * RECORD itself is just record, so a parser testing RECORD matches only a node named record,
     * not those.
     */
    public static final String RECORD = "record";
    public static final String REGDATE = "regDate";
    public static final String RELEASE="release";
    public static final String REMAINDOWNCNT = "remainDownCnt";
    public static final String REPLY = "reply";
    public static final String REPLYCNT = "replyCnt";
    public static final String REPLYCONTENT="replyContent";
    public static final String REPLYCOUNT="replyCount";
    public static final String REPLYDATE="replyDate";
    public static final String REPLYID="replyId";
    public static final String REPORT = "report";
    public static final String REPORTCONTENT = "reportContent";
    public static final String REQUIRYID = "requiryId";
    public static final String REQUIRYINFO = "requiryinfo";
    public static final String REQUIRYNAME = "requiryName";
    public static final String REQUIRYYN="requiryYn";
    public static final String RESULT = "result";
    public static final String RESULTCODE = "resultCode";
    /**
     * RESULTLIST and RESULT_LIST are the same text under two names, as are TOTALCOUNT and
     * TOTAL_COUNT below.
     */
    public static final String RESULTLIST = "resultList";
    public static final String RESULTMESSAGE = "resultMessage";
    public static final String RESULT_LIST = "resultList";
    public static final String RUNNINGTIME = "runningTime";
    
    public static final String SAID = "said";
    public static final String SCREEN = "screen";
    /**
     * SCREENSHOT and SCREENSHOTCNT use a capital S in Shot, while the numbered SCREENSHOT1 to
     * SCREENSHOT4 use lower case. Only four numbered names exist, so a fifth numbered node has no
     * constant here.
     */
    public static final String SCREENSHOT = "screenShot";
    public static final String SCREENSHOT1="screenshot1";
    public static final String SCREENSHOT2 = "screenshot2";
    public static final String SCREENSHOT3 = "screenshot3";
    public static final String SCREENSHOT4 = "screenshot4";
    public static final String SCREENSHOTCNT="screenShotCnt";
    public static final String SCREENSHOTTYPE="screenShotType";
    public static final String SCREENTYPE="screenType";
    /**
     * The text mixes an underscore with a capital Y, security_Yn, so any case-sensitive comparison
     * must match it exactly as written.
     */
    public static final String SECURITY_YN = "security_Yn";
    public static final String SELLERID="sellerId";
    public static final String SELLERINFO = "sellerInfo";
    public static final String SELLERINQUIRY="sellerInquiry";
    public static final String SELLERNAME="sellerName";
    public static final String SELLTYPE="sellType";
    public static final String SERIES = "series";
    public static final String SERIESID = "seriesId";
    public static final String SERIESNAME = "seriesName";
    public static final String SESSIONID = "sessionId";
    public static final String SHOWID = "showId";
    public static final String SHOWKOIN = "showKoin";
    public static final String SINGERNAME = "singerName";
    public static final String SONG= "song";
    public static final String SONGNAME="songName";
    public static final String SORT="sort";
    public static final String SPECIALRECORD="specialRecord";
    public static final String STARCNT = "starCnt";
    public static final String STARSCORE="starScore";
    public static final String STARTDATE = "startDate";
    public static final String STARYN = "starYn";
    public static final String STREAM = "stream";
    public static final String STREAMINGBUYYN = "streamingBuyYn";
    public static final String STREAMINGDATE="streamingDate";
    public static final String STREAMINGDCPRICE="streamingDcPrice";
    public static final String STREAMINGDCYN = "streamingDcYn";
    public static final String STREAMINGEDATE="streamingEDate";
    public static final String STREAMINGPRICE="streamingPrice";
    public static final String STREAMINGSDATE = "streamingSDate";
    public static final String STREAMINGURL = "streamingUrl";
    public static final String STREAMINGYN = "streamingYn";
    public static final String SUBTITLE = "subTitle";
    /**
     * Its text is suportSNS, spelled with a single p, unlike supportDevice, supportNScreen and
     * supportScreen below, so a search for the double-p form will not find this constant.
     */
    public static final String SUPORTSNS="suportSNS";
    public static final String SUPPORTDEVICE="supportDevice";
    public static final String SUPPORTNSCREEN="supportNScreen";
    public static final String SUPPORTSCREEN="supportScreen";
    public static final String SYSTEMMSG="systemMsg";
    public static final String SYSTEMYN="systemYn";
           
    public static final String TABLEOFCONTENTS="tableOfContents";
    public static final String TERMEDATE="termEdate";
    public static final String TERMS = "terms";
    public static final String TERMSDATE="termSdate";
    public static final String TERMSURL="termsUrl";
    public static final String TEXTFILEYN="textFileYn";
    public static final String THEME_IMG_URL = "themeImgUrl";
    public static final String THEME_NAME="themeName";
    public static final String THEME_RECORD = "themeRecord";
    public static final String THEME_SUB_NAME = "themeSubName";
    public static final String THUMBNAIL = "thumbnail";
    public static final String TITLE_IMG_URL="titleImgUrl";
    public static final String TOON_IMG = "toonImg";
    public static final String TOON_RECORD="toonRecord";
    public static final String TOON_URL="toonUrl";
    public static final String TOTALCOUNT = "totalCount";
    public static final String TOTALPAGE = "totalPage";
    public static final String TOTAL_COUNT = "totalCount";
    public static final String TRAILER="trailer";
    public static final String TRAILERID="trailerId";
    public static final String TRAILERNAME="trailerName";
    public static final String TRAND = "trand";
    /**
     * TRANDID, TRAND_ID and PLANID all hold trandId, and TRANDNAME, TRAND_NAME and PLANNAME all
     * hold trandName, so any of the three names matches the same node.
     */
    public static final String TRANDID = "trandId";
    public static final String TRANDINFO = "trandInfo";
    public static final String TRANDNAME="trandName";
    public static final String TRANDSUBNAME="trandSubName";
    public static final String TRAND_ID="trandId";
    public static final String TRAND_NAME="trandName";
    public static final String TRANSACTION="transaction";
    public static final String TRANSLATOR="translator";
    public static final String TRANSLATORINFO="translatorInfo";
    public static final String TRANSLATORINTRODUCE="translatorIntroduce";
    public static final String TRANSLATORNAME="translatorName";
    public static final String TYPE = "type";
    
    public static final String UPDATEDATE = "updateDate";
    /**
     * UPDATE_TIME_CHECK, LOCAL_UPDATE_TIME_CHECK and CACHE_TIME_CHECK are distinct texts, so each
     * matches only its own node name.
     */
    public static final String UPDATE_TIME_CHECK = "updateTimeCheck";
    public static final String USECNT="useCnt";
    public static final String USER_ID_TYPE="userIdType";
    
    public static final String VATYN="vatYn";
    public static final String VIDEOCNT="videoCnt";
    public static final String VIDEOID="videoId";
    public static final String VIDEOINFO = "videoInfo";
    public static final String VIDEONAME="videoName";
    public static final String VIDEOORDER="videoOrder";
    public static final String VIDEOSUBNAME="videoSubName";
    public static final String VIDEOTYPE="videoType";
    public static final String VSBUYYN="vsBuyYn";
    
    public static final String WEBURL="webUrl";
    public static final String WLESSCOMPCD="wlessCompCd";
    public static final String WRITER = "writer";
    public static final String WRITERINFO="writerInfo";
    public static final String WRITERINTRODUCE="writerIntroduce";
    public static final String WRITERNAME="writerName";
      	
}
