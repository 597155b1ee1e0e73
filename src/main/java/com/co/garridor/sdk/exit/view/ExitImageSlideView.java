/*
 * Shows an exit ad's images in a swipeable pager, with radio-button page indicators and an info
 * panel built around a web view. initContent builds the layout once: it sizes the per-image
 * arrays, makes one image view per ad image and one indicator per image when there are several,
 * then setupViewPager joins the pager, the indicators, the info button and the info panel into
 * contentLayout. onShowContent runs after that; it fills those views from the image cache, sizes
 * the layouts and reports the view. Clicks reach handleAction as tag strings. releaseResources
 * stops GIFs, recycles the bitmaps and destroys the web view.
 */
package com.co.garridor.sdk.exit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.banner.view.gif.GifImageView;
import com.co.garridor.sdk.banner.view.web.BannerWebView;
import com.co.garridor.sdk.common.ImagePagerAdapter;
import com.co.garridor.sdk.common.view.ButtonFactory;
import com.co.garridor.sdk.common.view.LayoutFactory;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.AssetImageLoader;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.UrlHelper;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ExitImageSlideView extends BaseExitView {
	
	/*
	 * Instance Variables
	 */
	private Bitmap[] bitmaps;
    /**
     * Image URLs at the same indexes as bitmaps; the page listener uses them to find a GIF's cache
     * file when its page is selected.
     */
    private String[] imageUrls;
	/**
	 * One page view per image, created by createImageView and handed to the pager adapter.
	 */
	private ImageView[] pageImages;
	private ViewPager viewPager;
	private RadioGroup indicatorGroup;
	private RelativeLayout contentLayout;
	
	private RelativeLayout infoLayout;
	private ImageView infoButton;
    
    /**
     * Every page view is given this same id.
     */
    private final int imageViewId = 9238457;
    /**
     * Tag set on each loaded page image, so a tap on the ad image reaches handleAction as this
     * action.
     */
    private final String backgroundTag = "background";

	
	public ExitImageSlideView(Context context, AdBasicDTO dto, int orientation, int rotation, int requestType) {
		super(context, dto, orientation, rotation, requestType);
	}

	@Override
	protected void handleAction(String action) {
		// Tapping the image counts as an ad click: result 3, an error-reporter entry with
		// arguments 1 and 0, then a tracked click that opens the ad.
		if (action.equals(backgroundTag)) {
			sendResult(3);
			AdErrorReporter.report(context, dto, 1, 0);
			reportClick(dto);
		} else if (action.equals("okbtn")) {
			sendResult(2);
			dismiss();
		} else if (action.equals("cancelbtn") || action.equals("close")){
			dismiss();
		} else if (action.equals("info")){
			
			// The info URL carries the screen dpi, the host package name and the ad id as query
			// parameters. For dpi 480 and ad id 12 it ends in
			// "?utm_medium=480&utm_source=<package>&utm_campaign=12".
			int appId = dto.getId();
		    int dpi = DeviceInfo.getDpi(context);
		    String strPkgName = context.getPackageName();
		    
		    String strUrl = "http://support.vendor.example/analyzer.html?utm_medium="+dpi;
		    strUrl = strUrl+"&utm_source="+strPkgName;
		    strUrl = strUrl+"&utm_campaign="+appId;
		    
		    webView.loadUrl(UrlHelper.resolve(context, strUrl));
		    
		    // Swaps the ad area for the info panel; the infoClose branch restores the same three
		    // views in reverse.
		    infoButton.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			
		} else if (action.equals("infoLink")){
			// Opens a fixed info page in an external browser activity rather than in the in-dialog
			// web view.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setData(Uri.parse("http://support.vendor.example/info.html"));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			
			DeviceInfo.prepareIntent(intent);
			context.startActivity(intent);
		} else if(action.equals("notShow")){
			
			String strId = String.valueOf(dto.getId());
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// The stored date is an eight-digit year, month and day string taken from the current
			// time.
			String strDate = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
			
			Logger.debug("notShow id : "+strId);
			Logger.debug("notShow strDate : "+strDate);
			
			// Runs the page's sendReport function in the info web view before the id is saved and
			// the dialog closes.
			webView.loadUrl("javascript:sendReport();");
			saveNotShownId(strId, strDate);
			
			dismiss();
		} else if(action.equals("infoClose")){
			infoLayout.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			infoButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The web view is created here, before any click can reach the info branch of handleAction.
	 * contentLayout gets weight 1 so it takes the root's leftover space.
	 */
	@Override
	protected void initContent(LinearLayout rootLayout) {
	    webView = new BannerWebView(context);     
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	    contentLayout = new RelativeLayout(context);
	    contentLayout.setLayoutParams(params);
	    
	    // The image-indicator variant adds a header and uses image-based indicator dots and
	    // footer; the other variant uses default radio buttons and the plain footer.
	    if (useImageIndicators) {
	        buildImageIndicators(rootLayout);
	    } else {
	        buildPlainIndicators(rootLayout);
	    }
	}
	
    private void buildImageIndicators(LinearLayout rootLayout) {
        // The image count fixes the length of all three per-image arrays.
        int imageCount = dto.getImageArray().size();
        allocateArrays(imageCount);
        
        LinearLayout indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        
        createIndicatorGroup();
        // Each radio button is 15dp square; its indicator bitmap is scaled to 10dp.
        int radioSize = DisplayUtil.dpToPx(context, 15);
        int indiSize = DisplayUtil.dpToPx(context, 10);
        
        for (int index = 0; index < imageCount; index++) {
            createImageView(index);
            
            // With one image no indicators are made, so the group stays empty.
            if (imageCount > 1) {
                RadioButton radioButton = new RadioButton(context);
                // The id is the page index plus 5320; the group's change listener subtracts it
                // again, so id 5322 selects page 2.
                radioButton.setId(index + 5320);
                
                // Both indicator bitmaps are loaded and scaled again for every button.
                Bitmap focusedBm = AssetImageLoader.loadBitmap("indi_focus.png");
                Bitmap normalBm = AssetImageLoader.loadBitmap("indi_normal.png");
                
                Bitmap focusCircle = Bitmap.createScaledBitmap(focusedBm, indiSize, indiSize, true);
                Bitmap normalCircle = Bitmap.createScaledBitmap(normalBm, indiSize, indiSize, true);
                
                BitmapDrawable focusedDrawable = new BitmapDrawable(context.getResources(),focusCircle);
                BitmapDrawable normalDrawable = new BitmapDrawable(context.getResources(),normalCircle);

                // A state list uses the first entry whose states match. Every entry with
                // state_checked uses the focused dot and every unchecked or empty entry uses the
                // normal dot, so only the checked state changes the look.
                StateListDrawable stateList = new StateListDrawable();
                stateList.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, focusedDrawable);
                stateList.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawable);
                stateList.addState(new int[]{android.R.attr.state_checked}, focusedDrawable);
                stateList.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, focusedDrawable);
                stateList.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, normalDrawable);
                stateList.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, focusedDrawable);
                stateList.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawable);
                stateList.addState(new int[]{android.R.attr.state_checked}, focusedDrawable);
                stateList.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
                stateList.addState(new int[]{ }, normalDrawable);
                
                radioButton.setWidth(radioSize);
                radioButton.setHeight(radioSize);
                radioButton.setButtonDrawable(stateList);
                
                indicatorGroup.addView(radioButton);
            }
        }
        
        setupViewPager(imageCount, indicatorLayout);
        
        LinearLayout footer = createImageFooter();
        
        // The header goes in before contentLayout so it sits above the pager, with the footer
        // below.
        addHeader(rootLayout);
        rootLayout.addView(contentLayout);
        rootLayout.addView(footer);
        
        this.rootLayout = rootLayout;
    }
    
	/**
	 * Same build as buildImageIndicators but with default-styled radio buttons, no header and
	 * createFooter as the footer.
	 */
	private void buildPlainIndicators(LinearLayout rootLayout) {
		int imageCount = dto.getImageArray().size();
	    allocateArrays(imageCount);
		
		LinearLayout indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setGravity(Gravity.CENTER);
		
		createIndicatorGroup();
		eachImage:
		for(int i=0; i < imageCount; i++) {
		    createImageView(i);
			
			// A single image gets no indicator; the page view itself was already created above.
			if (imageCount <= 1) {
			    continue eachImage;
			}
			
			RadioButton radioButton = new RadioButton(context);
			// Uses the same 5320 offset that the group's listener subtracts to get the page index.
			radioButton.setId(i+5320);
			indicatorGroup.addView(radioButton);
		}
		
		setupViewPager(imageCount, indicatorLayout);
		
		LinearLayout footer = createFooter();
		rootLayout.addView(contentLayout);
		rootLayout.addView(footer);
		
		this.rootLayout = rootLayout;
	}
	
    private void createImageView(int index) {
        // GIF URLs get a GifImageView, because loadImages and the page listener cast GIF pages to
        // that type.
        boolean isGif = InterstitialAdHelper.isGifUrl(dto.getImageArray().get(index));
        
        if(isGif) {
            pageImages[index] = new GifImageView(context);
        } else {
            pageImages[index] = new ImageView(context);
        }
        
        pageImages[index].setId(imageViewId);
        // FIT_XY stretches the bitmap to the view; adjustLayoutSize sets that view's size from the
        // bitmap's proportions.
        pageImages[index].setScaleType(ImageView.ScaleType.FIT_XY);
        pageImages[index].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    private void allocateArrays(int imageCount) {
        // All three arrays share one length and index, matching the DTO's image list.
        pageImages = new ImageView[imageCount];
        bitmaps = new Bitmap[imageCount];
        imageUrls = new String[imageCount];
    }
    
    private void createIndicatorGroup() {
        int indiPadBottom = DisplayUtil.dpToPx(context, 10);
        
        indicatorGroup = new RadioGroup(context);
        indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
        indicatorGroup.setGravity(Gravity.CENTER);
        indicatorGroup.setPadding(0, 0, 0, indiPadBottom);
        // Checking a radio button moves the pager, and selecting a page checks its radio button,
        // so the two stay in step.
        indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position = checkedId - 5320;
                viewPager.setCurrentItem(position);
            }
        });
    }

	/**
	 * Clears each view's drawable before recycling its bitmap, so no view is left holding a
	 * recycled bitmap.
	 */
	@Override
	protected void releaseResources() {
		for (int i=0; i < pageImages.length; i++) {
			if(pageImages[i] instanceof GifImageView) {
				((GifImageView)pageImages[i]).stopAnimation();
			}
			
			pageImages[i].setImageDrawable(null);
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
			}
			bitmaps[i] = null;
		}
		  
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			try {
				// From API 18 the web view loads a blank page; older versions use clearView.
				// Errors here are ignored so destroy still runs.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					webView.loadUrl("about:blank");
				} else {
					webView.clearView();
				}
			} catch(Exception e) {
			}
			webView.destroy();
		}
	}
	
	/**
	 * Any exception while loading images ends the dialog with result 98.
	 */
	@Override
	protected void onShowContent(){
        try {
            loadImages();
        } catch (Exception e) {
            Logger.logException(e);
            sendResult(98);
            dismiss();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/*
	 * Private Methods
	 */

	private void setupViewPager(int imageCount, LinearLayout indicatorLayout) {
        // The adapter gets the page views created before this call, so allocateArrays and
        // createImageView must run first.
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImagePagerAdapter(context, pageImages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                // Checks the indicator for the new page. For a GIF page it reloads the bytes from
                // the cache file unless that view is already animating.
                RadioButton radio = (RadioButton)indicatorGroup.getChildAt(position);
                radio.setChecked(true);
                
                if(pageImages[position] instanceof GifImageView) {
                    final AdImageCache imageCache = new AdImageCache(context);
                    File cacheFile = new File(imageCache.getFilePath(imageUrls[position]));
                    
                    if(!((GifImageView)pageImages[position]).isAnimating()) {
                        ((GifImageView)pageImages[position]).setBytes(InterstitialAdHelper.readFileBytes(cacheFile));
                    }
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                // not used
            }
            
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixel) {
                // not used
            }
        });
       
        // The pager fills the container's width; its height is set later by adjustLayoutSize in
        // portrait.
        container.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// With several images the first indicator starts checked, and the indicator row is pinned
		// to the container's bottom edge over the pager.
		if (imageCount > 1) {
		    RadioButton radio = (RadioButton)indicatorGroup.getChildAt(0);
		    radio.setChecked(true);
		    indicatorLayout.addView(indicatorGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			container.addView(indicatorLayout, indicatorParams);
		}
		
		int sideMargin = DisplayUtil.dpToPx(context, 5);
		// The info button is 20dp square at the top right corner, with 5dp margins on the top and
		// sides.
		int buttonSize = DisplayUtil.dpToPx(context, 20);
		
		RelativeLayout.LayoutParams infoBtnParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		infoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoBtnParams.setMargins(sideMargin, sideMargin, sideMargin, 0);
		
		infoButton = new ImageView(context);
		// The tag is the action string that handleAction matches for the info branch.
		infoButton.setTag("info");
		infoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		infoButton.setBackgroundColor(Color.TRANSPARENT);
		infoButton.setLayoutParams(infoBtnParams);
		infoButton.setOnClickListener(clickListener);
		
		infoButton.setImageBitmap(AssetImageLoader.loadBitmap("info05.png"));
		
		createInfoPanel();
		// A RelativeLayout draws later children on top, so the info button lies over the
		// container, which lies over the info panel. The info panel only shows when the info
		// action hides the container.
		contentLayout.addView(infoLayout);
		contentLayout.addView(container);
		contentLayout.addView(infoButton);	
	}
	
	/**
	 * Stacks the not-show, info-link and close buttons vertically in the menu layout. Exceptions
	 * are logged and do not propagate.
	 */
	private void createInfoPanel(){
		try {
				
			infoLayout = LayoutFactory.createMenuLayout(context);
			
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			
		    Button infoLink = ButtonFactory.createInfoLinkButton(context);
			infoLink.setOnClickListener(clickListener);
			  
			Button notShow = ButtonFactory.createNotShowButton(context);
			notShow.setOnClickListener(clickListener);
			  
			Button close = ButtonFactory.createCloseButton(context);
			close.setOnClickListener(clickListener);
			  
			buttonLayout.addView(notShow);
			buttonLayout.addView(infoLink);
			buttonLayout.addView(close);
			  
			infoLayout.addView(buttonLayout);	 
		}catch(Exception e){
			Logger.logException(e);
		}
	}
	
	/**
	 * Fills each page from the image cache in list order. A missing bitmap ends the dialog with
	 * result 98 and returns before the view is reported.
	 */
	private void loadImages() {
        AdImageCache imageCache = new AdImageCache(context);
        ArrayList<String> images = dto.getImageArray();
        
        for (int i = 0; i < images.size(); i++) {
            bitmaps[i] = imageCache.getBitmap(images.get(i));
            imageUrls[i] = images.get(i);
            
            if (bitmaps[i] != null) {
                // GIF pages get the raw cached file bytes instead of the decoded bitmap, unless
                // they are already animating.
                if(InterstitialAdHelper.isGifUrl(images.get(i))) {
                    
                    File cacheFile = new File(imageCache.getFilePath(images.get(i)));
                    
                    if(!((GifImageView)pageImages[i]).isAnimating()) {
                        ((GifImageView)pageImages[i]).setBytes(InterstitialAdHelper.readFileBytes(cacheFile));
                    }
                } else {
                    pageImages[i].setImageBitmap(bitmaps[i]);
                }
            } else {
                dismiss();
                sendResult(98);
                return;
            }
            // Each call rewrites the shared container, pager and panel sizes, so with several
            // images the last image's proportions decide them.
            adjustLayoutSize(pageImages[i], bitmaps[i]);
            pageImages[i].setTag(backgroundTag);
            pageImages[i].setOnClickListener(clickListener);
        }
        
        // Reached only when every image loaded. It records the view, then, for auto-landing ads,
        // acts as an immediate click: result 3, a report with arguments 1 and 1, and the ad is
        // opened.
        AdErrorReporter.report(context, dto, "");
        AdConfigManager.getInstance().trackEvent(context, dto, "view");
        try {
            if (dto.getIsAutoLanding()) {
                sendResult(3);
                AdErrorReporter.report(context, dto, 1, 1);
                reportClick(dto);
            }
        } catch (Exception e) {
            // intentionally left blank
        }
	}

	/**
	 * Tracks the click before opening the ad.
	 */
	private void reportClick(AdBasicDTO dto) {
		AdConfigManager.getInstance().trackEvent(context, dto, "click");
		AdActions.openAd(context, dto);
	}
	
	/**
	 * In portrait, heights come from DisplayUtil.getScaledHeight with a 20dp margin and are copied
	 * to the content layout, container, pager, info panel and page view. In landscape, widths come
	 * from getScaledWidth with a 50dp margin, and the pager and info panel are centred. Any other
	 * orientation value changes nothing.
	 */
	private void adjustLayoutSize(ImageView imageView, Bitmap bm) {
		if (DisplayUtil.isPortrait(orientation)) {
		    int sideMargin = DisplayUtil.dpToPx(context, 20);
		    
		    float scaledWidth = DisplayUtil.getScaledHeight(context, bm.getWidth(), bm.getHeight(), sideMargin);
		    ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
		    contentLayoutParams.height = (int)scaledWidth;
		    container.getLayoutParams().height = contentLayoutParams.height;
			viewPager.getLayoutParams().height = contentLayoutParams.height;
			infoLayout.getLayoutParams().height = contentLayoutParams.height;
            imageView.getLayoutParams().height = contentLayoutParams.height;
		} else if (DisplayUtil.isLandscape(orientation)) {
		    int margin = DisplayUtil.dpToPx(context, 50);

		    float scaledHeight = DisplayUtil.getScaledWidth(context, bm.getWidth(), bm.getHeight(), margin);
			ViewGroup.LayoutParams viewPagerLayoutParams = viewPager.getLayoutParams();

			viewPagerLayoutParams.width = (int)scaledHeight;
			((RelativeLayout.LayoutParams)infoLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			infoLayout.getLayoutParams().width= viewPagerLayoutParams.width;
			((RelativeLayout.LayoutParams)viewPager.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout)viewPager.getParent()).getLayoutParams().width = viewPagerLayoutParams.width;
			imageView.getLayoutParams().width = viewPagerLayoutParams.width;
		}
	}
	
	/**
	 * Keeps a JSON object mapping ad id to date under one preference key. Saving id 9 over
	 * {"7":"d1"} stores {"7":"d1","9":"d2"}, and a repeated id keeps only the new date.
	 */
	private void saveNotShownId(String id, String strDate){
		final String pref = "notShowExitIds";
		JSONObject notShowObj = new JSONObject();
		
		String notShowIds = PrefUtil.getString(context, pref);
		if(!TextUtils.isEmpty(notShowIds)){
			
			try {
				Logger.debug("notShow ids : "+notShowIds);
				// If the stored text does not parse, the object stays empty and the write below
				// replaces the stored value with just this id.
				notShowObj = new JSONObject(notShowIds);
			} catch (Exception e1) {
				
			}
		}
		
		try{
			notShowObj.put(id, strDate);
		} catch (Exception e1) {
			
		}
		
		PrefUtil.putString(context, pref, notShowObj.toString());
	}
}
