/*
 * A custom LinearLayout holds the photo edit panel. A menu radio group switches between sub-panels
 * for brightness, button and font color, blur, and GIF speed and repeat, and every change is
 * pushed out through PhotoEditListener. The constructor only reads the pev_is_gif attribute. The
 * layout is inflated, widgets bound and defaults applied only when setActivityView supplies a
 * parent view, which holds the color pickers, brightness bars, shadow switches and ok/cancel
 * buttons. Each public setter other than setPhotoEditListener dereferences widget fields bound
 * there, so those setters need setActivityView to have run first.
 */
package com.obdevan.keyboard.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.fineadkeyboardsdk.R;
import com.obdevan.keyboard.activity.view.colorpickerview.ColorEnvelope;
import com.obdevan.keyboard.activity.view.colorpickerview.ColorPickerView;
import com.obdevan.keyboard.activity.view.colorpickerview.listeners.ColorSelectListener;
import com.obdevan.keyboard.colorlist.ColorListAdapter;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

public class PhotoEditView extends LinearLayout {
	public static final String TAG = PhotoEditView.class.getSimpleName();

	/**
	 * Repeat counts sent to onRepeatCountChanged for the once and three-times buttons; the
	 * infinite choice is sent as -1.
	 */
	public static final int LOOP_SETTING_FIRST = 1;
	public static final int LOOP_SETTING_SECOND = 3;

	/**
	 * DELAY_MUTIPLE divides speed bar indices into tenths, and DELAY_DEFUALT is the offset of one
	 * step between index and value: index 0 is 0.1.
	 */
	public static final float DELAY_MUTIPLE = 10;
	public static final float DELAY_DEFUALT = 1;

	public static final int BRIGHT_START_VALUE = -50;	// 밝기조정바의 시작값
	public static final int BRIGHT_MAX = 100;			// 밝기조정바의 최대값

	/**
	 * Upper bound given to the blur bar; the blur value reported is the raw bar index.
	 */
	public static final int BLUR_MAX = 100;

	/**
	 * Keys passed to onShowMenu when a sub-panel is opened; MENU_FONT is not sent by this class.
	 */
	public static final String MENU_BRIGHT = "MENU_BRIGHT";
	public static final String MENU_BUTTON = "MENU_BUTTON";
	public static final String MENU_FONT = "MENU_FONT";
	public static final String MENU_BLUR = "MENU_BLUR";
	public static final String MENU_SPEED = "MENU_SPEED";

	/**
	 * Receives every edit from the panel. Most callbacks fire both when a widget changes and when
	 * its menu tab is selected, so the receiver sees the current value of each control on entry.
	 */
	public interface PhotoEditListener {
		void onAlphaChanged(int alpha);
		void onBlurChanged(int blur);
		void onBrightChanged(int bright);
		void onButtonColorChanged(ColorEnvelope colorEnvelope);
		void onButtonShadowChagned(boolean isShadow);
		void onFontColorChanged(ColorEnvelope colorEnvelope);
		void onFontShadowChanged(boolean isShadow);
		void onFontSizeChanged(int fontSizeState);
		/**
		 * isOk is true when the ok button closed the panel and false for cancel.
		 */
		void onHideMenu(boolean isOk);
		/**
		 * Receives 1, 3 or -1, the last meaning infinite.
		 */
		void onRepeatCountChanged(int repeatCount);
		void onSaturationChanged(boolean isBlackAndWhite);
		void onShowMenu(String menu);
		/**
		 * Receives a value from 0.1 to 2.0 in steps of 0.1.
		 */
		void onSpeedChanaged(float delayValue);
	}

	private ResourceLoader resourceHelper;
	private Context context;

	private LinearLayout menuLayout;
	private LinearLayout photoEditLayout;
	private RadioGroup menuGroup;
	private RadioButton brightMenuButton;
	private RadioButton buttonFontMenuButton;
	private RadioButton blurMenuButton;
	private RadioButton gifMenuButton;
	private RelativeLayout buttonColorParent;
	private RecyclerView buttonColorList;
	private ViewGroup colorPickerContainer;
	private ViewGroup buttonColorPickerContainer;
	private IndicatorSeekBar opacityBar;
	private SeekBar buttonColorBrightBar;
	private SwitchCompat buttonShadowSwitch;

	private RecyclerView fontColorList;
	private ViewGroup fontColorPickerContainer;
	private LinearLayout fontSizeLayout;
	private IndicatorSeekBar fontSizeBar;
	private SeekBar fontBrightBar;
	private SwitchCompat fontShadowSwitch;
	private RelativeLayout brightLayout;
	private IndicatorSeekBar brightBar;
	private SwitchCompat saturationSwitch;
	private RelativeLayout blurLayout;
	private IndicatorSeekBar blurBar;
	private RelativeLayout gifLayout;
	private IndicatorSeekBar speedBar;
	private RadioGroup repeatGroup;
	private RadioButton repeatOnceButton;
	private RadioButton repeatThreeButton;
	private RadioButton repeatInfiniteButton;

	private View cancelButton;
	private View okButton;

