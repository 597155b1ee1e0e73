/*
 * Chooses whether the keyboard shows the title or the two names, kept in a Realm KeyboardSettings
 * record. onCreate opens the Realm, loads the first record or builds one from the old preferences,
 * then checks the matching radio button and sets a preview line. The two click handlers then write
 * 0 or 1 and refresh the preview. The Realm stays open until onDestroy, so every write here
 * happens between those two calls.
 */
package net.tellezo.beentogether.settings

import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.realm.Realm
import net.tellezo.beentogether.R
import net.tellezo.beentogether.ResourceIds
import net.tellezo.beentogether.data.KeyboardSettings
import net.tellezo.beentogether.data.RealmHelper

class KeyboardDisplaySettingsActivity : AppCompatActivity() {
    internal lateinit var mRealm: Realm
    var keyboardSettings: KeyboardSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRealm = RealmHelper.getRealm(this)
        setContentView(R.layout.activity_keyboard_display_settings)
        // Set up the activity
        val actionBarToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        // Toolbar colour is opaque ARGB 0xFFEE6A6A; the title is white.
        actionBarToolbar.setBackgroundColor(-0x119596)
        actionBarToolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(actionBarToolbar)

        keyboardSettings = mRealm.where(KeyboardSettings::class.java).findFirst()

        // With no record yet, copy "keyKeyboardSpecialDate" (default "default") and
        // "keyKeyboardDisplay" (default 0) from shared preferences into a new record. Later
        // launches find that record and skip this step.
        if (keyboardSettings == null) {
            // migrate data
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
            val keyboardSpecialDate = sharedPrefs.getString("keyKeyboardSpecialDate", "default")
            val keyboardTitle = sharedPrefs.getInt("keyKeyboardDisplay", 0)

            mRealm.beginTransaction()
            keyboardSettings = mRealm.createObject<KeyboardSettings>(KeyboardSettings::class.java)
            keyboardSettings?.keyboardDate = (keyboardSpecialDate)
            keyboardSettings?.keyboardDisplay = (keyboardTitle)
            mRealm.commitTransaction()
        }

        // Only 0 means title; any other value, or no record, selects the name option.
        if (keyboardSettings != null && keyboardSettings!!.keyboardDisplay == 0) {
            // keyboard title display
            (findViewById<View>(ResourceIds.left_radio) as RadioButton).toggle()
            (findViewById<View>(ResourceIds.example_text) as TextView).text = getString(R.string.been_together)
        } else {
            // keyboard name display
            (findViewById<View>(ResourceIds.right_radio) as RadioButton).toggle()
            (findViewById<View>(ResourceIds.example_text) as TextView).text = getString(R.string.person1) + " ❤ " + getString(R.string.person2)
        }
    }

    override fun onDestroy() {
        mRealm.close()
        super.onDestroy()
    }

    fun onShowNameClicked(view: View) {
        // The write must sit inside a Realm transaction. If no record is loaded, nothing is
        // stored, but the preview still changes.
        mRealm.executeTransaction {
            keyboardSettings?.keyboardDisplay = 1
        }
        (findViewById<View>(ResourceIds.example_text) as TextView).text = getString(R.string.person1) + " ❤ " + getString(R.string.person2)
    }

    /**
     * Mirror of onShowNameClicked, storing 0 for the title display.
     */
    fun onShowTitleClicked(view: View) {
        mRealm.executeTransaction {
            keyboardSettings?.keyboardDisplay = 0
        }
        (findViewById<View>(ResourceIds.example_text) as TextView).text = getString(R.string.been_together)
    }
}
