/*
 * Applies a selected theme to the main screen's views. Each public method reads image files from a
 * theme directory and sizes or offsets in dp from a JSON description, converts them with
 * ScreenInfo.dp2px, loads the images through BitmapWorkerTask and rewrites layout params.
 * getBackgroundFile chooses the background, creating a blurred copy through saveBlurBackground
 * when needed, and getBackground loads it. ScreenInfo's static size is created lazily before pixel
 * sizes are used, and setBar and setCenterBack tag views "done" so that repeat calls skip the
 * setup.
 */
package net.tellezo.beentogether.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.tellezo.beentogether.Device;
import net.tellezo.beentogether.ImageLibrary;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.ScreenInfo;
import net.tellezo.beentogether.data.SpecialDate;
import net.tellezo.beentogether.data.StringUtils;
import net.tellezo.beentogether.image.BitmapWorkerTask;

import org.json.JSONObject;

public class ThemeEnabler 
{
    /**
     * Built-in drawables are used for a null theme dir, a "Default" or "Clean" directory, or a
     * theme name containing "BeenTogether 2014". Otherwise heart.png or heart_2.png is loaded from
     * the theme directory at 60 by 95 dp.
     */
    public static void setHeart(Activity context, SpecialDate mDate, String selectedThemeDir, ImageView heartImg)
	{
    	// get heart from theme
		int heartType = 0;
		if (mDate!=null)
		{
			heartType = mDate.getHeartType();
		}
		
		String name = "Default Theme";
		if (mDate!=null)
			name = StringUtils.getString(mDate.getSelectedTheme(), "Default Theme");
		if (selectedThemeDir == null || selectedThemeDir.contains("Default") || selectedThemeDir.contains("Clean") || name.contains("BeenTogether 2014"))
		{
			if (name != null && name.contains("BeenTogether 2014"))
			{
				// The 2014 theme swaps the two built-in hearts: type 0 becomes 1, and type 1 or
				// any higher value becomes 0.
				heartType++;
				if (heartType > 1)
					heartType = 0;
			}
			if (heartType== 0)
				heartImg.setImageResource(R.drawable.heart);
			else
				heartImg.setImageResource(R.drawable.heart_2);
		}
		else
		{
			if (heartType == 0)
			{
				File heartImgFile = new File(selectedThemeDir + "/heart.png");
				BitmapWorkerTask.loadBitmap(context, heartImgFile.getAbsolutePath(), heartImg, ScreenInfo.dp2px(60), ScreenInfo.dp2px(95));
			}
			else
			{
				File heartImgFile = new File(selectedThemeDir + "/heart_2.png");
				BitmapWorkerTask.loadBitmap(context, heartImgFile.getAbsolutePath(), heartImg, ScreenInfo.dp2px(60), ScreenInfo.dp2px(95));
			}
		}
	}
    
