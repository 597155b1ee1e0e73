/*
 * Turns the overlay into a text-editing pad. The direction, home/end, enter, space and delete
 * buttons send key codes through the IME, while the other buttons select all, cut, copy, paste,
 * toggle selection mode or leave the pad. keyCodes maps each key button's view id to its KeyEvent
 * code and is filled by prepareLayout. selectionStart, selectionEnd and selectionMode are the
 * shared state: onTextSelectionChanged and show update them, and applyLayout redraws the enabled
 * and activated states from them. applyLayout calls prepareLayout itself, so the listeners and the
 * map are rebuilt on every redraw.
 */
package com.obdevan.keyboard.keyboard.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.view.FullCoverKeyboardView;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.HashMap;

/**
 * Handles clicks for all of the pad's buttons in one place, dispatching on the view id in onClick.
 */
public class OverlayChildSpace extends FullCoverKeyboardView implements View.OnClickListener {

	private int selectionStart = 0;
	private int selectionEnd = 0;


    /**
     * Passed with every mapped key to onSendKey, and drawn as the activated state of the direction
     * and select buttons.
     */
    private boolean selectionMode = false;

    /**
     * Maps view ids to KeyEvent codes for the buttons that send a key; ids not in the map go to
     * the explicit branches in onClick.
     */
    private HashMap<Integer, Integer> keyCodes = new HashMap<Integer, Integer>();

	public OverlayChildSpace(Context context) {
        this(context,null,0);
	}

