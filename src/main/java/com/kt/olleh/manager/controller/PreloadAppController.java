/*
 * Keeps a fixed table of preloaded apps and reconciles it with the packages installed on the
 * device and with rows in the contents provider. makePreloadList builds the table, and the
 * constructor stores one copy in mList. setPreloadApp walks that copy: for each entry it looks up
 * the installed package and the provider row keyed by contents id. It then registers installed
 * apps with KafContentsBoxManager, deletes registrations for app ids that have no installed
 * package, and inserts a provider row for an installed app that has none. isAppIdInstalled and
 * useOldKappsManagerIds read and change the same mList entries, while searchPreload works from a
 * freshly built table and never sees those changes.
 */
package com.kt.olleh.manager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;

import com.kt.olleh.manager.domain.PreloadAppInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.util.Crc64Utils;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs a Context when constructed, because the preload table is fixed then. setPreloadApp can run
 * any number of times afterwards, and each pass reuses, and may alter, the same entries.
 */
public class PreloadAppController extends BaseController {

    /**
     * Public and mutable: setPreloadApp and useOldKappsManagerIds change contents and app ids in
     * these entries in place, and isAppIdInstalled scans them. Replacing or editing this list
     * therefore changes what later passes query, register and delete.
     */
    public List<PreloadAppInfo> mList = null;

    public PreloadAppController(Context context) {
        super(context);
        // Built once here, so the label and version taken from the running app for the first entry
        // are those at construction time, not at each setPreloadApp call.
        mList = makePreloadList(context);
    }

