/*
 * Shows an event image in a title-less popup. onCreate reads the notice id, image path, pid, ptype
 * and url from the intent, shows a preview drawable and queues the image path with an
 * AsyncHttpDataLoader under list "HOME" and key "0_-3". On each progress report,
 * apl_onProgressUpdate reads that entry back, scales it to the display width and swaps it in. The
 * review button saves the notice id, cancel and back just close, and tapping the image hands
 * ptype, pid and url to ScreenUtil.runAction before closing.
 */
package com.kt.olleh.storefront.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpData;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;

import java.io.File;

/**
 * Popup that shows an event image fetched from the "img" extra. The reView button stores the
 * notice id, cancel just closes, and tapping the image runs the action given by ptype and pid.
 */
public class EventNoticeScreen extends ActivityExtention implements
		View.OnClickListener, Receiver, AsyncHttpDataLoader.AsyncHttpDataLoaderListner {

	private ImageView event_image = null;
	private Button reViewBtn;
	private String id;
	private String img;
	private String url = null;
	private Button cancelBtn = null;
	private String pid, ptype;
	/**
	 * Created in onCreate and released in onDestroy; apl_DrawableInsert skips the insert while it
	 * is null.
	 */
	private AsyncHttpDataLoader loader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; a missing one stays null, and a null img makes
		// apl_DrawableInsert return without queuing anything.
		id = getIntent().getStringExtra("noticeid");
		img = getIntent().getStringExtra("img");
		pid = getIntent().getStringExtra("pid");
		ptype = getIntent().getStringExtra("ptype");
		url = getIntent().getStringExtra("url");
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_alert);

		event_image = (ImageView) this.findViewById(R.id.event_image);
		event_image.setImageResource(R.drawable.preview);

		@SuppressWarnings("unused")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;

				event_image.setImageBitmap(bitmap);
				event_image.invalidate();
			}
		};
		reViewBtn = (Button) findViewById(R.id.reViewBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		reViewBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		event_image.setOnClickListener(this);

		loader = new AsyncHttpDataLoader(this);
		loader.apl_setAsyncDataLoaderListner(this);
		loader.setStrSaveFilePath(this.getCacheDir().getPath() + "/");
		loader.execute();
		loader.apl_DataListStatusChange("HOME");
		// Theme "0" and data index "-3" form the key "0_-3", which apl_onProgressUpdate uses to
		// read the image back from list "HOME".
		apl_DrawableInsert("HOME", "0", "-3", img);
	}

	public void apl_DrawableInsert(String strListIndex, String strThemeIndex,
			String strDataIndex, String strFilePath) {

		if (strListIndex == null || strDataIndex == null || strFilePath == null) {
			return;
		}
		// The local path is the cache directory's ollehmarket folder plus the last segment of
		// strFilePath, so "a/b/event.png" maps to <cache>/ollehmarket/event.png.
		String strCachePath = this.getCacheDir().getPath()
				+ "/ollehmarket/";
		AsyncHttpData insertItem = new AsyncHttpData(strThemeIndex
				+ "_" + strDataIndex, strFilePath, strCachePath
				+ new File(strFilePath).getName());
		insertItem.setmDrawable(null);
		insertItem.mIntExt = 0;

		if (loader != null) {
			loader.apl_DataInsert(strListIndex, strDataIndex, insertItem);
			Config.LogD("EventNoticeScreen", "loader[Insert][0] : strListIndex = " + strListIndex
					+ " / strThemeIndex = " + strThemeIndex
					+ " / strDataIndex = " + strDataIndex
					+ " / strFilePath = " + strFilePath);
		}
	}

	/**
	 * Scales the bitmap so its width equals the display width, keeping the aspect ratio; both
	 * branches reduce to multiplying by viewWidth/width. Upscaling 360x240 on a 720-wide display
	 * gives percente 3.6 and scale 200, so 720x480; downscaling 1440x960 gives scale 0.5, also
	 * 720x480. A null bitmap, or one already as wide as the display, is returned unchanged.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap) {
		if (bitmap != null) {

			Display dis = ((WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			int viewWidth = dis.getWidth();
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();

			if (viewWidth > width) {

				float percente = width / 100;
				float scale = viewWidth / percente;
				width = width * (scale / 100);
				height = height * (scale / 100);

				bitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
						(int) height, true);
			} else if (viewWidth < width) {

				float scale = viewWidth / width;
				width = width * scale;
				height = height * scale;

				bitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
						(int) height, true);
			}

		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reViewBtn:
			CommonDao.setPreference(EventNoticeScreen.this, "EVENT_REVIEW", id);
			finish();
			break;
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.event_image:
			// An empty url is passed as null, so runAction gets only ptype and pid.
			if (url != null && !"".equals(url))
				ScreenUtil.runAction(EventNoticeScreen.this, ptype, pid, url);
			else
				ScreenUtil.runAction(EventNoticeScreen.this, ptype, pid, null);

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
		if (Config.DEBUG) {
			Config.LogD("=== EventNoticeScreen ===", "onResume");
		}
	}

	@Override
	protected void onDestroy() {
		if (loader != null)
			loader.apl_Destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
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
	};

	@Override
	public void contentsStatusChange(String appKey, int status, String data) {
	};

	@Override
	public void setData(int screenFlag, int searchResult, Object entryList,
			String moreScreenTheme) {
	}

	@Override
	public void apl_onProgressUpdate(String strListIndex, String strDataIndex) {
		// Ignores which entry progressed and always reads "HOME"/"0_-3"; if apl_DataGet returns
		// null, apl_RescaleImage passes it through and the preview stays.
		Bitmap b = this.apl_RescaleImage(loader.apl_DataGet("HOME",
				"0" + "_" + "-3"));
		if (b != null)
			event_image.setImageBitmap(b);
	}

	@Override
	public void apl_onPostExecute() {
	}

}
