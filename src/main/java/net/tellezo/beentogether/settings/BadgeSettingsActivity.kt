/*
 * Lets the user pick a badge number length with a seek bar, saved as the "keyBadgeWorkaround" int
 * preference, and previews it as a string of nines. The bar is filled from the stored value in
 * onCreate, and each user move writes the new value at once. When a touch drag ends, changed is
 * set, so onStop refreshes the widget a single time rather than on every step.
 */
package net.tellezo.beentogether.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import net.tellezo.beentogether.R
import net.tellezo.beentogether.ResourceIds
import net.tellezo.beentogether.widget.BeenTogetherWidget

class BadgeSettingsActivity : AppCompatActivity() {
    lateinit var sharedPrefs: SharedPreferences
    /**
     * Set when a touch drag ends, then read and cleared in onStop, so the widget update runs once
     * per batch of drags.
     */
    var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        setContentView(R.layout.activity_badge_settings)
        val myToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(myToolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        (findViewById<View>(ResourceIds.seekbar) as AppCompatSeekBar).progress = sharedPrefs.getInt("keyBadgeWorkaround", 0)
        updateText((findViewById<View>(ResourceIds.seekbar) as AppCompatSeekBar).progress)
        (findViewById<View>(ResourceIds.seekbar) as AppCompatSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code is ignored, so only user moves reach the preview and the
                // saved preference.
                if (!fromUser) return
                updateText(progress)
                sharedPrefs.edit().putInt("keyBadgeWorkaround", progress).apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                changed = true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        if (changed) {
            BeenTogetherWidget.updateWidget(this)
            changed = false
        }
        super.onStop()
    }

    /**
     * Progress n shows n+1 nines, because the loop appends one nine per step to the starting "9":
     * a progress of 3 gives "9999". Zero shows the normal-badge string instead.
     */
    fun updateText(progress: Int) {
        if (progress != 0) {
            var workaround = "9"
            for (i in 1..progress) {
                workaround = workaround + "9"
            }
            (findViewById<View>(ResourceIds.seekbar_text) as TextView).text = workaround
        } else {
            (findViewById<View>(ResourceIds.seekbar_text) as TextView).text = getString(R.string.badge_op0_normal)
        }
    }
}
