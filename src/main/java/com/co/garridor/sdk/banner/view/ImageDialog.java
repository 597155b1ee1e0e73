/*
 * Shows an ad's dialog images as a swipeable pager inside a dialog. With more than one image it
 * adds radio-button dots, and it offers either ok/cancel buttons or a close button in the corner.
 * onCreate builds the views and sizes the arrays from the ad's dialog item list.
 * onAttachedToWindow then fetches each bitmap from the image cache, fills the views and sizes
 * them, so it relies on that layout already existing. The pager and the radio group drive each
 * other through their listeners, one shared click listener decides by view tag whether to open the
 * ad before dismissing, and onDetachedFromWindow stops GIFs and recycles the bitmaps.
 */
package com.co.garridor.sdk.banner.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.banner.view.gif.GifImageView;
import com.co.garridor.sdk.common.ImagePagerAdapter;
import com.co.garridor.sdk.common.view.ButtonFactory;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.AssetImageLoader;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.BannerImageDTO;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

public class ImageDialog extends Dialog{

	private LinearLayout rootLayout;
	
	private Context context;
	private AdBasicDTO ad;
	
	private AdImageCache imageCache;
	private RelativeLayout imageContainer;
	private ViewPager viewPager;
	private RadioGroup indicatorGroup;
	
	/**
	 * Parallel to imageViews, one entry per dialog item; filled in loadImages and recycled on
	 * detach.
	 */
	private Bitmap bitmaps[];
	private ImageView imageViews[];
	
	private int imageViewId;
	
	/**
	 * Both in pixels, set in onCreate from 10dp and 15dp; indicatorSize scales the dot bitmaps and
	 * margin sizes each radio button.
	 */
	private int indicatorSize;
	private int margin;
	
	/**
	 * Kept per page so the pager listener can find a GIF's cached file when that page is selected.
	 */
	private String []imageUrls;
	/**
	 * Indicator images for the layout with ok/cancel buttons, fetched through the image cache; the
	 * close-button layout loads its dots from bundled assets instead.
	 */
	private String []indicatorUrls = {
			"http://img2.adserver.example/adimage/indicator_on.png",
			"http://img2.adserver.example/adimage/indicator_off.png"};
	
