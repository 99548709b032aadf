/*
 * Builds the slide-out navigation menu. apl_SetMainData stores the host activity and uses the menu
 * type to choose how taps navigate: either by starting WebViewMainScreen or by calling the host's
 * setWebUrl_js. It then runs apl_Init, which parses three bundled XML asset lists on a background
 * thread. Back on the UI thread, apl_Init merges those lists with the static server-supplied items
 * into one list. The listener then handles taps on that list. setUpdateCount writes the
 * pending-update count into the row scripted "MY_UPT" once that list exists.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.io.response.ResSlideMenuList;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LeftSlideMenu extends LinearLayout {

	private static final String TAG = "LeftSlideMenu";
	/**
	 * Menu types passed to apl_SetMainData. Only RECOMMEND, DOWNLOAD and NONE are tested, and they
	 * make mIsWebView false; every other value makes it true.
	 */
	private static final int RECOMMEND = 0;
	private static final int FAMOUS = 1;
	private static final int CATEGORY = 2;
	private static final int STORAGE = 3;
	private static final int MY = 4;
	private static final int RECOMMEND_DETAIL = 5;
	private static final int DOWNLOAD = 6;
	private static final int NONE = -1;

	private ListView list = null;
	private MenuListAdapter adapter = null;
	/**
	 * The merged list that the adapter shows and that the listener and setUpdateCount read. It
	 * stays null until the UI-thread step of apl_Init runs, which is why both of them check for
	 * null.
	 */
	ArrayList<MenuListItem> items = null;
	private ArrayList<MenuListItem> items_Top = null;
	private ArrayList<MenuListItem> items_Center = null;
	private ArrayList<MenuListItem> items_Bottom = null;
	/**
	 * Static, so every LeftSlideMenu instance sees the values last passed to apl_setServerItems.
	 * apl_Init reads them when it merges the lists.
	 */
	public static MenuListItem items_SPECIAL = null;
	public static ArrayList<MenuListItem> items_Middle = null;

	private ActivityExtention mCtx = null;
	private boolean mIsWebView = false;

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// arg2 is the tapped position. The bounds check guards against a tap arriving before
			// the list is built or after it shrinks.
			if (null != items && items.size() > arg2) {
				// 2: expandable list item
				if (items.get(arg2).getnListType() == 2) {

					// Toggling the tapped row and then closing all others keeps at most one
					// expandable row open. For example, if row 2 is open and row 5 is tapped, row
					// 5 opens and row 2 closes. Tapping an open row just closes it.
					items.get(arg2).setbOpenMenuList(
							!items.get(arg2).isbOpenMenuList());
					if (items.get(arg2).isbOpenMenuList() == true) {
						for (int i = 0; i < items.size(); i++) {
							if (i != arg2) {
								items.get(i).setbOpenMenuList(false);
							}
						}
					}

					adapter.notifyDataSetChanged();
				} else if (items.get(arg2).getnListType() == 1) { // 1: sub title
					// Sub-title rows navigate only when titled "MY". Taps on other sub-titles do
					// nothing.
					if(items.get(arg2).getStrTitle().equals("MY")){
						apl_GoMenu(items.get(arg2));
					}
				} else {

					// Title rows go home instead of opening a menu entry.
					if (items.get(arg2).getnListType() == 0) { // 0: title
						mCtx.apl_Go_Home();
						mCtx.closeSlideMenu();
					} else {
						LeftSlideMenu.this.apl_GoMenu(items.get(arg2));
					}
				}
			}
		}
	};

	public LeftSlideMenu(Context context) {
		super(context);
	}

	public LeftSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void apl_Init() {
		// Asset parsing runs off the UI thread. Building the ListView and adding it must happen
		// inside runOnUiThread. mCtx must already be set, which apl_SetMainData does first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				apl_SetListData();

				mCtx.runOnUiThread(new Runnable() {
					public void run() {
						list = new ListView(mCtx);
						adapter = new MenuListAdapter(mCtx, mIsWebView);

						items = new ArrayList<MenuListItem>();
						// The order of these calls sets the display order: top, special, center,
						// server middle, bottom.
						items.addAll(items_Top);
						// The server's special item is shown only when it has a non-empty title.
						if (items_SPECIAL != null
								&& items_SPECIAL.getStrTitle() != null
								&& false == "".equals(items_SPECIAL
										.getStrTitle())) {
							items.add(items_SPECIAL);
						}
						if (items_Center != null)
							items.addAll(items_Center);
						if (items_Middle != null)
							items.addAll(items_Middle);
						if (items_Bottom != null)
							items.addAll(items_Bottom);

						adapter.setItems(items);
						list.setBackgroundResource(R.drawable.pattern_list_bar_bg);
						list.setCacheColorHint(Color.WHITE);
						list.setAdapter(adapter);
						list.setDividerHeight(0);
						list.setFadingEdgeLength(0);

						adapter.notifyDataSetChanged();
						list.invalidate();

						// This repeats the count update because the call made in apl_SetMainData
						// can run before items exists, in which case it does nothing.
						setUpdateCount();

						list.setOnItemClickListener(listener);

						addView(list, new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					}
				});
			}
		}).start();
	}

	public void apl_setServerItems(MenuListItem special,
			ArrayList<MenuListItem> items) {

		items_SPECIAL = special;
		items_Middle = items;
	}

	public void apl_SetMainData(ActivityExtention ctx, int menuType) {
		mCtx = ctx;

		// For example, menuType 2 (CATEGORY) gives true, so taps call setWebUrl_js on the host.
		// menuType 0 gives false, so taps start WebViewMainScreen.
		mIsWebView = (menuType == RECOMMEND || menuType == DOWNLOAD || menuType == NONE) ? false
				: true;
		apl_Init();
		setUpdateCount();
	}

	private void apl_SetListData() {
		items_Top = apl_ParsingTopXmlData();
		items_Center = apl_ParsingCenterXmlData();
		items_Bottom = apl_ParsingBottomXmlData();
	}

	/**
	 * Returns null if the asset cannot be opened or parsed. A null parse result makes getmMenuList
	 * throw, and the catch-all turns that into a null list. Errors are logged only when
	 * Config.DEBUG is set. The center and bottom variants differ only by asset name.
	 */
	private ArrayList<MenuListItem> apl_ParsingTopXmlData() {
		ArrayList<MenuListItem> items = null;
		InputStream is = null;
		try {
			is = mCtx.getResources().getAssets().open("slidemenutoplist.xml");
			ResSlideMenuList response = parsing(is);
			items = response.getmMenuList();
		} catch (Exception e) {
			if (Config.DEBUG)
				Config.LogE(TAG, e.getMessage());
		} finally {
			closeStream(is);
		}
		return items;
	}

	/**
	 * A failed close is ignored because the stream has already been fully read.
	 */
	private void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private ArrayList<MenuListItem> apl_ParsingCenterXmlData() {
		ArrayList<MenuListItem> items = null;
		InputStream is = null;
		try {
			is = mCtx.getResources().getAssets().open("slidemenucenterlist.xml");
			ResSlideMenuList response = parsing(is);
			items = response.getmMenuList();
		} catch (Exception e) {
			if (Config.DEBUG)
				Config.LogE(TAG, e.getMessage());
		} finally {
			closeStream(is);
		}
		return items;
	}

	private ArrayList<MenuListItem> apl_ParsingBottomXmlData() {
		ArrayList<MenuListItem> items = null;
		InputStream is = null;
		try {
			is = mCtx.getResources().getAssets().open("slidemenubottomlist.xml");
			ResSlideMenuList response = parsing(is);
			items = response.getmMenuList();
		} catch (Exception e) {
			if (Config.DEBUG)
				Config.LogE(TAG, e.getMessage());
		} finally {
			closeStream(is);
		}
		return items;
	}

	/**
	 * Parses the stream into a DOM and passes the root element's child nodes to loop. I/O,
	 * configuration and SAX errors are swallowed and yield null.
	 */
	public ResSlideMenuList parsing(InputStream is) {
		ResSlideMenuList response = null;

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		if (null != documentBuilderFactory) {
			try {
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				if (null != documentBuilder) {
					Document dom = documentBuilder.parse(is);
					if (null != dom) {
						Element root = dom.getDocumentElement();
						if (null != root) {
							NodeList nodes = root.getChildNodes();
							if (null != nodes) {
								response = loop(nodes);
							}
						}
					}
				}
			} catch (IOException e) {
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
		}
		return response;
	}

	/**
	 * Returns null when the root has no children. Otherwise ResSlideMenuList.parseXML fills a new
	 * response from the nodes.
	 */
	private ResSlideMenuList loop(final NodeList nodes) {
		if (null != nodes) {
			if (nodes.getLength() > 0) {
				final ResSlideMenuList response = new ResSlideMenuList();
				response.parseXML(nodes);

				return response;
			}
		}
		return null;
	}

	/**
	 * Only the first row whose script is "MY_UPT" gets the count from Util.getUpdateContentsCount.
	 * The adapter shows it as a badge when it is above zero. The adapter is notified even when no
	 * row matches.
	 */
	public void setUpdateCount() {
		if (Config.DEBUG)
			Config.LogD(TAG, "setUpdateCount()");
		if (items != null) {
			int nIndex = -1;
			for (int i = 0; i < items.size(); i++) {
				if ("MY_UPT".equals(items.get(i).getStrScript())) {
					nIndex = i;
					break;
				}
			}
			if (nIndex != -1) {
				items.get(nIndex).setnUpdateCount(
						Util.getUpdateContentsCount(mCtx));
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	}

	public void apl_GoMenu(MenuListItem item) {

		if (Config.DEBUG) {
			Config.LogD(
					TAG,
					"apl_GoMenu = " + item.getStrTitle() + " / "
							+ item.getStrScript() + " / "
							+ item.getStrSubScript());
		}

		// The menu is closed before navigating in both modes.
		mCtx.closeSlideMenu();

		if (mIsWebView == false) {

			// Outside web-view mode this relaunches WebViewMainScreen with CLEAR_TOP. It passes
			// the item's script and each field of its sub-script as extras, and marks the caller
			// with value 20.
			Intent popAppIntent = new Intent(mCtx, WebViewMainScreen.class);
			popAppIntent.putExtra("GO_MENU", item.getStrScript());
			popAppIntent.putExtra("GO_SUB_MENU_ID", item.getStrSubScript().id);
			popAppIntent.putExtra("GO_SUB_MENU_KEYWORD",
					item.getStrSubScript().keyword);
			popAppIntent.putExtra("GO_SUB_MENU_SUB_KEYWORD",
					item.getStrSubScript().subkeyword);
			popAppIntent.putExtra("GO_SUB_MENU_P_ID",
					item.getStrSubScript().p_id);
			popAppIntent.putExtra("GO_SUB_MENU_TYPE",
					item.getStrSubScript().type);
			popAppIntent.putExtra("GO_SUB_MENU_P_TYPE",
					item.getStrSubScript().type);

			popAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);

			popAppIntent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			mCtx.startActivity(popAppIntent);

		} else {
			// In web-view mode the host activity loads the menu itself through setWebUrl_js.
			boolean isset = mCtx.setWebUrl_js(item.getStrScript(),
					item.getStrSubScript());
			if (false == isset) {

			}
		}
	}
}