    /**
     * Returns a new list on every call, so a caller may change it without touching any other list.
     * The first entry is filled from the running app's own package name, label and version. A few
     * entries derive their ids from Crc64Utils.crc64 of their package name instead of a literal.
     * Every entry has service type APP, so for each entry other than the running app setPreloadApp
     * takes its APP/WIDGET branch. Argument order follows the PreloadAppInfo constructor.
     */
    public static ArrayList<PreloadAppInfo> makePreloadList(Context context) {

        // Order matters to setPreloadApp: when two entries share a contents id, the first
        // installed one in this order inserts the provider row, and the later one then finds that
        // row and skips the insert.
        final ArrayList<PreloadAppInfo> mList = new ArrayList<PreloadAppInfo>();

        // 자기 자신 (현재 APP)
        mList.add(new PreloadAppInfo(
                "20000002600323",
                "81000001",
                context.getPackageName(),
                "",
                (String) context.getApplicationInfo().loadLabel(
                        context.getPackageManager()),
                (String) context.getApplicationInfo().loadLabel(
                        context.getPackageManager()), "ExampleMaker",
                "Example Maker Inc. All rights reserved.", "APP",
                StringUtils.appVersion(context), 1, "PL", 0, ""));

        // olleh 마켓 세팅
        mList.add(new PreloadAppInfo(Crc64Utils
                .crc64("com.kt.olleh.store.setting"), Crc64Utils
                .crc64("com.kt.olleh.store.setting"),
                "com.kt.olleh.store.setting", "", "olleh 마켓 세팅", "olleh 마켓 세팅",
                "ExampleMaker", "Example Maker Inc. All rights reserved.", "APP",
                "01.00.00", 0, "PL", 0, ""));

        // olleh Player
        mList.add(new PreloadAppInfo("51200000368965", "81000A0B",
                "com.show.player", "", "olleh Player", "olleh Player", "", "",
                "APP", "01.07.03", 99, "PL", 0, ""));

        // DRM Service
        mList.add(new PreloadAppInfo("51200000367446", "810019E4",
                "com.kt.drm.service", "", "DRM Service", "DRM Service", "", "",
                "APP", "01.00.26", 24, "PL", 0, ""));

        // DRM Manager
        mList.add(new PreloadAppInfo("51200000368542", "810019E7",
                "com.kt.drm.manager", "", "DRM Manager", "DRM Manager", "", "",
                "APP", "01.00.26", 24, "PL", 0, ""));

        // 싱크매니저
        mList.add(new PreloadAppInfo("51200000368344", "810010AB",
                "com.kt.dsclient", "", "싱크매니저", "싱크매니저", "", "", "APP",
                "01.05.36", 33, "PL", 0, ""));

        // olleh eBook 뷰어
        mList.add(new PreloadAppInfo("51200000369000", "81000FCF",
                "com.show.ebook", "", "olleh eBook 뷰어", "olleh eBook 뷰어", "", "",
                "APP", "01.21.26", 24, "PL", 0, ""));

        // 미디어 보관함
        mList.add(new PreloadAppInfo("51200000368388", "810016F7",
                "com.kt.contentsbox", "", "미디어 보관함", "미디어 보관함", "", "",
                "APP", "01.00.12", 10, "PL", 0, ""));

        // 올레뮤직
        mList.add(new PreloadAppInfo("20000003052534", "81001DD4",
                "com.ktmusic.dosirak", "", "올레뮤직", "올레뮤직", "", "", "APP",
                "02.00.25", 20025, "PL", 0, ""));

        // Ucloud
        mList.add(new PreloadAppInfo("51200000852362", "81002EC1",
                "com.kth.widgets.uucloud", "", "Ucloud", "Ucloud", "", "",
                "APP", "02.00.01", 5, "PL", 0, ""));

        // 올레타운
        mList.add(new PreloadAppInfo("51200000878698", "81002EFE",
                "com.uPresto.QookTown", "", "올레타운", "올레타운", "", "", "APP",
                "02.00.08", 2, "PL", 0, ""));

        // 메모리
        mList.add(new PreloadAppInfo("20000002602381", "8100000A",
                "com.kt.showmemory", "", "olleh 메모리", "olleh 메모리", "", "",
                "APP", "02.00.54", 20054, "PL", 0, ""));

        // olleh Video
        mList.add(new PreloadAppInfo("20000003034264", "810011F0",
                "kr.co.thinmultimedia.showvideo", "", "olleh Video",
                "olleh Video", "", "", "APP", "01.00.08", 8, "PL", 0, ""));

        // KT쇼만화
        mList.add(new PreloadAppInfo("20000002986113", "81001286",
                "com.entaz.jlet", "", "KT쇼만화", "KT쇼만화", "", "", "APP",
                "01.00.06", 1, "PL", 0, ""));

        // 올레증권
        mList.add(new PreloadAppInfo("20000003106448", "81002A3A",
                "com.rocomo.stock.show", "", "올레증권", "올레증권", "", "", "APP",
                "02.01.04", 5, "PL", 0, ""));

        // 올레메시지
        mList.add(new PreloadAppInfo("20000002999858", "81001202",
                "com.kt.msgplus", "", "올레메시지", "올레메시지", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));

        // KT티머니
        mList.add(new PreloadAppInfo("20000002958027", "810010AC",
                "com.kt.tmoney", "", "KT티머니", "KT티머니", "", "", "APP",
                "01.00.19", 1018, "PL", 0, ""));

        // 올레톡
        mList.add(new PreloadAppInfo("51200003568619", "81008D01",
                "com.kt.ollehtalk", "", "올레톡", "올레톡", "", "", "APP",
                "01.03.00", 8, "PL", 0, ""));

        // 아임IN
        mList.add(new PreloadAppInfo("51200000852482", "81002EC4",
                "com.paran.imin.app", "", "아임IN", "아임IN", "", "", "APP",
                "02.03.00", 1, "PL", 0, ""));

        // 올레인터넷
        mList.add(new PreloadAppInfo("51200001457948", "81000006",
                "com.kt.show.kunbrowser", "", "올레인터넷", "올레인터넷", "", "",
                "APP", "01.00.00", 1, "PL", 0, ""));

        // SCOMO client
        mList.add(new PreloadAppInfo("51200003670419", "810091E3",
                "com.kt.scomoclient", "", "SCOMO Client", "SCOMO Client", "",
                "", "APP", "01.00.00", 1, "PL", 0, ""));

        // 모바일 고객센터
        mList.add(new PreloadAppInfo("20000002961630", "810010BA",
                "com.ktshow.cs", "", "모바일고객센터", "모바일고객센터", "", "", "APP",
                "01.03.09", 135, "PL", 0, ""));

        // ollehNavi
        mList.add(new PreloadAppInfo("51200003003963", "81008854", "kt.navi",
                "", "ollehnavi", "ollehnavi", "", "", "APP", "02.05.00", 13,
                "PL", 0, ""));

        // K-Apps Manager
        mList.add(new PreloadAppInfo("51200008124553", "8100ED1B",
                "org.kwac.widgetmanager", "", "K-Apps Manager",
                "K-Apps Manager", "", "", "APP", "01.00.00", 1, "PL", 0, ""));

        // ollehCatchCatch
        mList.add(new PreloadAppInfo("51200003443561", "8100897A",
                "com.digitalocean.ollehcatch.mode", "", "올레캐치캐치",
                "올레캐치캐치", "", "", "APP", "02.01.00", 5, "PL", 0, ""));

        // 벨소리링투유
        mList.add(new PreloadAppInfo("51200003790121", "81009833",
                "com.wiz.ollehbellring", "", "벨소리링투유", "벨소리링투유", "", "",
                "APP", "01.00.00", 1, "PL", 0, ""));

        // 올레링투유
        mList.add(new PreloadAppInfo("51200002378775", "81007723",
                "com.kt.OllehR2U", "", "올레링투유", "올레링투유", "", "", "APP",
                "01.00.17", 1, "PL", 0, ""));

        // olleh NFC Manager
        mList.add(new PreloadAppInfo("51200003897075", "81009BC7",
                "com.kt.nfc.mgr", "", "olleh touch NFC", "olleh touch NFC",
                "", "", "APP", "02.00.09", 29, "PL", 0, ""));

        // olleh ebook
        mList.add(new PreloadAppInfo("51200002757575", "81008770",
                "com.kt.olleh.bookcafe.hdphone", "", "ollehebook", "ollehebook",
                "", "", "APP", "01.00.72", 41, "PL", 0, ""));

        // Shares its contents id and app id with the entry just above but names another package.
        // If only this package is installed, the entry above is not installed, yet
        // isAppIdInstalled finds this one, so the shared app id keeps its registration and this
        // entry inserts the row. If both are installed, the entry above inserts first, and this
        // one finds that row and skips.
        mList.add(new PreloadAppInfo("51200002757575", "81008770",
                "com.kt.olleh.bookcafe", "", "ollehebook", "ollehebook", "",
                "", "APP", "01.00.00", 1, "PL", 0, ""));

        // olleh TV Now
        mList.add(new PreloadAppInfo("51200004056386", "8100A18E", "com.kt.otv",
                "", "olleh tv now", "olleh tv now", "", "", "APP", "00.09.00",
                900, "PL", 0, ""));

        // 올레앱
        mList.add(new PreloadAppInfo("51200004056238", "8100A187",
                "com.olleh.ollehapp.android", "", "olleh 앱", "olleh 앱", "", "",
                "APP", "01.01.00", 1, "PL", 0, ""));

        // 올레클럽
        mList.add(new PreloadAppInfo("51200004862128", "8100B210",
                "com.olleh.android.oc2", "", "올레클럽", "올레클럽", "", "", "APP",
                "02.00.00", 1, "PL", 0, ""));

        // 올레스팸차단
        mList.add(new PreloadAppInfo("51200004097995", "8100A2B4",
                "com.olleh.spam", "", "올레스팸차단", "올레스팸차단", "", "", "APP",
                "01.01.00", 1, "PL", 0, ""));

        // 질러쏭forKT
        mList.add(new PreloadAppInfo("51200002511030", "81007E4A",
                "kr.co.tjcomm.zillersong.olleh.activity", "", "질러쏭forKT",
                "질러쏭forKT", "", "", "APP", "01.02.10", 1, "PL", 0, ""));

        // 지니(Genie)
        mList.add(new PreloadAppInfo("51200007482199", "8100E29C",
                "com.ktmusic.geniemusic", "", "Genie (지니)", "Genie (지니)", "",
                "", "APP", "01.00.03", 10003, "PL", 0, ""));

        // mySYNC
        mList.add(new PreloadAppInfo("51200006143642", "8100C558",
                "com.kt.pims.android", "", "mySYNC", "mySYNC", "", "", "APP",
                "01.00.10", 10010, "PL", 0, ""));

        // olleh wifi Toggle
        mList.add(new PreloadAppInfo("51200007215907", "8100DCB8",
                "com.kt.wifiwidget", "", "olleh WiFi Toggle",
                "olleh WiFi Toggle", "", "", "APP", "01.01.03", 1, "PL", 0, ""));

        // 올레service agent
        mList.add(new PreloadAppInfo("51200006276581", "8100C77C",
                "com.kt.serviceagent", "", "올레 service agent",
                "올레 service agent", "", "", "APP", "2.00.00", 2000, "PL", 0,
                ""));

        // 레츠골프3
        mList.add(new PreloadAppInfo("51200008656874", "8100F3F5",
                "com.gameloft.android.HEP.GloftSKHP.ML", "", "레츠골프 3",
                "레츠골프 3", "", "", "APP", "00.00.07", 1, "PL", 0, ""));

        // 올레만화
        mList.add(new PreloadAppInfo("51200006045436", "8100C3E7",
                "com.olleh.comics", "", "올레만화", "올레만화", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));

        // KAF API Test
        mList.add(new PreloadAppInfo(Crc64Utils.crc64("com.ixterix.apitest"),
                Crc64Utils.crc64("com.ixterix.apitest"), "com.ixterix.apitest", "",
                "KAF API Test", "KAF API Test", "", "", "APP", "01.00.00", 0,
                "PL", 0, ""));

        // DRM Demo
        mList.add(new PreloadAppInfo(Crc64Utils.crc64("com.kt.drm.demo"),
                "810019E5", "com.kt.drm.demo", "",
                "DRM Demo", "DRM Demo", "", "", "APP", "01.00.00", 0, "PL", 0,
                ""));

        // DRM Player
        mList.add(new PreloadAppInfo(Crc64Utils
                .crc64("com.kt.drm.drmplayer"), "810019E6",
                "com.kt.drm.drmplayer", "",
                "DRM Player", "DRM Player", "", "", "APP", "01.00.00", 0, "PL",
                0, ""));

        // UCloud
        mList.add(new PreloadAppInfo("51200000852362", "81002EC1",
                "com.kth.widgets.uucloud", "", "ucloud", "ucloud", "", "",
                "APP", "01.00.00", 1, "PL", 0, ""));

        // 올레 스마트 명세서
        mList.add(new PreloadAppInfo("51200009118266", "8100FBE2",
                "com.show.greenbill", "", "올레 스마트 명세서", "올레 스마트 명세서", "",
                "", "APP", "01.00.06", 1, "PL", 0, ""));

        // olleh wifi 접속
        mList.add(new PreloadAppInfo("51200011810480", "81012D07",
                "com.kt.wificm", "", "올레 WiFi 접속", "올레 WiFi 접속", "", "",
                "APP", "01.00.08", 1, "PL", 0, ""));

        // joyn
        mList.add(new PreloadAppInfo("51200009858605", "8101092B",
                "com.kt.rcs", "", "joyn", "joyn", "", "", "APP", "01.00.03", 1,
                "PL", 0, ""));

        // 올레 앱프리
        mList.add(new PreloadAppInfo("51200011887633", "81012D7B",
                "com.olleh.appfree", "", "올레앱프리", "올레앱프리", "", "", "APP",
                "01.02.00", 20, "PL", 0, ""));

        // 스마트벨링
        mList.add(new PreloadAppInfo("51200012338700", "8101328E",
                "com.kt.bellringolleh", "", "스마트벨링", "스마트벨링", "", "",
                "APP", "01.01.07", 18, "PL", 0, ""));

        // olleh 원격데스크탑
        mList.add(new PreloadAppInfo("51200012760088", "81013A9D",
                "com.kt.remotedesktop", "", "olleh 인터넷 MS Office",
                "olleh 인터넷 MS Office", "", "", "APP", "01.00.02", 1, "PL", 0,
                ""));

        // MTmoney
        mList.add(new PreloadAppInfo("51200013003206", "81014175",
                "com.kt.mtmoney", "", "모바일티머니(KT사용자용)",
                "모바일티머니(KT사용자용)", "", "", "APP", "02.12.09", 407, "PL", 0,
                ""));

        // MKplayer
        mList.add(new PreloadAppInfo("51200014672252", "81015B24",
                "com.kt.ollehmkplayer", "", "올레마켓 VOD", "올레마켓 VOD", "", "",
                "APP", "00.00.09", 1, "PL", 0, ""));

        // 올레 액세서리
        mList.add(new PreloadAppInfo("51200014291229", "81015997",
                "com.kt.accessory", "", "올레 액세서리샵", "올레 액세서리샵", "", "",
                "APP", "01.01.00", 4, "PL", 0, ""));

        // 올레스미싱차단
        mList.add(new PreloadAppInfo("51200013867742", "810152CA",
                "com.kt.ollehsmishingfree", "", "올레 스미싱차단", "올레 스미싱차단",
                "", "", "APP", "01.00.03", 1, "PL", 0, ""));

        // 쇼미
        mList.add(new PreloadAppInfo("51200004057818", "8100A1C3",
                "com.mtelo.ktAPP", "", "쇼미", "쇼미", "", "", "APP", "01.00.00",
                2, "PL", 0, ""));

        // ZOOMONEY
        mList.add(new PreloadAppInfo("51200008172631", "8100ED55",
                "com.kt.android.ocash", "", "ZOOMONEY", "ZOOMONEY", "", "",
                "APP", "02.00.02", 1, "PL", 0, ""));

        // MoCa
        mList.add(new PreloadAppInfo("20000003142202", "81000EFF",
                "com.kt.android.showtouch", "", "MoCa", "MoCa", "", "", "APP",
                "03.00.37", 1, "PL", 0, ""));

        // 올레 스마트지킴이
        mList.add(new PreloadAppInfo("51200009749661", "810107AA",
                "com.kt.olleh.smartguard", "", "올레 스마트지킴이", "올레 스마트지킴이",
                "", "", "APP", "01.03.01", 2, "PL", 0, ""));

        // ALARMMON
        mList.add(new PreloadAppInfo("51200011983173", "81012EAC",
                "com.malangstudio.alarmmon", "", "알람몬", "알람몬", "", "", "APP",
                "03.03.36", 1, "PL", 0, ""));
        
        // 이마트몰
        mList.add(new PreloadAppInfo("51200018665519", "8101A717",
                "kr.co.emart.emartmall", "", "이마트몰", "이마트몰", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));
        
        // 옥션
        mList.add(new PreloadAppInfo("51200020023255", "8101BA64",
                "com.ebay.kr.auction", "", "옥션", "옥션", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));
        
        // 롯데마트
        mList.add(new PreloadAppInfo("51200018663826", "8101A6D7",
                "com.lottemart.shopping", "", "롯데마트", "롯데마트", "", "", "APP",
                "01.00.00", 30, "PL", 0, ""));
        
        // 위메프
        mList.add(new PreloadAppInfo("51200007097631", "8100DA82",
                "com.wemakeprice", "", "위메프", "위메프", "", "", "APP",
                "03.07.07", 1, "PL", 0, ""));

        // 유니클로
        mList.add(new PreloadAppInfo("51200019499856", "8101B1E7",
                "com.uniqlo.kr.catalogue", "", "유니클로", "유니클로", "", "", "APP",
                "01.00.06", 1, "PL", 0, ""));
        
        // YAP
        mList.add(new PreloadAppInfo("51200019975626", "8101B992",
                "com.campmobile.noon", "", "YAP", "YAP", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));
        
        // LG mall
        mList.add(new PreloadAppInfo("51200020416878", "8101BF31",
                "kr.co.lgfashion.lgfashionshop.v28", "", "LG mall", "LG mall", "", "", "APP",
                "03.00.05", 1, "PL", 0, ""));
        
        // 알스미싱가드
        mList.add(new PreloadAppInfo("51200018670161", "8101A71C",
                "com.estsoft.alyac.kt", "", "알스미싱가드 for olleh", "알스미싱가드 for olleh", "", "", "APP",
                "01.00.02", 1, "PL", 0, ""));
        
        // 후후
        mList.add(new PreloadAppInfo("51200016289227", "8101678A",
                "com.ktcs.whowho", "", "후후", "후후", "", "", "APP",
                "01.02.05", 126, "PL", 0, ""));
        
        // 올레 날씨
        mList.add(new PreloadAppInfo("51200004020310", "8100A076",
                "com.olleh.olleh_weather", "", "올레 날씨", "올레 날씨", "", "", "APP",
                "01.00.00", 1, "PL", 0, ""));
        // The list can hold the same package twice with the same ids, as with the two entries
        // using contents id 51200000852362. setPreloadApp then calls setApplicationInfo for both
        // entries but inserts at most one row.
        return mList;
    }

