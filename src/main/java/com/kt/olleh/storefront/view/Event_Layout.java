/*
 * Shows the event records from a home response in a ListView and routes a tap on a row by its
 * event type. initActivity inflates the layout into this view and builds the list, adapter and
 * click listener; setContentsData must come after it, since it writes into the row list and
 * adapter made there. setContentsData marks each loader's event status, refills the shared row
 * list, notifies the adapter and sets a completion flag on the hosting screen.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.adapter.EventAdapter;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.record.EventNewRecord;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.util.CallBrowser;

import java.util.ArrayList;
import java.util.Vector;

public class Event_Layout extends RelativeLayout {
	private Context mContext = null;
	private View view = null;
	
	private ListView listView = null;
	private EventAdapter adapter = null;
	private ArrayList<EventNewRecord> items = null;
	
	/**
	 * Host screen; setContentsData casts it to CanvasHome, so for that call it must be a
	 * CanvasHome. The listener also passes it to CallBrowser.
	 */
	private ActivityExtention mMain = null;
	
	
	public Event_Layout(Context context){
		super(context);
		mContext = context;
	}

	public Event_Layout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	}
	
	private void init(){
		listView = (ListView)view.findViewById(R.id.eventlistView);
		adapter = new EventAdapter(mContext);
		items = new ArrayList<EventNewRecord>();	
		adapter.setItems(items);
		
		
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Must run before setContentsData or any tap: it inflates event_item_view with this layout as
	 * parent, and init then finds the list inside it. The context given here replaces the
	 * constructor's.
	 */
	public void initActivity(ActivityExtention activity, Context context){
		mContext = context;
		mMain = activity;
		LayoutInflater lIn = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = lIn.inflate(R.layout.event_item_view, this, true);
			
		init();
	}
	
	/**
	 * loader must hold at least CanvasHome.LOADER_CNT entries. Statuses and the flag are set even
	 * when the response or its event vector is null, and then the earlier rows stay.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData, AsyncHttpDataLoader[] loader){
		
		// 데이터 수신 완료 변경
		for(int i=0; i<CanvasHome.LOADER_CNT; i++){
			loader[i].apl_DataListStatusChange("EVENT");
		}
		
		if(resCateHomeData != null){
			Vector<EventNewRecord> dataItems = resCateHomeData.getmEventRecord();
			if(dataItems != null)
			{
				// The list passed to setItems in init is cleared and refilled in place rather than
				// replaced.
				items.clear();
				
				for(int i=0; i<dataItems.size(); i++)
				{
					items.add(dataItems.get(i));
				}
				adapter.setLoader(loader[0]);		
				adapter.notifyDataSetChanged();
			}
			
		}
		
    	((CanvasHome)mMain).isGetFullEventData = true;
	}
	
	/**
	 * The arguments are unused: the whole list is redrawn, and nothing happens before initActivity
	 * has created the adapter.
	 */
	public void setDrawImage(String strListIndex, String strDataIndex){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
		{
			// Ignores a position past the current rows, e.g. position 3 when only 3 rows exist.
			if(items.size() <= position)
				return;

			EventNewRecord item = items.get(position);
			// Type C opens the detail screen, W opens the event URL in a browser, D opens the sale
			// category; any other type does nothing.
			if( "C".equals(item.getmEventType()) )
			{
				Intent intent = new Intent(mContext, WebViewMainScreen.class);
				intent.setFlags(805371904);
				intent.putExtra("GO_MENU", "DETAIL");
				intent.putExtra("GO_SUB_MENU_ID", "");
				intent.putExtra("GO_SUB_MENU_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_P_ID", item.getPId());
				// Only the first character of the id is sent, e.g. "A123" gives "A"; an empty id
				// would make substring throw.
				intent.putExtra("GO_SUB_MENU_TYPE", item.getmNId().substring(0, 1));
				intent.putExtra("GO_SUB_MENU_P_TYPE", item.getPType());
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
				mContext.startActivity(intent);	
			}
			else if( "W".equals(item.getmEventType()) )
			{
				CallBrowser.call(mMain, item.getEventUrl());
				
		    }
			else if( "D".equals(item.getmEventType()) )
			{
				Intent intent = new Intent(mContext, WebViewMainScreen.class);
				intent.setFlags(805371904);
				intent.putExtra("GO_MENU", "CAT_SALE");
				intent.putExtra("GO_SUB_MENU_ID", "");
				intent.putExtra("GO_SUB_MENU_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_P_ID", "");
				intent.putExtra("GO_SUB_MENU_TYPE", "");
				intent.putExtra("GO_SUB_MENU_P_TYPE", "");
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
				mContext.startActivity(intent);	
			}
		}
	};

}
