/*
 * Hosts a DateSettingsFragment under the app bar and closes on the up button. The "objectId"
 * intent extra is passed on as the fragment's argument under the same key.
 */
package net.tellezo.beentogether.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import net.tellezo.beentogether.R
import net.tellezo.beentogether.guide.DateSettingsFragment

class DateSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appbar)
        val myToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(myToolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val newFragment = DateSettingsFragment()
        val bundle = Bundle()
        // If the intent has no such extra, the argument is stored as null.
        bundle.putString("objectId", intent.getStringExtra("objectId"))

        newFragment.setArguments(bundle)
        // Replace runs on every onCreate, so after recreation a new fragment takes the place of
        // any restored one in content_frame.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, newFragment).commit()
        setTitle(R.string.date_settings)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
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
}