    /**
     * 프리로드 APP 설정
     */
    public void setPreloadApp() {

        // For each entry, an installed package gets its KAF info set and, when no contents row
        // exists, a row inserted. An uninstalled package gets its KAF info deleted unless another
        // entry with the same app id is installed.
        StopWatchAverage swa = null;

        // The stopwatch exists only while verbose logging is on. The end-of-run log checks both
        // the stopwatch and verbosity, so turning verbosity on mid-run cannot dereference a null
        // stopwatch.
        if (Logger.isVerboseEnabled()) {
            swa = new StopWatchAverage();
            swa.start();
            Logger.v(PreloadAppController.this.getClass(),
                    "Start Set Preload Application Insert, Date: "
                            + DateUtils.toDateString());
        }

        // 프리로드 APP 목록
        List<PreloadAppInfo> preloadList = mList;

        // Declared outside the loop so the finally block can close a cursor left open when a query
        // or column read throws.
        Cursor cursor = null;

        // One try covers the whole loop. An exception on any entry, such as a missing column from
        // getColumnIndexOrThrow or a failure inside PackageUtils or KafContentsBoxManager, is
        // logged and ends the pass, and later entries are not processed.
        try {
            // This one PackageManager serves every lookup in the pass, including those made by
            // isAppIdInstalled and useOldKappsManagerIds.
            PackageManager packageManager = mContext.getPackageManager();
            // 프리로드 APP 목록의 패키지 이름에 대해
            for (PreloadAppInfo preloadAppInfo : preloadList) {
                // Zero means no provider row was found for the contents id, and only then does the
                // insert below happen. A row whose _id is 0 would be treated the same way.
                int contentsSerial = 0;
                // Stays -1 unless one of the installed cases below sets it to 0, and this value is
                // written to install_flag.
                int installFlag = -1;
                // First holds the stored row's version, which is what setApplicationInfo receives.
                // It is then replaced by the version chosen for a new row, and it is null when no
                // row exists.
                String versionName = null;
                String contentsName = null;

                if (Logger.isDebugEnabled())
                    Logger.d(PreloadAppController.this.getClass(),
                            "PreloadAppInfo: " + preloadAppInfo.toString());

                // An old K-Apps Manager takes its old contents and app ids before the query and KAF setup.
                useOldKappsManagerIds(packageManager, preloadAppInfo);

                // Built after useOldKappsManagerIds, so an old manager is looked up by its
                // replaced contents id.
                String selection = "contents_id"
                        + " = '"
                        + preloadAppInfo.mContentsId
                        + "'";
                // 패키지 매니저에 설치된 APP 정보 검색

                PackageInfo packageInfo = null;

                // Null when the package is not installed. This one result decides between
                // registering and deleting, and whether an insert can happen at all.
                packageInfo = PackageUtils.packageInfo(packageManager,
                        preloadAppInfo.mPackageName, 0);

                // Only _id and version are fetched: the row decides whether to insert and supplies
                // the version handed to setApplicationInfo.
                cursor = mContext.getContentResolver().query(
                        ContentsProvider.CONTENT_URI,
                        new String[] {
                                "_id", "version"
                        }, selection, null, null);

                if (cursor != null) {
                    // With no matching row, contentsSerial stays 0 and versionName stays null.
                    // With several matching rows, only the first is read.
                    if (cursor.moveToFirst()) {
                        contentsSerial = cursor.getInt(cursor
                                .getColumnIndexOrThrow("_id"));
                        versionName = cursor.getString(cursor
                                .getColumnIndexOrThrow("version"));
                    }
                    // Closed and cleared at once, so each iteration opens its own cursor and the
                    // finally block never closes this one a second time.
                    cursor.close();
                    cursor = null;
                }

                if (Logger.isDebugEnabled()) {
                    Logger.d(PreloadAppController.this.getClass(),
                            "DeviceName: " + PropertyUtils.modelName(mContext)
                                    + ", PackageName: "
                                    + preloadAppInfo.mPackageName);
                }
                // 시그니쳐 정보 수정
                if (packageInfo != null) {
                    // Runs for every installed entry on every pass, whether or not a row exists.
                    // On the first pass for an app, versionName is still null here because the row
                    // is inserted only after this call. Example: a newly seen installed entry
                    // listing 01.00.03 gets setApplicationInfo with null, then a row is inserted
                    // with 01.00.03, and the next pass passes 01.00.03.
                    boolean result = KafContentsBoxManager
                            .setApplicationInfo(mContext,
                                    preloadAppInfo.mAppId,
                                    preloadAppInfo.mPackageName,
                                    versionName);
                    if (Logger.isInfoEnabled()) {
                        Logger.i(PreloadAppController.this.getClass(),
                                "KAP Application Signature: " + result);
                    }
                } else {
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(PreloadAppController.this.getClass(),
                                preloadAppInfo.mContentsName
                                        + ": Preload Applications Is Not Installed..");
                    }

                    // Deletion is skipped altogether when this app runs under the package name
                    // compared here. Otherwise it happens only when no entry with this app id has
                    // an installed package. This entry is known not to be installed, so only
                    // another entry can make isAppIdInstalled return true.
                    if (!mContext.getPackageName().equals(
                            "com.kt.olleh.istore")
                            && !isAppIdInstalled(packageManager, preloadAppInfo.mAppId)) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(PreloadAppController.this.getClass(),
                                    preloadAppInfo.mContentsName
                                            + ": KAF Preload Application Info Delete..");
                        }

                        // This is keyed by app id alone, so it also reaches every other entry with
                        // the same app id, such as the two bookcafe entries with 81008770. It is
                        // skipped while any entry with that app id is installed.
                        int count = KafContentsBoxManager
                                .deleteApplicationInfo(mContext,
                                        preloadAppInfo.mAppId);
                        if (Logger.isInfoEnabled()) {
                            Logger.i(PreloadAppController.this.getClass(),
                                    "KAF Preload Application Info Delete Count: "
                                            + count);
                        }
                    }
                }

