/*
 * Walks the user through three terms pages and sends an agreement-accept request once all three
 * are checked. onCreate reads four intent extras, shows the policy text and the first page's text,
 * and wires a checkbox whose tag holds Y or N. Each submit with the box checked moves currentState
 * from 1 up to 3, swapping the visible wrapper layout and clearing the box; on page 3 it calls
 * request(). The reply reaches setData, which sets CommonDao.IS_AGREEMENT_ACCEPT on result code 0
 * and posts message 0, so updateData, on the UI handler, can notify the user, open any pending
 * browser URL and finish.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.RequestDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.CallBrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AgreementScreen extends ActivityExtention implements Receiver {

	protected RequestDao mRequestDao;

	/**
	 * Intent texts: policy fills the termsbody header, content the first page, collect the second
	 * and consignment the third; setBodyText reads the last two.
	 */
	String policy, content, consignment, collect;

	RelativeLayout wrapscroll01, wrapscroll02, wrapscroll03;
	private TextView subtitleView;
	private TextView view;
	private ImageView mCheck_Image;
	private ImageView mCheckBox;
	private Button mBtnsubmit, mBtncancel;

	public CommonDao comDao;
	public static final String YES = "Y";
	public static final String NO = "N";
	String strTermsUse, strTermsUse1, strTermsUse2;

	private TextView mTitle = null;

	private TextView bottomView = null;
	private ScrollView mScrollView = null;

	/**
	 * Number of the terms page on screen: 0 until onCreate finishes wiring, then 1, 2 or 3; the
	 * submit listener, the reminder choice and setBodyText all switch on it.
	 */
	private int currentState = 0;

	/**
	 * Last result code from the accept response, -1 until one arrives; resultCode holds it as text
	 * so it can be compared with resultOK.
	 */
	int mResult = -1;
	
	String resultCode = null;
	String resultOK = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.agreement_screen);

		// Each required extra is checked before the next is read; if POLICY, TERMS or COLLECT is
		// missing, no listeners are set and the buttons do nothing. CONSIGNMENT is not checked and
		// may be null.
		policy = getIntent().getStringExtra("POLICY");
		if (policy != null) {
			content = getIntent().getStringExtra("TERMS");
			if (content != null) {
				collect = getIntent().getStringExtra("COLLECT");
				if (collect != null) {
					consignment = getIntent().getStringExtra("CONSIGNMENT");

					mCheckBox = (ImageView) findViewById(R.id.checkbox_footer);
					// The tag is the checkbox state, N unchecked and Y checked; the listeners
					// compare it with NO and YES.
					mCheckBox.setTag("N");
					mCheck_Image = (ImageView) findViewById(R.id.checkbox_image);
					mBtnsubmit = (Button) findViewById(R.id.submitBtn);
					mBtncancel = (Button) findViewById(R.id.cancelBtn);
					subtitleView = (TextView) findViewById(R.id.termsbody);
					if (subtitleView != null) {
						subtitleView.setText(policy);
						
						wrapscroll01 = (RelativeLayout) findViewById(R.id.wrapscroll_layout);
						wrapscroll02 = (RelativeLayout) findViewById(R.id.wrapscroll_layout02);
						wrapscroll03 = (RelativeLayout) findViewById(R.id.wrapscroll_layout03);
						// Only one wrapper is visible at a time; page 1 starts shown, and view and
						// mScrollView are re-pointed at the visible wrapper's children as pages
						// change.
						wrapscroll01.setVisibility(View.VISIBLE);
						wrapscroll02.setVisibility(View.GONE);
						wrapscroll03.setVisibility(View.GONE);
						view = (TextView) wrapscroll01.findViewById(R.id.termscontent);
						if (view != null) {
							view.setText(content);
							mScrollView = (ScrollView) wrapscroll01.findViewById(R.id.termscontent_layout);
							// Moves from 0 to 1, marking page 1 as shown.
							currentState++;
							mCheck_Image.setVisibility(View.GONE);
							bottomView = (TextView) findViewById(R.id.text_footer);
							bottomView.setText(getResources().getString(R.string.check_text));
							mCheckBox.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Toggles only on ACTION_DOWN so one tap flips the state once;
									// returning true consumes the whole gesture.
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										if (mCheckBox.getTag().equals(NO)) {
											mCheckBox.setTag(YES);
											mCheck_Image.setVisibility(View.VISIBLE);
										} else {
											mCheckBox.setTag(NO);
											mCheck_Image.setVisibility(View.GONE);
										}
									}
									return true;
								}
							});
		
							mBtnsubmit.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Unchecked: shows the reminder for the current page and stays
									// on it.
									if (mCheckBox.getTag().equals(NO)) {
										switch (currentState) {
										case 1:
											PopupToast.makeText(AgreementScreen.this, getResources().getString(R.string.check_popup1), Toast.LENGTH_LONG).show();
											break;
										case 2:
											PopupToast.makeText(AgreementScreen.this, getResources().getString(R.string.check_popup2), Toast.LENGTH_LONG).show();
											break;
										case 3:
											PopupToast.makeText(AgreementScreen.this, getResources().getString(R.string.check_popup3), Toast.LENGTH_LONG).show();
											break;
		
										default:
											break;
										}
									} else if (mCheckBox.getTag().equals(YES)) {
										// Advance to the next terms page, or submit on the last one
										switch (currentState) {
										case 1:
											// Incremented before setBodyText so that call picks
											// the collect text for state 2.
											currentState++;
											wrapscroll01.setVisibility(View.GONE);
											wrapscroll02.setVisibility(View.VISIBLE);
											wrapscroll03.setVisibility(View.GONE);
											view = (TextView)wrapscroll02.findViewById(R.id.termscontent);
											mScrollView = (ScrollView) wrapscroll02.findViewById(R.id.termscontent_layout);
											setBodyText();
											// Each new page starts scrolled to the top and
											// unchecked, so the user must check the box again.
											mScrollView.scrollTo(0, 0);
											mCheckBox.setTag(NO);
											mCheck_Image.setVisibility(View.GONE);
											bottomView.setText(getResources().getString(R.string.check_text1));
											break;
										case 2:
											currentState++;
											wrapscroll01.setVisibility(View.GONE);
											wrapscroll02.setVisibility(View.GONE);
											wrapscroll03.setVisibility(View.VISIBLE);
											view = (TextView)wrapscroll03.findViewById(R.id.termscontent);
											mScrollView = (ScrollView) wrapscroll03.findViewById(R.id.termscontent_layout);
											setBodyText();
											mScrollView.scrollTo(0, 0);
											mCheckBox.setTag(NO);
											mCheck_Image.setVisibility(View.GONE);
											bottomView.setText(getResources().getString(R.string.check_text2));
											break;
										case 3:
											// On the last page a checked box sends the accept
											// request; the screen stays open until setData reports
											// success.
											request();
											break;
										default:
											break;
										}
									}
		
								}
							});
		
							mBtncancel.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// isRootScreen always returns true here, so cancel shows
									// dialog 106 and the finish branch is not reached.
									if (isRootScreen()) {
										showDialog(106);
									} else {
										finish();
										overridePendingTransition(0, 0);
									}
								}
							});
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Marks that no web view is active before the base class resumes.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
	}

	/**
	 * Builds a GET_AGREEMENT_ACCEPT command with this screen as receiver, so the reply is
	 * delivered to setData.
	 */
	public void request() {
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_AGREEMENT_ACCEPT;
		data.receiver = this;
		infoRequest(data);
	}

	/**
	 * Fills the visible page's text view from currentState: 2 gives collect, 3 gives consignment,
	 * other states leave it unchanged. Must run after view points at the new wrapper.
	 */
	public void setBodyText() {

		switch (currentState) {
		case 2:
			view.setText(collect);
			break;
		case 3:
			view.setText(consignment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isRootScreen()) {
			showDialog(106);
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void updateData(Message msg) {

		// Runs on the UI handler. Code 0 is the success post from setData; 2 and 10 carry a
		// message shown with dialog 107; 19 and 20 a message shown with dialog 115, with a
		// different second argument to setPopupMessage.
		if (msg.what == 0) {
			
			if (CommonDao.IS_AGREEMENT_ACCEPT) {
				PopupToast.makeText(this, getResources().getString(R.string.check_agreenment), Toast.LENGTH_LONG).show();
				// openBrower_Url is inherited; a pending URL is decoded as UTF-8, falling back to
				// the raw value if the charset is unsupported, opened, then cleared so it is not
				// opened again.
				if (openBrower_Url != null && !"".equals(openBrower_Url)) {
					String bUrl = openBrower_Url;
					try {
						bUrl = URLDecoder.decode(openBrower_Url, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					CallBrowser.call(AgreementScreen.this, bUrl);
					openBrower_Url = "";
				}
				finish();
			}
		} else if (msg.what == 2 || msg.what == 10) {
			if (msg.obj != null) {
				setPopupMessage(msg.obj.toString(), false);
				showDialog(107);
			}
		} else if (msg.what == 19 || msg.what == 20) {
			if (msg.obj != null) {
				setPopupMessage(msg.obj.toString(), true);
				showDialog(115);
			}
		}
	}

	@Override
	protected void externalAccess(Intent intent) {
	}

	/**
	 * Always returns true because this is an AgreementScreen, logging the branch when Config.DEBUG
	 * is set.
	 */
	private boolean isRootScreen() {
		if (this instanceof AgreementScreen) {
			if (Config.DEBUG)
				Config.LogD("ActivityExtention", " isRootScreen() - if!");
			return true;
		} else {
			if (Config.DEBUG)
				Config.LogD("ActivityExtention", " isRootScreen() - else!");
			return false;
		}
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
	}

	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		// kindIdx selects the outcome: 0 carries a Response; 2 and 19 forward data, while 20 and
		// any other value forward errorMsg, to the UI handler as message codes 2, 19, 20 or 10.
		if (kindIdx == 0) {

			final Response res = (Response) data;

			if (res.getCmd() == Command.GET_AGREEMENT_ACCEPT) {
				
				mResult = res.getResultCode();
				resultCode = Integer.toString(mResult);
				// Example: result code 0 becomes "0" and matches resultOK; any other code, such as
				// -1, is ignored and the screen stays on page 3.
				if (resultCode.equals(resultOK)){

					// Set before posting 0 because updateData acts only when this flag is true.
					CommonDao.IS_AGREEMENT_ACCEPT = true;
					if (getUIHandler() != null) {
						getUIHandler().sendMessage(0);
					}
				}
			}
		} else if (kindIdx == 2) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(2, data);
			}
		} else if (kindIdx == 19) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(19, data);
			}
		} else if (kindIdx == 20) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(20, errorMsg);
			}
		} else {
			getUIHandler().sendMessage(10, errorMsg);
		}

	}

	@Override
	public void refreshUpdateCount() {
	}

}
