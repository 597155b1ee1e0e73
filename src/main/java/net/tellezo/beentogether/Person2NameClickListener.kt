/*
 * Edits the second name: a click opens an input dialog titled person2, prefilled with name2 or
 * empty text, and a confirmed value is stored as name2 inside a Realm transaction before a
 * Change_name2 event is logged.
 */
package net.tellezo.beentogether

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import net.tellezo.beentogether.MainFragment.Companion.showInputDialog

internal class Person2NameClickListener(private val fragment: MainFragment, private val activity: FragmentActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val prev = fragment.specialDate?.name2 ?: ""
        this.activity.showInputDialog(
            title = R.string.person2,
            initialText = prev,
        ) { value ->
            fragment.mRealm?.executeTransaction {
                fragment.specialDate?.name2 = value
            }
            FirebaseAnalytics.getInstance(activity).logEvent("Change_name2", null)
        }
    }
}