	public ImageDialog(Context context, String companyName, AdBasicDTO ad) {
		
		super(context);
		
		imageViewId = 9238457;
		
		this.context = context;
		this.ad = ad;
		
		imageCache = new AdImageCache(context);
		
		// Touches outside the dialog do not close it, so it ends through the buttons, a tap on an
		// image or cancellation.
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Logger.debug("on attached");
		
		try{
			// Runs after onCreate has built the views and arrays; any exception while loading
			// closes the dialog instead of leaving empty pages.
			loadImages();
		}catch(Exception e){
			Logger.error(e);

			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Logger.debug("onCreate");
		
		try{
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			indicatorSize = DisplayUtil.dpToPx(context, 10);
			margin		  = DisplayUtil.dpToPx(context, 15);

			// The parsed value is fixed at 12, which passes the >= 8 test, so the close-button
			// layout from createNewLayout becomes the content.
			int version = Integer.parseInt("12");
			setContentView(version >= 8 ? createNewLayout() : createLayout());
		}catch(Exception e){
			Logger.error(e);

			dismiss();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		Logger.debug("on detached");
		
		try{
			// Any exception, such as a bitmap entry that was never filled, ends the loop early and
			// is swallowed so super still runs.
			int i = 0;
			for(i = 0; i < imageViews.length; ++i){
				// GIF views are stopped before their drawable is cleared and the bitmap recycled,
				// so nothing is left drawing a recycled bitmap.
				if(imageViews[i] instanceof GifImageView) ((GifImageView)imageViews[i]).stopAnimation();
				imageViews[i].setImageDrawable(null);
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}catch(Exception e){}
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * Builds the variant with ok/cancel buttons under the images; on failure it dismisses and
	 * returns whatever rootLayout already held.
	 */
	private LinearLayout createLayout(){
		Logger.debug("createLayout");
		
		try{
			LinearLayout container = createContainer();
			
			int size = ad.getDialogItem().size();
			
			// Must run first: it creates imageContainer and sizes the arrays that setupIndicators
			// fills and setupViewPager hands to the adapter.
			initImageViews(size);
			
			LinearLayout indicatorContainer = new LinearLayout(context);
			indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
			indicatorContainer.setGravity(Gravity.CENTER);
			
			// The radio group must exist before setupIndicators adds buttons to it.
			setupRadioGroup(margin);
			setupIndicators(size,
					imageCache.getBitmap(indicatorUrls[0]),
					imageCache.getBitmap(indicatorUrls[1]));
			
			setupViewPager();
			
			imageContainer.addView(viewPager,
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.
							MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// A single image gets no dots; with two or more, the indicator row goes into the
			// RelativeLayout, aligned to its bottom over the images.
			if(size > 1)
				attachIndicators(indicatorContainer, imageContainer);
			
			LinearLayout buttons = createButtons();
			
			container.addView(imageContainer);
			container.addView(buttons);
			
			rootLayout = container;
		}catch(Exception e){
			Logger.error(e);

			dismiss();
		}
		
		return rootLayout;
	}
	
	/**
	 * Layout with a close button at the top right instead of the ok/cancel buttons.
	 * 
	 * @return the root layout
	 */
	private LinearLayout createNewLayout(){
		Logger.debug("createLayoutNewUI");
		
		try{
			String transparentColor = "#00000000"; // 투명 배경색상
			
			LinearLayout container = createContainer();
			container.setBackgroundColor(Color.parseColor(transparentColor));
			
			int size = ad.getDialogItem().size();
			
			initImageViews(size);
			
			LinearLayout indicatorContainer = new LinearLayout(context);
			indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
			indicatorContainer.setGravity(Gravity.CENTER);
			indicatorContainer.setBackgroundColor(Color.parseColor(transparentColor));
			
			setupRadioGroup(indicatorSize);
			indicatorGroup.setBackgroundColor(Color.parseColor(transparentColor));

			Bitmap focusIndicatorBitmap = AssetImageLoader.loadBitmap("indi_focus.png");
			Bitmap normalIndicatorBitmap = AssetImageLoader.loadBitmap("indi_normal.png");
			setupIndicators(size, focusIndicatorBitmap, normalIndicatorBitmap);
			
			setupViewPager();
			
			// The close button is a 44dp square in the top-right corner of the image container,
			// with 5dp top and right margins.
			int buttonSize = DisplayUtil.dpToPx(context, 44);

			RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
					MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeBtnParam.width = buttonSize;
			closeBtnParam.height = buttonSize;
			closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeBtnParam.setMargins(
					0, 
					DisplayUtil.dpToPx(context, 5), 
					DisplayUtil.dpToPx(context, 5), 
					0);
			
			// button
			LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(buttonSize, buttonSize);
			
			ImageView bottomButton = new ImageView(context);
			bottomButton.setLayoutParams(btnLayoutParam);
			// Tagged cancel, so a tap only dismisses the dialog without opening the ad.
			bottomButton.setTag("cancel");
			bottomButton.setOnClickListener(clickListener);
			Bitmap closeBtnBitmap = AssetImageLoader.loadBitmap("btn_close.png");
			// If the asset is missing, the button stays an empty but still clickable 44dp area.
			if(null != closeBtnBitmap) bottomButton.setImageBitmap(closeBtnBitmap);
			
			LinearLayout bottomButtonLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams closeBtnLayoutParam 
				= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
						MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeBtnLayoutParam.setMargins(0, 0, 0, 0);
			bottomButtonLayout.addView(bottomButton, btnLayoutParam);

			imageContainer.addView(viewPager, 
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.
							MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Added after the pager, so it is drawn on top of the images.
			imageContainer.addView(bottomButtonLayout, closeBtnParam);
			
			container.addView(imageContainer);
			
			// Here the indicators go into the vertical container after the image container, so the
			// dots sit below the images rather than over them.
			if(size > 1)
				attachIndicators(indicatorContainer, container);

			rootLayout = container;
			
			container.setBackgroundColor(Color.parseColor(transparentColor));
			
		}catch(Exception e){
			Logger.error(e);

			dismiss();
		}
		
		return rootLayout;
	}
	
	private LinearLayout createContainer(){
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.
				LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(params);
		return container;
	}
	
	/**
	 * Cancel is added first, so it sits on the left and ok on the right; each button has weight 1
	 * and takes half the row.
	 */
	private LinearLayout createButtons(){
		LinearLayout buttonContainer = new LinearLayout(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.setMargins(0, 0, 0,0);

		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		Button okButton = createButton("확인");
		Button cancelButton = createButton("취소");
		
		okButton.setTag("ok");
		okButton.setOnClickListener(clickListener);
		
		cancelButton.setTag("cancel");
		cancelButton.setOnClickListener(clickListener);
			
		buttonContainer.addView(cancelButton);
		buttonContainer.addView(okButton);
		
		buttonContainer.setLayoutParams(params);
		
		return buttonContainer;
	}
	
	private void loadImages(){
		// Walks the dialog items in list order, so index i matches imageViews[i] created by
		// setupIndicators from the same list.
		imageCache = new AdImageCache(context);
		ArrayList<BannerImageDTO> images = ad.getDialogItem();
		
		for(int i = 0; i < images.size(); ++i){
			bitmaps[i] = imageCache.getBitmap(images.get(i).getImage());
			imageUrls[i] = images.get(i).getImage();
			
			// GIF URLs get their raw file bytes from the cache path, set only if not already
			// animating; other images show the decoded bitmap, and a null bitmap dismisses the
			// dialog.
			if(bitmaps[i] != null){
				if(InterstitialAdHelper.isGifUrl(images.get(i).getImage())){
					File file = new File(imageCache.getFilePath(images.get(i).getImage()));
					
					if(!((GifImageView)imageViews[i]).isAnimating())
						((GifImageView)imageViews[i]).setBytes(InterstitialAdHelper.readFileBytes(file));
				}else
					imageViews[i].setImageBitmap(bitmaps[i]);
			}else
				dismiss();
			
			// Called once per image, but the container and pager layout params are shared, so the
			// last image's dimensions end up on them.
			adjustImageSize(imageViews[i], bitmaps[i]);
			
			// The image tag makes a tap on any page report and open the ad through clickListener.
			imageViews[i].setTag("image");
			imageViews[i].setOnClickListener(clickListener);
		}
		
	}
	
	private void initImageViews(int size){
		imageContainer = new RelativeLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
				MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		imageContainer.setLayoutParams(containerParams);
		
		imageViews = new ImageView[size];
		bitmaps = new Bitmap[size];
		
		imageUrls = new String[size];
	}
	
	/**
	 * Creates one view per dialog item, a GifImageView when the URL is a GIF. With more than one
	 * item it also adds a radio button per page whose id is 5320 plus the page index, which
	 * setupRadioGroup relies on.
	 */
	private void setupIndicators(int size, Bitmap onIndicatorBitmap, Bitmap offIndicatorBitmap){
		
		for(int i = 0; i < size; ++i){
			
			if(InterstitialAdHelper.isGifUrl(ad.getDialogItem().get(i).getImage()))
				imageViews[i] = new GifImageView(context);
			else
				imageViews[i] = new ImageView(context);
				
			imageViews[i].setId(imageViewId);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			
			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageViews[i].setLayoutParams(itemParams);
			
			if(size > 1){
				RadioButton indicator = new RadioButton(context);
				indicator.setId(5320 + i);
				
				// The source bitmaps are copied and scaled to indicatorSize for each button, so
				// every button owns its own pair.
				Bitmap onBitmap = onIndicatorBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap offBitmap = offIndicatorBitmap.copy(Bitmap.Config.ARGB_8888, true);
				
				int onIndicatorResizeWidth = indicatorSize;
				int onIndicatorResizeHeight = indicatorSize;
				
				int offIndicatorResizeWidth = indicatorSize;
				int offIndicatorResizeHeight = indicatorSize;
				
				onBitmap = Bitmap.createScaledBitmap(
						onBitmap, onIndicatorResizeWidth, onIndicatorResizeHeight, true);
				
				offBitmap = Bitmap.createScaledBitmap(
						offBitmap, offIndicatorResizeWidth, offIndicatorResizeHeight, true);
				
				BitmapDrawable onIndicator = new BitmapDrawable(context.getResources(), onBitmap);
				BitmapDrawable offIndicator = new BitmapDrawable(context.getResources(), offBitmap);
				
				// A StateListDrawable uses the first entry that matches, so the checked and
				// unchecked pairs pick the image, and the empty set at the end makes any unmatched
				// state show the off dot.
				StateListDrawable state = new StateListDrawable();
				state.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, onIndicator);
				state.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, offIndicator);
				state.addState(new int[]{android.R.attr.state_checked}, onIndicator);
				state.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, onIndicator);
				state.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, offIndicator);
				state.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, onIndicator);
				state.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, offIndicator);
				state.addState(new int[]{android.R.attr.state_checked}, onIndicator);
				state.addState(new int[]{-android.R.attr.state_checked}, offIndicator);
				state.addState(new int[]{}, offIndicator);
				
				// The button is sized by margin (15dp) while its dot bitmap is indicatorSize
				// (10dp).
				indicator.setWidth(margin);
				indicator.setHeight(margin);
				indicator.setButtonDrawable(state);
				
				indicatorGroup.addView(indicator);
			}
		}
	}
	
	private void setupRadioGroup(int bottomMargin){
		indicatorGroup = new RadioGroup(context);
		indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		indicatorGroup.setGravity(Gravity.CENTER);
		// The padding passed in is indicatorSize in the close-button layout and margin in the
		// ok/cancel layout.
		indicatorGroup.setPadding(0, 0, 0, bottomMargin);
		indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reverses the id scheme: checking button 5322 shows page 2.
				viewPager.setCurrentItem(checkedId - 5320);
			}
			
		});
	}
	
	private void setupViewPager(){
		viewPager = new ViewPager(context);
		viewPager.setAdapter(new ImagePagerAdapter(context, imageViews));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				((RadioButton)indicatorGroup.getChildAt(position)).setChecked(true);
				// A GIF page starts playing from its cached file when selected, unless it is
				// already animating.
				if(imageViews[position] instanceof GifImageView){
					imageCache = new AdImageCache(context);
					File file = new File(imageCache.getFilePath(imageUrls[position]));
					
					if(!((GifImageView)imageViews[position]).isAnimating())
						((GifImageView)imageViews[position]).setBytes(InterstitialAdHelper.readFileBytes(file));
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void attachIndicators(LinearLayout indicatorContainer, ViewGroup parent){
		((RadioButton)indicatorGroup.getChildAt(0)).setChecked(true);
		
		indicatorContainer.addView(indicatorGroup, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.
				MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams indicatorContainerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.
				MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		indicatorContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		parent.addView(indicatorContainer, indicatorContainerParams);
	}
	
	private Button createButton(String text){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    	Button button = new Button(context);
    	button.setText(text);
    	button.setLayoutParams(params);
    	
    	// On Lollipop and later the button gets blue text on a transparent background. Earlier
    	// versions get black text on a white background, set with setBackgroundDrawable below
    	// Jelly Bean, where setBackground is not available.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		try{
    			button.setTextColor(Color.parseColor("#2962FF"));
    		}catch(Exception e){
    			Logger.error(e);
    		}
    		
    		button.setBackground(ButtonFactory.createBackground(Color.TRANSPARENT, Color.GRAY));
    	}else{
    		try{
    			button.setTextColor(Color.BLACK);
    		}catch(Exception e){
    			Logger.error(e);
    		}
    		
    		final StateListDrawable drawable = ButtonFactory.createBackground(
    				Color.WHITE, Color.GRAY);
    		
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    			button.setBackground(drawable);
    		else
    			button.setBackgroundDrawable(drawable);
    	}
    	
    	return button;
	}
	
	private View.OnClickListener clickListener  = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			
			// Image and ok taps report the click and open the ad; every tap, cancel included, then
			// closes the dialog.
			if(tag.equals("image") || tag.equals("ok")){
				AdErrorReporter.report(context, ad,
						1, 0);
				
				AdActions.openAd(context, ad);
			}
			
			dismiss();
		}

	};
	
	@SuppressLint("NewApi")
	private void adjustImageSize(ImageView image, Bitmap bitmap){
		// Portrait sets heights from DisplayUtil.getScaledHeight with a 20dp value, and landscape
		// sets widths from getScaledWidth with 50dp and centers the pager. Any other orientation
		// result leaves the sizes unchanged.
		final int model = DisplayUtil.getOrientation(context);
		
		if(DisplayUtil.isPortrait(model)){
			final int imageHeight = DisplayUtil.dpToPx(context, 20);
			final float scaleHeight = DisplayUtil.getScaledHeight(context, bitmap.getWidth(),
					bitmap.getHeight(), imageHeight);
			
			imageContainer.getLayoutParams().height = (int)scaleHeight;
			viewPager.getLayoutParams().height = (int)scaleHeight;
			image.getLayoutParams().height = (int)scaleHeight;
		}else if(DisplayUtil.isLandscape(model)){
			final int imageHeight = DisplayUtil.dpToPx(context, 50);
			final float scaleWidth = DisplayUtil.getScaledWidth(context, bitmap.getWidth(),
					bitmap.getHeight(), imageHeight);
			
			viewPager.getLayoutParams().width = (int)scaleWidth;
			((RelativeLayout.LayoutParams)viewPager.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout)viewPager.getParent()).getLayoutParams().width = (int)scaleWidth;
			image.getLayoutParams().width = (int)scaleWidth;
		}
	}
	
}
