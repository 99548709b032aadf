/*
 * Flattens the telecom-mall and BC/DC-mall groups from a home response into one row list for a
 * ListView, and on a tap opens a row's detail screen or its URL. initActivity inflates the layout
 * and builds the list, adapter and listener, and it must run before setContentsData.
 * setContentsData clears the shared rows and appends telecom groups first, then BC/DC groups. Each
 * group becomes a title row followed by its sub-mall rows. It then notifies the adapter and
 * finally sets a flag on the hosting screen.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.adapter.MallAdapter;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.record.MallDrawRecord;
import com.kt.olleh.storefront.io.record.MallRecord;
import com.kt.olleh.storefront.io.record.MallSubRecord;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.util.CallBrowser;

import java.util.ArrayList;
import java.util.Vector;

public class Mall_Layout extends RelativeLayout {

	private Context mContext;
	
	private MallAdapter adapter = null;
	/**
	 * Flattened rows: title rows have mTitle "Y" and an empty URL, sub-mall rows have "N" and the
	 * sub-mall's URL.
	 */
	private ArrayList<MallDrawRecord> items = null;

	private ActivityExtention mMain;
	
	private View view;
	
	private ListView mallListView;
	
	
	public Mall_Layout(Context context){
		super(context);
		mContext = context;
	}

	public Mall_Layout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	}
	
	public void initActivity(ActivityExtention activity, Context context){
		mContext = context;
		mMain = activity;
		LayoutInflater lIn = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = lIn.inflate(R.layout.mall_item_view, this, true);
			
		init();
	}
	
	

	
	private void init(){

		mallListView = (ListView)view.findViewById(R.id.list_mall);
		
		
		adapter = new MallAdapter(mContext, mMain);
		items = new ArrayList<MallDrawRecord>();
		
		adapter.setItems(items);
		
		mallListView.setDivider(null);
		mallListView.setAdapter(adapter);
		mallListView.setOnItemClickListener(listener);
	}
	
	
	
	
	/**
	 * loader must hold at least CanvasHome.LOADER_CNT entries. Statuses and the completion flag
	 * are set even for a null response. A non-null response always clears the old rows first.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData, AsyncHttpDataLoader[] loader){
		
		// 데이터 수신 완료 변경
		for(int i=0; i<CanvasHome.LOADER_CNT; i++){
			loader[i].apl_DataListStatusChange("MALL");
		}
		if(resCateHomeData != null){
						
			items.clear();
			
			Vector<MallRecord> dataMallBCDCItems = resCateHomeData.getmMallBCDCRecord();		
			Vector<MallRecord> dataMallSKYTItems = resCateHomeData.getmMallSKYTRecord();

			// 두 몰 데이터가 모두 없으면 비워진 목록 갱신
			if((dataMallSKYTItems == null || dataMallSKYTItems.size()<1)
					&& (dataMallBCDCItems == null || dataMallBCDCItems.size()<1)){
				adapter.notifyDataSetChanged();
			}

			if(dataMallSKYTItems != null)
			{
					
				for(int i=0; i<dataMallSKYTItems.size(); i++)
				{
					
					MallDrawRecord dataMallItemsDraw = new MallDrawRecord();
					
					dataMallItemsDraw.setMallImg(dataMallSKYTItems.get(i).getThemeImgUrl());
					dataMallItemsDraw.setType("S"); // S: 통신몰, B: BC/DC몰
					dataMallItemsDraw.setMallUrl("");
					dataMallItemsDraw.setmTitle("Y");
					items.add(dataMallItemsDraw);					
				
					// Example: a group with sub-malls [m1, m2] adds three rows: the title, m1, and
					// m2 marked as the last item of its group.
					for(int j=0; j<dataMallSKYTItems.get(i).getmSubMallRecord().size(); j++)
					{
						MallDrawRecord dataMallItemsDrawSub = new MallDrawRecord();
						dataMallItemsDrawSub.setMallImg(dataMallSKYTItems.get(i).getmSubMallRecord().get(j).getMallImg());
						dataMallItemsDrawSub.setType("S");
						dataMallItemsDrawSub.setmTitle("N");
						dataMallItemsDrawSub.setMallUrl(dataMallSKYTItems.get(i).getmSubMallRecord().get(j).getMallUrl());
						
						if(j==dataMallSKYTItems.get(i).getmSubMallRecord().size()-1)
						{
							dataMallItemsDrawSub.setIsLastMallItem("Y");
							dataMallItemsDrawSub.setmTitle("N");
						}
						
						items.add(dataMallItemsDrawSub);
					}
					
					// BC/DC몰 데이터가 없으면 여기서 목록 갱신
					if(dataMallBCDCItems == null || dataMallBCDCItems.size()<1){
						adapter.setLoader(loader[0]);		
						adapter.notifyDataSetChanged();
						Log.d("TEST", "==Mall Layout, :: called adapter.notifyDataSetChanged()");
					}
				}
			}		
	
			
			if(dataMallBCDCItems != null)
			{
				
				for(int i=0; i<dataMallBCDCItems.size(); i++)
				{
					
					
					MallDrawRecord dataMallItemsDraw = new MallDrawRecord();
					dataMallItemsDraw.setMallImg(dataMallBCDCItems.get(i).getThemeImgUrl());
					dataMallItemsDraw.setType("B");
					dataMallItemsDraw.setMallUrl("");
					dataMallItemsDraw.setmTitle("Y");
					items.add(dataMallItemsDraw);
				
					for(int j=0; j<dataMallBCDCItems.get(i).getmSubMallRecord().size(); j++)
					{
						MallDrawRecord dataMallItemsDrawSub = new MallDrawRecord();
						dataMallItemsDrawSub.setMallImg(dataMallBCDCItems.get(i).getmSubMallRecord().get(j).getMallImg());
						dataMallItemsDrawSub.setType("B");
						
						dataMallItemsDrawSub.setmTitle("N");
						dataMallItemsDrawSub.setMallUrl(dataMallBCDCItems.get(i).getmSubMallRecord().get(j).getMallUrl());
						
						if(j==dataMallBCDCItems.get(i).getmSubMallRecord().size()-1)
						{
							
							dataMallItemsDrawSub.setIsLastMallItem("Y");
							dataMallItemsDrawSub.setmTitle("N");
						}
						
						items.add(dataMallItemsDrawSub);
					}
				
					// Runs once per BC/DC group, so the last notify comes after every row is
					// appended.
					adapter.setLoader(loader[0]);		
					adapter.notifyDataSetChanged();					
					Log.d("TEST", "==Mall Layout, :: called adapter.notifyDataSetChanged()");
					
				}
			}
							
		}
    	((CanvasHome)mMain).isGetFullMallData = true;
	}
	
	/**
	 * The arguments are unused: the whole list is redrawn, and nothing happens before the adapter
	 * exists.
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
			// position is used directly as an index, so it must point at a current row.
			String mallContentsUrl = items.get(position).getMallUrl();
			
			
			// Title rows ("Y") do nothing on tap.
			if(items.get(position).getmTitle().equals("N")){
				
				
				// Type "O" rows open the detail screen when the URL is empty, and a browser
				// otherwise. Rows built in setContentsData carry "S" or "B" and take the else
				// branch.
				if(items.get(position).getType().equals("O")){
					
					// "mallUrl : "" 일경우 상세 호출.... 이고
					// mallUrl : URL이면 웹 호출..
					if(mallContentsUrl==null || mallContentsUrl.equals("")){
											
						Intent intent = new Intent(mContext, WebViewMainScreen.class);
						intent.setFlags(805371904);
						
						intent.putExtra("GO_MENU", "DETAIL");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", items.get(position).getPId());
						intent.putExtra("GO_SUB_MENU_TYPE", items.get(position).getPType());
						intent.putExtra("GO_SUB_MENU_P_TYPE", items.get(position).getPType());
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);	
					
					}
					else{	// mallUrl : URL일 경우...	
						
						CallBrowser.call(mMain, mallContentsUrl);
					}
				}
				
				// Close몰인 경우... URL 호출
				else{
					// Here a null or empty URL means the tap is ignored.
					if(mallContentsUrl==null || mallContentsUrl.equals("")){
						//do nothing
					}
					else{
						CallBrowser.call(mMain, mallContentsUrl);
					}
						
				}
				
			}
		}
	};

}
