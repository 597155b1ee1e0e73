/*
 * Edits the top message: a click opens an input dialog prefilled via StringUtils.getString with
 * the been_together string as the alternative, and a confirmed value is saved to the special date
 * in a Realm transaction.
 */
package net.tellezo.beentogether

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import net.tellezo.beentogether.MainFragment.Companion.showInputDialog
import net.tellezo.beentogether.data.StringUtils

internal class BeenTextClickListener(private val fragment: MainFragment, private val activity: FragmentActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val prev = StringUtils.getString(fragment.specialDate?.topMessage, fragment.getString(R.string.been_together))
        this.activity.showInputDialog(
            title = R.string.change_title,
            initialText = prev,
        ) { value ->
            fragment.mRealm?.executeTransaction {
                fragment.specialDate?.topMessage = value
            }
            // The event is logged even when mRealm or specialDate is null and nothing was saved.
            FirebaseAnalytics.getInstance(activity).logEvent("Change_top", null)
        }
    }
}
