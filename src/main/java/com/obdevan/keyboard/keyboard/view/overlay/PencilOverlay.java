/*
 * Drawing overlay that lets the user sketch on a PicDrawView, choose pen colour and weight, undo,
 * and send the picture as a PNG image. createContentView builds the canvas and a pen panel whose
 * weight and colour buttons are found by numbered ids; createBottomView builds the pencil toggle,
 * undo and send buttons and the pencil icon and underline. The two views share the pen state
 * through drawView, and selectColor and selectWeight keep the buttons, the icon and the draw view
 * in step. The bottom view copies the pen state from drawView only when the content view already
 * exists; otherwise the icon and underline stay unset until the next colour change.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.obdevan.keyboard.keyboard.network.ImageServer;
import com.obdevan.keyboard.keyboard.network.ImageServerManager;
import com.obdevan.keyboard.keyboard.view.ColorSelectCircleButton;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PencilOverlay extends OverlayBase {
	private View penPanel;
	private View pencilUnderline;
	private PicDrawView drawView;
	private ImageView pencilIcon;
	private ArrayList<View> weightButtons = new ArrayList<View>();
	private ArrayList<ColorSelectCircleButton> colorButtons = new ArrayList<ColorSelectCircleButton>();

	/**
	 * Maps a colour button tag to its icon drawable name; keys are matched as exact strings, so a
	 * tag written in upper case gets no match.
	 */
	private static final HashMap<String, String> COLOR_DRAWABLES = new HashMap<String, String>();

	static {
		COLOR_DRAWABLES.put("#000000", "libkbd_hddrw_setting_black");
		COLOR_DRAWABLES.put("#f2474d", "libkbd_hddrw_setting_red");
		COLOR_DRAWABLES.put("#f6bc6a", "libkbd_hddrw_setting_yellow");
		COLOR_DRAWABLES.put("#51b380", "libkbd_hddrw_setting_green");
		COLOR_DRAWABLES.put("#6568eb", "libkbd_hddrw_purple");
	}

	private int colorDrawableFor(String colorCode) {
		// A null tag, which selectColor passes when no button matches the colour, or an unknown
		// tag falls back to the black icon.
		if (colorCode != null && COLOR_DRAWABLES.containsKey(colorCode)) {
			return resourceHelper.drawable.get(COLOR_DRAWABLES.get(colorCode));
		}

		return resourceHelper.drawable.get("libkbd_hddrw_setting_black");
	}

	public PencilOverlay(KeyboardOverlayViewHolder host) {
		super(host);
	}

	@Override
	public void onSearchModeChanged() {
	}

	private boolean isPanelVisible() {
		return penPanel != null && penPanel.getVisibility() == View.VISIBLE;
	}

	@Override
	public View createContentView() {
		final View v = resourceHelper.inflateLayout("libkbd_keyboard_overlay_content_draw");
		LocaleUtil.setKeyboardFont(v.getContext(), v);

		penPanel = v.findViewById(resourceHelper.id.get("panPencil"));
		penPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the open panel itself closes it.
				setPanelVisible(false);
			}
		});

		drawView = (PicDrawView) v.findViewById(resourceHelper.id.get("drawView"));
		OnClickListener pencilSelectWeightListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				// Weight button tags must be decimal strings; the parsed number is both the button
				// position and the draw view's weight index.
				int index = Integer.parseInt(tag);
				selectWeight(index);
			}
		};

		OnClickListener pencilSelectColorListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ColorSelectCircleButton btn = (ColorSelectCircleButton) v;
				selectColor(btn.getColor());
			}
		};

		View vv;
		int defColor = 0;
		weightButtons.clear();
		// Collects btnPencilWeight0, btnPencilWeight1 and so on, stopping at the first id that is
		// missing from the resources or the layout, with at most 100 buttons.
		for (int i = 0; i < 100; i++) {
			vv = null;
			int id = resourceHelper.id.get("btnPencilWeight" + i);
			if (id != 0) {
				vv = v.findViewById(id);
			}

			if (vv == null)
				break;
			weightButtons.add(vv);
			vv.setOnClickListener(pencilSelectWeightListener);
		}

		colorButtons.clear();
		int buttonIndex;
		for (buttonIndex = 0; buttonIndex < 100; buttonIndex++) {
			vv = null;
			int id = resourceHelper.id.get("btnPencilColor" + buttonIndex);
			if (id != 0) {
				vv = v.findViewById(id);
			}

			if (vv == null)
				break;
			// The first colour button's tag supplies the default colour; with no colour buttons
			// defColor stays 0 and no button is selected.
			if (defColor == 0)
				defColor = Color.parseColor(vv.getTag().toString());
			vv.setOnClickListener(pencilSelectColorListener);
			colorButtons.add((ColorSelectCircleButton) vv);
		}

		v.findViewById(resourceHelper.id.get("btnBack")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				host.restoreMode();
			}
		});

		// Starts at weight index 1, which the draw view maps to the middle stroke width.
		selectWeight(1);
		selectColor(defColor);

		// The pen panel always starts hidden.
		setPanelVisible(false);

		return v;
	}

	private void selectColor(int color) {
		String tag = null;
		boolean selected;
		for (ColorSelectCircleButton btn : colorButtons) {
			// Buttons are compared by colour value; with duplicate colours all of them are
			// selected and the last one's tag picks the icon. For example, a button tagged
			// "#f2474d" selected by its own colour gives the libkbd_hddrw_setting_red icon.
			selected = btn.getColor() == color;
			btn.setSelected(selected);
			if (selected) {
				tag = btn.getTag().toString();
			}
		}
		drawView.setPencilColor(color);
		if (pencilUnderline != null)
			pencilUnderline.setBackgroundColor(color);
		if (pencilIcon != null)
			pencilIcon.setImageResource(colorDrawableFor(tag));
	}

	private void setPanelVisible(boolean visible) {
		// The underline and the panel are shown and hidden together.
		if (pencilUnderline != null)
			pencilUnderline.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (penPanel != null)
			penPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void selectWeight(int index) {
		drawView.setPencilWeight(index);
		int num = weightButtons.size();
		for (int i = 0; i < num; i++) {
			// Selection follows list position, so index 1 selects the second button found by the
			// loop in createContentView.
			weightButtons.get(i).setSelected(index == i);
		}
	}

	@Override
	public View createBottomView() {
		View v = resourceHelper.inflateLayout("libkbd_keyboard_overlay_bottom_draw");
		v.findViewById(resourceHelper.id.get("btnPencil")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the pen panel based on its current visibility.
				boolean show = !isPanelVisible();
				setPanelVisible(show);
			}
		});
		v.findViewById(resourceHelper.id.get("btnBack")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the bottom bar, btnBack undoes the last gesture, while btnBack in the content
				// view restores the host's previous mode.
				if (drawView != null)
					drawView.unDo();
			}
		});
		(v.findViewById(resourceHelper.id.get("btnSend"))).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only when the host has a key handler and the draw view returns a bitmap;
				// the bitmap is given to the image server first so that the URL sent with
				// "image/png" points at it.
				if (host.getKeyHandler() != null) {
					Bitmap bitmap = drawView.getImage();
					if (bitmap != null) {
						try {
							ImageServerManager.getInstance(getContext()).getServer().setBitmap(bitmap);
							host.getKeyHandler().onSendImage(ImageServer.getUrlForImage(), "image/png", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		pencilIcon = (ImageView) v.findViewById(resourceHelper.id.get("ivPencil"));
		pencilUnderline = v.findViewById(resourceHelper.id.get("underLinePencil"));
		if (drawView != null) {
			// Syncs the new icon and underline with the pen state already set on drawView.
			selectColor(drawView.getPencilColor());
			selectWeight(drawView.getPencilWeight());
		}

		setPanelVisible(false);
		return v;
	}
}
