/*
 * Dialog button handler that reads the edit text and hands its value to onConfirm, ignoring the
 * click once the activity is finishing or destroyed.
 */
package net.tellezo.beentogether

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatEditText

internal class InputDialogListener(
    private val activity: Activity,
    private val text: AppCompatEditText,
    private val onConfirm: (String) -> Unit,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // This keeps onConfirm from running for an activity that is closing.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val rawValue = text.text.toString()
        // An empty entry is stored as a single space
        val safeValue = if (TextUtils.isEmpty(rawValue)) " " else rawValue
        onConfirm(safeValue)
    }
}
