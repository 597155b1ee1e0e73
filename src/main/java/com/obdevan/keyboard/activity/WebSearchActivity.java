/*
 * Shows a web search screen with a row of search-engine tabs, a search box and an optional news
 * view. onCreate sets the layout, builds the tabs from the engines offered for the current locale,
 * creates the news view, then calls showBannerAd, which attaches the news view, finds the search
 * box and hands on to loadBannerAd. Without a news view the screen searches right away; otherwise
 * it sets up the search box and raises the soft keyboard. The chosen engine is stored in
 * KeyboardSettings2 and read at search time, while the last submitted text stays in query and is
 * opened as a URL through CommonADUtil.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.activity.util.KeyboardSettings2;
import com.obdevan.keyboard.activity.util.SearchEngineManager;
import com.obdevan.keyboard.activity.view.EvaluationDialogHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.valdavia.chubuifordesignkey.GetWebSearchNews;

public class WebSearchActivity extends BaseActionBarActivity {
    private View newsView ;
    private LinearLayout newsLayout ;
    private EditText searchBox ;
    /**
     * Last submitted search text; null until the first search, and written back into the box
     * whenever setupSearchBox runs.
     */
    private String query = null ;

    /**
     * Starts this screen from any context; a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
     * and SINGLE_TOP reuses an instance already on top instead of stacking another.
     */
    public static void startActivity(Context context)
    {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setClass(context, WebSearchActivity.class);
        if( !(context instanceof Activity) ) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    @Override
    protected void applyStatusBarColor() {
        super.applyStatusBarColor();
        actionBarLayout.setBackgroundColor(Color.WHITE);
        titleView.setVisibility(View.INVISIBLE);
        iconView.setImageResource(resourceHelper.drawable.get("libkbd_web_back"));
        // Stored engine id, compared against each offered engine to decide which tab starts out
        // selected.
        int curtype = KeyboardSettings2.getInstance(context).getSearch() ;
        boolean selected = false ;

        SearchEngineManager ma = SearchEngineManager.getInstance(context);
        int[] engines = ma.getSearchEngineByLocale();
        for( int engine : engines ) {
            View view = resourceHelper.inflateLayout("libkbd_websearch_option_menu_text_widget");
            TextView tv = (TextView)view.findViewById(resourceHelper.id.get("tv_title"));
            int bgresid = -1 ;

            // Engines 1 and 2 each get their own selector background; any other id falls back to
            // the third one.
            if (engine == 1) {
                bgresid = resourceHelper.drawable.get("libkbd_websearch_option_naver_selector") ;
            } else if (engine == 2) {
                bgresid = resourceHelper.drawable.get("libkbd_websearch_option_daum_selector") ;
            } else {
                bgresid = resourceHelper.drawable.get("libkbd_websearch_option_google_selector") ;
            }
            tv.setBackgroundResource(bgresid);
            tv.setText(ma.getSearchName(engine));
            // The engine id is kept as the tab's tag so selectEngine can find the matching tab
            // later.
            tv.setTag(engine);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEngine(engine);
                }
            });
            if (curtype == engine) {
                tv.setSelected(true);
                selected = true;
            }
            optionLayout.addView(view);
        }
        // If the stored engine isn't offered for this locale, the first engine in the list becomes
        // the stored choice.
        if(!selected) {
            KeyboardSettings2.getInstance(context).setSearch(engines[0]);
        }
    }

    private void hideKeyboard()
    {
        // Clears focus first, then hides the soft input through the search box's window token.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchBox.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }
        });
    }

    private void showKeyboard()
    {
        // Focus and soft input are requested 500 ms later on a new Handler rather than at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                searchBox.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchBox, 0);
            }
        }, 500);
    }

    private void selectEngine(int engine) {
        int count = optionLayout.getChildCount() ;
        View child ;
        TextView tv ;
        for( int idx=0; idx<count; idx++ ) {
            child = optionLayout.getChildAt(idx);
            tv = (TextView)child.findViewById(resourceHelper.id.get("tv_title"));
            // The tag is unboxed from the Integer set in applyStatusBarColor; only the tab whose
            // id matches ends up selected.
            if( (Integer)tv.getTag() == engine ) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
        // Saving the engine before setupSearchBox lets the box read the new choice for its
        // background and hint.
        KeyboardSettings2.getInstance(context).setSearch(engine);
        setupSearchBox();
    }

    private void setupSearchBox()
    {
        int engine = KeyboardSettings2.getInstance(context).getSearch();
        if (engine == 1) {
            searchBox.setBackgroundResource(resourceHelper.drawable.get("libkbd_websearch_box_bg_naver"));
        } else if (engine == 2) {
            searchBox.setBackgroundResource(resourceHelper.drawable.get("libkbd_websearch_box_bg_daum"));
        } else {
            searchBox.setBackgroundResource(resourceHelper.drawable.get("libkbd_websearch_box_bg_google"));
        }
        // The hint is a format string filled in with the engine's display name.
        searchBox.setHint(String.format(resourceHelper.getString("libkbd_websearch_box_hint"), SearchEngineManager.getInstance(context).getSearchName(engine)));
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats an ACTION_UP over the right-hand compound drawable as a search tap:
                    // with width 400, right padding 20 and a 48 px drawable, any x of 332 or more
                    // searches.
                    if(event.getX() >= (searchBox.getWidth() - searchBox.getPaddingRight() - searchBox.getCompoundDrawables()[2].getBounds().width())) {
                        performSearch();
                        return true;
                    }
                }
                return false;
            }
        });
        // Any editor action, not only IME_ACTION_SEARCH, runs a search.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                performSearch();
                return true;
            }
        });
        // Puts the last submitted query back in the box, so after an engine switch the box shows
        // that text.
        if( !TextUtils.isEmpty(query)) {
            searchBox.setText(query);
        }
    }

    private void performSearch()
    {
        try {
            // The text is captured before updateSearch so search opens exactly what the box held.
            query = searchBox.getText().toString();
            updateSearch();
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged and the screen finishes instead of staying half
        // built.
        try {
            setContentView(resourceHelper.layout.get("libkbd_activity_websearch"));
            applyStatusBarColor();
            String finekey = FineADKeyboardManager.getInstance(context).getContentsHubAppKey() ;
            newsView = new GetWebSearchNews(this, finekey, KeywordADManager.getInstance(context).getGoogleAdId()).getNewsView();
            showBannerAd();
            EvaluationDialogHelper.checkShowEvaluateDialog(this);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            finish() ;
        }
    }

    /**
     * Searches with the stored query, which is still null if nothing has been submitted yet.
     */
    public void updateSearch(){
        search(query) ;
    }

    @Override
    protected void showBannerAd() {
        super.showBannerAd();
        newsLayout = (LinearLayout)findViewById(resourceHelper.id.get("ll_news_contents"));
        try {
            // The news view, when one was created, fills the news container.
            if(newsView != null) {
                newsLayout.addView(newsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            // ignore exceptions
            e.printStackTrace();
        }

        // searchBox must be found before loadBannerAd, since setupSearchBox and the keyboard
        // helpers use it.
        searchBox = (EditText)findViewById(resourceHelper.id.get("et_search"));
        loadBannerAd();
    }

    private void loadBannerAd()
    {
        // With no news view the stored query is searched at once, and the search box is set up
        // only when a news view exists.
        if( newsView == null ) {
            updateSearch();
        } else {
            setupSearchBox();
            showKeyboard();
        }
    }

    // 선택된 검색 엔진으로 검색 결과 페이지를 연다.
    private void search(String query) {
        this.query = query ;
        // The URL is built inside the posted runnable, so it uses the engine stored at the time it
        // runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the result URL from the stored engine and the query through
                    // SearchEngineManager and opens it with CommonADUtil; failures are only
                    // logged.
                    CommonADUtil.goLandingURL(context, Uri.parse(SearchEngineManager.getInstance(context).mQueryUrl(KeyboardSettings2.getInstance(context).getSearch(), query))) ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The keyboard is hidden after the open attempt, even when opening failed.
                hideKeyboard();
            }
        });
    }
}
