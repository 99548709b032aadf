/*
 * Renders LeftSlideMenu's merged item list. Each row picks one of four layouts by its list type
 * and is filled from its item. Expandable rows (type 2) build their open entries inline and send
 * taps on those entries to apl_GoSubMenu. The list arrives through setItems as the same object
 * LeftSlideMenu holds. LeftSlideMenu changes open flags and update counts in that list, then calls
 * notifyDataSetChanged so that getView redraws. mIsWebView is fixed at construction and decides
 * whether navigation starts WebViewMainScreen or calls setWebUrl_js.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention;
import com.kt.olleh.storefront.screen.WebViewMainScreen;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {

	private final static String TAG = "MenuListAdapter";
	
	/**
	 * Holds the reference set by setItems rather than a copy, so changes LeftSlideMenu makes to
	 * its items show on the next redraw.
	 */
	private ArrayList<MenuListItem> items = null;
	private LayoutInflater mInflater;
	private ActivityExtention mContext;
	private boolean mIsWebView = false;

	
	
	public MenuListAdapter(ActivityExtention context, boolean isWebView) {
		super();
		mContext = context;
		mIsWebView = isWebView;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setItems supplies a list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0. Callers here work by position instead.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched lazily on the first getView call and then reused.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

		final MenuListItem item = items.get(position);
		
		// list types: 0 title, 1 sub title, 2 expandable list, 3 storage, 4 my, 5 expanded list entry
        if (convertView == null) {
        	// Types 2, 3 and 4 share one layout. A type 5 row gets the entry layout and nothing is
        	// bound to it below.
        	switch (item.getnListType()) {
				case 0:
					convertView = mInflater.inflate(R.layout.menu_list_title, null);
					break;
				case 3:
				case 4:
				case 2:
					convertView = mInflater.inflate( R.layout.menu_list_item_open, null);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.menu_list_subtitle, null);
					break;
				case 5:
					convertView = mInflater.inflate(R.layout.menu_list_item_open_list, null);
					break;
        	}
        } else {
			// A recycled view may come from a row of another type. Finding the expected layout's
			// root id shows whether the view can be reused; otherwise a fresh view is inflated.
			// For example, a recycled title view given to a type 2 row lacks
			// R.id.menu_list_item_open, so a new open-item view replaces it. Type 5 reuses
			// whatever view it gets.
			switch (item.getnListType()) {
			case 0:
				LinearLayout version = (LinearLayout) convertView.findViewById(R.id.menu_list_title);
				if(version != null){
				}else{
					convertView = mInflater.inflate(R.layout.menu_list_title, null);
				}
				
				break;
			case 3:
			case 4:
			case 2:
				LinearLayout progress = (LinearLayout) convertView.findViewById(R.id.menu_list_item_open);
				if(progress != null){
				}else{
					convertView = mInflater.inflate( R.layout.menu_list_item_open, null);
				}
				
				break;
			case 1:
				LinearLayout subTitle = (LinearLayout) convertView.findViewById(R.id.menu_list_subtitle);
				if(subTitle  != null){
				}else{
					convertView = mInflater.inflate(R.layout.menu_list_subtitle, null);
				}
				
				break;
			case 5:
				break;
			}
		}

		switch (item.getnListType()) {
		case 0:
		{
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
  			title.setText(item.getStrTitle());
  		}
		break;
		case 1:
		{
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
			TextView subTitle = (TextView) convertView.findViewById(R.id.subtitle_text);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			
  			title.setText(item.getStrTitle());
  			LinearLayout submenu = (LinearLayout) convertView.findViewById(R.id.subtitle_submenu);
  			// The thumbnail and sub-title are shown only when a thumbnail name is set. The name is
  			// looked up as a drawable in the app's own package.
  			if(!"".equals(item.getThumbnail())){
  				thumbnail.setImageResource(mContext.getResources().getIdentifier(item.getThumbnail(), "drawable", mContext.getPackageName()));
  				subTitle.setText(item.getStrSubTitle());
  				submenu.setVisibility(LinearLayout.VISIBLE);
  			}else{
  				submenu.setVisibility(LinearLayout.GONE);
  			}
		}
		break;
		case 2:
		{
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			final RelativeLayout openImage_layout = (RelativeLayout) convertView.findViewById(R.id.title_open_image_layout);
			final ImageView openImage = (ImageView) convertView.findViewById(R.id.title_open_image);
			final LinearLayout updateLinear = (LinearLayout) convertView.findViewById(R.id.title_update_linear);
  			final LinearLayout openListLinear =  (LinearLayout) convertView.findViewById(R.id.menu_list_item_open_list);

  			title.setText(item.getStrTitle());
  			// getIdentifier returns 0 when no drawable carries that name.
  			thumbnail.setImageResource(mContext.getResources().getIdentifier(item.getThumbnail(), "drawable", mContext.getPackageName()));

  			// Because types 2, 3 and 4 share a layout, each type sets the visibility of every
  			// optional part. This stops a recycled view from keeping another type's arrow, badge
  			// or entries.
  			openImage.setVisibility(RelativeLayout.VISIBLE);
  			openImage_layout.setVisibility(RelativeLayout.VISIBLE);
  			updateLinear.setVisibility(LinearLayout.GONE);
  			openImage.setBackgroundResource(R.drawable.category_list_btn_cover);

  			// A closed row shows the open arrow and hides its entries. An open row shows the close
  			// arrow and lists its entries.
  			if (item.isbOpenMenuList() == false) {
  	  			openImage.setImageResource(R.drawable.category_list_btn_open);
  	  			openListLinear.setVisibility(LinearLayout.GONE);
  	  		} else {
	  	  			openImage.setImageResource(R.drawable.category_list_btn_close);
  	  			openListLinear.setVisibility(LinearLayout.VISIBLE);
  	  			
  	  			if(item.getItems() != null){
  	  				// Clearing before re-adding keeps redraws of a reused view from duplicating
  	  				// entries.
  	  				openListLinear.removeAllViews();
	  	  			for(int i = 0; i<item.getItems().size(); i++){
	  	  				// A final copy of the index is needed for the anonymous click listener to
	  	  				// capture it.
	  	  				final int nIndex = i;
	  	  				View openItem = mInflater.inflate( R.layout.menu_list_item_open_list, null);
			  			TextView openListTitleText = (TextView) openItem.findViewById(R.id.title_text);
			  			// Each entry is shown as a middle dot, a space, then the entry's title.
			  			openListTitleText.setText("\u00B7"+" " + (item.getItems().get(i)).getStrTitle());
			  			openItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								apl_GoSubMenu(item, (item.getItems().get(nIndex)));
							}
						});
			  			
			  			openListLinear.addView(openItem);
	  	  			}
  	  			}
  	  		}
  		}
		break;
		case 3:
		{
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			RelativeLayout openImage_layout = (RelativeLayout) convertView.findViewById(R.id.title_open_image_layout);
			ImageView openImage = (ImageView) convertView.findViewById(R.id.title_open_image);
			LinearLayout updateLinear = (LinearLayout) convertView.findViewById(R.id.title_update_linear);
  			LinearLayout openListLinear =  (LinearLayout) convertView.findViewById(R.id.menu_list_item_open_list);
  			// Type 3 rows hide the expand arrow, the entry list and the update badge.
  			openListLinear.setVisibility(LinearLayout.GONE);
  			
  			title.setText(item.getStrTitle());
  			thumbnail.setImageResource(mContext.getResources().getIdentifier(item.getThumbnail(), "drawable", mContext.getPackageName()));

  			openImage.setVisibility(RelativeLayout.GONE);
  			openImage_layout.setVisibility(RelativeLayout.GONE);
  			updateLinear.setVisibility(LinearLayout.GONE);
  			
  		}
		break;
		case 4:
		{
			TextView title = (TextView) convertView.findViewById(R.id.title_text);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			RelativeLayout openImage_layout = (RelativeLayout) convertView.findViewById(R.id.title_open_image_layout);
			ImageView openImage = (ImageView) convertView.findViewById(R.id.title_open_image);
			LinearLayout updateLinear = (LinearLayout) convertView.findViewById(R.id.title_update_linear);
			TextView updateCount = (TextView) convertView.findViewById(R.id.title_update_count);
  			LinearLayout openListLinear =  (LinearLayout) convertView.findViewById(R.id.menu_list_item_open_list);
  			openListLinear.setVisibility(LinearLayout.GONE);
  			
  			title.setText(item.getStrTitle());
  			thumbnail.setImageResource(mContext.getResources().getIdentifier(item.getThumbnail(), "drawable", mContext.getPackageName()));
  			
  			openImage.setVisibility(RelativeLayout.GONE);
  			openImage_layout.setVisibility(RelativeLayout.GONE);
  			// The badge appears only for a positive count, which LeftSlideMenu.setUpdateCount
  			// stores on the item. For example, a count of 3 shows "3", while 0 hides the badge.
  			if(item.getnUpdateCount() > 0){
  				updateLinear.setVisibility(LinearLayout.VISIBLE);
  				updateCount.setText(""+item.getnUpdateCount());
  			}else{
  				updateLinear.setVisibility(LinearLayout.GONE);
  			}
  		}
		break;
		case 5:
		break;		
		}
		return convertView;

	}

	/**
	 * Goes to the sub-menu as LeftSlideMenu.apl_GoMenu goes to a menu: the parent's script is the
	 * menu and the entry's script its id.
	 */
	public void apl_GoSubMenu(MenuListItem item, MenuSubListItem subItem) {
		mContext.closeSlideMenu();
		// Only id is assigned, from the entry's script. The other fields sent as extras keep
		// whatever a new GO_MENU holds.
		WebViewJavaScriptExtention.GO_MENU sub = new WebViewJavaScriptExtention.GO_MENU();
		sub.id = subItem.getStrScript();
		if (mIsWebView == false) {
			Intent intent = new Intent(mContext, WebViewMainScreen.class);
			intent.putExtra("GO_MENU", item.getStrScript());
			intent.putExtra("GO_SUB_MENU_ID", sub.id);
			intent.putExtra("GO_SUB_MENU_KEYWORD", sub.keyword);
			intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", sub.subkeyword);
			intent.putExtra("GO_SUB_MENU_P_ID", sub.p_id);
			intent.putExtra("GO_SUB_MENU_TYPE", sub.type);
			intent.putExtra("GO_SUB_MENU_P_TYPE", sub.type);
			// Uses the same flags and INTENT_EXTRA_NAME_CALLED_FROM value 20 as
			// LeftSlideMenu.apl_GoMenu.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			mContext.startActivity(intent);
		} else {
			// In web-view mode the parent row's script and the built GO_MENU go straight to the
			// host activity.
			mContext.setWebUrl_js(item.getStrScript(), sub);
		}
	}

	public ArrayList<MenuListItem> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list without copying it. Call notifyDataSetChanged afterwards to redraw.
	 */
	public void setItems(ArrayList<MenuListItem> items) {
		this.items = items;
	}
	

}