    /**
     * Sets only the direct children, not the parent or deeper descendants; a null parent is logged
     * and skipped.
     */
    private void setChildrenActivated(ViewGroup parent, boolean activated) {
        try {
            int length = parent.getChildCount();
            View child;
            for (int i = 0; i < length; i++) {
                child = parent.getChildAt(i);
                child.setActivated(activated);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

	private void setSelectionMode(boolean mode) {
		// Skips the redraw when the mode is unchanged.
		if(selectionMode != mode) {
			selectionMode = mode;
			applyLayout();
		}
	}

	@Override
	protected void prepareLayout() {
        ResourceLoader res = getResourceManager();

        // Returns early when btn_first is absent from the layout, which leaves keyCodes and the
        // listeners unchanged.
        if (findViewById(res.id.get("btn_first")) == null) {
            return;
        }

        // Clears and refills the map because applyLayout calls this method on every redraw.
        keyCodes.clear();
        keyCodes.put(res.id.get("btn_first"), KeyEvent.KEYCODE_MOVE_HOME);
        keyCodes.put(res.id.get("btn_last"), KeyEvent.KEYCODE_MOVE_END);
        keyCodes.put(res.id.get("btn_top"), KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.put(res.id.get("btn_left"), KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.put(res.id.get("btn_right"), KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.put(res.id.get("btn_bottom"), KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.put(res.id.get("btn_enter"), KeyEvent.KEYCODE_ENTER);
        keyCodes.put(res.id.get("btn_space"), KeyEvent.KEYCODE_SPACE);
        keyCodes.put(res.id.get("btn_back"), KeyEvent.KEYCODE_DEL);


        findViewById(res.id.get("btn_first")).setOnClickListener(this);
        findViewById(res.id.get("btn_select_all")).setOnClickListener(this);
        findViewById(res.id.get("btn_last")).setOnClickListener(this);
        findViewById(res.id.get("btn_select_cut")).setOnClickListener(this);

        findViewById(res.id.get("btn_top")).setOnClickListener(this);

        findViewById(res.id.get("btn_left")).setOnClickListener(this);
        findViewById(res.id.get("btn_select")).setOnClickListener(this);
        findViewById(res.id.get("btn_right")).setOnClickListener(this);

        findViewById(res.id.get("btn_bottom")).setOnClickListener(this);

        findViewById(res.id.get("btn_copy")).setOnClickListener(this);
        findViewById(res.id.get("btn_paste")).setOnClickListener(this);

        findViewById(res.id.get("btn_back")).setOnClickListener(this);
        findViewById(res.id.get("btn_keyboard")).setOnClickListener(this);
        ImageView keyboardImageView = (ImageView)findViewById(res.id.get("btn_keyboard_icon"));
        ViewUtils.setImageColor(keyboardImageView.getDrawable(), Color.WHITE);
        findViewById(res.id.get("btn_space")).setOnClickListener(this);
        ImageView spaceImageView = (ImageView)findViewById(res.id.get("btn_space_icon"));
        ViewUtils.setImageColor(spaceImageView.getDrawable(), Color.WHITE);
        findViewById(res.id.get("btn_enter")).setOnClickListener(this);
        ImageView enterImageView = (ImageView)findViewById(res.id.get("btn_enter_icon"));
        ViewUtils.setImageColor(enterImageView.getDrawable(), Color.WHITE);

	}

	@Override
	protected void applyLayout() {
		prepareLayout();
		ResourceLoader res = getResourceManager();

		// Cut and copy need a non-empty range: start 3 and end 3 disable them, while start 3 and
		// end 7 enable them.
		boolean canCopy = selectionStart != selectionEnd;

		findViewById(res.id.get("btn_select_cut")).setEnabled( canCopy );
		findViewById(res.id.get("btn_copy")).setEnabled( canCopy );

		// set activated
		setChildrenActivated( (ViewGroup) findViewById(res.id.get("btn_left")), selectionMode);
		setChildrenActivated( (ViewGroup) findViewById(res.id.get("btn_top")), selectionMode);

		setChildrenActivated( (ViewGroup) findViewById(res.id.get("btn_right")), selectionMode);
		setChildrenActivated( (ViewGroup) findViewById(res.id.get("btn_bottom")), selectionMode);

		setChildrenActivated( (ViewGroup) findViewById(res.id.get("btn_select")), selectionMode);

	}

	public void hide() {
		setVisibility( GONE );
	}

	@Override
	public void onClick(View view) {

		try {

            ResourceLoader res = getResourceManager();

            int id = view.getId();

			ImeCommon ime = getIme();

			if(ime == null) return;

            // For a mapped key that is not a cursor key (enter, space, delete), selection mode
            // ends first. The key is then sent with the updated flag, so only cursor keys go out
            // with selection mode still on.
            if(keyCodes.containsKey(id)) {

				if(!isCursorKey(keyCodes.get(id))) {
					setSelectionMode(false);

				}
				ime.onSendKey(keyCodes.get(id), selectionMode );
				
            } else if(id == res.id.get("btn_select_all")) {
				// Select all also turns selection mode on, so the cursor keys that follow are sent
				// with the flag set.
				setSelectionMode(true);
                ime.doSelectAll();

            } else if(id == res.id.get("btn_select_cut")) {
            	ime.doCut();
				setSelectionMode(false);

            } else if(id == res.id.get("btn_copy")) {
				ime.doCopy();
				setSelectionMode(false);

			} else if(id == res.id.get("btn_paste")) {
				ime.doPaste();
				setSelectionMode(false);

			} else if(id == res.id.get("btn_keyboard")) {
				setSelectionMode(false);
				// Leaves the pad through the static IME instance rather than getIme().
				ImeCommon.mIme.exitSpaceEditMode();
			} else if(id == res.id.get("btn_select")) {
				setSelectionMode( !selectionMode );
			}

		} catch(Exception e) { e.printStackTrace(); }

	}

	/**
	 * Home and end count as cursor keys alongside the four directions, so they also keep selection
	 * mode on.
	 */
	private boolean isCursorKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_MOVE_HOME
				|| keyCode == KeyEvent.KEYCODE_MOVE_END;
	}

	/**
	 * Stores the new range and redraws, which enables cut and copy only for a non-empty range.
	 */
	public void onTextSelectionChanged(int start, int end) {
		this.selectionStart = start;
		this.selectionEnd = end;

		applyLayout();
	}

	public void show() {
        // Reads the current selection from the editor before showing the pad. ExtractedText
        // offsets are relative to startOffset, so adding it gives absolute positions; for example,
        // startOffset 100 and selectionStart 5 give 105.
        InputConnection ic = getIme().getCurrentInputConnection();
        if(ic != null) {
            ExtractedTextRequest req = new ExtractedTextRequest();
            ExtractedText et = ic.getExtractedText(req, 0);
            if(et != null) {
                int startOffset = et.startOffset;
                int selectionStart = (startOffset+et.selectionStart);
                int selectionEnd = (startOffset+et.selectionEnd);
                // Sets the field directly rather than through setSelectionMode, because
                // onTextSelectionChanged redraws on the next line anyway; the mode starts on only
                // when text is selected.
                selectionMode = selectionStart != selectionEnd;
                onTextSelectionChanged(selectionStart, selectionEnd);
            }
        } else {
            // Without an input connection, the previous selection state is redrawn as it is.
            applyLayout();
        }

		setVisibility(VISIBLE);

	}

    public OverlayChildSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayChildSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