	private ColorPickerView buttonColorPicker;
	private ColorListAdapter buttonColorAdapter;

	private ColorPickerView fontColorPicker;
	private ColorListAdapter fontColorAdapter;

	private final int initialPosition = 0;
	/**
	 * The palette position last committed for the button color. Cancel or back while the picker is
	 * open restores the adapter selection to it, and the custom slot resets the picker to white
	 * only when it differs from this position.
	 */
	private int lastButtonColorPosition = 0;
	private int lastFontColorPosition = 0;
	/**
	 * Set from the pev_is_gif attribute and by setGif; it decides whether the blur tab or the GIF
	 * tab is shown.
	 */
	private boolean gif = false;

	/**
	 * May be null; every callback site checks it before calling.
	 */
	private PhotoEditListener listener;

	public PhotoEditView(Context context) {
		this(context, null);
	}

	public PhotoEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only attributes are read here; no child view exists until setActivityView runs initView.
	 */
	public PhotoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * Reads the pev_is_gif flag, default false. The value is only stored here and takes effect
	 * through setGif in applyDefaults. The TypedArray is recycled in finally, so it is released
	 * even if the read throws.
	 */
	private void readAttributes(Context context, AttributeSet attrs,
			int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PhotoEditView, defStyleAttr, 0);
		try {
			gif = a.getBoolean(
					R.styleable.PhotoEditView_pev_is_gif, false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.recycle();
		}

	}

	/**
	 * The steps run in a fixed order: views must be bound before the font bar and adapters are set
	 * up, adapters must exist before their item listeners are attached, and listeners must be
	 * attached before applyDefaults checks the bright tab, so that check already reaches the menu
	 * handler.
	 */
	private void initView(Context context, View buttonParentView) {
		this.context = context;

		this.resourceHelper = ResourceLoader.createInstance(context);

		inflateLayout();
		bindViews(buttonParentView);
		setupFontSizeBar();
		setupAdapters();
		setupListeners();
		applyDefaults();
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and every id are looked up by name through ResourceLoader, not through the
		// generated R fields, and the layout is inflated straight into this view.
		int layoutResId = resourceHelper.layout.get("libkbd_view_photo_edit");
		inflater.inflate(layoutResId, this);
	}

	/**
	 * Widgets with findViewById come from this view's own layout. Those looked up on
	 * buttonParentView (pickers, their containers, brightness bars, shadow switches, ok and
	 * cancel) live in the parent view passed to setActivityView.
	 */
	@SuppressLint("CutPasteId" )
	private void bindViews(View buttonParentView) {
		menuLayout = (LinearLayout) findViewById(resourceHelper.id.get("ll_photo_edit_menu"));
		photoEditLayout = (LinearLayout) findViewById(resourceHelper.id.get("ll_photo_edit"));
		menuGroup = (RadioGroup) findViewById(resourceHelper.id.get("rg_photo_edit_menu"));
		brightMenuButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_menu_bright"));
		buttonFontMenuButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_menu_button_font"));
		blurMenuButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_menu_blur"));
		gifMenuButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_menu_gif"));
		buttonColorParent = (RelativeLayout) findViewById(resourceHelper.id.get("rl_photo_edit_button_color_parent"));
		buttonColorList = (RecyclerView) findViewById(resourceHelper.id.get("rv_photo_edit_button_color"));
		colorPickerContainer = (ViewGroup) buttonParentView.findViewById(resourceHelper.id.get("rl_photo_edit_color_picker"));
		buttonColorPickerContainer = (ViewGroup) buttonParentView.findViewById(resourceHelper.id.get("ll_photo_edit_button_color_picker"));
		buttonColorPicker = (ColorPickerView) buttonParentView.findViewById(resourceHelper.id.get("cpv_photo_edit_button_color"));
		opacityBar = (IndicatorSeekBar) findViewById(resourceHelper.id.get("isb_photo_edit_opacity"));
		buttonColorBrightBar = (SeekBar) buttonParentView.findViewById(resourceHelper.id.get("sb_photo_edit_button_color_bright"));
		buttonShadowSwitch = (SwitchCompat) buttonParentView.findViewById(resourceHelper.id.get("sw_photo_edit_button_shadow"));
		fontColorList = (RecyclerView) findViewById(resourceHelper.id.get("rv_photo_edit_font_color"));
		fontColorPickerContainer = (ViewGroup) buttonParentView.findViewById(resourceHelper.id.get("ll_photo_edit_font_color_picker"));
		fontColorPicker = (ColorPickerView) buttonParentView.findViewById(resourceHelper.id.get("cpv_photo_edit_font_color"));
		fontSizeLayout = (LinearLayout) findViewById(resourceHelper.id.get("ll_photo_edit_font_size"));
		fontSizeBar = (IndicatorSeekBar) findViewById(resourceHelper.id.get("isb_photo_edit_font"));
		fontBrightBar = (SeekBar) buttonParentView.findViewById(resourceHelper.id.get("sb_photo_edit_font_bright"));
		fontShadowSwitch = (SwitchCompat) buttonParentView.findViewById(resourceHelper.id.get("sw_photo_edit_font_shadow"));
		brightLayout = (RelativeLayout) findViewById(resourceHelper.id.get("rl_photo_edit_bright"));
		brightBar = (IndicatorSeekBar) findViewById(resourceHelper.id.get("isb_photo_edit_bright"));
		saturationSwitch = (SwitchCompat) findViewById(resourceHelper.id.get("sw_photo_edit_white_black"));
		blurLayout = (RelativeLayout) findViewById(resourceHelper.id.get("rl_photo_edit_blur"));
		blurBar = (IndicatorSeekBar) findViewById(resourceHelper.id.get("isb_photo_edit_blur"));
		gifLayout = (RelativeLayout) findViewById(resourceHelper.id.get("rl_photo_edit_gif"));
		speedBar = (IndicatorSeekBar) findViewById(resourceHelper.id.get("isb_photo_edit_speed"));
		repeatGroup = (RadioGroup) findViewById(resourceHelper.id.get("rg_photo_edit_repeat_count"));
		repeatOnceButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_repeat_1"));
		repeatThreeButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_repeat_3"));
		repeatInfiniteButton = (RadioButton) findViewById(resourceHelper.id.get("rb_photo_edit_repeat_infinite"));
		cancelButton = buttonParentView.findViewById(resourceHelper.id.get("btnCancel"));
		okButton = buttonParentView.findViewById(resourceHelper.id.get("btnOk"));
	}

