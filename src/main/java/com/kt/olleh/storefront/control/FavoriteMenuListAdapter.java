/*
 * Renders FavoriteMenuListItem entries as rows with a title and an icon, shrinking long titles. It
 * also forwards sub-menu navigation to MenuListAdapter after closing the favorite menu. Items
 * arrive through setItems, and with none set the list reports zero rows.
 */
package com.kt.olleh.storefront.control;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.ActivityExtention;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FavoriteMenuListAdapter extends BaseAdapter {

    private static final String TAG = "FavoriteMenuListAdapter";
    private Activity mContext = null;
    private LayoutInflater mInflater;
    private ArrayList<FavoriteMenuListItem> items = null;
    private boolean mIsWebView = false;
    private float textSize = 0;
    
    public FavoriteMenuListAdapter(Activity context, boolean isWebView) {
        mContext = context;
        mIsWebView = isWebView;
    }

    @Override
    public int getCount() {
        return items != null? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final FavoriteMenuListItem item = items.get(position);
        // A recycled row is reused only if it holds the title view; otherwise a fresh
        // favorite_menu_list_main row is inflated.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.favorite_menu_list_main, null);
        } else {
            TextView textView = (TextView) convertView.findViewById(R.id.favorite_main_text);
            if(textView == null) {
                convertView = mInflater.inflate(R.layout.favorite_menu_list_main, null);
            }
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.favorite_main_text);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.favorite_main_image);
        
        
        titleText.setText(item.getStrTitleText());
        // The base size is read once from the first row and kept, because rows later get a shrunk
        // size, and reading that back would shrink titles again.
        if(textSize == 0) {
            textSize = titleText.getTextSize();
        }
        try {
            // Length is counted in EUC-KR bytes, where a Hangul syllable takes two bytes and an
            // ASCII letter one. Seven syllables (14 bytes) shrink, but twelve ASCII letters do
            // not. The shrunk size is 76% of the base, cut to an int: 30px gives 22px.
            if(item.getStrTitleText().getBytes("EUC-KR").length > 12) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize/5f * 3.8));
            } else {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } catch (UnsupportedEncodingException e) {
            // If EUC-KR is unavailable, the row keeps whatever text size it already had.
            e.printStackTrace();
        }
        thumbnail.setImageResource(item.getnResourceId());
        
        return convertView;
    }
    
    /**
     * The adapter's activity must be an ActivityExtention; the favorite menu is closed before a
     * temporary MenuListAdapter performs the navigation.
     */
    public void apl_GoSubMenu(MenuListItem parentItem, MenuSubListItem item) {
        ((ActivityExtention) mContext).closeFavoriteMenu();
        new MenuListAdapter((ActivityExtention) mContext, mIsWebView).apl_GoSubMenu(parentItem, item);
    }
    
    public ArrayList<FavoriteMenuListItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FavoriteMenuListItem> items) {
        this.items = items;
    }
}
