/*
 * Shows a settings screen whose button opens the system list of battery optimization exemptions.
 * That settings action exists only from Android M (API 23), so on older versions the button is
 * hidden instead of given a listener.
 */
package net.tellezo.beentogether.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import net.tellezo.beentogether.R
import net.tellezo.beentogether.ResourceIds

class NumberSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_update_settings)
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            findViewById<Button>(ResourceIds.battery_optimization_btn).visibility = View.GONE
        }else{
            findViewById<Button>(ResourceIds.battery_optimization_btn).setOnClickListener {
                val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                // resolveActivity returns null when no activity handles the intent, and
                // startActivity would then throw ActivityNotFoundException. In that case a toast
                // tells the user to open the setting by hand.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(this, "Sorry, shortcut is not working. Please manually go from System settings", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}