    /**
     * Decodes the date's back.dat at screen size, blurs it with the date's radius and writes it as
     * JPEG quality 80 to back_blur.dat in the same folder. It does nothing when there is no date
     * or when back.dat is missing or empty.
     */
    public static void saveBlurBackground(Context context, SpecialDate specialDate)
    {
    	File backImg = specialDate == null ? null : Device.getTempFile(context, specialDate.getObjectId() + File.separator + "back.dat", false);
    	if (backImg!=null && backImg.exists() && backImg.length() > 0)
		{
			// set background
			if (ScreenInfo.mWidth == 0)
				ScreenInfo.create(context);
			
			// When decoding yields null, nothing is written.
			Bitmap result = BitmapWorkerTask.decodeSampledBitmapFromResource(backImg.getAbsolutePath(), ScreenInfo.mWidth, ScreenInfo.mHeight, Bitmap.Config.ARGB_8888);
			
			if (result != null)
			{
				// This default is never used, because a null specialDate already made backImg null
				// above, so the date's own radius always applies.
				float blurRadius = 20;
				if (specialDate!=null)
				{
					blurRadius = specialDate.getBlurRadius();
				}
				result = ImageLibrary.BlurImage(context, result, blurRadius);
				if (result!=null)
				{
					// save to file, background data
					try
					{
				    	backImg = Device.getTempFile(context, specialDate.getObjectId() + File.separator + "back_blur.dat", true);
						backImg = Device.getTempFile(context, specialDate.getObjectId() + File.separator + "back_blur.dat", false);
				    	if (backImg!=null)
				    	{
				    		// The stream is closed in finally even if compress throws. Errors are
				    		// only printed, so callers cannot tell whether back_blur.dat was
				    		// written.
				    		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(backImg));
				    		try
				    		{
					    		result.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				    		}
				    		finally
				    		{
					    		bos.close();
				    		}
				    	}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
    }
    
    /**
     * specialDate must not be null. The chosen file is loaded at full screen size, and an absent
     * or empty file leaves imageView unchanged.
     */
    public static void getBackground(Activity context, ImageView imageView, SpecialDate specialDate, String selectedThemeDir)
    {
    	// set background
		String name = StringUtils.getString(specialDate.getSelectedTheme(), "Default Theme");
		if (ScreenInfo.mWidth == 0)
			ScreenInfo.create(context);

		File backImg = getBackgroundFile(context, specialDate, selectedThemeDir);
		
		if (backImg.exists() && backImg.length() > 0)
		{
			if (name != null && name.contains("BeenTogether 2014"))
			{
				BitmapWorkerTask.loadBitmap(context, backImg.getAbsolutePath(), imageView, ScreenInfo.mWidth, ScreenInfo.mHeight);
			}
			else
			{
				BitmapWorkerTask.loadBitmap(context, backImg.getAbsolutePath(), imageView, ScreenInfo.mWidth, ScreenInfo.mHeight);
			}
		}
    }    
    
    /**
     * Picks the background in rising priority: the date's back.dat, then back_blur.dat for a theme
     * named "BeenTogether 2014" (ignoring case), then the theme's back.png or back.jpg when the
     * date uses the theme background. The returned file may not exist.
     */
    public static File getBackgroundFile(Context context, SpecialDate specialDate, String selectedThemeDir)
    {
    	File backImg = Device.getTempFile(context, specialDate.getObjectId() + File.separator + "back.dat", false);
    	String themeName = "Default Theme";
    	if (specialDate!=null)
			themeName = StringUtils.getString(specialDate.getSelectedTheme(), "Default Theme");
		if (themeName != null && themeName.equalsIgnoreCase("BeenTogether 2014"))
		{
			backImg = Device.getTempFile(context, specialDate.getObjectId() + File.separator + "back_blur.dat", false);
			// The blurred copy is made on first use. If that fails, the file still does not exist
			// and getBackground shows nothing.
			if (!backImg.exists())
			{
				saveBlurBackground(context, specialDate);
			}
		}
		
		if (selectedThemeDir != null && specialDate!=null && specialDate.isUseThemeBackground())
		{
			// check back.png
			File tempFile = new File(selectedThemeDir + "/back.png");
			// back.png wins when it is non-empty. Otherwise back.jpg is tried, and if it is also
			// missing or empty, the earlier choice is kept.
			if (!tempFile.exists() || tempFile.length() == 0)
			{
				tempFile = new File(selectedThemeDir + "/back.jpg");
			}
			if (tempFile.exists() && tempFile.length() > 0)
				backImg = tempFile;
		}
    	return backImg;
    }
    
    /**
     * Shows the line unless showLine is false. line.png is loaded at the "line" object's width and
     * height in dp, or at 132 by 15 dp without one. Only with a "line" object are the view and
     * lineBase also resized.
     */
    public static void setLine(Activity activity, JSONObject selectedThemeInfo, String selectedThemeDir, ImageView lineImg, RelativeLayout lineBase)
    {
		boolean showLine = selectedThemeInfo.optBoolean("showLine", true);
		if (showLine)
		{
			lineImg.setVisibility(View.VISIBLE);
			File lineImgFile = new File(selectedThemeDir + "/line.png");
			
			int height = ScreenInfo.dp2px(15);
			int width = ScreenInfo.dp2px(132);
			JSONObject lineInfo = null;
			if (selectedThemeInfo.has("line"))
			{
				lineInfo = selectedThemeInfo.optJSONObject("line");
				// optInt gives 0 for a missing key, so a "line" object without height or width
				// yields a zero size.
				height = ScreenInfo.dp2px(lineInfo.optInt("height"));
				width = ScreenInfo.dp2px(lineInfo.optInt("width"));
			}
			
			if (lineImgFile.exists())
			{
				BitmapWorkerTask.loadBitmap(activity, lineImgFile.getAbsolutePath(), lineImg, width, height);
			}
			if (selectedThemeInfo.has("line"))
			{
				int y = lineInfo.optInt("y");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lineImg.getLayoutParams();
				params.height= height;
				params.width= width;
				lineImg.setLayoutParams(params);
				
				ViewGroup.LayoutParams params2= (ViewGroup.LayoutParams)lineBase.getLayoutParams();
				// lineBase gets the line height plus y+5 dp; for example, height 15 and y 10 give
				// dp2px(15) + dp2px(15).
				params2.height = params.height + ScreenInfo.dp2px(y+5);
				lineBase.setLayoutParams(params2);
				lineImg.invalidate();
				lineBase.invalidate();
			}
		}
		else
		{
			lineImg.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * Sets the shadow images behind both profile pictures.
     */
    public static void setProfileShadow(Activity activity, JSONObject selectedThemeInfo, String selectedThemeDir,
    										ImageView shadow1, ImageView shadow2, 
    										ImageView person1Img, ImageView person2Img, ViewGroup parentGroup)
    {
		boolean showProfileShadow = selectedThemeInfo.optBoolean("showProfileShadow", true);
		if (showProfileShadow)
		{
			File shadowFile = new File(selectedThemeDir + "/shadow.png");
			// One "profileShadow" object configures both shadows. Otherwise "profileShadow1" and
			// "profileShadow2" configure each shadow separately, and either may be null.
			JSONObject shadowInfo = selectedThemeInfo.optJSONObject("profileShadow");
			JSONObject shadowInfo2 = shadowInfo;
			if (shadowInfo==null)
			{
				shadowInfo = selectedThemeInfo.optJSONObject("profileShadow1");
				shadowInfo2 = selectedThemeInfo.optJSONObject("profileShadow2");
			}
			
			// Both images are loaded at this size: 110 dp square, or the first config's size, even
			// for shadow2.
			int height = ScreenInfo.dp2px(110);
			int width = ScreenInfo.dp2px(110);
			if (shadowInfo!=null)
			{
				height = ScreenInfo.dp2px(shadowInfo.optInt("height"));
				width = ScreenInfo.dp2px(shadowInfo.optInt("width"));
			}
			
			// A single shadow.png feeds both views. Without it, shadow1.png and shadow2.png are
			// looked up separately, and a missing file leaves its view unchanged.
			if (shadowFile.exists())
			{
				BitmapWorkerTask.loadBitmap(activity, shadowFile.getAbsolutePath(), shadow1, width, height);
				BitmapWorkerTask.loadBitmap(activity, shadowFile.getAbsolutePath(), shadow2, width, height);
			}
			else
			{
				shadowFile = new File(selectedThemeDir + "/shadow1.png");
				if (shadowFile.exists())
					BitmapWorkerTask.loadBitmap(activity, shadowFile.getAbsolutePath(), shadow1, width, height);
				shadowFile = new File(selectedThemeDir + "/shadow2.png");
				if (shadowFile.exists())
					BitmapWorkerTask.loadBitmap(activity, shadowFile.getAbsolutePath(), shadow2, width, height);
			}
			
			if (shadowInfo!=null)
			{
				// set position and size
				int y = shadowInfo.optInt("y");
				int x = shadowInfo.optInt("x");

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)shadow1.getLayoutParams();
				params.height = height;
				params.width = width;
				
				int left=0, top=0, right=0, bottom=0;
				// x+10 and y+10 become padding on one side: a non-negative sum pads left or top, a
				// negative one pads right or bottom. For example, x = 5 pads left by dp2px(15),
				// and x = -30 pads right by -dp2px(-20).
				if (x+10 < 0)
				{
					left = 0;
					right = ScreenInfo.dp2px(x+10) * -1;
				}
				else
				{
					left = ScreenInfo.dp2px(x+10);
					right = 0;
				}
				if (y+10<0)
				{
					top = 0;
					bottom = ScreenInfo.dp2px(y+10) * -1;
				}
				else
				{
					top = ScreenInfo.dp2px(y+10);
					bottom = 0;
				}
				shadow1.setPadding(left, top, right, bottom);
				// The view grows by its padding plus another 10 dp, so the content area stays 10
				// dp larger than the configured size.
				params.height = params.height + top + bottom + ScreenInfo.dp2px(10);
				params.width = params.width + left + right + ScreenInfo.dp2px(10);
				shadow1.setLayoutParams(params);
				shadow1.invalidate();
				View person1Group = parentGroup.findViewById(R.id.person1_group);
				if (person1Group!=null)
					person1Group.invalidate();
				
				// isFront?
				if (shadowInfo.optBoolean("isFront", false))
				{
					shadow1.bringToFront();
				}
				
				if (shadowInfo2 != null)
				{
				// These values stay in dp until applied to params, and shadow2's bitmap keeps the
				// size it was loaded with above.
				height = shadowInfo2.optInt("height");
				width = shadowInfo2.optInt("width");
				y = shadowInfo2.optInt("y");
				x = shadowInfo2.optInt("x");
				
				params = (RelativeLayout.LayoutParams)shadow2.getLayoutParams();
				params.height = ScreenInfo.dp2px(height);
				params.width = ScreenInfo.dp2px(width);
				
				if (x+10 < 0)
				{
					left = 0;
					right = ScreenInfo.dp2px(x+10) * -1;
				}
				else
				{
					left = ScreenInfo.dp2px(x+10);
					right = 0;
				}
				if (y+10<0)
				{
					top = 0;
					bottom = ScreenInfo.dp2px(y+10) * -1;
				}
				else
				{
					top = ScreenInfo.dp2px(y+10);
					bottom = 0;
				}
				shadow2.setPadding(left, top, right, bottom);
				params.height = params.height + top + bottom + ScreenInfo.dp2px(10);
				params.width = params.width + left + right + ScreenInfo.dp2px(10);
				shadow2.setLayoutParams(params);
				shadow2.invalidate();
				if (parentGroup.findViewById(R.id.person2_group)!=null)
					parentGroup.findViewById(R.id.person2_group).invalidate();
				
				// isFront?
				if (shadowInfo2.optBoolean("isFront", false))
					shadow2.bringToFront();
				}
				
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)person1Img.getLayoutParams();
				params1.addRule(RelativeLayout.CENTER_IN_PARENT);
				person1Img.setLayoutParams(params1);

				params1 = (RelativeLayout.LayoutParams)person2Img.getLayoutParams();
				params1.addRule(RelativeLayout.CENTER_IN_PARENT);
				person2Img.setLayoutParams(params1);
			}
			shadow1.setVisibility(View.VISIBLE);
			shadow2.setVisibility(View.VISIBLE);
		}
		else
		{
			shadow1.setVisibility(View.INVISIBLE);
			shadow2.setVisibility(View.INVISIBLE);
		}
    }

    /**
     * Replaces the progress layer with a rounded rectangle in the date's bar colour, clipped from
     * the left so that it fills in proportion to progress.
     */
    private static void setBarColor(ProgressBar dayBar, SpecialDate specialDate)
    {
	    int color = specialDate.getBarColor();
	    int oldProgress = dayBar.getProgress();
	    
	    dayBar.setProgress(100);
	    LayerDrawable progressDrawable = (LayerDrawable) dayBar.getProgressDrawable();
	    // mutate keeps the change from reaching other bars that share the same drawable state.
	    progressDrawable.mutate();

	    final GradientDrawable gradShape = new GradientDrawable();
	    gradShape.setColor(color);
	    gradShape.setCornerRadius(ScreenInfo.dp2px(5));
	    
		ClipDrawable clip = new ClipDrawable(gradShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	    progressDrawable.setDrawableByLayerId(android.R.id.progress, clip);
	    
	    // change the progress so the bar redraws with the new drawable
	    if (oldProgress != 0)
	    {
	    	// For example, 40 goes to 0 and back to 40, while 0 goes to 1 and back to 0, so the
	    	// value really changes.
	    	dayBar.setProgress(0);
	    }
	    else
	    {
	    	dayBar.setProgress(1);
	    }
	    dayBar.setProgress(oldProgress);
	    
	    dayBar.invalidate();    	
    }

    /**
     * Without a theme dir, or without bar.png in it, the bar is only recoloured, and in the latter
     * case the start and end labels are shown. With bar.png, the image becomes the clipped
     * progress drawable sized from "progressBar", and the labels follow showLineDate, which
     * defaults to false.
     */
    public static void setBar(SpecialDate specialDate, JSONObject selectedThemeInfo, String selectedThemeDir, View mainLayout)
    {
		if (selectedThemeDir==null)
		{
			ProgressBar dayBar = (ProgressBar)mainLayout.findViewById(R.id.day_bar);
			if (dayBar != null)
			{
				setBarColor(dayBar, specialDate);
			}
		}
		else
		{
			File barFile = new File(selectedThemeDir + "/bar.png");
			if (barFile.exists())
			{
				ProgressBar dayBar = (ProgressBar)mainLayout.findViewById(R.id.day_bar);
				// Once the bar is tagged "done", later calls skip this setup.
				if (dayBar.getTag()==null || !dayBar.getTag().equals("done"))
				{
					Drawable newDr = Drawable.createFromPath(barFile.getAbsolutePath());
					dayBar.setProgressDrawable(
							new ClipDrawable(newDr, Gravity.LEFT | Gravity.CLIP_HORIZONTAL, ClipDrawable.HORIZONTAL));
					JSONObject progressBarInfo = selectedThemeInfo.optJSONObject("progressBar");
					if (progressBarInfo == null)
						progressBarInfo = new JSONObject();
					int height = progressBarInfo.optInt("height");
					int width = progressBarInfo.optInt("width");
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dayBar.getLayoutParams();
					params.height = ScreenInfo.dp2px(height);
					params.width = ScreenInfo.dp2px(width);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					dayBar.setLayoutParams(params);
					dayBar.setTag("done");
					dayBar.invalidate();
					
					TextView startView = (TextView)mainLayout.findViewById(R.id.day_start_txt);
					TextView endView = (TextView)mainLayout.findViewById(R.id.day_end_txt);
					boolean showLineDate = selectedThemeInfo.optBoolean("showLineDate", false);
					if (showLineDate)
					{
						startView.setVisibility(View.VISIBLE);
						endView.setVisibility(View.VISIBLE);
					}
					else
					{
						startView.setVisibility(View.INVISIBLE);
						endView.setVisibility(View.INVISIBLE);
					}

				}
			}
			else
			{
				TextView startView = (TextView)mainLayout.findViewById(R.id.day_start_txt);
				TextView endView = (TextView)mainLayout.findViewById(R.id.day_end_txt);
				
				startView.setVisibility(View.VISIBLE);
				endView.setVisibility(View.VISIBLE);
				ProgressBar dayBar = (ProgressBar)mainLayout.findViewById(R.id.day_bar);
				if (dayBar != null)
				{
					setBarColor(dayBar, specialDate);
				}
			}
		}
    }

    /**
     * When the theme has centerback.png, the center table is made transparent and, once per tagged
     * table, a new image view is added to mainLayout at zIndex, placed relative to the table's
     * window position.
     */
    public static void setCenterBack(Activity context, JSONObject selectedThemeInfo, String selectedThemeDir, ViewGroup mainLayout, int actionHeight, int zIndex)
    {
		// set centerBack
		if (selectedThemeDir!=null)
		{
			if (ScreenInfo.mWidth == 0)
				ScreenInfo.create(context);
			File centerFile = new File(selectedThemeDir + "/centerback.png");
			if (centerFile.exists())
			{
				RelativeLayout centerTable = (RelativeLayout)mainLayout.findViewById(R.id.center_table);
				centerTable.setBackgroundColor(Color.TRANSPARENT);
			
				// Later calls only invalidate the image view found by its id, so it is added at
				// most once.
				if (centerTable.getTag()==null || !centerTable.getTag().equals("done"))
				{
					JSONObject centerBackInfo = selectedThemeInfo.optJSONObject("centerBack");
					if (centerBackInfo == null)
						centerBackInfo = new JSONObject();
					
					int height = ScreenInfo.dp2px(centerBackInfo.optInt("height"));
					int width = ScreenInfo.dp2px(centerBackInfo.optInt("width"));
					
					ImageView centerBack = new ImageView(context);
					BitmapWorkerTask.loadBitmap(context, centerFile.getAbsolutePath(), centerBack, width, height);
					
					centerBack.setId(R.id.theme_centerback_img);
					int x = ScreenInfo.dp2px(centerBackInfo.optInt("x"));
					int y = ScreenInfo.dp2px(centerBackInfo.optInt("y"));
					
					LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams)centerTable.getLayoutParams();
					int[] location = new int[2];
				    // Get the x, y location and store it in the location[] array
				    // location[0] = x, location[1] = y. 

					centerTable.getLocationInWindow(location);
				    
					
					// The left margin is half the screen width plus x. The top margin is the
					// table's window top plus half its layout height, minus 1.5 times
					// actionHeight, plus y. For example, top 300, height 400 and actionHeight 100
					// give 300+200-100-50 = 350.
					int centerX = ScreenInfo.mWidth/2;
					int centerY = location[1] + tableParams.height/2 - actionHeight - actionHeight/2;
					
					centerX = centerX + x;
					centerY = centerY + y;
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.topMargin = centerY;
					params.leftMargin = centerX;
					
					// Without params, addView assigns default ones, so setLayoutParams afterwards
					// supplies the real size and margins.
					mainLayout.addView(centerBack, zIndex);
					centerBack.setLayoutParams(params);
					centerTable.setTag("done");
					centerTable.invalidate();
				}
				else
				{
					ImageView centerBack = (ImageView)mainLayout.findViewById(R.id.theme_centerback_img);
					if (centerBack!=null)
						centerBack.invalidate();
				}
			}
		}    
    }
}
