/*
 * Shows a restriction notice built from intent extras and closes when the submit button or back is
 * pressed. BLACK_USER_GRADE picks one of two layouts: grade "1" shows body_info1 with the
 * registration date and a reason, and any other grade shows body_info2 with the date, the limited
 * function, a start-to-end period and a reason. Without a grade extra every text falls back to
 * empty and the body to the caution_null string, and the second layout is used. The Receiver and
 * message callbacks are empty, and onDestroy only calls the base class.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.RequestDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;

import java.util.StringTokenizer;

public class CautionScreen extends ActivityExtention implements Receiver {

	protected RequestDao mRequestDao;

	/**
	 * Raw registration date; the capitalized fields hold the part of each value before the first
	 * space, the Other fields the token after it.
	 */
	private String regDate = null;
	private String RegOther = null;
	private String StartOther = null;
	private String EndOther = null;
	private String RegDate;
	private String StartDate;
	private String EndDate;

	private TextView view;
	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView view4;
	private TextView view5;

	private TextView dateView;
	private TextView functionView;
	private TextView periodView;
	private TextView reasonView;
	private TextView reasonView1 = null;

	private RelativeLayout relativeView1;
	private RelativeLayout relativeView2;
	private RelativeLayout relativeView3;
	private RelativeLayout relativeView5;

	private Button mBtnsubmit = null;
	public CommonDao comDao;

	/**
	 * Builds the period text shown in the second layout.
	 */
	StringBuilder Regsb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.caution_screen);

		String blackUserGrade = getIntent().getStringExtra("BLACK_USER_GRADE");
		String blackUserContent = getIntent().getStringExtra("BLACK_USER_CONTENT");
		String blackUserContent2 = getIntent().getStringExtra("BLACK_USER_CONTENT_2");
		String blackUserContent3 = getIntent().getStringExtra("BLACK_USER_CONTENT_3");

		regDate = getIntent().getStringExtra("REG_DATE");
		String startDate = getIntent().getStringExtra("START_DATE");
		String endDate = getIntent().getStringExtra("END_DATE");

		// A missing grade means no restriction data: every field becomes a string, empty apart
		// from the body, so the splitting below has values to work on.
		if (blackUserGrade == null) {
			blackUserGrade = "";
			blackUserContent = getString(R.string.caution_null);
			blackUserContent2 = "";
			blackUserContent3 = "";
			regDate = "";
			startDate = "";
			endDate = "";
		}

		// Split "date time" values into the date part and the rest
		if (regDate.indexOf(" ") > -1) {
			// Example: "A B" gives RegDate "A" and RegOther "B"; any third token is dropped, and a
			// value with no space is used whole.
			StringTokenizer Regstr = new StringTokenizer(regDate, " ");
			RegDate = Regstr.nextToken();
			RegOther = Regstr.nextToken();
		} else {
			RegDate = regDate;
		}

		if (startDate.indexOf(" ") > -1) {
			StringTokenizer Startst = new StringTokenizer(startDate, " ");
			StartDate = Startst.nextToken();
			StartOther = Startst.nextToken();
		} else {
			StartDate = startDate;
		}

		if (endDate.indexOf(" ") > -1) {
			StringTokenizer Endst = new StringTokenizer(endDate, " ");
			EndDate = Endst.nextToken();
			EndOther = Endst.nextToken();
		} else {
			EndDate = endDate;
		}

		// Read once and shown only in the second layout, as the limited function.
		String limitOption = getIntent().getStringExtra("LIMIT_OPTION");

		// Grade 1 uses the first layout, showing bodyText, the registration date as received and
		// the reason from BLACK_USER_CONTENT_2; the function and period rows are hidden.
		if (blackUserGrade.equals("1")) {

			LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.body_info1);
			LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.body_info2);
			linearLayout1.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.GONE);

			view = (TextView) findViewById(R.id.bodyText);
			relativeView1 = (RelativeLayout) findViewById(R.id.body2_layout);
			relativeView1.setVisibility(View.VISIBLE);
			relativeView2 = (RelativeLayout) findViewById(R.id.body3_layout);
			relativeView2.setVisibility(View.GONE);
			relativeView3 = (RelativeLayout) findViewById(R.id.body4_layout);
			relativeView3.setVisibility(View.GONE);
			view2 = (TextView) findViewById(R.id.text2_layout);
			view2.setVisibility(View.VISIBLE);
			dateView = (TextView) findViewById(R.id.datetext_layout);
			dateView.setVisibility(View.VISIBLE);
			view3 = (TextView) findViewById(R.id.text3_layout);
			view3.setVisibility(View.GONE);
			functionView = (TextView) findViewById(R.id.function_layout);
			functionView.setVisibility(View.GONE);
			view4 = (TextView) findViewById(R.id.text4_layout);
			view4.setVisibility(View.GONE);
			periodView = (TextView) findViewById(R.id.period_layout);
			periodView.setVisibility(View.GONE);
			reasonView1 = (TextView) findViewById(R.id.reason_layout);
			view5 = (TextView) findViewById(R.id.text5_layout);
			mBtnsubmit = (Button) findViewById(R.id.submitBtn);

			// Text and the button listener are set only when both of these views were found.
			if (dateView != null && reasonView1 != null) {
				view.setText(blackUserContent);
				dateView.setText(regDate);
				reasonView1.setText(blackUserContent2);

				mBtnsubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes without a transition animation, then drops the view references.
						finish();
						overridePendingTransition(0, 0);
						view = null;
						view2 = null;
						view3 = null;
						view4 = null;
						view5 = null;
						dateView = null;
						functionView = null;
						periodView = null;
					}
				});
			}
		} else {
			// Any other grade, including the empty fallback, uses the second layout and shows only
			// the date part of the registration value.
			LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.body_info1);
			LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.body_info2);
			linearLayout1.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.VISIBLE);
			view = (TextView) findViewById(R.id.bodyText);
			view1 = (TextView) findViewById(R.id.text1_layout1);
			view2 = (TextView) findViewById(R.id.text2_layout1);
			dateView = (TextView) findViewById(R.id.datetext_layout1);
			view3 = (TextView) findViewById(R.id.text3_layout1);
			functionView = (TextView) findViewById(R.id.function_layout1);
			mBtnsubmit = (Button) findViewById(R.id.submitBtn);
			view4 = (TextView) findViewById(R.id.text4_layout1);
			periodView = (TextView) findViewById(R.id.period_layout1);
			view5 = (TextView) findViewById(R.id.text5_layout1);
			reasonView = (TextView) findViewById(R.id.reason_layout1);

			// All ten views must exist, else nothing is filled and the submit button gets no
			// listener.
			if (view != null && view1 != null && view2 != null && view3 != null && view4 != null && view5 != null && dateView != null && functionView != null
					&& periodView != null && reasonView != null) {

				view.setText(blackUserContent);
				view1.setText(blackUserContent2);
				dateView.setText(RegDate);
				functionView.setText(limitOption);
				Regsb = new StringBuilder();
				// Example: StartDate "A" and EndDate "B" show as "A ∼ B".
				Regsb.append(StartDate).append(" ∼ ").append(EndDate);
				periodView.setText(Regsb.toString());
				reasonView.setText(blackUserContent3);

				mBtnsubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(0, 0);
						view = null;
						view1 = null;
						view2 = null;
						view3 = null;
						view4 = null;
						view5 = null;
						dateView = null;
						periodView = null;
						functionView = null;
						reasonView = null;
					}
				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Marks that no web view is active before the base class resumes.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen with no animation, the same as submit.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * This screen issues no request of its own, so the handler and Receiver callbacks have nothing
	 * to do.
	 */
	@Override
	protected void updateData(Message msg) {
	}

	@Override
	protected void externalAccess(Intent intent) {
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
	}

	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
	}

	@Override
	public void refreshUpdateCount() {
	}
}
