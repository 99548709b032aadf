/*
 * Shows eight my-menu image buttons and opens the web view screen at the menu matching the tapped
 * one. initActivity inflates mymenu_view into this layout, and init attaches one shared click
 * listener to all eight images. The listener tells the images apart by comparing the clicked view
 * with the stored fields, so those fields must be set before any click.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.screen.WebViewMainScreen;

public class MyMenu_Layout extends RelativeLayout {

	private Context mContext;
	
	private ImageView myMenu_update;
	private ImageView myMenu_buy;
	private ImageView myMenu_favorite;
	private ImageView myMenu_qa;
	private ImageView myMenu_review;
	private ImageView myMenu_setting;
	private ImageView myMenu_Coupon_add;
	private ImageView myMenu_Coupon_cash;
	
	private View bef_selected_view;
	
	private ActivityExtention mMain = null;
	
	private View view;
	
	public MyMenu_Layout(Context context){
		super(context);
		mContext = context;
	}

	public MyMenu_Layout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	}
	
	/**
	 * Call once before use. The context passed here replaces the constructor's and builds every
	 * later intent.
	 */
	public void initActivity(ActivityExtention activity, Context context){
		mContext = context;
		mMain = activity;
		LayoutInflater lIn = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = lIn.inflate(R.layout.mymenu_view, this, true);
			
		init();
	}
	
	
	private void init(){
		myMenu_update = (ImageView)view.findViewById(R.id.mymenu_update);
		myMenu_buy = (ImageView)view.findViewById(R.id.mymenu_buy);
		myMenu_favorite = (ImageView)view.findViewById(R.id.mymenu_favorite);
		myMenu_qa = (ImageView)view.findViewById(R.id.mymenu_qa);
		myMenu_review = (ImageView)view.findViewById(R.id.mymenu_review);
		myMenu_setting = (ImageView)view.findViewById(R.id.mymenu_setting);
		myMenu_Coupon_add = (ImageView)view.findViewById(R.id.mymenu_coupon_add);
		myMenu_Coupon_cash = (ImageView)view.findViewById(R.id.mymenu_coupon_cash);
		
		myMenu_update.setOnClickListener(listener);
		myMenu_buy.setOnClickListener(listener);
		myMenu_favorite.setOnClickListener(listener);
		myMenu_qa.setOnClickListener(listener);
		myMenu_review.setOnClickListener(listener);
		myMenu_setting.setOnClickListener(listener);
		myMenu_Coupon_add.setOnClickListener(listener);
		myMenu_Coupon_cash.setOnClickListener(listener);
	}

	
	OnClickListener listener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Each tap builds the intent with empty sub-menu extras; only GO_MENU varies by
			// button.
			Intent intent = new Intent(mContext, WebViewMainScreen.class);
			
			// addFlags ORs into the fresh intent's empty flag set, so the result equals setting
			// this value directly.
			intent.addFlags(872480768);
			
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			intent.putExtra("GO_SUB_MENU_ID", "");
			intent.putExtra("GO_SUB_MENU_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_P_ID", "");
			intent.putExtra("GO_SUB_MENU_TYPE", "");
			intent.putExtra("GO_SUB_MENU_P_TYPE", "");
			
			// Identity comparison with the fields from init. A view matching none of them still
			// starts the screen, but without a GO_MENU extra.
			if(v == myMenu_update){
				intent.putExtra("GO_MENU", "MY_UPT"); 
			}
			else if(v == myMenu_buy){
				intent.putExtra("GO_MENU", "MY_BUY"); 
			}
			else if(v == myMenu_favorite){
				intent.putExtra("GO_MENU", "MY_SCRAB");
			}
			else if(v == myMenu_qa){
				intent.putExtra("GO_MENU", "QNA");
			}
			else if(v == myMenu_review){
				intent.putExtra("GO_MENU", "MY_REPLY");
			}
			else if(v == myMenu_setting){
				intent.putExtra("GO_MENU", "MY_SET");
			}
			else if(v == myMenu_Coupon_add){
				intent.putExtra("GO_MENU", "COU_REG");
			}
			else if(v == myMenu_Coupon_cash){
				intent.putExtra("GO_MENU", "COU_STO");
			}
			mContext.startActivity(intent);
		}
	};
}
