/*
 * Shows the settings screen for one saved special date and writes the user's edits back into
 * Realm. onViewCreated opens a Realm, picks the date from the "objectId" argument or else the
 * first stored date, fills the labels through updateViews and wires each settings row to its
 * handler. Between onResume and onPause the fragment listens to that Realm object, so changes to
 * it re-render the labels through onChange. After edits, a deletion, or a return from the display
 * or theme screens, it calls DateCheckService.startService and updateWidget on one or more widget
 * classes. The Realm instance is opened in onViewCreated and closed in onDestroyView.
 */
package net.tellezo.beentogether

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

import io.realm.Realm
import io.realm.RealmChangeListener

import java.util.Date

import net.tellezo.beentogether.DateUtils.formatter

import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils
import net.tellezo.beentogether.settings.DateSettingsActivity
import net.tellezo.beentogether.settings.DisplaySettingsActivity
import net.tellezo.beentogether.settings.SystemSettingsActivity
import net.tellezo.beentogether.theme.ThemeActivity
import net.tellezo.beentogether.theme.ThemeInfo
import net.tellezo.beentogether.widget.BeenTogetherFullWidget
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget
import net.tellezo.beentogether.widget.BeenTogetherWidget

/**
 * Acts as its own change listener for mSpecialDate; onChange is the callback Realm invokes while
 * it is registered.
 */
class SettingsFragment : Fragment(), RealmChangeListener<SpecialDateRealm> {
  /**
   * Set once in onViewCreated; if no date is found it stays null and no row handlers are wired.
   * The click handlers re-read it and check isValid because the Realm object can be deleted while
   * the screen is open.
   */
  private var mSpecialDate: SpecialDateRealm? = null
  /**
   * The message dialogs check this for null, so confirming one after onDestroyView has cleared it
   * writes nothing.
   */
  private var mRealm: Realm? = null
  /**
   * Shared by the display and theme screens, so onActivityResult treats a return from either the
   * same way.
   */
  private val requestCode = 11

  private fun updateViews(specialDate: SpecialDateRealm?) {
    val activity = activity ?: return
    // Nothing is written when there is no date or the host activity is finishing or destroyed.
    if (specialDate == null || activity.isFinishing || activity.isDestroyed) {
      return
    }
    val formatter = formatter()
    // The date and message labels are looked up in the activity's whole view tree, while the theme
    // label below is looked up in the fragment's own view.
    val dateText = activity.findViewById<TextView>(ResourceIds.date_text)
    dateText.text = formatter.format(specialDate.startDate)
    val topText = activity.findViewById<TextView>(ResourceIds.topMessage)
    topText.text = specialDate.topMessage
    val bottomText = activity.findViewById<TextView>(ResourceIds.bottomMessage)
    bottomText.text = specialDate.bottomMessage
    // "BeenTogether 2018" is passed to StringUtils.getString as the default value for the selected
    // theme id.
    var theme = StringUtils.getString(specialDate.selectedTheme, "BeenTogether 2018")
    // Downloaded themes carry their display name in their JSON description
    if (theme.startsWith("theme")) {
      // For an id such as "theme5" the description is read from the cache temp directory
      // "theme/theme5"; when readFromFile returns null, the raw id stays as the label.
      val selectedTheme = CacheFiles.getTempDir(activity, "theme/$theme")
      val themeJson = ThemeInfo.readFromFile(this.activity, selectedTheme.absolutePath, theme)
      if (themeJson != null) {
        theme = themeJson.optString("name")
      }
    }

    val themeText = requireView().findViewById<TextView>(ResourceIds.themes_text)
    themeText.text = theme
  }

