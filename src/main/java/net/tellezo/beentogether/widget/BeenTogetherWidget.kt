/*
 * Keeps the home-screen widget, an ongoing notification and the launcher badge in step with the
 * stored special dates. System update requests are passed on to WidgetUpdateService together with
 * the widget ids. refresh is the entry the app calls after a change: it posts the notification,
 * sets or clears the badge from the first date, then broadcasts an update to every placed widget,
 * which returns through onUpdate. The notification holds one row per date flagged showOnNoti;
 * buildRemoteViews builds each row and, for the non-system style, hands it to applyTheme for
 * colours and images.
 */
package net.tellezo.beentogether.widget

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import io.realm.Sort
import java.io.File
import me.leolin.shortcutbadger.ShortcutBadger
import net.tellezo.beentogether.MainFragment
import net.tellezo.beentogether.R
import net.tellezo.beentogether.SlideMenuActivity
import net.tellezo.beentogether.BitmapUtils
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.FileCache
import net.tellezo.beentogether.data.RealmProvider
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils
import net.tellezo.beentogether.theme.ThemeLoader

/**
 * Widget provider whose settings all live in the default SharedPreferences, shared with refresh
 * and the notification code.
 */
class BeenTogetherWidget : AppWidgetProvider() {
    enum class WidgetSize {
        SMALL, LARGE, FULL
    }

