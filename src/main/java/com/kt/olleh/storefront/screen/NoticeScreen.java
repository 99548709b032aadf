/*
 * Shows a text notice whose button and back-key behaviour depend on the notice_type extra. NORMAL
 * just closes; SELFUPDATE retitles the header and, on submit, runs selfUpdate and then exitMarket;
 * EXIT calls exitMarket. For a non-null type other than NORMAL, each resume sends screen-control
 * broadcast 8, and back opens dialog 106 for SELFUPDATE or EXIT. The type is kept in a static
 * field shared by all instances, and a static counter lets only the most recently created instance
 * clear it on destroy.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;

public class NoticeScreen extends ActivityExtention implements View.OnClickListener,Receiver{

	public static final String NORMAL = "0";
	public static final String SELFUPDATE = "2";
	public static final String EXIT = "1";

	public static String mNoticeType = null;
	/**
	 * Counts instances created. If A is created (count 1) and then B (count 2), destroying A
	 * leaves mNoticeType set for B, while destroying B clears it.
	 */
	private static int mNoticeCount = 0;
	private int mOwnNoticeCount = 0;

	private Button mBtnsubmit;
	String programEnd;
	String notice;
	private TextView mTitle = null;
	private TextView view = null;
	String storeServerVersion = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Read before super.onCreate; it overwrites the shared type seen by every live instance.
	    mNoticeType = getIntent().getStringExtra("notice_type");
	    mOwnNoticeCount = ++mNoticeCount;
	    programEnd = getIntent().getStringExtra("program_end");
	    notice = getIntent().getStringExtra("notice");
	    storeServerVersion = getIntent().getStringExtra("STORE_SERVER_VERSION");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.notice_screen);
		view = (TextView) findViewById(R.id.noticecontent);

		if (view != null)
			view.setText(notice);

		// Other types keep the layout's default header.
		if (mNoticeType != null) {
			if (mNoticeType.equals(SELFUPDATE)) {
				TextView mUpdateTitle = (TextView)findViewById(R.id.notice_header);
				mUpdateTitle.setText(this.getResources().getString(R.string.notice_update_title));
		}
		}	
		

		mBtnsubmit = (Button) findViewById(R.id.submitBtn);
		mBtnsubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submitBtn:
			if (mNoticeType != null) {
				if (mNoticeType.equals(NORMAL)) {
					finish();
				} else if ( mNoticeType.equals(SELFUPDATE)) {
					// The inherited bExitManager flag is cleared before the self-update starts and
					// the app exits.
					bExitManager = false;
					selfUpdate();
					exitMarket();
				} else if((mNoticeType.equals(EXIT))){
					exitMarket();
				}
			}
			// With a null or unrecognised type, the button does nothing.
			break;
		}
	}

	@Override
	protected void onResume() {
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
		if (Config.DEBUG) {
			Config.LogD("=== NoticeScreen ===", "onResume");
		}
		// NORMAL and a null type send no broadcast.
		if(mNoticeType != null && !mNoticeType.equals(NORMAL)){
			ScreenUtil.sendBroadcastScreenControll(NoticeScreen.this, 8);
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared by the newest instance only, so a later reader does not see a stale type.
        if (mOwnNoticeCount == mNoticeCount) {
            mNoticeType = null;
        }
	    programEnd = null;
	    notice = null;
	    storeServerVersion = null;
	    view = null;
    }
	
	@Override
	public void onBackPressed() {
	    // A null or unrecognised type ignores the back key entirely.
	    if (mNoticeType != null) {
	        if (mNoticeType.equals(NORMAL)) {
	            finish();
	        } else if (mNoticeType.equals(SELFUPDATE)||(mNoticeType.equals(EXIT))) {
	            showDialog(106);
	        }
	    }
	}

	/**
	 * Empty callbacks required by the base class and Receiver.
	 */
	@Override
	protected void updateData(Message msg) {
	};

	@Override
	protected void externalAccess(Intent it) {
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void refreshUpdateCount() {		
	}
	
	@Override
	public void contentsStatusChange(String appKey, int status, String data){
	};
	
	@Override
	public void setData(int screenFlag, int searchResult, Object entryList,
			String moreScreenTheme) {
	}
}
