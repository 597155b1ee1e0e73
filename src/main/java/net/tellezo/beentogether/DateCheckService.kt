/*
 * Keeps a foreground service running that shows day counts for saved special dates in an ongoing
 * notification, a launcher badge number, or a lock-screen trigger, depending on three preference
 * switches. The companion startService starts or stops the service from those switches, and
 * onStartCommand reads them again to choose a path: the full custom notification
 * (updateNotification, which calls buildRemoteViews per record and then applyTheme), a badge-only
 * notification, a lock-screen notification, or stopping. Every startForeground call uses
 * notification id 2, so each path replaces whatever the service showed before. The service shares
 * two lazily registered receivers, for date changes and screen-off, across onCreate,
 * onStartCommand and onDestroy. Bound clients reach the service through a DateBinder that holds it
 * only weakly.
 */
package net.tellezo.beentogether

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.realm.Sort
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils
import net.tellezo.beentogether.lockscreen.LockScreenBroadcastReceiver
import net.tellezo.beentogether.theme.ThemeLayouter
import net.tellezo.beentogether.widget.WidgetUpdateService
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.pow

class DateCheckService : Service() {

    /**
     * Holds the service through a WeakReference, so a client that keeps the binder does not keep a
     * destroyed service in memory. After collection, service returns null.
     */
    class DateBinder : Binder() {
        private var serviceRef: WeakReference<DateCheckService>? = null

        val service: DateCheckService?
            get() = serviceRef?.get()

        /**
         * Called from the service's onBind before the binder is returned, so the reference points
         * at the live instance for each bind.
         */
        fun onBind(service: DateCheckService) {
            serviceRef = WeakReference(service)
        }
    }

    /**
     * One binder instance is reused for every bind. Only its weak reference is refreshed.
     */
    private val binder = DateBinder()
    /**
     * Null means the screen-off receiver is not registered. onStartCommand checks it to avoid
     * registering twice, and onDestroy or a later start with lock screen off clears it.
     */
    private var lockScreenReceiver: LockScreenBroadcastReceiver? = null
    /**
     * Null-guarded the same way in both onCreate and onStartCommand, so the date-change receiver
     * is registered at most once per service instance.
     */
    private var dateChangeReceiver: DateCheckReceiver? = null

