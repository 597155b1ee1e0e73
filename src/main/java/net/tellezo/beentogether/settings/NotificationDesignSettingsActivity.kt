/*
 * Lets the user choose how the app's notification looks: a system-style switch, a left or right
 * layout choice, and the colors of the name and day text. Each control takes its starting state
 * from the default SharedPreferences and writes its change back with apply(). After each change,
 * DateCheckService is restarted and BeenTogetherWidget is refreshed so both redraw from the new
 * values. The keys and default colors set in onCreate are repeated in the two color-picker
 * methods, so the two places must stay in step.
 */
package net.tellezo.beentogether.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

import net.tellezo.beentogether.DateCheckService
import net.tellezo.beentogether.R
import net.tellezo.beentogether.ResourceIds
import net.tellezo.beentogether.widget.BeenTogetherWidget

class NotificationDesignSettingsActivity : AppCompatActivity() {

    /**
     * This is lateinit, so it must be assigned in onCreate before any listener or color-picker
     * method reads it.
     */
    private lateinit var preferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_design_settings)
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.notification_design_settings)

        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // The switch defaults to checked when the key was never saved, and the check on the next
        // line uses the same default.
        findViewById<SwitchCompat>(ResourceIds.transparent_checkbox).isChecked = preferences.getBoolean("keySystemStyleNotification", true)
        // When the system style is off, the name and day rows are disabled and dimmed to 0.4
        // alpha. The switch listener does the same on unchecking, so the screen looks the same
        // after the activity is reopened.
        if (!preferences.getBoolean("keySystemStyleNotification", true)) {
            findViewById<LinearLayout>(ResourceIds.name_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.name_layout).alpha = 0.4f
            findViewById<LinearLayout>(ResourceIds.day_layout).isEnabled = false
            findViewById<LinearLayout>(ResourceIds.day_layout).alpha = 0.4f
        }

        // isChecked is set above before this listener is attached, so loading the saved value
        // neither writes it back nor restarts the service.
        findViewById<SwitchCompat>(ResourceIds.transparent_checkbox).setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().let {
                it.putBoolean("keySystemStyleNotification", isChecked)
                it.apply()
            }

            if (isChecked) {
                findViewById<LinearLayout>(ResourceIds.name_layout).apply {
                    isEnabled = true
                    alpha = 1f
                }
                findViewById<LinearLayout>(ResourceIds.day_layout).apply {
                    isEnabled = true
                    alpha = 1f
                }
            } else {
                findViewById<LinearLayout>(ResourceIds.name_layout).apply {
                    isEnabled = false
                    alpha = 0.4f
                }
                findViewById<LinearLayout>(ResourceIds.day_layout).apply {
                    isEnabled = false
                    alpha = 0.4f
                }
            }
            // This runs after apply(), which updates the in-memory preferences at once, so the
            // service and the widget see the new value.
            DateCheckService.startService(this)
            BeenTogetherWidget.updateWidget(this)
        }

        // When keyNotificationPrevStyle is true, the right radio is selected; when it is false or
        // absent, the left one is. Both radios are set so that exactly one is checked.
        if (preferences.getBoolean("keyNotificationPrevStyle", false)) {
            findViewById<RadioButton>(ResourceIds.left_radio).isChecked = false
            findViewById<RadioButton>(ResourceIds.right_radio).isChecked = true
        } else {
            findViewById<RadioButton>(ResourceIds.right_radio).isChecked = false
            findViewById<RadioButton>(ResourceIds.left_radio).isChecked = true
        }

        // A hex literal above Int range is a Long in Kotlin. toInt() keeps its low 32 bits as an
        // ARGB color, so 0xFF5A5A5A becomes -10855846.
        val defaultNameColor = 0xFF5A5A5A
        findViewById<View>(ResourceIds.name_text_box).setBackgroundColor(preferences.getInt("keyNotiNameFontColor", defaultNameColor.toInt()))

        val defaultColor = 0xFFF05048
        findViewById<View>(ResourceIds.day_text_box).setBackgroundColor(preferences.getInt("keyNotiDayFontColor", defaultColor.toInt()))

        // Each radio listener unchecks the other radio itself, which makes the pair act as one
        // choice. That uncheck fires the other listener with false, and its if skips it, so there
        // is no second write or restart.
        findViewById<RadioButton>(ResourceIds.left_radio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                preferences.edit().let {
                    // This branch runs only when the radio is checked, so !isChecked is always
                    // false and choosing left stores false.
                    it.putBoolean("keyNotificationPrevStyle", !isChecked)
                    it.apply()
                }
                findViewById<RadioButton>(ResourceIds.right_radio).isChecked = false
                DateCheckService.startService(this)
                BeenTogetherWidget.updateWidget(this)
            }
        }

        findViewById<RadioButton>(ResourceIds.right_radio).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                preferences.edit().let {
                    // Choosing right stores true, which onCreate reads back as the right-hand
                    // style.
                    it.putBoolean("keyNotificationPrevStyle", isChecked)
                    it.apply()
                }
                findViewById<RadioButton>(ResourceIds.left_radio).isChecked = false
                DateCheckService.startService(this)
                BeenTogetherWidget.updateWidget(this)
            }
        }
    }

    /**
     * The home arrow enabled in onCreate closes this screen; every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId){
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens a color picker that starts at the saved name color. On ok, it paints the preview box,
     * saves the color, and refreshes the widget and the service; cancel changes nothing. The view
     * argument is not used.
     */
    fun onChangeNameColor(view: View) {
        val dialogBuilder = ColorPickerDialogBuilder.with(this).setTitle("Choose color")
        val defaultInitialColor = 0xFF5A5A5A
        // This default must equal the one in onCreate so that the picker starts at the color the
        // preview box shows.
        dialogBuilder.initialColor(preferences.getInt("keyNotiNameFontColor", defaultInitialColor.toInt()))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok") { dialog, selectedColor, allColors ->
                    findViewById<View>(ResourceIds.name_text_box).setBackgroundColor(selectedColor)
                    preferences.edit().let {
                        it.putInt("keyNotiNameFontColor", selectedColor)
                        it.apply()
                    }
                    BeenTogetherWidget.updateWidget(this)
                    DateCheckService.startService(this)

                }
                .setNegativeButton("cancel") { dialog, i -> }
                .build().show()
    }

    /**
     * Works the same way as onChangeNameColor, but for the day text, using keyNotiDayFontColor and
     * the day preview box.
     */
    fun onChangeDayColor(view: View) {
        val dialogBuilder = ColorPickerDialogBuilder.with(this).setTitle("Choose color")
        val defaultInitialColor = 0xFFF05048
        dialogBuilder.initialColor(preferences.getInt("keyNotiDayFontColor", defaultInitialColor.toInt()))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok") { dialog, selectedColor, allColors ->
                    findViewById<View>(ResourceIds.day_text_box).setBackgroundColor(selectedColor)
                    preferences.edit().let {
                        it.putInt("keyNotiDayFontColor", selectedColor)
                        it.apply()
                    }
                    BeenTogetherWidget.updateWidget(this)
                    DateCheckService.startService(this)

                }
                .setNegativeButton("cancel") { dialog, i -> }
                .build().show()
    }
}
