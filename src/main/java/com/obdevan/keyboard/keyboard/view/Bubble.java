/*
 * Shows a key-preview popup above the pressed key, with the key's text or a glyph image drawn over
 * a themed bubble background. show() first looks for a label drawable (a custom key drawable, then
 * a brainpub theme glyph). It then hands the label and theme colours to the inner BubbleView,
 * sizes the bubble from the key width, places it above the key's rect in the anchor view's window
 * coordinates, and either shows or moves the popup. currentKey is shared state: show sets it, the
 * hide runnable clears it, and BubbleView reads it when measuring and drawing. Hides are usually
 * posted on a Handler with a short delay, and show cancels any pending hide so quick successive
 * presses reuse the popup that is already visible.
 */
package com.obdevan.keyboard.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBackground;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.data.DrawResult;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyCode;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Bubble extends PopupWindow{
	protected static final String TAG = Bubble.class.getSimpleName();

	/**
	 * Handler on the looper of the thread that builds the bubble; it carries the delayed hide, and
	 * show, postHide and release clear its whole queue.
	 */
	private Handler handler;				
	/**
	 * Reused buffer for the anchor view's position in its window, allocated on the first show that
	 * reaches positioning.
	 */
	private int[] anchorLocation = null;

	private BubbleView bubbleView;		//문자열과 이미지를 가지는 곳
	private int bubbleWidth, bubbleHeight;
	private View anchorView;					//버블을 만들게한 key 뷰(anchor view)
	private Key currentKey = null;				//현재 버블이 표시중인 키(바뀔때 다시 그리기 위함)
	private Runnable hideRunnable ; 			//hide 를 위한 runnable

	/**
	 * Searched for once by name among PopupWindow's public methods; when no such method exists it
	 * stays null and the layout-type call is skipped.
	 */
	private Method setWindowLayoutTypeMethod = null;
	private boolean layoutTypeResolved = false;

	public Bubble(View anchorView)
	{
		super(anchorView.getContext());
		
		this.anchorView = anchorView;
		
		bubbleView = new BubbleView(anchorView.getContext());
		
		// A non-touchable popup takes no touch events, so they go to the window beneath it.
		setTouchable(false);
		
		// Null cannot be an int, so this resolves to PopupWindow's Drawable overload; the popup
		// window adds no background and BubbleView paints its own.
		setBackgroundDrawable(null);
		setContentView(bubbleView);
		
		handler = new Handler();

		// The hide step clears currentKey, so BubbleView measures and draws nothing. It then hides
		// the view and stops any animated background. The popup window itself stays shown, so the
		// next show takes the update path.
		hideRunnable = new Runnable()
		{
			public void run()
			{
				if(bubbleView != null)
				{
					currentKey = null;
					bubbleView.setVisibility(View.GONE);
					releaseGif();
				}
			}
		};
	}

	/**
	 * Hides, with the usual delay, only when the cancelled key is the one on display; cancelling
	 * any other key leaves the bubble alone.
	 */
	public void cancelKey(Key key)
	{
		if(key == currentKey)
			hide();
	}

	/**
	 * With delay false the hide runs at once on the calling thread; with true it is posted after
	 * 50 ms, replacing any hide already queued.
	 */
	public void hide(boolean delay)
	{
		if(delay == false && hideRunnable != null)
		{
			hideRunnable.run();
		}
		else
		{
			postHide();
		}
	}

	/**
	 * draw 
	 */
	public void reDraw()
	{
		if(null != bubbleView)
			bubbleView.invalidate();
	}


	/**
	 * Queued hides are dropped before dismissing so none runs after the popup is gone.
	 */
	public void release() throws Exception
	{
		handler.removeCallbacksAndMessages(null);
		
		dismiss();
	}

	/**
	 * BubbleView ignores a zero id; a non-zero id also becomes the background that is restored
	 * when a theme gives no custom bubble background.
	 */
	public void setBackgroundDrawable(int resid)
	{
		if(bubbleView != null)
			bubbleView.setBackgroundDrawable(resid);
	}

	/**
	 * 표시할 문자열
	 * @param label
	 * @param theme
	 */
	public void setLabelString(String label, Theme theme)
	{
		if(bubbleView != null)
			bubbleView.setString(label, null, theme);
	}


	/**
	 * Returns early without a key or its imageRect, since both position and size come from that
	 * rect. Exceptions are logged, not thrown.
	 */
	@SuppressLint("RtlHardcoded")
	public void show(int themeId, Key label, String keyString, Theme buttontheme, float bgAlpha)
	{
		if(label == null)
			return;
		if(label.imageRect == null)
			return;

		try
		{
			// 여기서 부터... 새로 그린다.
			cancelPendingHide();

			// The theme value is a percentage of bubble height: 20 gives 0.2, the default, which
			// lifts the bubble a fifth of its height above the key.
			float bubbleOffsetRatio = 0.2f;

			if(buttontheme != null)
				bubbleOffsetRatio = buttontheme.bubbleOffsetRatio / 100f;

			applyWindowLayoutType();

			Context context = bubbleView.getContext();

			DrawResult ret = resolveDrawable(context, themeId, label, keyString, buttontheme);

			Drawable fillerDrawable = ret == null ? null : ret.resultDrawable;

			// Set before updateSize, which reads it, and before any drawing, since BubbleView's
			// onDraw and onMeasure use it.
			currentKey = label;

			if(label == null)
			{
				return;
			}

			try
			{
				bubbleView.setString(keyString, fillerDrawable, buttontheme);

				if(null != buttontheme)
				{
					if(buttontheme.isPhotoTheme())
					{
						// Photo themes get a bubble a little more opaque than the keyboard. For
						// example, bgAlpha 0.05 becomes 0.25 and is raised to 0.3, while 0.9
						// becomes 1.1 and is capped at 1.
						float alpha = bgAlpha + 0.2f;

						if(alpha < 0.3f)
							alpha = 0.3f;
						else if(alpha > 1)
							alpha = 1;

						buttontheme.makeDefaultBubbleTheme(context, alpha);
					}
					bubbleView.setCustomBgDrawable(buttontheme.backgroundDrawableForBubble, buttontheme.bubbleBgAlign);
					bubbleView.setCustomTextColor(buttontheme.textColorForBubble);
				}

				updateSize(context);

				int w = bubbleWidth;
				int h = bubbleHeight;


				Point screenSize = ScreenMetrics.getInstance(context).getScreenSize();

				// Example: a key at top 300, left 50 and width 80, with a 120×100 bubble and ratio
				// 0.2, gives y = 300 − 20 − 100 = 180 and x = 50 + (80 − 120)/2 = 30. The bubble
				// is centred over the key and sits above it; y can go negative.
				float y = label.imageRect.top - h * bubbleOffsetRatio -h;
				float x = label.imageRect.left + (label.imageRect.width() - w)/2f;

				// Clamps x to the range 0 to screen width minus bubble width, in the anchor view's
				// coordinates, before the window offset is added below.
				if(x < 0)
					x = 0;
				if(x+w > screenSize.x)
					x = screenSize.x - w;

				if(anchorLocation == null)
					anchorLocation = new int[2];

				// Key rects are relative to the anchor view; adding its position in the window
				// gives the coordinates used by showAtLocation and update.
				anchorView.getLocationInWindow(anchorLocation);
				float px = x + anchorLocation[0];
				float py = y + anchorLocation[1];

				// With clipping off, the popup may extend past the screen edges, for example above
				// the top when y is negative.
				setClippingEnabled(false);

				if(isShowing())
				{
					// Moves a popup that is already showing; a height of −1 makes PopupWindow keep
					// its current height, while the width follows the new key.
					update((int) px, (int) py, w, -1);
				}
				else
				{
					try
					{
						setWidth(w);
						setHeight(h);

						// If showing fails the method returns before making the bubble visible.
						showAtLocation(anchorView, Gravity.LEFT|Gravity.TOP, (int) px, (int) py);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						return;
					}
				}

				// Undoes the GONE set by the hide runnable.
				bubbleView.setVisibility(View.VISIBLE);

				disableMoveAnimation();

			}
			catch(Exception e)
			{
				LogUtil.printStackTrace(e);
			}
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	private void cancelPendingHide()
	{
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The queue is cleared first so only one hide is ever pending; a show within the 50 ms cancels
	 * it, and the bubble does not flicker between keys.
	 */
	private void postHide()
	{
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(hideRunnable, 50);
	}

	private void disableMoveAnimation() // sets PRIVATE_FLAG_NO_MOVE_ANIMATION on the popup window via reflection
	{
		try
		{
			Field field = PopupWindow.class.getDeclaredField("mDecorView");
			field.setAccessible(true);
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) ((View) field.get(this)).getLayoutParams();
	
			Class layoutParamsClass = layoutParams.getClass();
			field = layoutParamsClass.getField("privateFlags");
			field.setAccessible(true);
	
			Field flagField = layoutParamsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
			flagField.setAccessible(true);
			int mNoAnimationFlag = flagField.getInt(layoutParams);
			field.setInt(layoutParams,field.getInt(layoutParams) | mNoAnimationFlag);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The method lookup runs only once per Bubble, while the layout type is applied on every show
	 * before the popup is shown or updated.
	 */
	private void applyWindowLayoutType()
	{
		if(layoutTypeResolved == false)
		{
			try
			{
				for(Method m : PopupWindow.class.getMethods())
				{
					if("setWindowLayoutType".equals(m.getName()))
					{
						// Get setWindowLayoutType function
						setWindowLayoutTypeMethod = m;
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Set even when the lookup threw or found nothing, so the search is not repeated.
			layoutTypeResolved = true;
		}

		if(null != setWindowLayoutTypeMethod)
		{
			try
			{
				// Invoke method
				setWindowLayoutTypeMethod.invoke(this, 1002);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops an animated custom background when the bubble hides; BubbleView starts it again the
	 * next time it draws a gif.
	 */
	private void releaseGif()
	{
		try
		{
			if(bubbleView != null)
			{
				ThemeBackground bgDrawable = bubbleView.getCustomBgDrawable();
				if (bgDrawable != null)
					ViewUtils.stopGif(bgDrawable.getDrawable());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * The plain hide is always the delayed one.
	 */
	public void hide()
	{
		hide(true);
	}




	/**
	 * Height is always the default bubble height. Keys with codeInt KEYCODE_SPACE that are wider
	 * than that height get three default widths. Other keys wider than the default get 1.2 × key
	 * width (150 gives 180); the rest get the default width. With no key, the previous size is
	 * kept.
	 */
	protected void updateSize(Context context)
	{
		if(currentKey == null)
			return;

		try
		{		
			int width = currentKey.imageRect.width();
			Point bubbleSize = ScreenMetrics.getInstance(context).mDefBubbleSize;
	
			int defWidth = bubbleSize.x;
			bubbleHeight = bubbleSize.y;
	
			if(width > bubbleHeight && currentKey.codeInt == KeyEvent.KEYCODE_SPACE)
			{
				bubbleWidth = defWidth * 3;
			}
			else if(width > defWidth)
			{
				bubbleWidth = (int)(width * 1.2f);
			}
			else
			{
				bubbleWidth = defWidth;
			}
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 문자열 표시를 위해서 어떤 형태의 문자를 그릴것인지를 결정한다.
	 * @param context
	 * @param themeId
	 * @param label
	 * @param keyString
	 * @param buttonTheme
	 * @return
	 */
	private DrawResult resolveDrawable(Context context, int themeId, Key label, String keyString, Theme buttonTheme)
	{
		// Returns a drawable to show in place of text, or null so the label string is drawn
		// instead.
		DrawResult ret = null;

		try
		{
			ret = KeyDrawer.getCustomKeyTextDrawable(context, buttonTheme, themeId, label, 0);

			if(ret != null)
			{
				KeyboardStyleConfig currentKeyboardStyleConfig = KeyboardStyleConfig.createInstance(context);

				// Drawables not supplied by the theme are tinted with the theme's bubble text
				// colour, or with the style default when that colour is 0.
				if(ret.bFromTheme == false && ret.resultDrawable != null)
				{
					int color = buttonTheme.textColorForBubble;
					if(color == 0)
						color = currentKeyboardStyleConfig.BUBBLE_TEXT_COLOR;
					DrawableCompat.setTint(ret.resultDrawable, color);
				}

				// A result that has no drawable falls through to the brainpub lookup.
				if(ret.resultDrawable != null)
					return ret;
			}
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}

		// for brainpub theme
		try
		{
			if(buttonTheme instanceof ThemeBrainpub)
			{
				ThemeBrainpub brainpubTheme = (ThemeBrainpub)buttonTheme;

				boolean bIsNeo = false;

				if(keyString != null && keyString.length() == 1 && KeyCode.isPUAChar(keyString.charAt(0)))
					bIsNeo = true;

				// Looks up by key code first; it falls back to the character only when that lookup
				// fails and the label is a single private-use character.
				Drawable neoTextDrawable = brainpubTheme.getTextDrawableByKeyCode(label.codeInt);

				if(neoTextDrawable == null && bIsNeo == true)
					neoTextDrawable = brainpubTheme.getTextDrawable(keyString.charAt(0));

				if(neoTextDrawable != null)
				{
					ret = new DrawResult();

					ret.resultDrawable = neoTextDrawable;
					ret.bFromTheme = true;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = null;
		}


		// Callers get either null or a result that carries a drawable.
		if(ret == null || ret.resultDrawable == null)
		{
			ret = null;
		}

		return ret;
	}

	/**
	 * The popup's content: an image view that paints the custom background and then the label text
	 * or label drawable on top. Its size comes from the outer Bubble's bubbleWidth and
	 * bubbleHeight, and its key from currentKey.
	 */
	class BubbleView extends AppCompatImageView
	{
		private Paint paint;
		private String label;
		private Drawable labelDrawable;
		private Rect bounds = new Rect();
		private Rect fitRect = new Rect();
		private Rect textRect = new Rect();
		private int textColor = 0;
		private ThemeBackground customBgDrawable; // for gif (for bubble)
		private int bgAlign = 32;
		private int defaultBgResource;
		/**
		 * fontSize, fitWidth and fitHeight cache a font size fitted to the last background box; 0
		 * means nothing is cached and the style's default sizes apply.
		 */
		private float fontSize = 0f;
		private int fitWidth = 0;
		private int fitHeight = 0;
		private Theme theme;

		/**
		 * Remembers the drawable for the last private-use character so repeated presses skip the
		 * KeyboardConfig lookup.
		 */
		private char lastPuaChar = 0;
		private Drawable puaDrawable = null;

		private boolean useBitmap = false;
		private Bitmap bitmap = null;
		private Canvas bitmapCanvas = null;

		private void resetFitCache()
		{
			fontSize = 0f;
			fitWidth = 0;
			fitHeight = 0;
		}

		/**
		 * The paint is built once with the style colour, bold and shadow. The typeface is read
		 * again on every call, so a font change shows on the next draw.
		 */
		private void initPaint()
		{

			// Check if we have a valid paint instance
			if(null == paint)
			{
				// Create new
				KeyboardStyleConfig keyboardStyleConfig = KeyboardStyleConfig.createInstance(getContext());

				// Allocate
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				// Set color
				paint.setColor(keyboardStyleConfig.BUBBLE_TEXT_COLOR);

				// Enable bold
				paint.setFakeBoldText(true);

				// Apply shadow
				ViewUtils.setShadow(paint, keyboardStyleConfig.mShadowForBubbleChar);
			}

			// Check if we have a valid paint
			if(null != paint)
			{

				// Get current typeface
				Typeface currentTypeface = KBDFontManager.getInstance(getContext()).getCurrentTypface();

				// Check if we got a valid typeface
				if(null != currentTypeface)
				{

					// Apply typeface on paint
					paint.setTypeface(currentTypeface);
				}

			}

		}

		/**
		 * A textColor of 0 means no custom colour was set, so the style's bubble text colour is
		 * used.
		 */
		private int getTextColor()
		{

			// Check if custom text color exists
			if(0 != textColor)
			{

				// Return it
				return textColor;

			}

			// Get keyboard style config and return the color
			return KeyboardStyleConfig.createInstance(getContext()).BUBBLE_TEXT_COLOR;

		}

		private void ensureBitmap()
		{
			int w = getWidth();
			int h = getHeight();


			int bw = bitmap != null ? bitmap.getWidth() : 0;
			int bh = bitmap != null ? bitmap.getHeight() : 0;

			if(bw != w || bh != h)
				recycleBitmap();

			
			if(bitmap == null)
			{
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmapCanvas = new Canvas(bitmap);
			}
		}

		private void recycleBitmap()
		{
			if(null != bitmap)
			{
				bitmap.recycle();
				bitmap = null;
				bitmapCanvas = null;
			}
		}

		public ThemeBackground getCustomBgDrawable() {
			return customBgDrawable;
		}

		public BubbleView(Context context) 
		{
			super(context);

			// The default background is remembered so that setCustomBgDrawable(null) can restore
			// it.
			defaultBgResource = ResourceLoader.createInstance(context).drawable.get("libkbd_bg_bubble");

			setBackgroundResource(defaultBgResource);
		}


		@Override
		protected void onDetachedFromWindow()
		{
			recycleBitmap();
			super.onDetachedFromWindow();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onDraw(Canvas origCanvas)
		{
			try
			{
				int width = getWidth();
				int height = getHeight();
				// Reads the outer currentKey; once the hide runnable nulls it, nothing is drawn.
				Key label = currentKey;

				// 그리기 생략
				if(width < 1 || height < 1 || label == null)
					return;

				Canvas canvas = origCanvas;

				if(useBitmap == true)
				{
					ensureBitmap();
					canvas = bitmapCanvas;
				}

				bounds.set(0, 0, getWidth(), getHeight());
				int offset = ViewUtils.dpToPixel(getContext(), 1.0);

				boolean is1 = false;

				// Function keys have their text lifted higher: 4 dp is trimmed from the bottom of
				// the text box instead of 2 dp.
				if(label.isFunc || KeyCode.isFuncKeyByCode(label.codeInt))
					is1 = true;


				KeyboardStyleConfig currentKeyboardStyleConfig = KeyboardStyleConfig.createInstance(getContext());

				initPaint();

				paint.setColor(getTextColor());

				// Check if we have a valid custom drawable
				if(null != customBgDrawable && null != customBgDrawable.getDrawable())
				{
					try
					{
						Drawable drawable = customBgDrawable.getDrawable();

						// A nine-patch is stretched over the whole view. A gif becomes the image
						// drawable, is drawn by ImageView and then starts animating. Anything else
						// is fit-centred at 95%.
						if (drawable instanceof NinePatchDrawable)
						{
							drawable.setBounds(bounds);
							drawable.draw(canvas);
						}
						else if (drawable instanceof KbdGifDrawable)
						{
							if (useBitmap)
							{
								drawable.setBounds(bounds);
								drawable.draw(canvas);
							} else
							{
								setImageDrawable(drawable);
								super.onDraw(canvas);
								ViewUtils.startGif(drawable);
							}
						}
						else
						{
							// Get fitRct
							ViewUtils.calcFitCenter(drawable, bounds, fitRect, 0.95f);

							int fitH = fitRect.height();

							bounds.set(fitRect);

							// A bgAlign of 0 pins the fitted image to the top and 64 pins it to
							// the bottom; other values, 32 by default, keep it centred. Example:
							// in a view 100 high with a fitted height of 80, 64 gives top 20 and
							// bottom 100.
							if (bgAlign == 0)
							{
								bounds.top = 0;
								bounds.bottom = bounds.top + fitH;
							}
							else if(bgAlign == 64)
							{
								bounds.bottom = getHeight();
								bounds.top = bounds.bottom - fitH;
							}

							ViewUtils.drawImage(canvas,drawable,bounds);
						}

						// The text box follows the painted background; fitTextSize sets a size
						// only for custom backgrounds that are not nine-patches.
						fitTextSize(bounds.width(), bounds.height());
					}
					catch (Exception e)
					{
						LogUtil.printStackTrace(e);
					}
				}
				else
				{
					// With no custom background the cache is cleared, so the style's default font
					// sizes are used.
					resetFitCache();
				}

				if(this.label != null && this.label.length() > 0)
				{
					boolean bIs1 = false;

					// Multi-character and function labels use smaller text: a cached size of 40
					// becomes 28, and otherwise BUBBLE_FONT_SIZE_2 replaces BUBBLE_FONT_SIZE.
					if(this.label.length() > 1 || KeyCode.isFuncKeyByCode(label.codeInt))
					{
						bIs1 = true;
					}

					if(fontSize > 1f)
						paint.setTextSize(bIs1 ? fontSize * 0.7f : fontSize);
					else
						paint.setTextSize(bIs1 ? currentKeyboardStyleConfig.BUBBLE_FONT_SIZE_2 : currentKeyboardStyleConfig.BUBBLE_FONT_SIZE);

					textRect.set(bounds);

					if(is1)
						textRect.bottom -= offset*4;
					else
						textRect.bottom -= offset*2;

					if(labelDrawable == null)
					{
						String displayString = this.label;

						// Label-changeable keys show at most two characters, so "abc" is drawn as
						// "ab".
						if(KeyCode.isLabelChangableKey(label.codeInt) && this.label.length() > 2)
							displayString = this.label.substring(0,2);

						ViewUtils.drawString(canvas,paint,textRect,displayString,34);
					}
					else
					{
						// On colour themes the label drawable is recoloured to the text colour so
						// it matches text labels.
						if(theme != null && theme.isColorTheme())
							ViewUtils.setImageColor(labelDrawable, getTextColor());

						ViewUtils.drawImageFitCenter(canvas,labelDrawable,textRect,0.6f);
					}
				}

				if(useBitmap == true)
				{
					origCanvas.drawBitmap(bitmap, 0, 0, paint);
				}
			}
			catch(Throwable e)
			{
				LogUtil.printStackTrace(e);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Without a key it falls back to normal ImageView measuring.
			if(currentKey == null)
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			int width = Bubble.this.bubbleWidth;
			int height = Bubble.this.bubbleHeight;

			width = resolveSize(width, widthMeasureSpec);
			height = resolveSize(height, heightMeasureSpec);

			setMeasuredDimension(width, height);
		}
		
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouchEvent(MotionEvent event)
		{
			// Never consumes a touch.
			return false;
		}
		
		public void setBackgroundDrawable(int resid)
		{
			if(resid != 0)
			{
				defaultBgResource = resid;
				setBackgroundResource(resid);
			}
		}
		
		/**
		 * A custom background makes the view's own background transparent because onDraw paints
		 * it; null restores the default background and clears the font cache.
		 */
		public void setCustomBgDrawable(ThemeBackground drawable, int bgAlign)
		{
			this.bgAlign = bgAlign;
			this.customBgDrawable = drawable;
			if(customBgDrawable == null)
			{
				setBackgroundResource(defaultBgResource);
				resetFitCache();
			}
			else
			{
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		public void setCustomTextColor(int col)
		{
			textColor = col;
		}
		
		/**
		 * The label is stored and drawn as given; the trimmed copy only decides whether its first
		 * character is private-use. A labelDrawable passed in takes priority over that lookup.
		 */
		public void setString(String s, Drawable labelDrawable, Theme theme)
		{
			this.label = s;
			this.labelDrawable = null;
			this.theme = theme;

			if(s == null)
				s = "";
			else
				s = s.trim();

			boolean is1 = this.label != null && s.length() > 0 &&KeyCode.isPUAChar(s.charAt(0));

			this.labelDrawable = labelDrawable;

			if(this.labelDrawable == null && is1)
			{
				char ch = s.charAt(0);

				// The lookup runs only when the character changes or the previous lookup returned
				// null.
				if(ch != lastPuaChar || puaDrawable == null)
				{
					KeyboardConfig keyboardConfig = KeyboardConfig.getInstance(getContext());
					puaDrawable = keyboardConfig.getPUACharDrawable(ch);
				}

				lastPuaChar = ch;
				this.labelDrawable = puaDrawable;
			}

			// requestLayout lets onMeasure pick up the new bubble size, and invalidate redraws the
			// view.
			requestLayout();
			invalidate();
		}

		/**
		 * Fits "W" into 65% of the box, so 200×100 allows 130×65. The size is recomputed only when
		 * nothing is cached or the box size changes.
		 */
		private void fitTextSize(int w, int h)
		{
			if(customBgDrawable != null && customBgDrawable.getDrawable() != null && !(customBgDrawable.getDrawable() instanceof NinePatchDrawable))
			{
				if(fontSize <1f || w != fitWidth || fitHeight != h)
				{
					initPaint();
					fontSize = ViewUtils.calcFitFontSizeForRect(paint, "W", w * 0.65f, h * 0.65f);

					fitWidth = w;
					fitHeight = h;
				}
			}
			else
			{
				resetFitCache();
			}
		}
	}
	
	
	
}
