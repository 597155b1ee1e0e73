/*
 * Static factories for in and out animation sets used by banner views, plus random in/out pairs
 * wrapped in AnimationPair. Translations are relative to the view's own size, so 1 means one full
 * width or height. The scale pair needs the view's pixel size for its pivot, and createRandomPair
 * falls back to the screen width and a 50 dp height when either size is zero.
 */
package com.co.garridor.sdk.banner.view.animation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;

/**
 * 애니메이션 팩토리 클래스.
 */
public class AnimationFactory extends Animation {
	
	/**
	 * Slide in from the right with fade in, out by bouncing left with fade out, each 300 ms.
	 */
	public static AnimationPair createDefaultPair() {
		AnimationPair pair = new AnimationPair();
		pair.setInAnimation(createSlideInFade(300));
		pair.setOutAnimation(createBounceSlideLeft(300));
		return pair;
	}
	
	/**
	 * Type 1 builds the in set, fading 0 to 1 and growing from 0.8 to full size; any other type
	 * builds the reverse. The pivot is the centre in pixels, so 1080 by 150 gives (540, 75). The
	 * scale always lasts 500 ms while the fade uses the given duration.
	 */
	public static AnimationSet createScalePair(int type, int duration, int width, int height) {
	    
        // false keeps each child's own interpolator, so the overshoot applies to the scale only.
        AnimationSet animationSet = new AnimationSet(false);
        
        AlphaAnimation anim;
        if ( type == 1) {
            anim = new AlphaAnimation(0, 1);
        } else {
            anim = new AlphaAnimation(1, 0);
        }//if end
        
        ScaleAnimation scaleAnimation;
        if ( type == 1) {
            scaleAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1, width/2.0f, height/2.0f);
        } else {
            scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, width/2.0f, height/2.0f);
        }//if end
        
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());

        anim.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(anim);
        
        return animationSet;
	}
	
	public static AnimationSet createBounceSlideLeft(int duration) {
		// true shares the bounce interpolator with both children; the view moves left by its own
		// width while it fades out.
		AnimationSet animationSet = new AnimationSet(true);
		
		BounceInterpolator bounceInterpolator = new BounceInterpolator();
		animationSet.setInterpolator(bounceInterpolator);
		
		TranslateAnimation translate;
		translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translate.setDuration(duration);
		
		AlphaAnimation alpha = new AlphaAnimation(1,0);
		alpha.setDuration(duration);
		
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translate);
		return animationSet;
	}
	
	/**
	 * Starts one own height below its place and rises into it, fading in over the same time.
	 */
	public static AnimationSet createSlideUpIn(int duration) {
		//애니메이션 설정 --------------------------S
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		translate.setDuration(duration);
		translate.setInterpolator(new AccelerateInterpolator());

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(duration);
		//애니메이션 설정 --------------------------E
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);


		return animationSet;
	}
	
	/**
	 * Moves from its place up by one own height while fading out.
	 */
	public static AnimationSet createSlideDownOut(int duration) {
		//애니메이션 설정 --------------------------S
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		translate.setDuration(duration);
		translate.setInterpolator(new AccelerateInterpolator());

		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(duration);
		//애니메이션 설정 --------------------------E
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);

		return animationSet;
	}
	
	/**
	 * Starts one own width to the right and slides into place while fading in.
	 */
	public static AnimationSet createSlideInFade(int duration) {
		TranslateAnimation translate;

		translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translate.setDuration(duration);
		
		AlphaAnimation alpha = new AlphaAnimation(0,1);
		alpha.setDuration(duration);
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translate);
		
		return animationSet;
	}
	
	/**
	 * Slides right by one own width while fading out; the caller hides the view when it ends.
	 */
	public static AnimationSet createSlideRightOut(int duration) {
		TranslateAnimation translate;

		translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translate.setDuration(duration);
		
		AlphaAnimation alpha = new AlphaAnimation(1,0);
		alpha.setDuration(duration);
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translate);
		
		return animationSet;
	}
	
	/**
	 * Value 0 or 2 gives the default slide pair, 1 the vertical pair and 3 the scale pair. An
	 * exception falls back to the default pair.
	 */
	public static AnimationPair createRandomPair(Context context, int width, int height) {
		AnimationPair pair = new AnimationPair();
		try {
			int val = DeviceInfo.randomInt(0, 3);
			if ( val == 0 ) {
				pair.setInAnimation(createSlideInFade(300));
				pair.setOutAnimation(createBounceSlideLeft(300));
			} else if ( val == 1 ) {
				pair.setInAnimation(createSlideUpIn(300));
				pair.setOutAnimation(createSlideDownOut(300));
			} else if ( val == 2 ) {
				pair.setInAnimation(createSlideInFade(300));
				pair.setOutAnimation(createBounceSlideLeft(300));
			} else if ( val == 3 ) {
			    // A zero size would put the pivot at the corner, so the screen-based size is used
			    // instead.
			    if (width == 0 || height == 0) {
			        BannerSize size = measureBanner(context);
			        width = size.getWidth();
			        height = size.getHeight();
			    }//if end
				pair.setInAnimation(createScalePair(1, 300, width, height));
				pair.setOutAnimation(createScalePair(2, 300, width, height));
			}//if end
		} catch (Exception ex) {
			Logger.error(ex);
			pair.setInAnimation(createSlideInFade(300));
			pair.setOutAnimation(createBounceSlideLeft(300));
		}//try end
		
		return pair;
	}
	
	/**
	 * Width is the display's full pixel width and height is 50 dp in pixels. On failure the
	 * BannerSize is returned as constructed, without these values.
	 */
	private static BannerSize measureBanner(Context context) {
        BannerSize bannerSize = new BannerSize();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = DisplayUtil.dpToPx(context, 50);
            bannerSize.setWidth(width);
            bannerSize.setHeight(height);
        } catch (Exception e) {
        }//try end
        
        return bannerSize;
    }
	
}