    /**
     * Builds the ongoing notification with one row per record flagged showOnNoti. With no flagged
     * record, it shows the first date instead. It returns early without calling startForeground
     * when there is no first date or it has no start date, so the notification already in the
     * foreground stays.
     */
    private fun updateNotification(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Uses the same channel id as every notification in this class. A default of 0 and a
        // single zero vibration keep repeated updates silent.
        val builder = NotificationCompat.Builder(context, "top_noti_area")
            .setDefaults(0)
            .setVibrate(longArrayOf(0L))
            .setPriority(NotificationCompat.PRIORITY_LOW)

        val isChangeHeart = preferences.getBoolean("keyChangeHeart", false)
        val isShowEng = preferences.getBoolean("keyShowEnglish", false)
        val isPrev = preferences.getBoolean("keyNotificationPrevStyle", false)
        val isSystemStyle = preferences.getBoolean("keySystemStyleNotification", false)
        val isShowOnLockScreen = preferences.getBoolean("keyShowNotificationOnLockscreen", false)
        val isShowOnBadge = preferences.getBoolean("keyShowOnBadge", false)
        // These two colours are used only when system style is on; buildRemoteViews applies them
        // instead of the theme colours.
        val notiNameColor = preferences.getInt("keyNotiNameFontColor", 0xFF5A5A5A.toInt())
        val notiDayColor = preferences.getInt("keyNotiDayFontColor", 0xFFF05048.toInt())

        val intent = Intent(context, StartActivity::class.java)
        // Together these flags bring an existing StartActivity to the front instead of stacking a
        // new copy when the notification is tapped.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Android 12+ targets must state PendingIntent mutability, hence FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching intent.
        val contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setContentIntent(contentIntent)
        // VISIBILITY_SECRET hides the whole notification on a secure lock screen. This uses
        // keyShowNotificationOnLockscreen, not the keyShowLockScreen switch read in
        // onStartCommand.
        if (!isShowOnLockScreen) {
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        }

        // Realm is opened before the early returns, so each return path below closes it.
        val realm = RealmHelper.getRealm(context)
        val specialDateRealm = SpecialDateRealm.getFirstDate(context)
        if (specialDateRealm == null) {
            realm.close()
            return
        }
        if (specialDateRealm.startDate == null) {
            realm.close()
            return
        }

        val notificationLayout = RemoteViews(context.packageName, R.layout.notification_list)
        notificationLayout.removeAllViews(R.id.listview)

        // Selects records marked for the notification, ordered by notiOrder with createdDate
        // breaking ties.
        val realmQuery = realm.where(SpecialDateRealm::class.java)
        realmQuery.equalTo("showOnNoti", true)
        realmQuery.sort("notiOrder", Sort.ASCENDING, "createdDate", Sort.ASCENDING)
        val results = realmQuery.findAll()

        if (results.size > 0) {
            for (i in 0 until results.size) {
                val aDate = results[i]
                if (aDate != null) {
                    // Only the first row gets the builder, so the content text and badge number
                    // come from the first sorted record. For example, with A at notiOrder 0 and B
                    // at 1, the badge shows A's count.
                    val remoteViews = if (i == 0) {
                        buildRemoteViews(context, builder, aDate, isShowEng, isPrev, isSystemStyle, notiNameColor, notiDayColor, preferences)
                    } else {
                        buildRemoteViews(context, null, aDate, isShowEng, isPrev, isSystemStyle, notiNameColor, notiDayColor, preferences)
                    }
                    notificationLayout.addView(R.id.listview, remoteViews)
                }
            }
        } else {
            // No record is flagged, so the first date fills the single row and also sets the
            // builder's text and number.
            notificationLayout.addView(
                R.id.listview, buildRemoteViews(
                    context, builder, specialDateRealm, isShowEng, isPrev, isSystemStyle,
                    notiNameColor, notiDayColor, preferences
                )
            )
        }

        if (isChangeHeart) {
            builder.setSmallIcon(R.drawable.ic_notifiaction_heart)
        } else {
            builder.setSmallIcon(R.drawable.ic_notifiaction_top_icon)
        }

        // With badges off, this clears the content text and number that buildRemoteViews just put
        // on the builder.
        if (!isShowOnBadge) {
            builder.setContentText(null)
            builder.setNumber(0)
        }
        // Closed only after all rows are built, because buildRemoteViews reads fields from the
        // live query results.
        realm.close()

        // The same RemoteViews serves as both the collapsed and the expanded layout. On N and
        // later the builder sets the expanded one. Before N it is assigned to bigContentView after
        // build.
        builder.setContent(notificationLayout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomBigContentView(notificationLayout)
        }
        val notification = builder.build()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notification.bigContentView = notificationLayout
        }
        // Exceptions are dropped, so a failed call leaves the earlier notification in place and
        // the service keeps running.
        try {
            startForeground(2, notification)
        } catch (e: Exception) {
        }
    }

    /**
     * On O and later, starts itself with startForegroundService and immediately posts the
     * placeholder, so the service is in the foreground as such a start requires. Below O it does
     * nothing.
     */
    fun forceForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val startIntent = Intent(this, DateCheckService::class.java)
            ContextCompat.startForegroundService(this, startIntent)
            try {
                startForeground(2, getNotification())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Creates the channel through SlideMenuActivity first, then returns the "Preparing service.."
     * placeholder. It is used wherever the service must enter the foreground before its real
     * content is known.
     */
    fun getNotification(): Notification {
        SlideMenuActivity.initNotificationChannel(this)
        val contentIntent = PendingIntent.getActivity(this, 2,
            Intent(this, SlideMenuActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(this, "top_noti_area")
            .setSmallIcon(R.drawable.ic_notifiaction_heart)
            .setContentText("Preparing service..")
            .setContentIntent(contentIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setVibrate(longArrayOf(0L))
            .setDefaults(0)
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        binder.onBind(this)
        return binder
    }

    /**
     * Enters the foreground with the placeholder right away, so a caller using
     * startForegroundService is satisfied even when onStartCommand later decides to stop.
     */
    override fun onCreate() {
        if (dateChangeReceiver == null) {
            val dateChangeFilter = IntentFilter(Intent.ACTION_DATE_CHANGED)
            dateChangeReceiver = DateCheckReceiver()
            // A registration failure goes to Crashlytics. If reporting also throws, the trace is
            // printed and startup continues.
            try {
                registerReceiver(dateChangeReceiver, dateChangeFilter)
            } catch (e: Exception) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        try {
            startForeground(2, getNotification())
        } catch (e: Exception) {
        }
        super.onCreate()
    }

    /**
     * Unregisters whichever receivers are set and nulls both fields before the superclass
     * teardown.
     */
    override fun onDestroy() {
        if (lockScreenReceiver != null) {
            unregisterReceiver(lockScreenReceiver)
        }
        lockScreenReceiver = null

        if (dateChangeReceiver != null) {
            unregisterReceiver(dateChangeReceiver)
        }
        dateChangeReceiver = null
        super.onDestroy()
    }

    /**
     * Re-reads the switches on every start. For example, with notification, lock screen and badge
     * all off, it posts the placeholder, stops, and returns START_NOT_STICKY so the system does
     * not restart it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        if (dateChangeReceiver == null) {
            val dateChangeFilter = IntentFilter(Intent.ACTION_DATE_CHANGED)
            dateChangeReceiver = DateCheckReceiver()
            try {
                registerReceiver(dateChangeReceiver, dateChangeFilter)
            } catch (e: Exception) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // keyShowLockScreen controls the screen-off receiver. It is a different key from the
        // lock-screen visibility preference used in updateNotification.
        val isShowOnLockScreen = preferences.getBoolean("keyShowLockScreen", false)
        val isShowInNotification = preferences.getBoolean("keyShowOnNotification", true)
        val isShowOnBadge = preferences.getBoolean("keyShowOnBadge", false)

        // With the notification on, the full notification is posted and execution still falls
        // through to the lock-screen handling below.
        if (isShowInNotification) {
            updateNotification(this)
        } else if (!isShowOnLockScreen && !isShowOnBadge) {
            try {
                // Entering the foreground before stopping fulfils a pending startForegroundService
                // call.
                startForeground(2, getNotification())
            } catch (e: Exception) {
            }
            try {
                stopForeground(true)
                stopSelf()
            } catch (e: Exception) {
            }
            return START_NOT_STICKY
        }

        // Below O the badge-only branch never runs, so badge alone does not keep the service. For
        // example, on API 25 with only badge on, it stops here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !isShowInNotification && !isShowOnLockScreen) {
            try {
                startForeground(2, getNotification())
            } catch (e: Exception) {
            }
            try {
                stopForeground(true)
                stopSelf()
            } catch (e: Exception) {
            }
            return START_NOT_STICKY
        }

        // O and later, notification off, badge on: a plain notification whose number carries the
        // day count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isShowInNotification && isShowOnBadge) {
            // badge only: show a plain notification carrying the day count
            val realm = RealmHelper.getRealm(this)
            val specialDateRealm = SpecialDateRealm.getFirstDate(this)
            // Without a start date no badge notification is posted, but Realm is still closed
            // below.
            if (specialDateRealm?.startDate != null) {
                // calculateDate's result is narrowed to Int for setNumber.
                var daysTogether = WidgetUpdateService.calculateDate(specialDateRealm).toInt()
                // keep only the last (workaround + 1) digits of the badge number
                val numberWorkaround = preferences.getInt("keyBadgeWorkaround", 0)
                // With workaround 2 the modulus is 10^3 = 1000, so 1234 days shows 234. Zero or a
                // negative value keeps the full number.
                if (numberWorkaround > 0) {
                    daysTogether %= (10.0.pow((numberWorkaround + 1).toDouble())).toInt()
                }

                val contentIntent = PendingIntent.getActivity(this, 2,
                    Intent(this, SlideMenuActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val notification = NotificationCompat.Builder(this, "top_noti_area")
                    .setSmallIcon(R.drawable.ic_notifiaction_heart)
                    .setContentText(getString(R.string.badge_enabled))
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setNumber(daysTogether)
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setVibrate(longArrayOf(0L))
                    .setDefaults(0)
                    .build()
                try {
                    startForeground(2, notification)
                } catch (e: Exception) {
                }
            }
            realm.close()
        }
        // Registers the screen-off receiver once, at low priority. It stays registered across
        // starts until lock screen is turned off or the service is destroyed.
        if (isShowOnLockScreen) {
            // register receiver for lock screen
            if (lockScreenReceiver == null) {
                val screenStateFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
                screenStateFilter.priority = IntentFilter.SYSTEM_LOW_PRIORITY
                lockScreenReceiver = LockScreenBroadcastReceiver()
                try {
                    registerReceiver(lockScreenReceiver, screenStateFilter)
                } catch (e: Exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Posts the lock-screen notification only when this start showed nothing else:
            // notification off, and the badge branch skipped because badge is off or the OS is
            // below O. For example, on O with lock screen and badge on, the badge notification
            // stays.
            if (!isShowInNotification && (!isShowOnBadge || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                // show a notification for showing lock screen app

                val contentIntent = PendingIntent.getActivity(this, 2,
                    Intent(this, SlideMenuActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val notification = NotificationCompat.Builder(this, "top_noti_area")
                    .setSmallIcon(R.drawable.ic_notifiaction_heart)
                    .setContentText(getString(R.string.lockscreen_noti_title))
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setNumber(0)
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setVibrate(longArrayOf(0L))
                    .setDefaults(0)
                    .build()
                try {
                    startForeground(2, notification)
                } catch (e: Exception) {
                }
            }
        } else {
            // Lock screen is off, so a receiver left over from an earlier start is removed.
            if (lockScreenReceiver != null) {
                unregisterReceiver(lockScreenReceiver)
            }
            lockScreenReceiver = null
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY
    }

    /**
     * Builds one notification row for a record. Only the first row passes a builder, and only that
     * row writes the content text and badge number.
     */
    private fun buildRemoteViews(
        context: Context, builder: NotificationCompat.Builder?,
        specialDateRealm: SpecialDateRealm, isShowEng: Boolean,
        isPrev: Boolean, isSystemStyle: Boolean, notiNameColor: Int,
        notiDayColor: Int, preferences: SharedPreferences
    ): RemoteViews {
        val contentView: RemoteViews
        // isPrev selects notification_layout, which shows initials and a bottom message; otherwise
        // notification_prev_layout, which shows full names.
        if (isPrev) {
            contentView = RemoteViews(context.packageName, R.layout.notification_layout)
        } else {
            contentView = RemoteViews(context.packageName, R.layout.notification_prev_layout)
        }

        // The initials are the first character of each name, left empty when the name is null or
        // empty.
        val name1 = specialDateRealm.name1
        var name1Str = ""
        if (name1?.isNotEmpty() == true) {
            name1Str = name1[0].toString()
        }
        val name2 = specialDateRealm.name2
        var name2Str = ""
        if (name2?.isNotEmpty() == true) {
            name2Str = name2[0].toString()
        }

        val imgFile1 = CacheFiles.getTempFile(context, specialDateRealm.objectId + File.separator + "person1.dat", false)

        contentView.setImageViewUri(R.id.person1_img, Uri.parse(""))
        // When a photo file exists, a 40dp preview replaces the image, and with isPrev the initial
        // is hidden. Without a photo, isPrev shows a gray circle with the initial; otherwise the
        // slot is transparent.
        if (imgFile1!!.exists()) {
            val previewImg = ImageUtils.getPreviewImage(imgFile1.absolutePath, DisplayUtils.dp2px(40f),
                DisplayUtils.dp2px(40f), DisplayUtils.dp2px(40f))
            if (previewImg != null) {
                contentView.setImageViewBitmap(R.id.person1_img, previewImg)
            }
            if (isPrev) {
                contentView.setViewVisibility(R.id.person1_name, View.INVISIBLE)
            }
        } else {
            if (isPrev) {
                contentView.setImageViewResource(R.id.person1_img, R.drawable.circle_gray)
                contentView.setViewVisibility(R.id.person1_name, View.VISIBLE)
                contentView.setTextViewText(R.id.person1_name, name1Str)
            } else {
                contentView.setImageViewResource(R.id.person1_img, android.R.color.transparent)
            }
        }

        val imgFile2 = CacheFiles.getTempFile(context, specialDateRealm.objectId + File.separator + "person2.dat", false)

        contentView.setImageViewUri(R.id.person2_img, Uri.parse(""))
        if (imgFile2!!.exists()) {
            val previewImg = ImageUtils.getPreviewImage(imgFile2.absolutePath, DisplayUtils.dp2px(40f),
                DisplayUtils.dp2px(40f), DisplayUtils.dp2px(40f))
            if (previewImg != null) {
                contentView.setImageViewBitmap(R.id.person2_img, previewImg)
            }
            if (isPrev) {
                contentView.setViewVisibility(R.id.person2_name, View.INVISIBLE)
            }
        } else {
            if (isPrev) {
                contentView.setImageViewResource(R.id.person2_img, R.drawable.circle_gray)
                contentView.setViewVisibility(R.id.person2_name, View.VISIBLE)
                contentView.setTextViewText(R.id.person2_name, name2Str)
            } else {
                contentView.setImageViewResource(R.id.person2_img, android.R.color.transparent)
            }
        }

        // isShowEng forces English literals in place of the localized strings.
        val beenTogetherMsg = if (isShowEng) {
            "Been Together"
        } else {
            context.getString(R.string.been_together)
        }

        // beenTogetherMsg is given to StringUtils.getString as the default alongside the record's
        // topMessage.
        val topMessage = StringUtils.getString(specialDateRealm.topMessage, beenTogetherMsg)

        // The first element of the pair is the display text and the second the numeric count used
        // for the badge.
        val daysTogether = MainFragment.getDaysOutputByData(specialDateRealm.startDate, Date(),
            specialDateRealm.isShowPeriod, specialDateRealm.isStartZero, context)
        val daysStr = daysTogether.first
        val daysLong = daysTogether.second

        // days_together
        if (builder != null) {
            builder.setContentText(daysStr)
            var daysTogetherNum = daysLong.toInt()
            // keep only the last (workaround + 1) digits of the badge number
            val numberWorkaround = preferences.getInt("keyBadgeWorkaround", 0)
            if (numberWorkaround > 0) {
                daysTogetherNum %= (10.0.pow((numberWorkaround + 1).toDouble())).toInt()
            }
            builder.setNumber(daysTogetherNum)
        }

        contentView.setTextViewText(R.id.topMessage, topMessage)
        contentView.setTextViewText(R.id.day_txt, daysStr)

        // isPrev layouts show a bottom message, with "Today" or its localized string given as the
        // default. The other layout shows both full names instead.
        if (isPrev) {
            val todayMsg = if (isShowEng) {
                "Today"
            } else {
                context.getString(R.string.today)
            }
            val bottomMessage = StringUtils.getString(specialDateRealm.bottomMessage, todayMsg)
            contentView.setTextViewText(R.id.bottomMessage, bottomMessage)
        } else {
            val name1 = specialDateRealm.name1
            val name2 = specialDateRealm.name2
            contentView.setTextViewText(R.id.person1_name, name1)
            contentView.setTextViewText(R.id.person2_name, name2)
        }

        // Theme mode takes the background and colours from the record. System style only recolours
        // the names and day text from the preferences.
        if (!isSystemStyle) {
            applyTheme(context, specialDateRealm, contentView)
        } else {
            contentView.setTextColor(R.id.person1_name, notiNameColor)
            contentView.setTextColor(R.id.person2_name, notiNameColor)
            contentView.setTextColor(R.id.day_txt, notiDayColor)
        }

        return contentView
    }

    /**
     * Paints the row background and text colours from the record's theme. Built-in theme names map
     * to no directory; any other name maps to the cache directory "theme/<name>", which
     * ThemeLayouter uses to find the background file.
     */
    private fun applyTheme(
        context: Context,
        specialDateRealm: SpecialDateRealm,
        contentView: RemoteViews
    ) {
        val selectedThemeStr = StringUtils.getString(specialDateRealm.selectedTheme, "Default Theme")
        val selectedTheme: String?
        when (selectedThemeStr) {
            "BeenTogether 2015 Legacy",
            "Clean Theme",
            "Default Theme",
            "BeenTogether 2014",
            "BeenTogether 2015" -> {
                selectedTheme = null
            }
            else -> {
                val tempDir = CacheFiles.getTempDir(context, "theme/${selectedThemeStr!!}")
                selectedTheme = tempDir.absolutePath
            }
        }

        val backgroundImgFile = ThemeLayouter.getBackgroundFile(context, specialDateRealm.objectId!!, selectedTheme)
        var hasImage = false
        // The file counts as an image only if it exists and is non-empty.
        if (backgroundImgFile != null && backgroundImgFile.exists() && backgroundImgFile.length() > 0) {
            hasImage = true
        }

        if (hasImage) {
            DisplayUtils.create(context)
            // The image is scaled to the display width and 64dp high.
            contentView.setImageViewBitmap(R.id.background, ImageUtils.getNotiImage(
                    backgroundImgFile!!.absolutePath,
                    DisplayUtils.mWidth, DisplayUtils.dp2px(64f)
                )
            )
        } else {
            // The contains check matches both "BeenTogether 2015" and "BeenTogether 2015 Legacy".
            if (specialDateRealm.selectedTheme.contains("BeenTogether 2015")) {
                contentView.setImageViewResource(R.id.background, R.drawable.default_bg)
            } else {
                contentView.setImageViewResource(R.id.background, R.drawable.default_bg_1)
            }
        }

        // Colours come from the record and override any set by the layout.
        val textColor = specialDateRealm.nameTextColor
        contentView.setTextColor(R.id.person1_name, textColor)
        contentView.setTextColor(R.id.person2_name, textColor)
        val dayTextColor = specialDateRealm.dayTextColor
        contentView.setTextColor(R.id.day_txt, dayTextColor)
    }

    companion object {
        /**
         * Starts the service if any of the three switches is on and stops it otherwise. On O and
         * later, an Activity context uses plain startService; any other context uses
         * startForegroundService, which onCreate answers with the placeholder. Exceptions are
         * ignored.
         */
        fun startService(context: Context) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val isShowOnLockScreen = preferences.getBoolean("keyShowLockScreen", false)
            val isShowInNotification = preferences.getBoolean("keyShowOnNotification", true)
            val isShowOnBadge = preferences.getBoolean("keyShowOnBadge", false)

            val service = Intent(context, DateCheckService::class.java)
            try {
                if (isShowOnLockScreen || isShowInNotification || isShowOnBadge) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (context is Activity) {
                            context.startService(service)
                        } else {
                            ContextCompat.startForegroundService(context, service)
                        }
                    } else {
                        ContextCompat.startForegroundService(context, service)
                    }
                } else {
                    // if turned off, stop service
                    context.stopService(service)
                }
            } catch (e: Exception) {
            }
        }
    }
}
