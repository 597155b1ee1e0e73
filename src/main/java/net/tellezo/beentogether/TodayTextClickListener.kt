/*
 * Edits the bottom message: a click opens an input dialog prefilled from the stored bottom
 * message, with the today string passed to StringUtils.getString as the alternative, and a
 * confirmed value is saved in a Realm transaction and logged as Change_bottom.
 */
package net.tellezo.beentogether

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import net.tellezo.beentogether.MainFragment.Companion.showInputDialog
import net.tellezo.beentogether.data.StringUtils

internal class TodayTextClickListener(private val fragment: MainFragment, private val activity: FragmentActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val prev = StringUtils.getString(fragment.specialDate?.bottomMessage, fragment.getString(R.string.today))
        this.activity.showInputDialog(
            title = R.string.change_bottom,
            initialText = prev,
        ) { value ->
            fragment.mRealm?.executeTransaction {
                fragment.specialDate?.bottomMessage = value
            }
            FirebaseAnalytics.getInstance(activity).logEvent("Change_bottom", null)
        }
    }
}