                // Rows are inserted only for installed packages. An existing row is never updated
                // here, so its stored version stays as first written.
                if (packageInfo != null) {
                    if (Logger.isDebugEnabled()) {
                        Logger.d(PreloadAppController.this.getClass(),
                                "preloadAppInfo.mContentsName: "
                                        + preloadAppInfo.mContentsName
                                        + ", packageInfo.packageName : "
                                        + packageInfo.packageName
                                        + ", Preload Installed.");
                    }

                    // 프리로드가 APP 설치 정보를 insert하고 있지않는 경우 처리
                    if (contentsSerial == 0) {
                        // 자기 자신인지 확인
                        if ("20000002600323".equals(preloadAppInfo.mContentsId)) {
                            // 앱 설치 정보에 기록
                            versionName = StringUtils.appVersion(mContext);
                            // The running app's row gets installFlag 0 and the app's version read
                            // at this pass. The contents name is the label read when the list was
                            // built.
                            installFlag = 0;
                            contentsName = preloadAppInfo.mContentsName;
                        } else if ("APP".equalsIgnoreCase(preloadAppInfo.mServiceType)
                                || "WIDGET".equalsIgnoreCase(preloadAppInfo.mServiceType)) {
                            // 서비스 타입이 APP 이거나 WIDGET 인 경우

                            versionName = preloadAppInfo.mVersionName;
                            // Defaults for an APP or WIDGET entry. Both are overwritten below,
                            // because packageInfo is known to be non-null at this point.
                            contentsName = preloadAppInfo.mContentsName;

                            // 프리로드 APP이 설치되어있는 경우 처리
                            if (packageInfo != null) {
                                if (Logger.isVerboseEnabled()) {
                                    Logger.v(PreloadAppController.this.getClass(),
                                            "VersionName: "
                                                    + packageInfo.versionName
                                                    + ", VersionCode: "
                                                    + packageInfo.versionCode);
                                    Logger.v(PreloadAppController.this.getClass(),
                                            preloadAppInfo.mContentsName
                                                    + ": Preload Applications Installed..");
                                }
                                // The listed version name is kept unless the installed version
                                // code is strictly higher than the listed one.
                                versionName = preloadAppInfo.mVersionName;

                                // 버전 코드가 버저닝 정책 버전 코드 보다 큰 경우
                                // 버전 이름 추출
                                if (packageInfo.versionCode > preloadAppInfo.mVersionCode) {
                                    if (Logger.isVerboseEnabled()) {
                                        Logger.v(PreloadAppController.this
                                                .getClass(),
                                                "Get AndroidManifest Version Name..");
                                    }
                                    // Example: an entry listing 01.00.03 with code 10003 and an
                                    // installed versionCode of 10010 stores the installed
                                    // versionName, passed through StringUtils.appVersion. An
                                    // installed code of 10003 or lower keeps 01.00.03, even when
                                    // the installed name differs.
                                    versionName = StringUtils
                                            .appVersion(packageInfo.versionName);
                                }
                                // Marks the row as installed. The contents name becomes the
                                // installed package's label, so the listed name is not stored for
                                // these entries.
                                installFlag = 0;
                                contentsName = (String) packageInfo.applicationInfo
                                        .loadLabel(mContext.getPackageManager());
                            }
                        }

                        // K-Apps Manager 구버전 여부 확인
                        if ("org.kwac.widgetmanager".equals(packageInfo.packageName)) {
                            if (Logger.isDebugEnabled()) {
                                Logger.d(PreloadAppController.this.getClass(),
                                        "KWAC Manager Installed.");
                            }

                            // getPackageInfo throws NameNotFoundException for a missing package,
                            // but packageInfo already showed this package is installed.
                            // useOldKappsManagerIds made the same first-signature check before the
                            // query, so this block sets the same replacement ids again.
                            PackageInfo pkgInfo = packageManager
                                    .getPackageInfo("org.kwac.widgetmanager",
                                            PackageManager.GET_SIGNATURES);
                            Signature[] sig = pkgInfo.signatures;
                            if (sig != null && sig.length > 0) {
                                Signature signature = sig[0];
                                // Gets the raw signature bytes from Signature.toByteArray. The
                                // resulting certificate feeds both the debug log and
                                // isOldKappsManager.
                                X509Certificate cert = com.kt.olleh.manager.common.Signature
                                        .getCertificateFromB64String(signature
                                                .toByteArray());
                                if (Logger.isDebugEnabled()) {
                                    Logger.d(PreloadAppController.this
                                            .getClass(),
                                            "Application Signature Name: "
                                                    + cert.getSubjectDN()
                                                            .toString());
                                }

                                boolean result = PackageUtils
                                        .isOldKappsManager(cert);
                                if (result) {
                                    // 구버전 K-Apps Manager의 콘텐츠 ID, 앱 ID로 변경
                                    preloadAppInfo.mContentsId = "51200003801813";
                                    // This changes the shared list entry in place. The row
                                    // inserted below carries these ids, and later calls of
                                    // setPreloadApp on this controller query and call KAF with
                                    // them. The query and setApplicationInfo call earlier in this
                                    // pass already used these ids. searchPreload builds a
                                    // fresh list and never sees this change.
                                    preloadAppInfo.mAppId = "8100987D";

                                    if (Logger.isDebugEnabled()) {
                                        Logger.d(PreloadAppController.this
                                                .getClass(),
                                                "Old KWAC Manager Installed. contentsId : "
                                                        + preloadAppInfo.mContentsId);
                                    }
                                }
                            }
                        }

                        // 자기 자신이 아니면서 프리로드 APP이 설치되어 있지 않은 경우는 진행하지 않는다.
                        if (!"20000002600323".equals(preloadAppInfo.mContentsId)) {
                            // 패키지 정보가 없을 경우, 추가 작업을 하지 않는다.
                            if (packageInfo == null) {
                                continue;
                            }
                        }

                        // 성공 - 데이터 반영
                        ContentValues values = new ContentValues();

                        // The row combines the entry's fixed fields with the values chosen above.
                        // contents_id and app_id come from the entry after any old-manager
                        // replacement.
                        values.put("contents_id", preloadAppInfo.mContentsId);
                        values.put("app_id", preloadAppInfo.mAppId);
                        // The installed package's uid at insert time. It is never refreshed,
                        // because existing rows are not rewritten here.
                        values.put("uid", packageInfo.applicationInfo.uid);
                        values.put("package_name", preloadAppInfo.mPackageName);
                        values.put("file_id", preloadAppInfo.mFileId);
                        values.put("maker_name", preloadAppInfo.mMakerName);
                        values.put("copyright", preloadAppInfo.mCopyright);
                        values.put("service_type", preloadAppInfo.mServiceType);
                        values.put("download_type", preloadAppInfo.mDownloadType);
                        values.put("adult_flag", preloadAppInfo.mAdultFlag);
                        // The same name fills both contents_name and the column spelled
                        // descripton.
                        values.put("contents_name", contentsName);
                        values.put("descripton", contentsName);
                        // version, update_version and backup_version all start equal to the chosen
                        // version.
                        values.put("version", versionName);
                        values.put("update_version", versionName);
                        values.put("backup_version", versionName);
                        // Is 0 for every insert reached from the built list. It would stay -1 only
                        // for an entry that is neither the running app nor APP/WIDGET, and the
                        // list contains none.
                        values.put("install_flag", installFlag);

                        // Inserts through the same ContentsProvider URI the query used, so the
                        // next pass, and any later entry sharing this contents id, will find this
                        // row.
                        mContext.getContentResolver().insert(ContentsProvider.CONTENT_URI, values);
                    }
                }
            }

        } catch (Exception e) {
            // Only logged: the caller gets no sign that the pass stopped early.
            if (Logger.isErrorEnabled()) {
                Logger.e(PreloadAppController.this.getClass(), e);
            }

        } finally {
            // Non-null only when an exception came between a query and the close inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }

        if ((swa != null) && (Logger.isVerboseEnabled())) {
            Logger.v(PreloadAppController.this.getClass(),
                    "End Set Preload Application Insert, Run Time: "
                            + swa.getElapsedMS() + " ms");
        }

    }

    /**
     * Scans the whole shared list, so ids changed by the old-manager replacement are compared in
     * their replaced form. Returns true on the first entry whose app id matches and whose package
     * is installed. An app id that is absent, or present only on uninstalled entries, gives false.
     * Exceptions from PackageUtils propagate to setPreloadApp and end its pass.
     */
    private boolean isAppIdInstalled(PackageManager packageManager, String appId) throws Exception {
        for (PreloadAppInfo info : mList) {
            if (appId.equals(info.mAppId)
                    && PackageUtils.packageInfo(packageManager, info.mPackageName, 0) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on the org.kwac.widgetmanager entry, and every other entry returns at once. If
     * that package is installed and PackageUtils.isOldKappsManager judges its first signing
     * certificate old, the entry's contents id and app id are replaced in place. This happens
     * before setPreloadApp builds its query, so the lookup, the KafContentsBoxManager call and any
     * insert all use the replaced ids.
     */
    private void useOldKappsManagerIds(PackageManager packageManager,
            PreloadAppInfo preloadAppInfo) throws Exception {
        if (!"org.kwac.widgetmanager".equals(preloadAppInfo.mPackageName)) {
            return;
        }
        PackageInfo pkgInfo = PackageUtils.packageInfo(packageManager,
                "org.kwac.widgetmanager", PackageManager.GET_SIGNATURES);
        // A missing package or an empty signature array leaves the ids unchanged. A certificate
        // not judged old leaves them as listed too.
        if (pkgInfo == null || pkgInfo.signatures == null || pkgInfo.signatures.length == 0) {
            return;
        }
        X509Certificate cert = com.kt.olleh.manager.common.Signature
                .getCertificateFromB64String(pkgInfo.signatures[0].toByteArray());
        if (PackageUtils.isOldKappsManager(cert)) {
            preloadAppInfo.mContentsId = "51200003801813";
            preloadAppInfo.mAppId = "8100987D";
        }
    }

    /**
     * 프리로드 목록에 패키지 이름이 있는지 검색
     * 
     * @param packageName 검색할 패키지 이름
     * @return 프리로드 목록에 있으면 true
     */
    public static boolean searchPreload(Context mContext, String packageName) {
        if (Logger.isDebugEnabled()) {
            Logger.d(PreloadAppController.class,
                    "Call PreloadAppController searchPreload.");
        }
        // Nothing returns early on a match: the whole list is scanned, and result only ever
        // changes from false to true.
        boolean result = false;

        // A fresh list built with the given Context on every call. The Context's own package name,
        // held by the first entry, always matches, and id changes made on any controller's mList
        // do not apply.
        List<PreloadAppInfo> preloadList = PreloadAppController
                .makePreloadList(mContext);
        for (PreloadAppInfo preloadAppInfo : preloadList) {
            // A null or empty name never matches. Otherwise letter case is ignored, so a name
            // differing only in case from a listed package still gives true.
            if (packageName != null && !"".equals(packageName)
                    && preloadAppInfo.mPackageName.equalsIgnoreCase(packageName)) {
                result = true;
            }
        }

        if (Logger.isDebugEnabled()) {
            Logger.d(PreloadAppController.class, "Result= " + result);
        }
        return result;
    }

}
