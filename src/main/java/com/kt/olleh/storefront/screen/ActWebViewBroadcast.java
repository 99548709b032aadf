package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 요청된 intent의 data 또는 type 에 "_receiver"를 추가한 새로운 intent를 생성하고,
 * 이를 broadcast 하기 위한 액티비티.
 * type 이 있을 경우는 type으로 intent를 생성하고, 없을 경우에만 data 를 사용한다.
 */
public class ActWebViewBroadcast extends Activity
{
	private static final String TAG = "ActWebViewBroadcast";

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 타이틀 없이, 배경 블러 처리
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
        Intent orgIntent = getIntent();
        
        // Create new intent
        Intent newIntent = new Intent();
        newIntent.setAction(orgIntent.getAction());
        
        // type 이 있을 경우는 type 를 사용한다. _receiver 를 붙여 broadcast 한다.
        if (orgIntent.getType() != null) {
        	newIntent.setType(orgIntent.getType() + "_receiver");
        } else if (orgIntent.getData() != null ){
        	// type 이 없을 경우 data 를 사용한다.
            Uri uri = orgIntent.getData();
        	// cstore 를 cstore_receiver 로 바꾼 URI로 broadcast 한다.
            newIntent.setData(Uri.parse(uri.toString().replace("cstore", "cstore_receiver")));
        }
        
        if (orgIntent.getExtras() != null) {
        	newIntent.putExtras(orgIntent.getExtras());
        }
        
        // Send broadcast
        sendBroadcast(newIntent);
        finish();
    }
}
