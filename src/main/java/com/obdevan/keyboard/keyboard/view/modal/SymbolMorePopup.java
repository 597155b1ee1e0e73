/*
 * Shows a popup grid of symbol buttons for one keyboard key (keyIndex); tapping a button sends its
 * symbol to the key listener and closes the popup. A switch stores in KeyboardConfig whether that
 * key may take a custom label. While the switch is on, a tap also saves the tapped button's index
 * as the key's label, and the button matching the saved label is drawn selected. checkValueChanged
 * tracks whether the switch now differs from its state when the popup opened. The edit button
 * closes the popup and opens the symbol editor.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.obdevan.keyboard.activity.SymbolEditActivity;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.SymbolTable;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SymbolMorePopup extends Modal {
	private ResourceLoader viewHelper;
	/**
	 * Sized to the default table; each slot is looked up by the view id "key_NN", and a slot whose
	 * view is missing stays null, so every loop over it skips nulls.
	 */
	private TextView[] keyButtons = new TextView[SymbolTable.DEF_SYMBOL_TABLE.length];
	private List<String> symbols = new ArrayList<>();
	private KeyboardBodyView.KeyEventListener keyPressListener;
	private SwitchCompat fixSwitch = null;
	private int keyIndex;
	/**
	 * True only while the switch differs from initialSwitchState; for example, opened on and
	 * turned off gives true, and turned on again gives false.
	 */
	private boolean checkValueChanged = false;
	private boolean initialSwitchState = false;

	public SymbolMorePopup(Context context, int keyIndex, KeyboardBodyView.KeyEventListener keyPressListener) {
		super(ResourceLoader.createInstance(context).inflateLayout("libkbd_modal_symbol_more"));
		this.keyPressListener = keyPressListener;
		this.keyIndex = keyIndex;

		// Read once and used only for the initial selection below; refreshSelection re-reads the
		// label from config.
		String customLabel = KeyboardConfig.getInstance(context).getCustomKeyLabel(keyIndex);

		View content = getContentView();
		viewHelper = ResourceLoader.createInstance(context);

		viewHelper.findViewById(content, "btnEdit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(v.getContext());
			}
		});

		//스위치 영역 클릭해도 동작하도록함.
		viewHelper.findViewById(content, "switchContainer").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fixSwitch is assigned further down, but a click can only arrive after the
				// constructor finishes; setChecked fires the checked-change listener, so this path
				// saves and toasts just like tapping the switch itself.
				boolean b = !fixSwitch.isChecked();
				fixSwitch.setChecked(b);
			}
		});

		initialSwitchState = isSwitchChecked(context);
		this.symbols.addAll(SymbolTable.getSymbolTable(context));

		fixSwitch = (SwitchCompat) viewHelper.findViewById(content, "switchFix");
		// The state is set before the listener is attached, so restoring it here neither writes
		// config nor shows a toast.
		fixSwitch.setChecked(initialSwitchState);
		fixSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				KeyboardConfig.getInstance(getContentView().getContext()).setCustomKeyLabelChangeable(keyIndex, isChecked);
				checkValueChanged = initialSwitchState != isChecked;
				refreshSelection();
				String message;
				if(isChecked) {
					message = viewHelper.getString("libkbd_toast_symbol_btn_change_on");
				} else {
					message = viewHelper.getString("libkbd_toast_symbol_btn_change_off");
				}
				ToastHelper.makeText(getContentView().getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});


		for (int i = 0; i < keyButtons.length; i++) {
			// For example, i = 3 looks up the id "key_03".
			keyButtons[i] = (TextView) viewHelper.findViewById(content, String.format(Locale.getDefault(),"key_%02d", i));
			if (keyButtons[i] != null) {
				// getSymbol indexes the loaded symbol table, so that table needs at least as many
				// entries as keyButtons.
				String symbol = getSymbol(i);
				String text = SymbolTable.getDisplayText(symbol);
				float textSize = SymbolTable.getTextSize(text, false);
				keyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
				keyButtons[i].setText(text);
				final int index = i;
				keyButtons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The symbol is captured when the popup is built, so a click sends the
						// label that was shown at that time.
						onKeySelected(index, symbol);
					}
				});
				keyButtons[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch clears the highlight; returning false lets the click listener
						// still run.
						clearSelection();
						return false;
					}
				});
				// A button is highlighted only when the switch started on and its symbol equals
				// the stored custom label.
				keyButtons[i].setSelected(initialSwitchState && symbol.equals(customLabel));
			}
		}
	}

	public boolean isCheckValueChanged() {
		return checkValueChanged;
	}

	public boolean isSwitchChecked(Context context) {
		// Defaults to false when nothing is stored for this key.
		return KeyboardConfig.getInstance(context).isCustomKeyLabelChangeable(keyIndex, false);
	}

	private void clearSelection() {
		for (TextView btn : keyButtons) {
			if (btn == null)
				continue;
			btn.setSelected(false);
		}
	}

	private void onKeySelected(int index, String symbol) {
		// The label is saved before dismissing and before the symbol is sent, so the stored state
		// is already updated when the listener runs.
		saveCustomLabel(index, symbol);
		dismiss();
		if (keyPressListener != null) {
			keyPressListener.onStringKeyPressed(symbol);
		}
	}

	private void refreshSelection() {
		Context context = getContentView().getContext();
		if (!isSwitchChecked(context)) {
			clearSelection();
		} else {
			String customLabel = KeyboardConfig.getInstance(context).getCustomKeyLabel(keyIndex);
			for (int i = 0; i < keyButtons.length; i++) {
				TextView btn = keyButtons[i];
				if (btn == null)
					continue;
				btn.setSelected(getSymbol(i).equals(customLabel));
			}
		}
	}

	private void saveCustomLabel(int index, String symbol) {
		if (fixSwitch.isChecked()) {
			// Stores the button index as a decimal string (for example, index 7 is stored as "7"),
			// not the symbol text.
			KeyboardConfig.getInstance(getContentView().getContext()).setCustomKeyLabel(keyIndex, String.valueOf(index));
		}
	}

	private String getSymbol(int index) {
		return symbols.get(index);
	}

	private void openEditor(Context context) {
		// Dismisses before starting the editor; an analytics failure is only logged and does not
		// affect the navigation.
		dismiss();
		SymbolEditActivity.startActivity(context);

		try {
			FirebaseAnalyticsHelper.getInstance(getContentView().getContext()).writeLog(FirebaseAnalyticsHelper.CLICK_SYMBOL_EDIT);
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}
	}
}
