/*
 * Binds the activity's header views and handles their clicks. The constructor looks up the title,
 * the search button and the search field in the activity's current layout, so setContentView must
 * have run first. It then registers itself as their click listener. When the slide flag is set, a
 * click hides the hosting screen's slide panel. Otherwise it opens the search screen with
 * carried-over search words, or launches speech recognition whose result returns to the activity.
 * setTitle also resizes the search field depending on whether a title is shown.
 */
package com.kt.olleh.storefront.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.screen.AdultCertificationLogin;
import com.kt.olleh.storefront.screen.AdultCertificationMain;
import com.kt.olleh.storefront.screen.AdultCertificationRegister;
import com.kt.olleh.storefront.screen.AdultCertificationSMS;
import com.kt.olleh.storefront.screen.FavoritCategoryActivity;
import com.kt.olleh.storefront.screen.SearchBasicScreen;
import com.kt.olleh.storefront.screen.WebViewHelpScreen;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.screen.WebViewSearchScreen;

public class HeaderControl implements View.OnClickListener {
    private static final String TAG = "HeaderControl";

    /**
     * The recognition result comes back to the activity's onActivityResult under this code.
     */
    private final int VOICE_SEARCH_REQUEST_CODE = 10001;

    private ActivityExtention mActivity = null;
    private Context mContext = null;
    private TextView mTitle = null;
    private EditText mEditor = null;
    private Button mSearchButton = null;
    private String mTitleText = null;
    private int mDivision = -1;
    private int mResId;
    private DisplayMetrics dm = null;
    private boolean bSlideVisible = false;
    private LinearLayout.LayoutParams editorLayoutParams = null;
    
    public HeaderControl(ActivityExtention activity, Context context, int iDivision) {
        mActivity = activity;
        mContext = context;
        mDivision = iDivision;
        initHeaderView();
    }

    public HeaderControl(ActivityExtention activity, Context context, String strTitle) {
        mActivity = activity;
        mContext = context;
        mTitleText = strTitle;
        initHeaderView();
    }

    private void initHeaderView() {
        mTitle = (TextView) mActivity.findViewById(R.id.header_title);
        mTitle.setSelected(true);
        mSearchButton = (Button) mActivity.findViewById(R.id.title_search);
        mSearchButton.setOnClickListener(this);
        mEditor = (EditText) mActivity.findViewById(R.id.search_edit);
        // The field cannot take focus by touch, so tapping it delivers a click that opens the
        // search screen instead of raising a keyboard.
        mEditor.setFocusableInTouchMode(false);
        mEditor.setOnClickListener(this);
        // The layout-defined parameters are saved here so setTitle can restore them when the title
        // is empty.
        editorLayoutParams = (LinearLayout.LayoutParams)mEditor.getLayoutParams();
    }

    public void setTitle(String strTitle) {
        if (mTitle != null) {
            mTitle.setText(strTitle);
            // An empty title restores the field's original size; any other title sets it to 74 by
            // 37 dp.
            if("".equals(strTitle)){
                LinearLayout.LayoutParams param = editorLayoutParams;                                       
                mEditor.setLayoutParams(param);
            }else{
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(apl_ConvertPixel(74), apl_ConvertPixel(37));
                mEditor.setLayoutParams(param);
            }                   
        }
    }
    
    
    /**
     * Converts dp to pixels as dp times densityDpi/160; on a 240 dpi screen, 74 gives 111 and 37
     * gives 55 after truncation. The display metrics are read once and cached.
     */
    private int apl_ConvertPixel(int nDpi){
        if(dm == null){
            dm = new DisplayMetrics();         
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);            
        }
        
        return (int)((float)nDpi * ((float)dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void setEditText(String strTitle) {
        if (mEditor != null) {
            mEditor.setText(strTitle);
        }
    }
    
    private void startVoiceRecognitionActivity() {
        if (mActivity != null) {
            if (mActivity instanceof WebViewMainScreen)
                ((WebViewMainScreen) mActivity).musicStop(false);
            if (mActivity instanceof WebViewSearchScreen)
                ((WebViewSearchScreen) mActivity).musicStop(false);
            
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
                mActivity.startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // Reached when no speech recognizer activity is installed; the activity's dialog
                // 114 is shown instead.
                mActivity.showDialog(114);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // While the slide is shown, a click only hides it on the matching screen type and starts
        // no search; screen types not listed here ignore the click.
        if (bSlideVisible) {
            if (mActivity != null && mActivity instanceof WebViewMainScreen) {
                ((WebViewMainScreen)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof WebViewSearchScreen) {
                ((WebViewSearchScreen)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof WebViewHelpScreen) {
                ((WebViewHelpScreen)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof  AdultCertificationMain) {
                ((AdultCertificationMain)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof  AdultCertificationLogin) {
                ((AdultCertificationLogin)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof  AdultCertificationRegister) {
                ((AdultCertificationRegister)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof  AdultCertificationSMS) {
                ((AdultCertificationSMS)mActivity).SlideHide();
            } else if (mActivity != null && mActivity instanceof FavoritCategoryActivity) {
            	((FavoritCategoryActivity)mActivity).SlideHide();
            }
        } else {
            switch(view.getId()) {
                case R.id.title_search:
                case R.id.search_edit: {
                    // Both search paths call musicStop(false) first on the two screen types that
                    // define it, before another activity comes to the front.
                    if (mActivity != null && mActivity instanceof WebViewMainScreen) ((WebViewMainScreen) mActivity).musicStop(false);
                    if (mActivity != null && mActivity instanceof WebViewSearchScreen) ((WebViewSearchScreen) mActivity).musicStop(false);
                    Intent intent = new Intent(mContext, SearchBasicScreen.class);
                    
                    // SINGLE_TOP reuses a SearchBasicScreen already at the top of the task,
                    // delivering the new words through its onNewIntent instead of stacking another
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    
                    // Previous search words are passed only when the activity reports a search
                    // type; otherwise both extras are sent as empty strings, so the search screen
                    // receives the keys either way.
                    if (mActivity.isbSearchType()) {
                        intent.putExtra("SEARCH_WORD1", mActivity.getStrSearch1());
                        intent.putExtra("SEARCH_WORD2", mActivity.getStrSearch2());
                    } else {
                        intent.putExtra("SEARCH_WORD1", "");
                        intent.putExtra("SEARCH_WORD2", "");
                    }
                    
                    mActivity.startActivity(intent);
                } break;
                case R.id.voice_search: startVoiceRecognitionActivity(); break;
            }
        }
    }
    
    public boolean isbSlideVisible() {
        return bSlideVisible;
    }
    /**
     * Toggling this switches onClick between hiding the slide and the search actions.
     */
    public void setbSlideVisible(boolean bSlideVisible) {
        this.bSlideVisible = bSlideVisible;
    }
    
    
}
