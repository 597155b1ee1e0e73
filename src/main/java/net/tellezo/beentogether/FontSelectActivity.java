/*
 * Shows a list of five font choices and returns the pick to the caller as a result. A built-in
 * choice sets the "fontType" extra to one of the FONT_ constants and finishes at once. The file
 * choice opens a file picker instead. The activity then stays open until onFilesChosen adds
 * "fontPath" with the first chosen file's path. The result starts out as canceled, so leaving by
 * back, up or a picker error returns no choice.
 */
package net.tellezo.beentogether;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.util.Arrays;
import java.util.List;

public class FontSelectActivity extends AppCompatActivity implements FilePickerCallback {
	/**
	 * These are the values sent in "fontType". They do not follow list order: positions 0 to 4 map
	 * to system, SPOQA, NANUM, HUI and FILE.
	 */
	public final static int FONT_SYSTEM = 0;
	public final static int FONT_NANUM = 1;
	public final static int FONT_HUI = 2;
	public final static int FONT_FILE = 3;
	public final static int FONT_SPOQA = 4;


	private FilePicker filePicker;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Results with request code 7555 go to the picker. If the activity was recreated, the
			// field is null, so a picker with the same settings is built again before submit.
			if (requestCode == 7555) {
				if (filePicker == null) {
					filePicker = new FilePicker(this);
					filePicker.setCacheLocation(300);
					filePicker.setFilePickerCallback(this); //To receive CallBack
					filePicker.setMimeType("application/*");
				}
				filePicker.submit(data);
			}
		}
	}

	/**
	 * Wraps a string resource so that the ArrayAdapter, which displays toString, shows the
	 * localized label.
	 */
	private class ResourceOption {
		int resId;

		ResourceOption(int resId) {
			this.resId = resId;
		}

		@Override
		public String toString() {
			return FontSelectActivity.this.getString(resId);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appbar_listview);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);

		setTitle(R.string.font_setting);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		listView = (ListView) findViewById(R.id.listview);
		ArrayAdapter<ResourceOption> adapter = new ArrayAdapter<>(this, R.layout.menu_cell,
				R.id.text_view,
				Arrays.asList(
						new ResourceOption(R.string.use_system_font),
						new ResourceOption(R.string.font_spoqa),
						new ResourceOption(R.string.font_nanum),
						new ResourceOption(R.string.font_hui),
						new ResourceOption(R.string.font_file)
				));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				final Intent intent = new Intent();
				int selected = FONT_SYSTEM;
				// The click position is turned into a constant. For example, position 2 gives
				// FONT_NANUM (1), and any position outside 1 to 4 gives FONT_SYSTEM.
				switch (position) {
					default:
						selected = FONT_SYSTEM;
						break;
					case 1:
						selected = FONT_SPOQA;
						break;
					case 2:
						selected = FONT_NANUM;
						break;

					case 3:
						selected = FONT_HUI;
						break;
					case 4:
						selected = FONT_FILE;
						break;
				}

				if (selected == FONT_FILE) {
					filePicker = new FilePicker(FontSelectActivity.this);
					filePicker.setFilePickerCallback(FontSelectActivity.this);
					filePicker.setCacheLocation(300);
					filePicker.setMimeType("application/*");
					// If pickFile throws, the trace is printed and the activity stays open with
					// the canceled result.
					try {
						filePicker.pickFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {


					intent.putExtra("fontType", selected);

					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// This is the default result until a choice sets RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onFilesChosen(List<ChosenFile> files) {
		// Only the first file is used. A null or empty list finishes with the result already set,
		// which is canceled unless set elsewhere.
		if (files != null && !files.isEmpty()) {
			final Intent intent = new Intent();

			intent.putExtra("fontType", FONT_FILE);
			intent.putExtra("fontPath", files.get(0).getOriginalPath());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	ListView listView;
}
