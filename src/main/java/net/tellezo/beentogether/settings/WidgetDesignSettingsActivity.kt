/*
 * Lets the user change how the home-screen widgets look: transparency, system font, and separate
 * colors for the name and day text. Each control writes one key to the default SharedPreferences
 * and then asks all three widget classes to redraw, so the widgets show the change at once.
 * onCreate must run first, because it assigns the preferences field and restores the switches and
 * color swatches before any listener is attached. Color changes go through a picker dialog whose
 * OK callback updates the on-screen swatch, saves the color and refreshes the widgets.
 */
package net.tellezo.beentogether.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import net.tellezo.beentogether.R
import net.tellezo.beentogether.ResourceIds
import net.tellezo.beentogether.widget.BeenTogetherFullWidget
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget
import net.tellezo.beentogether.widget.BeenTogetherWidget

class WidgetDesignSettingsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; every other method reads it, so none of them may run before onCreate.
     */
    private lateinit var setting: SharedPreferences


    /**
     * Saves the system-font flag and redraws every widget class so the change shows without
     * waiting for their own update.
     */
    private fun applySystemFont(checked: Boolean) {
        val editor: SharedPreferences.Editor = setting.edit()
        editor.putBoolean("keySystemFontWidget", checked)
        editor.apply()
        BeenTogetherWidget.updateWidget(this)
        BeenTogetherLargeWidget.updateWidget(this)
        BeenTogetherFullWidget.updateWidget(this)
    }

    /**
     * With transparency on, the name and day color rows are enabled and fully opaque; with it off,
     * they are disabled and dimmed to 0.4 alpha. onCreate applies the same dimming at startup, so
     * the two places must stay in step.
     */
    private fun applyTransparency(checked: Boolean) {
        val editor: SharedPreferences.Editor = setting.edit()
        editor.putBoolean("keyTransparentWidget", checked)
        editor.apply()

        if (checked) {
            findViewById<LinearLayout>(ResourceIds.name_layout).isEnabled = true
            findViewById<LinearLayout>(ResourceIds.name_layout).alpha = 1.0f
            findViewById<LinearLayout>(ResourceIds.day_layout).isEnabled = true
            findViewById<LinearLayout>(ResourceIds.day_layout).alpha = 1.0f
        } else {
            findViewById<LinearLayout>(ResourceIds.name_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.name_layout).alpha = 0.4f
            findViewById<LinearLayout>(ResourceIds.day_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.day_layout).alpha = 0.4f
        }

        BeenTogetherWidget.updateWidget(this)
        BeenTogetherLargeWidget.updateWidget(this)
        BeenTogetherFullWidget.updateWidget(this)

    }

    /**
     * The picker starts from the stored day color, else the general widget font color, else opaque
     * white (0xFFffffff). OK updates the swatch, the preference and all widgets; cancel changes
     * nothing.
     */
    fun onChangeDayColor(v: View) {
        val keyWidgetFontColor: Int = setting.getInt("keyWidgetFontColor", 0xFFffffff.toInt())
        val tmp: ColorPickerDialogBuilder =
            ColorPickerDialogBuilder.with(this).setTitle("Choose color")
        tmp.initialColor(
            setting.getInt(
                "keyWidgetDayFontColor", keyWidgetFontColor
            )
        ).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setPositiveButton(
                "ok"
            ) { dialog, selectedColor, integers ->
                findViewById<View>(ResourceIds.day_text_box).setBackgroundColor(selectedColor)
                val editor: SharedPreferences.Editor = setting.edit()
                editor.putInt("keyWidgetDayFontColor", selectedColor)
                editor.apply()
                BeenTogetherWidget.updateWidget(this)
                BeenTogetherLargeWidget.updateWidget(this)
                BeenTogetherFullWidget.updateWidget(this)
            }.setNegativeButton("cancel") { dialog, which -> }.build().show()
    }

    /**
     * Same flow as onChangeDayColor, but for the name color key and the name swatch.
     */
    fun onChangeNameColor(v: View) {
        val keyWidgetFontColor: Int = setting.getInt("keyWidgetFontColor", 0xFFffffff.toInt())
        val tmp: ColorPickerDialogBuilder =
            ColorPickerDialogBuilder.with(this).setTitle("Choose color")
        tmp.initialColor(
            setting.getInt(
                "keyWidgetNameFontColor", keyWidgetFontColor
            )
        ).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setPositiveButton(
                "ok"
            ) { dialog, selectedColor, integers ->
                findViewById<View>(ResourceIds.name_text_box).setBackgroundColor(selectedColor)
                val editor: SharedPreferences.Editor = setting.edit()
                editor.putInt("keyWidgetNameFontColor", selectedColor)
                editor.apply()
                BeenTogetherWidget.updateWidget(this)
                BeenTogetherLargeWidget.updateWidget(this)
                BeenTogetherFullWidget.updateWidget(this)
            }.setNegativeButton("cancel") { dialog, which -> }.build().show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_design_settings)
        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.widget_design_settings)
        // Must come before every read of setting below and before any listener can fire.
        setting = PreferenceManager.getDefaultSharedPreferences(this)

        val transparentCheckbox: SwitchCompat =
            findViewById<SwitchCompat>(ResourceIds.transparent_checkbox)
        // Defaults to true, so with nothing stored the switch shows on. The state is set before
        // the listener is attached, so restoring it does not call applyTransparency or refresh the
        // widgets.
        transparentCheckbox.isChecked = setting.getBoolean("keyTransparentWidget", true)

        // Repeats the off branch of applyTransparency, since the listener is not attached yet and
        // will not run for the restored state.
        if (!setting.getBoolean("keyTransparentWidget", true)) {
            findViewById<LinearLayout>(ResourceIds.name_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.name_layout).alpha = 0.4f
            findViewById<LinearLayout>(ResourceIds.day_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.day_layout).alpha = 0.4f
        }

        findViewById<SwitchCompat>(ResourceIds.transparent_checkbox).setOnCheckedChangeListener { _, isChecked ->
            applyTransparency(
                isChecked
            )
        }

        val systemFontCheckbox = findViewById<SwitchCompat>(ResourceIds.systemfont_checkbox)
        // Defaults to false; it is also set before its listener is attached, so startup does not
        // save or redraw.
        systemFontCheckbox.isChecked = setting.getBoolean("keySystemFontWidget", false)

        findViewById<SwitchCompat>(ResourceIds.systemfont_checkbox).setOnCheckedChangeListener { _, isChecked ->
            applySystemFont(
                isChecked
            )
        }

        // Uses the same fallback chain as the color dialogs, so each swatch matches the color its
        // dialog opens with.
        val keyWidgetFontColor: Int = setting.getInt("keyWidgetFontColor", 0xFFffffff.toInt())
        findViewById<View>(ResourceIds.name_text_box).setBackgroundColor(
            setting.getInt(
                "keyWidgetNameFontColor", keyWidgetFontColor
            )
        )
        findViewById<View>(ResourceIds.day_text_box).setBackgroundColor(
            setting.getInt(
                "keyWidgetDayFontColor", keyWidgetFontColor
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow just closes this screen; other items go to the default
            // handling.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