  /**
   * Asks for confirmation, then deletes mSpecialDate from Realm and refreshes everything that
   * shows it.
   */
  private fun showDeleteDialog() {
    val activity = activity ?: return
    AlertDialog.Builder(activity)
        .setMessage(R.string.delete_msg)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok) { _, _ ->
          val currentDate = mSpecialDate!!
          if (!currentDate.isValid) {
            return@setPositiveButton
          }

          if (this@SettingsFragment.activity == null) {
            return@setPositiveButton
          }
          var realmT = mRealm!!.where(SpecialDateRealm::class.java)
          // The count is taken before anything changes, so it still includes the date about to be
          // deleted.
          val count = realmT.count()
          // The object is found again by its objectId; if it is no longer stored, the callback
          // ends without any change.
          realmT = mSpecialDate!!.let { realmT.equalTo("objectId", it.objectId) }
          val results = realmT.findFirst() ?: return@setPositiveButton
          // Deleting the last date: create a fresh default one so there is always a date
          if (count == 1L) {
            // With one stored date, a new date starting now and with the app name as its top
            // message is created first, then the old one is deleted, leaving one. With three
            // stored dates, only the delete runs, leaving two. Creating before deleting means the
            // date count never drops to zero.
            mRealm!!.executeTransaction {
              val newDate = SpecialDateRealm.initSpecialDate(this@SettingsFragment.activity, mRealm)
              newDate.startDate = Date()
              newDate.topMessage = getString(R.string.app_name)
            }
          }

          mRealm!!.executeTransaction { results.deleteFromRealm() }
          // The service and all three widget classes are told about the deletion in the same order
          // as in onActivityResult.
          DateCheckService.startService(this@SettingsFragment.activity!!)
          BeenTogetherWidget.updateWidget(this@SettingsFragment.activity!!)
          BeenTogetherLargeWidget.updateWidget(this@SettingsFragment.activity!!)
          BeenTogetherFullWidget.updateWidget(this@SettingsFragment.activity!!)
        }
        .create().show()
  }

  /**
   * Only results for requestCode 11 are handled. resultCode and data are ignored, so backing out
   * of the screen triggers the same refresh as saving.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == this.requestCode) {
      if (activity == null) return
      DateCheckService.startService(activity!!)
      BeenTogetherWidget.updateWidget(activity!!)
      BeenTogetherLargeWidget.updateWidget(activity!!)
      BeenTogetherFullWidget.updateWidget(activity!!)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // With no container nothing is inflated and onViewCreated, which does all the click wiring, is
    // not called.
    if (container == null) {
      return null
    }
    return inflater.inflate(R.layout.setting_layout, container, false)
  }

  override fun onDestroyView() {
    // Clearing the field makes the message dialogs skip their Realm writes once the view is gone.
    mRealm?.close()
    mRealm = null
    super.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    // Paired with onResume, so updates reach updateViews only while the fragment is in the
    // foreground.
    mSpecialDate?.let {
      if (it.isValid) {
        it.removeChangeListener(this)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    mSpecialDate?.let {
      if (it.isValid) {
        // Skipped for an invalid object, since a deleted date cannot take listeners.
        it.addChangeListener(this)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // If RealmHelper returns no Realm, the method stops before any date is loaded or any row is
    // wired.
    mRealm = RealmHelper.getRealm(activity) ?: return
    val objectId = arguments?.getString("objectId")
    // Without an "objectId" argument, the first stored date is edited.
    mSpecialDate = if (objectId == null) {
      SpecialDateRealm.getFirstDate(activity)
    } else {
      SpecialDateRealm.getDateById(activity, objectId)
    }
    val specialDate = mSpecialDate ?: return

    requireView().findViewById<LinearLayout>(ResourceIds.setting_date_btn).setOnClickListener {
      val currentDate = this@SettingsFragment.mSpecialDate!!
      if (!currentDate.isValid) {
        return@setOnClickListener
      }
      // Started with plain startActivity, so closing the date screen does not reach
      // onActivityResult.
      val intent = Intent(activity, DateSettingsActivity::class.java)
      intent.putExtra("objectId", currentDate.objectId)
      startActivity(intent)
    }

    updateViews(specialDate)

    requireView().findViewById<LinearLayout>(ResourceIds.setting_top_btn).setOnClickListener {
      val currentActivity: Activity = activity!!
      // The editor is prefilled with the stored top message, and R.string.been_together is passed
      // as the default value.
      val text = StringUtils.getString(this@SettingsFragment.mSpecialDate?.topMessage, getString(R.string.been_together))
      if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
        val editText = AppCompatEditText(currentActivity)
        editText.setSingleLine()
        editText.setText(text)
        editText.setSelectAllOnFocus(true)
        editText.id = R.id.dialog_edit_text
        val dialog: Dialog = AlertDialog.Builder(currentActivity)
            .setTitle(R.string.change_title)
            .setView(editText)
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
              if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                var message = editText.text.toString()
                // Empty input is stored as a single space, so clearing the field saves " " rather
                // than an empty string.
                if (TextUtils.isEmpty(message)) {
                  message = " "
                }
                if (mRealm != null && mSpecialDate?.isValid == true) {
                  mRealm?.executeTransaction {
                    this@SettingsFragment.mSpecialDate?.topMessage = message
                  }
                  val topMessageText = this@SettingsFragment.view?.findViewById<TextView>(ResourceIds.topMessage)
                  topMessageText?.text = message
                  // For message changes only the full widget is refreshed; the other two widget
                  // classes and DateCheckService are not called here.
                  BeenTogetherFullWidget.updateWidget(activity)
                  FirebaseAnalytics.getInstance(activity!!).logEvent("Change_top", null)
                }
              }
            }
            .create()
        val window: Window? = dialog.window
        // Asks for the soft keyboard to be visible as soon as the dialog opens, so the selected
        // text can be retyped at once.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
      }
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_bottom_btn).setOnClickListener {
      val currentActivity: Activity = activity!!
      // Same flow as the top message, but for bottomMessage, with R.string.today as the default
      // value and the event name "Change_bottom".
      val text = StringUtils.getString(this@SettingsFragment.mSpecialDate?.bottomMessage, getString(R.string.today))
      if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
        val editText = AppCompatEditText(currentActivity)
        editText.setSingleLine()
        editText.setText(text)
        editText.setSelectAllOnFocus(true)
        editText.id = R.id.dialog_edit_text
        val dialog: Dialog = AlertDialog.Builder(currentActivity)
            .setTitle(R.string.change_bottom)
            .setView(editText)
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
              if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                var message = editText.text.toString()
                if (TextUtils.isEmpty(message)) {
                  message = " "
                }
                if (mRealm != null && mSpecialDate != null) {
                  val currentDate = this@SettingsFragment.mSpecialDate!!
                  if (currentDate.isValid) {
                    mRealm?.executeTransaction {
                      this@SettingsFragment.mSpecialDate?.bottomMessage = message
                    }
                    val bottomMessageText = this@SettingsFragment.view?.findViewById<TextView>(ResourceIds.bottomMessage)
                    bottomMessageText?.text = message
                    BeenTogetherFullWidget.updateWidget(activity)
                    FirebaseAnalytics.getInstance(activity!!).logEvent("Change_bottom", null)
                  }
                }
              }
            }
            .create()
        val window: Window? = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
      }
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_display_btn).setOnClickListener {
      val currentDate = this@SettingsFragment.mSpecialDate!!
      if (!currentDate.isValid) {
        return@setOnClickListener
      }
      // The display and theme screens use the shared requestCode, so returning from either
      // restarts the service and refreshes all three widget classes.
      val intent = Intent(activity, DisplaySettingsActivity::class.java)
      intent.putExtra("objectId", currentDate.objectId)
      startActivityForResult(intent, requestCode)
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_theme_btn).setOnClickListener {
      val currentDate = this@SettingsFragment.mSpecialDate!!
      if (!currentDate.isValid) {
        return@setOnClickListener
      }
      val intent = Intent(activity, ThemeActivity::class.java)
      intent.putExtra("objectId", currentDate.objectId)
      startActivityForResult(intent, requestCode)
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_widgethelp_btn).setOnClickListener {
      // ok records whether an external viewer was launched; any exception, including one from
      // startActivity, leaves it false and falls through to the fallback.
      var ok = false
      try {
        val pm = activity!!.packageManager
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.add_widget_url)))
        // MATCH_DEFAULT_ONLY counts only activities that can receive this implicit intent through
        // the default category.
        val activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (activities.size > 0) {
          startActivity(intent)
          ok = true
        }
      } catch (ignored: Exception) {
      }

      // No external browser available: open the page in the in-app web view
      if (!ok) {
        // The fallback receives the same URL through the "url" extra.
        val intent = Intent(activity, TwitterLogin::class.java)
        intent.putExtra("url", getString(R.string.add_widget_url))
        startActivity(intent)
      }
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_appsettings_btn).setOnClickListener {
      val intent = Intent(activity, SystemSettingsActivity::class.java)
      startActivity(intent)
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_faq_btn).setOnClickListener {
      // Same launch-or-fallback pattern as the widget help row, using R.string.faq_url.
      var ok = false
      try {
        val pm = activity!!.packageManager
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_url)))
        val activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (activities.size > 0) {
          startActivity(intent)
          ok = true
        }
      } catch (ignored: Exception) {
      }

      if (!ok) {
        val intent = Intent(activity, TwitterLogin::class.java)
        intent.putExtra("url", getString(R.string.faq_url))
        startActivity(intent)
      }
    }
    requireView().findViewById<LinearLayout>(ResourceIds.setting_delete_btn).setOnClickListener { showDeleteDialog() }
  }

  override fun onChange(realm: SpecialDateRealm?) {
    // A date deleted while the screen is open can still notify, so invalid objects are skipped
    // before updateViews reads their fields.
    if (realm != null && realm.isValid) {
      updateViews(realm)
    }
  }
}
