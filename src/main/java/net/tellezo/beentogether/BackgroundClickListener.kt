/*
 * Each click flips the activity's support action bar between shown and hidden, so repeated taps
 * alternate its visibility.
 */
package net.tellezo.beentogether

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

internal class BackgroundClickListener(activity: FragmentActivity?) : View.OnClickListener {
    private val activity = activity

    override fun onClick(v: View) {
        val supportActionBar = (activity as AppCompatActivity).getSupportActionBar()
        // A click does nothing when the activity has no support action bar.
        if (supportActionBar != null) {
            if (supportActionBar.isShowing()) {
                supportActionBar.hide()
            } else {
                supportActionBar.show()
            }
        }
    }
}