    /**
     * Draws nothing itself. The ids travel under the "widgetids" extra, so the service must read
     * that same key.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val intent = Intent(context, WidgetUpdateService::class.java)
        intent.putExtra("widgetids", appWidgetIds)
        context.startService(intent)
    }

    /**
     * Drops each removed widget's "keyPref_<id>" entry. commit writes synchronously, so the
     * entries are gone before super runs; an empty id array commits no change.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val prefsEditor = prefs.edit()
        for (i in appWidgetIds.indices) {
            val id = appWidgetIds[i]
            prefsEditor.remove("keyPref_$id")
        }
        prefsEditor.commit()
        super.onDeleted(context, appWidgetIds)
    }

    companion object {
        /**
         * Call after any date or setting change; the order notification, badge, widget broadcast
         * lets the widgets redraw last.
         */
        fun refresh(context: Context) {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to true, so the notification shows unless the user turned it off.
            if (settings.getBoolean("keyShowOnNotification", true)) {
                showNotification(context)
            }
            // The badge is opt-in; when it is off, the else branch clears any count left on the
            // launcher.
            if (settings.getBoolean("keyShowOnBadge", false)) {
                val mRealm = RealmProvider.openRealm(context)
                val mDate = SpecialDateRealm.getFirstDate(context)
                // Without a first date or its start date, the badge is left as it was.
                if (mDate != null && mDate.startDate != null) {
                    var count = WidgetUpdateService.getDayCount(mDate)
                    val workaround = settings.getInt("keyBadgeWorkaround", 0)
                    // A value of zero or below keeps the full count. With a count of 1234 and a
                    // workaround of 1, 1234 % 100 gives 34.
                    if (workaround > 0) {
                        // keep only the last (workaround + 1) digits of the badge count
                        count = count % Math.pow(10.0, (workaround + 1).toDouble()).toInt()
                    }
                    // Launcher failures are swallowed so the widget broadcast below still goes
                    // out.
                    try {
                        ShortcutBadger.applyCount(context.applicationContext, count.toInt())
                    } catch (ignored: Exception) {
                    }
                }
                mRealm.close()
            } else {
                try {
                    ShortcutBadger.removeCount(context.applicationContext)
                } catch (ignored: Exception) {
                }
            }

            val widgetManager = AppWidgetManager.getInstance(context)
            // setClass makes the update broadcast explicit to this provider, and it carries every
            // placed id, so onUpdate hands them all to the service.
            val widgetIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            widgetIntent.setClass(context, BeenTogetherWidget::class.java)
            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetManager.getAppWidgetIds(ComponentName(context, BeenTogetherWidget::class.java)))
            context.sendBroadcast(widgetIntent)
        }

        private fun showNotification(context: Context) {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            // A fixed id makes each call replace the previous notification instead of adding
            // another.
            val notifyID = 2
            val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Android 8 and later post a notification only on a channel.
            SlideMenuActivity.initNotificationChannel(context)
            // On Android 8 and later the notification is posted only if a channel with this id
            // exists.
            val mBuilder = NotificationCompat.Builder(context, "top_noti_area")

            val isShowHeart = settings.getBoolean("keyChangeHeart", false)
            val isShowEnglish = settings.getBoolean("keyShowEnglish", false)
            // When unset, defaults to the system-style layout below API 21.
            val isOlderStyleNotification = settings.getBoolean("keySystemStyleNotification", Build.VERSION.SDK_INT < 21)

            val resultIntent = Intent(context, SlideMenuActivity::class.java)
            resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent. SINGLE_TOP with
            // REORDER_TO_FRONT brings an existing activity forward instead of stacking a new one.
            val resultPendingIntent = PendingIntent.getActivity(context, 2, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            // Ongoing and not auto-cancelled, so it stays after a tap and can't be swiped away.
            // VISIBILITY_SECRET hides it on a secure lock screen.
            mBuilder.setAutoCancel(false)
            mBuilder.setOngoing(true)
            mBuilder.setContentIntent(resultPendingIntent)
            mBuilder.setVisibility(Notification.VISIBILITY_SECRET)
            mBuilder.setPriority(Notification.PRIORITY_HIGH)

            val mRealm = RealmProvider.openRealm(context)
            val mDate = SpecialDateRealm.getFirstDate(context)
            // With no usable first date, nothing is posted, and a notification shown earlier stays
            // as it was.
            if (mDate == null || mDate.startDate == null) {
                mRealm.close()
            } else {
                val bigView = RemoteViews(context.packageName, R.layout.notification_list)
                // Clears any children the layout already holds, so only the rows added below
                // appear.
                bigView.removeAllViews(R.id.listview)

                val allSpecialDate = mRealm.where(SpecialDateRealm::class.java)
                allSpecialDate.equalTo("showOnNoti", true)
                // Rows follow notiOrder; createdDate breaks ties between equal orders.
                val showOnNotiList = allSpecialDate.findAllSorted("notiOrder", Sort.ASCENDING, "createdDate", Sort.ASCENDING)

                // If no date is flagged, the first date alone fills the list, so the notification
                // never shows empty.
                if (showOnNotiList.size > 0) {
                    for (date in showOnNotiList) {
                        val remoteViews = buildRemoteViews(context, date, isShowEnglish, isOlderStyleNotification, isShowHeart)
                        bigView.addView(R.id.listview, remoteViews)
                    }
                } else {
                    val remoteViews = buildRemoteViews(context, mDate, isShowEnglish, isOlderStyleNotification, isShowHeart)
                    bigView.addView(R.id.listview, remoteViews)
                }

                if (isShowHeart) {
                    mBuilder.setSmallIcon(R.drawable.ic_stat_heart_3)
                } else {
                    mBuilder.setSmallIcon(R.drawable.heart)
                }
                // Closed only after every row has been built, because the rows read fields of the
                // query results.
                mRealm.close()

                // The same list serves as the collapsed view and, from Jelly Bean on, the expanded
                // view.
                mBuilder.setContent(bigView)
                val notification = mBuilder.build()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = bigView
                }
                mNotifyManager.notify(notifyID, notification)
            }
        }

        /**
         * Builds one notification row. The layout depends on the style, and only the non-system
         * style is themed.
         */
        fun buildRemoteViews(context: Context, mDate: SpecialDateRealm,
                             isShowEnglish: Boolean, isOlderStyleNotification: Boolean, isShowHeart: Boolean): RemoteViews {
            val remoteViews: RemoteViews
            if (!isOlderStyleNotification) {
                remoteViews = RemoteViews(context.packageName, R.layout.notification_layout)
            } else {
                remoteViews = RemoteViews(context.packageName, R.layout.notification_sys_layout)
            }

            // In the non-system style, applyTheme sets R.id.heart again in every branch, so this
            // choice is visible only in the system style.
            if (isShowHeart) {
                remoteViews.setImageViewResource(R.id.heart, R.drawable.heart_3)
            }

            // Face images are looked up under the date's objectId folder, one file per person.
            val faceImage = FileCache.getImageFile(context, mDate.objectId + File.separator + MainFragment.person1FileName, false)
            remoteViews.setImageViewUri(R.id.person1_thumb, Uri.parse(""))
            // A missing file shows transparent. A file that fails to decode leaves the slot as the
            // empty uri set it.
            if (faceImage!!.exists()) {
                // Decoded at 33dp on each side to fit the thumbnail.
                val bitmap = BitmapUtils.decodeScaledFile(faceImage.absolutePath, DisplayUtils.dpToPx(33f), DisplayUtils.dpToPx(33f), DisplayUtils.dpToPx(33f))
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.person1_thumb, bitmap)
                }
            } else {
                remoteViews.setImageViewResource(R.id.person1_thumb, android.R.color.transparent)
            }

            val faceImage2 = FileCache.getImageFile(context, mDate.objectId + File.separator + MainFragment.person2FileName, false)
            remoteViews.setImageViewUri(R.id.person2_thumb, Uri.parse(""))
            if (faceImage2!!.exists()) {
                val bitmap = BitmapUtils.decodeScaledFile(faceImage2.absolutePath, DisplayUtils.dpToPx(33f), DisplayUtils.dpToPx(33f), DisplayUtils.dpToPx(33f))
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.person2_thumb, bitmap)
                }
            } else {
                remoteViews.setImageViewResource(R.id.person2_thumb, android.R.color.transparent)
            }

            val name1 = mDate.name1
            val name2 = mDate.name2
            remoteViews.setTextViewText(R.id.person1_name, name1)
            remoteViews.setTextViewText(R.id.person2_name, name2)

            // The English option uses fixed strings; otherwise the localized resources are used.
            val defTopMsg = if (isShowEnglish) "Been Together" else context.getString(R.string.been_together)
            // Built as top message, count or period, then bottom message. With English, an empty
            // top message, no period and a count of 100, this gives "Been Together 100days Today".
            var message = StringUtils.defaultIfEmpty(mDate.topMessage, defTopMsg) + " "

            if (mDate.isShowPeriod) {
                val periodText = WidgetUpdateService.getDayText(mDate, isShowEnglish)
                message += periodText
            } else {
                val countDate = WidgetUpdateService.getDayCount(mDate)
                val days = if (isShowEnglish) "days" else context.getString(R.string.days)
                message += countDate.toString() + days
            }

            val defBottomMsg = if (isShowEnglish) "Today" else context.getString(R.string.today)
            val bottomMsg = StringUtils.defaultIfEmpty(mDate.bottomMessage, defBottomMsg)
            message += " $bottomMsg"

            remoteViews.setTextViewText(R.id.noti_text, message)
            if (!isOlderStyleNotification) {
                applyTheme(context, mDate, remoteViews)
            }
            return remoteViews
        }

        /**
         * Needs a non-null mDate, since it is dereferenced below. heartType 0 selects the first
         * heart image; any other value selects the second.
         */
        fun applyTheme(context: Context, mDate: SpecialDateRealm?, remoteViews: RemoteViews) {
            var heartStyle = 0
            if (mDate != null) {
                heartStyle = mDate.heartType
            }
            val selectedTheme = StringUtils.defaultIfEmpty(mDate!!.selectedTheme, "Default Theme")
            // built-in themes use bundled resources; other themes are loaded from their folder
            val themeDir = when (selectedTheme) {
                "BeenTogether 2015 Legacy", "Clean Theme", "Default Theme", "BeenTogether 2014", "BeenTogether 2015" -> null
                else -> FileCache.getImagesDir(context, "theme/" + selectedTheme!!).absolutePath
            }

            when (selectedTheme) {
                "BeenTogether 2015 Legacy", "Clean Theme", "Default Theme", "BeenTogether 2014", "BeenTogether 2015" -> {
                    if (selectedTheme!!.contains("BeenTogether 2014")) {
                        // The 2014 theme swaps the two heart images: type 0 becomes 1, any other
                        // type becomes 0. So type 0 shows heart_2.
                        heartStyle = if (heartStyle == 0) 1 else 0
                    }
                    // "BeenTogether 2015 Legacy" also contains this text, so both 2015 themes use
                    // heart_3 and heart_4.
                    if (selectedTheme.contains("BeenTogether 2015")) {
                        if (heartStyle == 0) {
                            remoteViews.setImageViewResource(R.id.heart, R.drawable.heart_3)
                        } else {
                            remoteViews.setImageViewResource(R.id.heart, R.drawable.heart_4)
                        }
                    } else {
                        if (heartStyle == 0) {
                            remoteViews.setImageViewResource(R.id.heart, R.drawable.heart)
                        } else {
                            remoteViews.setImageViewResource(R.id.heart, R.drawable.heart_2)
                        }
                    }
                }
                else -> {
                    // Custom themes provide heart.png and heart_2.png, decoded to fit 60 by 95dp.
                    if (heartStyle == 0) {
                        val loadedBitmap = BitmapUtils.decodeScaledFile(File("$themeDir/heart.png").absolutePath, DisplayUtils.dpToPx(60f), DisplayUtils.dpToPx(95f), 0f)
                        remoteViews.setImageViewBitmap(R.id.heart, loadedBitmap)
                    }
                    else {
                        val loadedBitmap = BitmapUtils.decodeScaledFile(File("$themeDir/heart_2.png").absolutePath, DisplayUtils.dpToPx(60f), DisplayUtils.dpToPx(95f), 0f)
                        remoteViews.setImageViewBitmap(R.id.heart, loadedBitmap)
                    }
                }
            }

            // The lookup receives a null directory for bundled themes.
            val loadedBackground = ThemeLoader.findBackgroundFile(context, mDate.objectId, themeDir)
            if (loadedBackground == null) {
                // Only the 2015 themes fall back to the bundled background; others keep the
                // layout's own background.
                if (mDate.selectedTheme.contains("BeenTogether 2015")) { // fallback
                    remoteViews.setImageViewResource(R.id.background, R.drawable.default_bg)
                }
            } else {
                // Missing or empty files are skipped. initScreenWidth runs before screenWidth is
                // read, and the bitmap is scaled to screen width by 64dp.
                if (loadedBackground.exists() && loadedBackground.length() > 0) {
                    DisplayUtils.initScreenWidth(context)
                    val bitmap = BitmapUtils.decodeScaledFile(
                            loadedBackground.absolutePath, DisplayUtils.screenWidth, DisplayUtils.dpToPx(64f))
                    remoteViews.setImageViewBitmap(R.id.background, bitmap)
                }
            }

            // Each date's colours apply to both names and to the message line.
            val nameColor = mDate.nameTextColor
            remoteViews.setTextColor(R.id.person1_name, nameColor)
            remoteViews.setTextColor(R.id.person2_name, nameColor)

            val dayColor = mDate.dayTextColor
            remoteViews.setTextColor(R.id.noti_text, dayColor)
        }
    }
}