	/**
	 * Five labels make the font size bar a five-step control. The start step comes from the font
	 * size saved in KeyboardConfig.
	 */
	private void setupFontSizeBar() {
		String[] fontSizeStrings = new String[5];
		fontSizeStrings[0] = resourceHelper.getString("libkbd_setting_item_font_size_0");
		fontSizeStrings[1] = resourceHelper.getString("libkbd_setting_item_font_size_1");
		fontSizeStrings[2] = resourceHelper.getString("libkbd_setting_item_font_size_2");
		fontSizeStrings[3] = resourceHelper.getString("libkbd_setting_item_font_size_3");
		fontSizeStrings[4] = resourceHelper.getString("libkbd_setting_item_font_size_4");

		fontSizeBar.setSeekbarDatas(fontSizeStrings);
		fontSizeBar.setSelectIdx(KeyboardConfig.getInstance(getContext()).getFontSize());

		setCommonSeekbarOption(fontSizeBar);

		// Must come after setCommonSeekbarOption, which hides the indicator; in the other order
		// the font bar would lose its indicator.
		fontSizeBar.setIndicatorVisible(true);
	}

	/**
	 * Both lists end with a 0 entry that the click handlers treat as the custom color slot. The
	 * font list uses the first palette row only and is built inside try, so a failure there is
	 * printed and leaves fontColorAdapter unset.
	 */
	private void setupAdapters() {
		buttonColorAdapter = new ColorListAdapter(context, buttonColors, buttonColorList);
		buttonColorList.setAdapter(buttonColorAdapter);
		try {
			fontColorAdapter = new ColorListAdapter(context, fontColorPalettes[0], fontColorList, true);
			fontColorList.setAdapter(fontColorAdapter);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Wires each widget to the matching PhotoEditListener callback. KeyboardConfig is updated only
	 * for font size, and analytics are logged for some of the taps.
	 */
	private void setupListeners() {
		menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				// Each branch first calls showMenu, which hides all four sub-panels, then reveals
				// its own and replays the current values of that panel's controls to the listener.
				if (checkedId == brightMenuButton.getId()) {
					showMenu(MENU_BRIGHT);
					brightLayout.setVisibility(View.VISIBLE);

					if (null != listener) {
						listener.onBrightChanged(getSeekBarValueForBright());
					}

					if (null != listener) {
						listener.onSaturationChanged(saturationSwitch.isChecked());

						listener.onButtonShadowChagned(buttonShadowSwitch.isChecked());
					}
				} else if (checkedId == buttonFontMenuButton.getId()) {
					// The button and font tab reports opacity, button color, font shadow, font
					// size and font color in that order. The font size is also written back to
					// KeyboardConfig here.
					FirebaseAnalyticsHelper.getInstance(PhotoEditView.this.getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_CROP_MENU_BUTTON_FONT);
					showMenu(MENU_BUTTON);
					buttonColorParent.setVisibility(View.VISIBLE);

					if (null != listener) {
						listener.onAlphaChanged(getSeekBarValueForAlpha());
					}

					if (null != listener) {
						ColorEnvelope colorEnvelope = buttonColorPicker.getColorEnvelope();
						listener.onButtonColorChanged(colorEnvelope);

						listener.onFontShadowChanged(fontShadowSwitch.isChecked());
					}

					int selectedSize = fontSizeBar.getCurrentIdx();
					KeyboardConfig.getInstance(getContext()).setFontSize(selectedSize);
					if (null != listener) {
						listener.onFontSizeChanged(selectedSize);
					}

					if (null != listener) {
						ColorEnvelope colorEnvelope = fontColorPicker.getColorEnvelope();

						listener.onFontColorChanged(colorEnvelope);
					}
				} else if (checkedId == blurMenuButton.getId()) {
					showMenu(MENU_BLUR);
					blurLayout.setVisibility(View.VISIBLE);

					if (null != listener) {
						listener.onBlurChanged(blurBar.getCurrentIdx());
					}
				} else if (checkedId == gifMenuButton.getId()) {
					showMenu(MENU_SPEED);
					gifLayout.setVisibility(View.VISIBLE);

					// When no repeat button is checked, the id is -1 and matches neither named
					// button, so it falls through to -1, the infinite value.
					int repeatId = repeatGroup.getCheckedRadioButtonId();
					if (repeatId == resourceHelper.id.get("rb_photo_edit_repeat_1")) {
						if (null != listener) {
							listener.onRepeatCountChanged(LOOP_SETTING_FIRST);
						}
					} else if (repeatId == resourceHelper.id.get("rb_photo_edit_repeat_3")) {
						if (null != listener) {
							listener.onRepeatCountChanged(LOOP_SETTING_SECOND);
						}
					} else {
						if (null != listener) {
							listener.onRepeatCountChanged(-1);
						}
					}

					if (null != listener) {
						listener.onSpeedChanaged(getSeekBarValueForDelay());
					}
				}
			}
		});

