/*
 * Builds the right-side favourite categories menu. apl_SetMainData stores the activity and a
 * web-view flag, init inflates the layout and wires the settings button, and apl_Init loads the
 * entries on a new thread before handing them to a FavoriteMenuListAdapter on the UI thread.
 * Entries come from one of two sources: seven default categories, which are written to preferences
 * the first time none are stored, or the favoritlist.xml asset filtered by the stored category
 * scripts. The list is deduplicated, sorted by first title character, and published through the
 * volatile items field, which the click listener and apl_ReDataSetting read.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.io.response.ResSlideMenuList;
import com.kt.olleh.storefront.screen.FavoritCategoryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RightSlideMenu extends LinearLayout
{
	/**
	 * These are the menu codes for which apl_SetMainData leaves mIsWebView false; every other code
	 * sets it true.
	 */
	private static final int NONE = -1;
	private static final int RECOMMEND = 0;
	private static final int DOWNLOAD = 6;
	private ActivityExtention mCtx = null;
	private boolean	mIsWebView = false;	
	private LayoutInflater mLi = null;
	/**
	 * apl_SetListData builds the new list in a local variable and replaces this field in a single
	 * write at its end.
	 */
	private volatile ArrayList<FavoriteMenuListItem> items = null;
	private FavoriteMenuListAdapter adapter = null;
	
	private LinearLayout 					settingLinear = null;		//설정하기 버튼
	private TextView	 					titleText = null;		//타이틀 텍스트
	private TextView	 					settingText = null;		//설정하기 텍스트
	
	private ListView list = null;
	
	/**
	 * Titles for favourite slots one to seven, assigned only when getFavoritPreference falls back
	 * to the defaults.
	 */
	private String fav1		= null;
	private String fav2		= null;
	private String fav3		= null;
	private String fav4		= null;
	private String fav5		= null;
	private String fav6		= null;
	private String fav7		= null;
	
	/**
	 * Category scripts for slots one to seven, read from preferences or set to defaults;
	 * selectGridItem matches XML entries against them.
	 */
	private String scr1		= null;
	private String scr2		= null;
	private String scr3		= null;
	private String scr4		= null;
	private String scr5		= null;
	private String scr6		= null;
	private String scr7		= null;
	
	/**
	 * Drawable names for the default slots, resolved with getIdentifier, which gives 0 for a name
	 * it cannot find.
	 */
	private String thum1	= null;
	private String thum2	= null;
	private String thum3	= null;
	private String thum4	= null;
	private String thum5	= null;
	private String thum6	= null;
	private String thum7	= null;
		
	private static final String TAG = "RightSlideMenu";
	
	/**
	 * The position is checked against the current items because apl_ReDataSetting can replace the
	 * list.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
 	     public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3)
 	     {
 	    	ArrayList<FavoriteMenuListItem> cur = items;
 	    	if(cur != null && cur.size() > arg2)	apl_GoMenu(cur.get(arg2));		//사용자 터치 처리
 	     }
 	  };
	
	public RightSlideMenu(Context context)
	{
		super(context);
	}

	public RightSlideMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Drops any previous items and adapter, then inflates favorite_menu_main into this view and
	 * caches its title, setting text and list. mCtx must already be set, and apl_SetMainData does
	 * that before calling it.
	 */
	public void init()
	{
		if( items != null )
		{
			items.clear();
			items = null;
		}
		
		if( adapter != null )
		{
			adapter.notifyDataSetChanged();
			adapter.setItems(null);
			adapter = null;
		}
		
		if(list != null) list = null;
		
		mLi = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLi.inflate(R.layout.favorite_menu_main, this);		//해당 layout가져오기
	
		settingLinear = (LinearLayout)v.findViewById(R.id.favorite_setting);
		titleText = (TextView)v.findViewById(R.id.favorite_title_text);
		settingText = (TextView)v.findViewById(R.id.favorite_setting_text);
		
		list = (ListView)v.findViewById(R.id.favorite_menu_main_list);
		
		settingLinear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mCtx.closeFavoriteMenu();			//메뉴 닫기
				mCtx.startActivity(new Intent(mCtx, FavoritCategoryActivity.class));
			}
		});
	}
	
	/**
	 * The load runs on a new thread, and the adapter and list styling are then applied on the UI
	 * thread. The click listener is attached only after the adapter is set.
	 */
	private void apl_Init()
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				apl_SetListData();		//리스트 정보 가져오기
				mCtx.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The adapter gets the mIsWebView flag that apl_SetMainData chose.
						adapter = new FavoriteMenuListAdapter(mCtx, mIsWebView);		//adapter 생성
						adapter.setItems(items);		//아답타에 리스트 정보 넣기
						list.setBackgroundResource(R.drawable.pattern_list_bar_bg);			//리스트 배경 조정
						list.setCacheColorHint(Color.WHITE);
						list.setAdapter(adapter);		//리스트에 아답타 넣기
						list.setDividerHeight(0);
						list.setFadingEdgeLength(0);
						adapter.notifyDataSetChanged();

						list.invalidate();
						list.setOnItemClickListener(listener);
					}
				});
			}
		}).start();
	}
	
	/**
	 *리스트 셋팅
	 */
	public void apl_ReDataSetting()
	{
		// Rebuilds the list on the calling thread and pushes it into the existing adapter. It
		// therefore needs the adapter and list that apl_Init's UI runnable creates; before that
		// runnable has run, adapter is null.
		if( items != null )
		{
			items.clear();
			items = null;
		}
		
		apl_SetListData();
		adapter.setItems(items);//아답타에 리스트 정보 넣기
		adapter.notifyDataSetChanged();
		list.invalidate();
	}
	
	/**
	 * The title texts are posted to the UI thread because this method also runs on the loader
	 * thread. With stored favourites, each child of a type-2 entry in the XML is kept when its
	 * script equals one of scr1 to scr7. With no stored favourites, the seven default slots are
	 * used directly.
	 */
	private void apl_SetListData()
	{
		ArrayList<FavoriteMenuListItem> items = new ArrayList<FavoriteMenuListItem>();
		ArrayList<MenuListItem> item = null;
		
		mCtx.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				titleText.setText("자주가는 카테고리");
				settingText.setText("설정하기");
			}
		});
		
		getFavoritPreference();
		
		// The asset is parsed in both branches, though only the stored-favourites branch reads the
		// result.
		item = apl_ParsingXmlData();
		
		if( !bFavoritInit )
		{
			for(int i=0; i < item.size(); i++){
				if(item.get(i).getnListType() == 2){
					for( int j=0; j<item.get(i).getItems().size(); j++)
					{
						String thumnail = item.get(i).getItems().get(j).getStrThumbnail();
						String title =  item.get(i).getItems().get(j).getStrTitle();
						String script =  item.get(i).getItems().get(j).getStrScript();
						
						FavoriteMenuListItem gai = new FavoriteMenuListItem();
						gai.setStrTitleText(title);
						gai.setStrMainScript(script);
						// The XML thumbnail is a drawable name, turned here into a resource id for
						// the adapter.
						gai.setnResourceId(mCtx.getResources().getIdentifier(thumnail, "drawable", mCtx.getPackageName()));
						
						boolean	bSelect = selectGridItem(script);								//선택 된 것만 추가한다.
						if(bSelect)	items.add(gai);
					}
				}
			}
		}
		else			//초기화
		{
			FavoriteMenuListItem gai = new FavoriteMenuListItem();
			gai.setStrTitleText(fav1);
			gai.setStrMainScript(scr1);
			gai.setnResourceId(mCtx.getResources().getIdentifier(thum1, "drawable", mCtx.getPackageName()));
			items.add(gai);
			
			FavoriteMenuListItem gai2 = new FavoriteMenuListItem();
			gai2.setStrTitleText(fav2);
			gai2.setStrMainScript(scr2);
			gai2.setnResourceId(mCtx.getResources().getIdentifier(thum2, "drawable", mCtx.getPackageName()));
			items.add(gai2);
			
			FavoriteMenuListItem gai3 = new FavoriteMenuListItem();
			gai3.setStrTitleText(fav3);
			gai3.setStrMainScript(scr3);
			gai3.setnResourceId(mCtx.getResources().getIdentifier(thum3, "drawable", mCtx.getPackageName()));
			items.add(gai3);
			
			FavoriteMenuListItem gai4 = new FavoriteMenuListItem();
			gai4.setStrTitleText(fav4);
			gai4.setStrMainScript(scr4);
			gai4.setnResourceId(mCtx.getResources().getIdentifier(thum4, "drawable", mCtx.getPackageName()));
			items.add(gai4);
			
			FavoriteMenuListItem gai5 = new FavoriteMenuListItem();
			gai5.setStrTitleText(fav5);
			gai5.setStrMainScript(scr5);
			gai5.setnResourceId(mCtx.getResources().getIdentifier(thum5, "drawable", mCtx.getPackageName()));
			items.add(gai5);
			
			FavoriteMenuListItem gai6 = new FavoriteMenuListItem();
			gai6.setStrTitleText(fav6);
			gai6.setStrMainScript(scr6);
			gai6.setnResourceId(mCtx.getResources().getIdentifier(thum6, "drawable", mCtx.getPackageName()));
			items.add(gai6);
			
			FavoriteMenuListItem gai7 = new FavoriteMenuListItem();
			gai7.setStrTitleText(fav7);
			gai7.setStrMainScript(scr7);
			gai7.setnResourceId(mCtx.getResources().getIdentifier(thum7, "drawable", mCtx.getPackageName()));
			items.add(gai7);
		}
		
		// The HashSet removes entries that FavoriteMenuListItem's equals treats as the same, and
		// it discards order; the sort below then imposes order by title.
		HashSet hs = new HashSet(items);
		items = new ArrayList(hs);
		
		Collections.sort(items, new ComparatorTest());
		// Because only the finished list is published, the click listener reads either the old
		// list or the complete new one.
		this.items = items;
	}

	/**
	 * The menu code decides mIsWebView: for example, 0, 6 or -1 give false and 3 gives true. The
	 * view is then rebuilt and the asynchronous load is started.
	 */
	public void apl_SetMainData(ActivityExtention context, int menu)
	{
		this.mCtx = context;
		
		if( (menu != RECOMMEND) && ( menu != DOWNLOAD ) && (menu != NONE) ){
			this.mIsWebView = true;
		}else{
			this.mIsWebView = false;
		}
		
		init();
		apl_Init();		//리스트 초기화
	}
	
	/**
	 * Goes to the favourite as LeftSlideMenu.apl_GoMenu goes to a menu: its main script is the
	 * menu and its sub script the id.
	 */
	public void apl_GoMenu(FavoriteMenuListItem item)
	{
		mCtx.closeFavoriteMenu();
		MenuListItem menu = new MenuListItem();
		menu.setStrScript(item.getStrMainScript());
		MenuSubListItem sub = new MenuSubListItem();
		sub.setStrScript(item.getStrSubScript());
		new MenuListAdapter(mCtx, mIsWebView).apl_GoSubMenu(menu, sub);
	}

	/**
	 * getFavoritPreference sets this when no favourite script was stored and the defaults have
	 * just been written. apl_SetListData then uses the default slots instead of filtering the XML.
	 */
	private	boolean	bFavoritInit = false;
	private void getFavoritPreference(){
		scr1 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_1");
		scr2 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_2");
		scr3 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_3");
		scr4 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_4");
		scr5 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_5");
		scr6 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_6");
		scr7 = CommonDao.getPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_7");
	
		bFavoritInit = false;
		// A slot counts as empty when its script is null or "". Defaults are assigned and saved as
		// title, script and thumbnail preferences only when all seven slots are empty. The next
		// load then finds stored scripts and takes the filtering path.
		if( ( scr1 == null || "".equals(scr1) ) && ( scr2 == null || "".equals(scr2) ) && ( scr3 == null || "".equals(scr3) )
				&& ( scr4 == null || "".equals(scr4) ) && ( scr5 == null || "".equals(scr5) ) && ( scr6 == null || "".equals(scr6) )
				&& ( scr7 == null || "".equals(scr7) ) )		//기본 값으로 할 당 
		{
			bFavoritInit = true;
			
			fav1	= "시뮬레이션";
			fav2	= "유틸리티";
			fav3	= "엔터테인먼트";
			fav4	= "라이프스타일";
			fav5	= "폰꾸미기";
			fav6	= "교육/외국어/Kids";
			fav7	= "스포츠";
			
			scr1	= "A001003";
			scr2	= "A003";
			scr3	= "A002";
			scr4	= "A009";
			scr5	= "A017";
			scr6	= "A010";
			scr7	= "A001007";
			
			thum1	= "ico_simulation";
			thum2	= "ico_util";
			thum3	= "ico_entertainment";
			thum4	= "ico_lifestyle";
			thum5	= "ico_phone";
			thum6	= "ico_education";
			thum7	= "ico_sport";
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_1", fav1);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_1", scr1);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_1", thum1);
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_2", fav2);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_2", scr2);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_2", thum2);
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_3", fav3);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_3", scr3);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_3", thum3);
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_4", fav4);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_4", scr4);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_4", thum4);
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_5", fav5);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_5", scr5);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_5", thum5);
			
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_6", fav6);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_6", scr6);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_6", thum6);
		
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_TITLE_7", fav7);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_SCRIPT_7", scr7);
			CommonDao.setPreference(mCtx, "FAVORIT_CATEGORY_THUMBNAIL_7", thum7);
		}
	}
	
	/**
	 * Returns the menu entries of the favoritlist.xml asset, or null on any exception, including a
	 * null result from parsing. The stream is closed in every case, and a failure to close it is
	 * ignored.
	 */
	private ArrayList<MenuListItem> apl_ParsingXmlData()
	{
		ResSlideMenuList xml = null;
		ArrayList<MenuListItem> listItem = null;
		InputStream is = null;
		
		try 
		{
			is = getResources().getAssets().open("favoritlist.xml");
			xml = parsing(is);
			listItem = xml.getmMenuList();
		}
		catch(Exception e)
		{
			// Errors are logged only when Config.DEBUG is set.
			if(Config.DEBUG)
			{
				Config.LogE(TAG, e.getMessage());
			}
			listItem = null;
		}
		finally
		{
			if(is != null) try { is.close(); } catch(IOException e) {}
		}
	
		return listItem;			//메뉴 XMl파일 파싱
	}
	
	/**
	 * Parses the stream with a DOM builder and hands the root element's children to loop. A null
	 * from any step, or a configuration, SAX or IO error, makes the result null.
	 */
	public ResSlideMenuList parsing(InputStream inputStream)
	{
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		Element element = null;
		NodeList nodeList = null;
		ResSlideMenuList menuList = null;
		
		docBuilderFactory = DocumentBuilderFactory.newInstance();
		if(docBuilderFactory == null) return menuList;
		
		try
		{
			docBuilder = docBuilderFactory.newDocumentBuilder();
			if(docBuilder == null) return menuList;
			
			doc = docBuilder.parse(inputStream);
			if(doc == null) return menuList;
			
			element = doc.getDocumentElement();
			if(element == null) return menuList;
			
			nodeList = element.getChildNodes();
			if(nodeList == null) return menuList;
			
			menuList = loop(nodeList);
			
		}
		catch (ParserConfigurationException error)
		{
			menuList = null;
		}catch (SAXException error){
			menuList = null;
		}catch (IOException error){
			menuList = null;
		}
		
		return menuList;
	}

	/**
	 * Returns null for an empty child list; otherwise returns a ResSlideMenuList filled by its
	 * parseXML.
	 */
	private ResSlideMenuList loop(NodeList nodeList)
	{
		ResSlideMenuList menuList = null;
		if(nodeList != null && nodeList.getLength() > 0)
		{
			menuList = new ResSlideMenuList();
			menuList.parseXML(nodeList);
		}
		
		return menuList;
	}
	
	/**
	 * Returns true when script equals any of the seven stored scripts. For example, with scr3 set
	 * to "A002", an XML entry with script "A002" is kept. script must not be null, since equals is
	 * called on it.
	 */
	private boolean selectGridItem(String script)
	{
		boolean	bSelectGrid = false;
		
		if(script.equals(scr1) || script.equals(scr2) || script.equals(scr3) || script.equals(scr4) || script.equals(scr5) || script.equals(scr6) || script.equals(scr7))
		{
			bSelectGrid = true;					//선택되었는지
		}
			
		return bSelectGrid;
	}
	
	/**
	 * Orders entries by the char value of the first title character, so a title starting with 'A'
	 * (65) comes before one starting with 'B' (66). It returns 1 only when the first argument's
	 * character is greater, and -1 otherwise, including when both characters are equal.
	 */
	class ComparatorTest implements Comparator<FavoriteMenuListItem>
	{
		@Override		//타이틀 첫 글자 기준 오름차순 정렬
		public int compare(FavoriteMenuListItem o1, FavoriteMenuListItem o2) 
		{
			if(o1.getStrTitleText().charAt(0) > o2.getStrTitleText().charAt(0)) return 1;
			else return -1;
		}		
	}
}
