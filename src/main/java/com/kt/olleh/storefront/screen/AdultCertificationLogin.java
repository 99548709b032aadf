/*
 * Adult-verification screen with confirm and cancel buttons under a common header; the caller
 * reads its result from the "authResult" extra, where "01" means the user cancelled. Home, cart
 * and menu actions leave the screen through CanvasHome, DownloadScreen or WebViewMainScreen.
 * Network replies arrive through setData, which this screen ignores. While the inherited progress
 * flag is set, the back key is consumed.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.Receiver;

public class AdultCertificationLogin extends ActivityExtention  implements Receiver, View.OnClickListener {

	private static final String TAG = "AdultCertificationLogin";	
	private HeaderControl mHeaderControl = null;
	
	private Button submitBtn = null;
	private Button cancelBtn = null;
	
	/**
	 * Passed as the "menu" extra to CanvasHome, so the home button and apl_Go_Home both open the
	 * same first menu.
	 */
	private static final int RECOMMEND = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adult_certification_login);
		
		// header title을 설정한다.
		mHeaderControl = new HeaderControl(this,this.getApplicationContext(),null);	// 기본 레이아웃을 담당한다.
		mHeaderControl.setTitle(getResources().getString(R.string.adult_header_title));
		
		// 확인 / 취소 버튼
		submitBtn = (Button) findViewById(R.id.submit_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		final ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
		// CLEAR_TOP drops the activities above an existing CanvasHome, this one included, and the
		// extra value 13 tells CanvasHome where it was called from.
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdultCertificationLogin.this, CanvasHome.class);
				intent.putExtra("menu", RECOMMEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
			}
		});
		Button home_cart_btn = (Button) findViewById(R.id.title_cart);
		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AdultCertificationLogin.this, CanvasHome.class);
				// Unlike the home button, this also sends MENU_INDEX "5" as a string, adds
				// SINGLE_TOP so a CanvasHome already on top is reused, and finishes this screen
				// explicitly.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);
				finish();
			}
		});
		Button enter_btn = (Button) findViewById(R.id.title_enter);
		enter_btn.setVisibility(View.GONE);
	}

	@Override
	public void apl_Go_Home(){
		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", RECOMMEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	// The back key is swallowed while a progress indicator is showing, so the screen
	    	// cannot be left halfway through a request.
	    	if(bShowProgress){				
	    		return true;
	    	}
	    	break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel_btn:
			// Cancel still returns RESULT_OK, so callers must tell cancel apart by authResult
			// "01", not by the result code.
			Intent i01 = new Intent();
			i01.putExtra("authResult", "01"); // 취소 
			setResult(RESULT_OK, i01);
			finish();
			
			break;
		}
	}
	
	@Override
	public void closeSlideMenu() {
		super.closeSlideMenu();
	}
	
	@Override
	public void closeFavoriteMenu() {
		super.closeFavoriteMenu();
	}
	
	@Override
	protected void updateData(Message msg) {
	}
	
	@Override
	protected void externalAccess(Intent intent) {
	}
	
	@Override
	public void contentsStatusChange(String categoryID, int statusCode,
			String reason) {
	}
	
	@Override
	public void refreshUpdateCount() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
    public void setData(int cmd, int error_code, Object msg, String errorMsg) {
    	// 성인인증에 대한 응답..
    }
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(Config.DEBUG) Config.LogD(TAG, "##### AdultCertificationLogin :: onPrepareOptionsMenu() - in!!!");

        // The menu index must be set before super builds the options menu, so that menu 0 is the
        // one prepared.
        setCurruntOptionMenu(0);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	
    	switch (item.getItemId()) {
    	
    	case R.id.close:
    		showDialog(106);
    		break;
   	    case R.id.downLoad:
       		final DownloadNotification downNoti = new DownloadNotification(this);
       		// DownloadScreen opens only while at least one item is downloading; with zero items
       		// the user gets a toast instead.
       		if(downNoti.getDownloadingItemSize() > 0){
       			Intent intent = new Intent(this, DownloadScreen.class);
       			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
       		   	startActivity(intent);
    		}else{
    			Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
    		}
       		break;
   		case R.id.notice :
   			Intent it = new Intent(this, WebViewMainScreen.class);
   			// The sub-menu extras are all passed as empty strings, so WebViewMainScreen opens the
   			// notice page with no sub-item selected.
   			it.putExtra("GO_MENU", "NOTICE");
   			it.putExtra("GO_SUB_MENU_ID", "");
   			it.putExtra("GO_SUB_MENU_KEYWORD", "");
   			it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
   			it.putExtra("GO_SUB_MENU_P_ID", "");
   			it.putExtra("GO_SUB_MENU_TYPE", "");
   			it.putExtra("GO_SUB_MENU_P_TYPE", "");
   			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
   			it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
   			startActivity(it);
   			break;
       	default :
       		break;
   		}
    	
    	// Returning false in every case, including handled items, leaves any further processing of
    	// the item to the framework.
    	return false;
    }
		public void SlideHide() {
	}
    

}