		// Opacity is the raw bar index, so index 40 is reported as 40.
		opacityBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {

			@Override
			public void onChanged(int position) {
				int opacity = getSeekBarValueForAlpha();
				if (null != listener) {
					listener.onAlphaChanged(opacity);
				}
			}
		});

		// Palette taps for the button color. A non-zero entry is committed at once as the last
		// position and applied at full brightness.
		buttonColorAdapter.setItemListener(new ColorListAdapter.OnColorClickListener() {

			@Override
			public void onClick(int position, boolean isCurrentSelected) {
				// 색상값 0 항목은 사용자 지정 색상
				if (buttonColorAdapter.getColor(position) == 0) {
					// The custom slot needs two taps. The first tap only selects it. A tap on the
					// already selected slot opens the picker. The
					// picker is reset to white at its center only when this position differs from
					// lastButtonColorPosition.
					if (isCurrentSelected) {
						colorPickerContainer.setVisibility(View.VISIBLE);
						buttonColorPickerContainer.setVisibility(View.VISIBLE);

						buttonColorPicker.setBright(buttonColorBrightBar.getProgress());
						if(position != lastButtonColorPosition) {
							buttonColorPicker.setPureColor(Color.WHITE);
							buttonColorPicker.selectCenter();
						}
					} else {
						// A tap that only selects the custom slot keeps the last position
						// without opening the picker.
					}
				} else {
					lastButtonColorPosition = position;
					applyPureColor(buttonColorPicker, buttonColorBrightBar, buttonColorAdapter.getColor(position));
				}
			}
		});

		// Fires for picks in the wheel and for programmatic changes. It recolors the brightness
		// bar before forwarding the envelope.
		buttonColorPicker.setColorListener(new ColorSelectListener() {

			@Override
			public void onColorSelected(ColorEnvelope colorEnvelope,
					boolean fromUser) {
				updateBarColors(buttonColorPicker, buttonColorBrightBar);

				if (null != listener) {
					listener.onButtonColorChanged(colorEnvelope);
				}
			}
		});

		// Moving this bar only changes the picker's brightness; the picker's own color listener
		// then reports the result.
		buttonColorBrightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
					boolean fromUser) {
				buttonColorPicker.setBright(progress);
			}
		});

		// Also fires when setButtonShadow changes the switch state, so programmatic changes reach
		// the listener too.
		buttonShadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					boolean isChecked) {
				if (null != listener) {
					listener.onButtonShadowChagned(isChecked);
				}
			}
		});

		// Same two-tap custom slot rule as the button list, using the font picker, fontBrightBar
		// and lastFontColorPosition.
		fontColorAdapter.setItemListener(new ColorListAdapter.OnColorClickListener() {
			@Override
			public void onClick(int position, boolean isCurrentSelected) {
				if (fontColorAdapter.getColor(position) == 0) {
					if (isCurrentSelected) {
						colorPickerContainer.setVisibility(View.VISIBLE);
						fontColorPickerContainer.setVisibility(View.VISIBLE);

						fontColorPicker.setBright(fontBrightBar.getProgress());
						if(position != lastFontColorPosition) {
							fontColorPicker.setPureColor(Color.WHITE);
							fontColorPicker.selectCenter();
						}
					} else {
						// The last position is kept until a palette color or ok changes it.
					}
				} else {
					// Picking a fixed palette color commits it at once, so a later cancel on the
					// custom picker returns here.
					lastFontColorPosition = position;
					applyPureColor(fontColorPicker, fontBrightBar,fontColorAdapter.getColor(position));
				}
			}
		});

		// Keeps fontBrightBar colored from the picker and forwards every font color change.
		fontColorPicker.setColorListener(new ColorSelectListener() {

			@Override
			public void onColorSelected(ColorEnvelope colorEnvelope,
					boolean fromUser) {
				updateBarColors(fontColorPicker, fontBrightBar);

				if (null != listener) {
					listener.onFontColorChanged(colorEnvelope);
				}
			}
		});

		// Brightness for the font picker only; the color itself is reported through the picker's
		// listener.
		fontBrightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
					boolean fromUser) {
				fontColorPicker.setBright(progress);
			}

		});

		// The chosen step is saved to KeyboardConfig before the listener hears of it, so the saved
		// size stays current even with no listener.
		fontSizeBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {

			@Override
			public void onChanged(int position) {
				KeyboardConfig.getInstance(getContext()).setFontSize(position);
				if (null != listener) {
					listener.onFontSizeChanged(position);
				}
			}
		});

		fontShadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					boolean isChecked) {
				if (null != listener) {
					listener.onFontShadowChanged(isChecked);
				}
			}
		});

		// Reports the signed brightness, not the bar index; see getSeekBarValueForBright.
		brightBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {

			@Override
			public void onChanged(int position) {
				if (null != listener) {
					listener.onBrightChanged(getSeekBarValueForBright());
				}
			}
		});

		// Logs the black and white analytics event on every state change, including changes made
		// through setSaturation.
		saturationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
											 boolean isCheck) {
				FirebaseAnalyticsHelper.getInstance(PhotoEditView.this.getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_CROP_BLACK_WHITE);
				if (null != listener) {
					listener.onSaturationChanged(isCheck);
				}
			}
		});

		// Blur is reported as the raw index, from 0 up to the bar's maximum.
		blurBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {

			@Override
			public void onChanged(int position) {
				if (null != listener) {
					listener.onBlurChanged(position);
				}
			}
		});

		// The index is turned into a speed multiple by getSeekBarValueForDelay before it is sent.
		speedBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() {

			@Override
			public void onChanged(int position) {
				if (null != listener) {
					listener.onSpeedChanaged(getSeekBarValueForDelay());
				}
			}
		});

		// Same id-to-count mapping as the GIF tab: once gives 1, three gives 3, anything else -1
		// with the infinite log event.
		repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
											 int checkedId) {
				if (checkedId == resourceHelper.id.get("rb_photo_edit_repeat_1")) {
					FirebaseAnalyticsHelper.getInstance(PhotoEditView.this.getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_REPEAT_ONCE);
					if (null != listener) {
						listener.onRepeatCountChanged(LOOP_SETTING_FIRST);
					}
				} else if (checkedId == resourceHelper.id.get("rb_photo_edit_repeat_3")) {
					FirebaseAnalyticsHelper.getInstance(PhotoEditView.this.getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_REPEAT_THREE);
					if (null != listener) {
						listener.onRepeatCountChanged(LOOP_SETTING_SECOND);
					}
				} else {
					FirebaseAnalyticsHelper.getInstance(PhotoEditView.this.getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_REPEAT_INFINITE);
					if (null != listener) {
						listener.onRepeatCountChanged(-1);
					}
				}
			}
		});

		// Ok and cancel share closeSubMenu; only the flag differs, deciding whether a color
		// picker's selection is kept or rolled back.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSubMenu(true);
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSubMenu(false);
			}
		});
	}

	/**
	 * Sets the start state of every widget once the views are bound. Calls made here fire
	 * listeners, so a PhotoEditListener set before setActivityView receives the initial values.
	 */
	private void applyDefaults() {
		setGif(this.gif);

		// Fires the menu handler, which runs showMenu(MENU_BRIGHT) and shows the brightness panel
		// as the opening tab.
		menuGroup.check(brightMenuButton.getId());

		colorPickerContainer.setVisibility(View.GONE);
		buttonColorPickerContainer.setVisibility(View.GONE);
		fontColorPickerContainer.setVisibility(View.GONE);

		// Twenty labels for indices 0 to 19. Label i is i/10 + 0.1 with one decimal in the current
		// locale: index 0 reads 0.1, index 9 reads 1.0, index 19 reads 2.0, each followed by the
		// speed suffix string. This matches getSeekBarValueForDelay.
		speedBar.setMax(19);

		String[] datas = new String[20];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = String.format(getResources().getConfiguration().locale, "%.1f", (i / DELAY_MUTIPLE) + 0.1F) + resourceHelper.getString("libkbd_multiple_speed");
		}

		speedBar.setSeekbarDatas(datas);

		setCommonSeekbarOption(speedBar);

		// getSeekBarValueForBright subtracts 50 from the index read back from this bar.
		brightBar.setMax(BRIGHT_MAX, BRIGHT_START_VALUE);

		setCommonSeekbarOption(brightBar);

		opacityBar.setMax(100);

		setCommonSeekbarOption(opacityBar);

		blurBar.setMax(BLUR_MAX);

		blurBar.setSelectIdx(0);

		setCommonSeekbarOption(blurBar);

		// Both color brightness bars run 0 to 100 and start at 100; applyPureColor puts them back
		// to 100 on each palette pick.
		buttonColorBrightBar.setMax(100);
		buttonColorBrightBar.setProgress(100);

		fontBrightBar.setMax(100);
		fontBrightBar.setProgress(100);

		// The selector's second layer is resized to 25 dp. The font picker gets the drawable
		// itself. The button picker gets a mutated copy from the constant state, so state changes
		// on one selector do not show on the other. A non-layered drawable, or a second layer that
		// is not a GradientDrawable, leaves both pickers unchanged.
		try {
			int size = ViewUtils.dpToPixel(getContext(), 25);
			Drawable drawable = resourceHelper.getDrawable("libkbd_color_picker_wheel");
			if (drawable instanceof LayerDrawable) {
				LayerDrawable layer = (LayerDrawable) drawable;
				Drawable thumbDrawable = layer.getDrawable(1);
				if (thumbDrawable instanceof GradientDrawable) {
					((GradientDrawable) thumbDrawable).setSize(size, size);
					fontColorPicker.setSelectorDrawable(drawable);

					if (drawable.getConstantState() != null) {
						Drawable copy = drawable.getConstantState().newDrawable().mutate();
						buttonColorPicker.setSelectorDrawable(copy);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 한국어일때 반복 버튼 높이 조절
		if (LocaleUtil.isKoreanLocale()) {
			// Each repeat button's height is set to 26 dp through setLayoutParam.
			setLayoutParam(repeatOnceButton);
			setLayoutParam(repeatThreeButton);
			setLayoutParam(repeatInfiniteButton);
		}
	}

	/**
	 * An open color picker is closed first: ok stores the adapter's current selection as the last
	 * position, cancel puts the adapter back on the stored one. Only when no picker is open does
	 * the call close the whole panel through onHideMenu.
	 */
	private void closeSubMenu(boolean isOk) {
		// The button picker is checked before the font picker; the panel opens only one at a time.
		if (buttonColorPickerContainer.getVisibility() == View.VISIBLE) {
			colorPickerContainer.setVisibility(View.GONE);
			buttonColorPickerContainer.setVisibility(View.GONE);

			if (isOk) {
				lastButtonColorPosition = buttonColorAdapter.getSelectedPosition();
			} else {
				buttonColorAdapter.setSelectedPosition(lastButtonColorPosition);
			}
		} else if (fontColorPickerContainer.getVisibility() == View.VISIBLE) {
			colorPickerContainer.setVisibility(View.GONE);
			fontColorPickerContainer.setVisibility(View.GONE);

			if (isOk) {
				lastFontColorPosition = fontColorAdapter.getSelectedPosition();
			} else {
				fontColorAdapter.setSelectedPosition(lastFontColorPosition);
			}
		} else {
			if (null != listener) {
				listener.onHideMenu(isOk);
			}
		}
	}

	/**
	 * Hides all four sub-panels; callers then make their own panel visible, so exactly one shows
	 * after each tab change.
	 */
	private void showMenu(String menu) {
		buttonColorParent.setVisibility(View.GONE);
		gifLayout.setVisibility(View.GONE);
		blurLayout.setVisibility(View.GONE);
		brightLayout.setVisibility(View.GONE);

		if (null != listener) {
			listener.onShowMenu(menu);
		}
	}

	/**
	 * The bar's track becomes a gradient from black to the picker's full-brightness color, and the
	 * thumb's second layer takes the picker's current color. Drawables of other types are left
	 * untouched.
	 */
	private void updateBarColors(ColorPickerView colorPickerView, SeekBar seekBar) {
		Drawable d = seekBar.getProgressDrawable();
		if(d instanceof GradientDrawable) {
			GradientDrawable gradientDrawable = (GradientDrawable) d;
			gradientDrawable.setColors(new int[] {Color.BLACK, colorPickerView.getPureColor()});
		}

		Drawable thumbDrawable = seekBar.getThumb();
		if(thumbDrawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable)thumbDrawable;
			Drawable fg = layerDrawable.getDrawable(1);
			if(fg instanceof GradientDrawable) {
				GradientDrawable gradientDrawable = (GradientDrawable) fg;
				gradientDrawable.setColor(colorPickerView.getColor());
			}
		}

	}

	/**
	 * Needs the view to already have layout params, which views inflated from a layout have.
	 */
	private void setLayoutParam(View view) {
		int viewHeight = ViewUtils.dpToPixel(getContext(), 26);

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = viewHeight;

		view.setLayoutParams(lp);
	}

	private int getSeekBarValueForAlpha() {
		return opacityBar.getCurrentIdx();
	}

	/**
	 * The bar index is shifted down by 50: index 0 gives -50, index 50 gives 0, index 80 gives 30.
	 */
	private int getSeekBarValueForBright() {
		int currentIdx = brightBar.getCurrentIdx();
		return (currentIdx - Math.abs(BRIGHT_START_VALUE));
	}

	private int getSeekBarValueForBlur() {
		return blurBar.getCurrentIdx();

	}

	/**
	 * Index plus one in tenths: index 0 gives 0.1, index 9 gives 1.0, index 19 gives 2.0.
	 */
	private float getSeekBarValueForDelay() {
		return (speedBar.getCurrentIdx() + 1) / DELAY_MUTIPLE;
	}

	/**
	 * Clamps to 0 to 100 before selecting, so 150 selects 100 and -5 selects 0.
	 */
	public void setSeekBarValueForAlpha(int alphaValue) {
		if(alphaValue > 100) {
			alphaValue = 100;
		} else if(alphaValue < 0) {
			alphaValue = 0;
		}

		opacityBar.setSelectIdx(alphaValue);
	}

	/**
	 * The value is used as the bar index unchanged, with no clamping.
	 */
	public void setSeekBarValueForBlur(int blurValue) {
		blurBar.setSelectIdx(blurValue);

	}

	/**
	 * Inverse of getSeekBarValueForBright: a value of 30 selects index 80, and -50 selects 0.
	 */
	public void setSeekBarValueForBright(int brightValue) {
		brightBar.setSelectIdx(brightValue + Math.abs(BRIGHT_START_VALUE));
	}

	/**
	 * Inverse of getSeekBarValueForDelay: index = value * 10 - 1, so 1.0 gives index 9 and 2.0
	 * gives 19. The cast truncates toward zero. Results above 19 select 19, and results below 0
	 * select index 1.
	 */
	public void setSeekBarValueForDelay(float delayValue) {
		int delayIdx = (int)(delayValue * DELAY_MUTIPLE - DELAY_DEFUALT);
		if (0 <= delayIdx && delayIdx <= 19) {
			speedBar.setSelectIdx(delayIdx);
		} else if (delayIdx > 19) {
			speedBar.setSelectIdx(19);
		} else {
			speedBar.setSelectIdx(1);
		}
	}

	/**
	 * Shared look for indicator bars: indicator hidden, main color taken from the
	 * libkbd_main_on_color resource, white thumb.
	 */
	private void setCommonSeekbarOption(IndicatorSeekBar bar) {
		bar.setIndicatorVisible(false);
		bar.setMainColor(resourceHelper.getColor(
				"libkbd_main_on_color"));
		bar.setThumbColor(Color.WHITE);
	}

	/**
	 * Entry point that builds the whole panel; the passed view must contain the picker, brightness
	 * bar, shadow switch and ok/cancel ids looked up in bindViews.
	 */
	public void setActivityView(View photoEditValue) {
		initView(this.getContext(), photoEditValue);
	}

	/**
	 * Formats as upper-case hex padded to at least six digits, so 0x1234 gives 001234. A negative
	 * int is printed as its unsigned 32-bit form, so 0xff000000 gives FF000000 with the alpha byte
	 * kept.
	 */
	public String convertColorToStringHex(int colorValue) {
		String color = String.format("%06X", colorValue);
		return color;
	}

	/**
	 * Gives the font list a background built from the button picker's color at the current
	 * opacity, where index 40 becomes 0.4, then reloads the first palette row with the given flag.
	 */
	private void setFontColorList(boolean isBuble) {
		try {
			ColorEnvelope colorEnvelope = buttonColorPicker.getColorEnvelope();

			float opacityValue = opacityBar.getCurrentIdx() / 100F;
			int bgColor = ViewUtils.colorWithAlpha(colorEnvelope.getColor(), opacityValue);
			fontColorAdapter.setBgColor(bgColor);
			fontColorAdapter.setList(fontColorPalettes[0], isBuble);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Restores both pickers from saved envelopes; if either is null nothing changes. For each side
	 * it sets brightness and selector point, then selects the matching palette entry. If there is
	 * no match, it loads the color into the picker and selects the adapter's last item. A saved
	 * color equal to 0 matches the trailing 0 entry.
	 */
	public void setColor(ColorEnvelope buttonColorEnvelope, ColorEnvelope fontColorEnvelope) {
		if (null == buttonColorEnvelope || null == fontColorEnvelope) {
			return;
		}

		try {
			int buttonColor = buttonColorEnvelope.getColor();

			buttonColorBrightBar.setProgress(buttonColorEnvelope.getBright());

			Point buttonPoint = buttonColorEnvelope.getSelectedPoint();
			if (null != buttonPoint) {
				buttonColorPicker.setSelectorPoint(buttonPoint);
			}

			boolean isExistButtonColorPalette = false;
			for (int i = 0; i < buttonColors.length; i++) {
				if (buttonColors[i] == buttonColor) {
					buttonColorAdapter.setSelectedPosition(i);
					isExistButtonColorPalette = true;
					break;
				}
			}

			if (!isExistButtonColorPalette) {
				buttonColorPicker.setPureColor(buttonColor);
				buttonColorAdapter.setSelectedPosition(buttonColorAdapter.getItemCount() - 1);
			}

			// The font side repeats the button steps against the first palette row.
			int fontColor = fontColorEnvelope.getColor();

			fontBrightBar.setProgress(fontColorEnvelope.getBright());

			Point fontPoint = fontColorEnvelope.getSelectedPoint();
			if (null != fontPoint) {
				fontColorPicker.setSelectorPoint(fontPoint);
			}

			boolean isExistFontColorPalette = false;
			for (int i = 0; i < fontColorPalettes[0].length; i++) {
				if (fontColorPalettes[0][i] == fontColor) {
					fontColorAdapter.setSelectedPosition(i);
					isExistFontColorPalette = true;
					break;
				}
			}

			if (!isExistFontColorPalette) {
				fontColorPicker.setPureColor(fontColor);
				fontColorAdapter.setSelectedPosition(fontColorAdapter.getItemCount() - 1);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Changing the switch fires its listener, so onButtonShadowChagned is sent when the state
	 * actually changes.
	 */
	public void setButtonShadow(boolean isShadow) {
		buttonShadowSwitch.setChecked(isShadow);
	}

	public void setFontShadow(boolean isShadow) {
		fontShadowSwitch.setChecked(isShadow);
	}

	/**
	 * Exactly one of the blur and GIF tab buttons is visible at a time. The checked tab is not
	 * changed here.
	 */
	public void setGif(boolean isGif) {
		this.gif = isGif;

		if (this.gif) {
			blurMenuButton.setVisibility(View.GONE);
			gifMenuButton.setVisibility(View.VISIBLE);
		} else {
			blurMenuButton.setVisibility(View.VISIBLE);
			gifMenuButton.setVisibility(View.GONE);
		}
	}

	public void setPhotoEditListener(PhotoEditListener listener) {
		this.listener = listener;
	}

	/**
	 * Only 1 and 3 map to their own buttons; every other count, including 0 and -1, checks the
	 * infinite button. The check goes through repeatGroup's listener, which logs and reports the
	 * count.
	 */
	public void setRepeatCount(int repeatCount) {
		if (repeatCount == 1) {
			repeatGroup.check(resourceHelper.id.get("rb_photo_edit_repeat_1"));
		} else if (repeatCount == 3) {
			repeatGroup.check(resourceHelper.id.get("rb_photo_edit_repeat_3"));
		} else {
			repeatGroup.check(resourceHelper.id.get("rb_photo_edit_repeat_infinite"));
		}
	}

	public void setSaturation(boolean isSaturation) {
		saturationSwitch.setChecked(isSaturation);
	}

	/**
	 * The index goes straight to the font bar; KeyboardConfig is written only when the bar's
	 * change listener fires.
	 */
	public void setSelectedFontSize(int fontSizeState) {
		fontSizeBar.setSelectIdx(fontSizeState);
	}

	public boolean isGif() {
		return gif;
	}

	/**
	 * Back is consumed only while a color picker is open; it then acts like cancel, rolling back
	 * the palette selection, and returns true. Otherwise the caller handles back.
	 */
	public boolean isBackPressed() {
		if(colorPickerContainer.getVisibility() == VISIBLE) {
			closeSubMenu(false);
			return true;
		}

		return false;
	}

	/**
	 * The bar is set to 100 before the picker so the two stay in step: a palette color is always
	 * applied at full brightness.
	 */
	private void applyPureColor(ColorPickerView colorPickerView, SeekBar seekBar, int color) {
		seekBar.setProgress(100);
		colorPickerView.setBright(100);
		colorPickerView.setPureColor(color);
	}

	/**
	 * Fixed button palette in list order; the trailing 0 marks the custom color slot that opens
	 * the picker.
	 */
	int buttonColors[] = new int[]{
			0xff000000,
			0xffffffff,
			-37520,
			-12211,
			-13709936,
			-11762689,
			-5431069,
			0,
	};

	/**
	 * Eight palette rows of eight colors, each row ending with the 0 custom slot. setupAdapters,
	 * setFontColorList and setColor all read row 0.
	 */
	int fontColorPalettes[][] = new int[][]{
			{//0
					0xffffffff,
					0xff000000,
					-37520,
					-12211,
					-13709936,
					-11762689,
					-5431069,
					0,
			},
			{//1
					0xffffffff,
					0xff000000,
					-37520,
					-12211,
					-13709936,
					-11762689,
					-5431069,
					0,
			},
			{//2
					0xffffffff,
					0xff000000,
					-8842475,
					-5895136,
					-11385621,
					-12728,
					-5124865,
					0,
			},
			{//3
					0xffffffff,
					0xff000000,
					-10729713,
					-5025779,
					-1028259,
					-11385621,
					-11762689,
					0,
			},
			{//4
					0xffffffff,
					0xff000000,
					-16298189,
					-14399888,
					-1028259,
					-3730,
					-2883654,
					0,
			},
			{//5
					0xffffffff,
					0xff000000,
					-15059608,
					-12438307,
					-7667730,
					-3730,
					-26729,
					0,
			},
			{//6
					0xffffffff,
					0xff000000,
					-37520,
					-2841621,
					-5047366,
					-3730,
					-13251329,
					0,
			},
			{//7
					0xffffffff,
					0xff000000,
					-10811545,
					-12211,
					-13709936,
					-11762689,
					-5431069,
					0,
			},

	};

}
