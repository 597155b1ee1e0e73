/*
 * Shows the app's settings as a RecyclerView list built from a fixed array of rows, plus one extra
 * row chosen by the device language. Each row's ItemType maps to one of four view types. The view
 * type picks the layout to inflate and which child views SettingViewHolder looks up. Binding reads
 * SharedPreferences to set switches, radio pairs, images and colors, and tags every clickable view
 * with its row position. The adapter is also the click listener: it reads that tag back to find
 * the row, flips the row's boolean preference, refreshes the service and widgets, and then opens a
 * screen chosen by the row's title.
 */
package net.tellezo.beentogether.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Locale
import net.tellezo.beentogether.DateCheckService
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.PasswordLockSettingsActivity
import net.tellezo.beentogether.R
import net.tellezo.beentogether.notification.NotificationSettingActivity
import net.tellezo.beentogether.widget.BeenTogetherFullWidget
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget
import net.tellezo.beentogether.widget.BeenTogetherWidget

/**
 * The host Activity is kept for starting screens, showing dialogs and system services. It also
 * receives the result of the password-lock screen.
 */
class SettingAdapter(context: Activity) : RecyclerView.Adapter<SettingAdapter.SettingViewHolder>(), View.OnClickListener {
    /**
     * Constant order carries no meaning. Only getItemViewType turns a type into a view type, and
     * several constants share one.
     */
    enum class ItemType {
        CHECKBOX, //Right : check, wrong : uncheck
        NO_CHECKBOX, //when click will move another activity
        SHOW_NOTI, //Right : 활성화, 비활성화
        HEART_TYPE, //하트 모양 바꾸기 heartType1, heartType2
        SYSTEM_NOTI, //시스템 알람 사용, 사용안함
        ICON_BADGE, //Special cell which has title, left, right and view
        HEADER, //Header
        COLOR, //Color picker
    }

    /**
     * viewType decides which fields are filled. Type 2 (header) has only the title. Type 0 adds
     * detail text and a switch, type 3 adds detail text and a color box, and any other type adds
     * detail text, two images and two radio buttons. Fields not looked up stay null, so callers
     * use ?. or rely on the view type.
     */
    class SettingViewHolder(viewType: Int, v: View) : RecyclerView.ViewHolder(v) {
        private var titleView: TextView
        private var detailView: TextView? = null
        private var checkBox: SwitchCompat? = null
        private var colorBox: View? = null
        private var leftImg: ImageView? = null
        private var rightImg: ImageView? = null
        private var leftBtn: RadioButton? = null
        private var rightBtn: RadioButton? = null

        /**
         * The m-prefixed properties only expose the private fields. A setter just replaces the
         * reference and does not touch the layout.
         */
        var mTitleView: TextView
            get() = titleView
            set(actionView) {
                titleView = actionView
            }

        var mLeftImg: ImageView?
            get() = leftImg
            set(leftImg) {
                this.leftImg = leftImg
            }

        var mRightImg: ImageView?
            get() = rightImg
            set(rightImg) {
                this.rightImg = rightImg
            }

        var mLeftBtn: RadioButton?
            get() = leftBtn
            set(leftBtn) {
                this.leftBtn = leftBtn
            }

        var mRightBtn: RadioButton?
            get() = rightBtn
            set(rightBtn) {
                this.rightBtn = rightBtn
            }

        var mCheckBox: SwitchCompat?
            get() = checkBox
            set(checkBox) {
                this.checkBox = checkBox
            }

        var mDetailView: TextView?
            get() = detailView
            set(detailView) {
                this.detailView = detailView
            }

        var mColorBox: View?
            get() = colorBox
            set(colorBox) {
                this.colorBox = colorBox
            }

        /**
         * The casts fail at construction if the inflated layout lacks one of these ids. Each
         * layout chosen in onCreateViewHolder must therefore contain the ids for its view type.
         */
        init {
            titleView = v.findViewById<View>(R.id.title_text) as TextView
            if (viewType != 2) {
                detailView = v.findViewById<View>(R.id.detail_text) as TextView
                if (viewType == 0) {
                    checkBox = v.findViewById<View>(R.id.checkbox) as SwitchCompat
                } else if (viewType == 3) {
                    colorBox = v.findViewById(R.id.color_box)
                } else {
                    leftImg = v.findViewById<View>(R.id.left_img) as ImageView
                    rightImg = v.findViewById<View>(R.id.right_img) as ImageView
                    leftBtn = v.findViewById<View>(R.id.left_radio) as RadioButton
                    rightBtn = v.findViewById<View>(R.id.right_radio) as RadioButton
                }
            }
        }
    }

    /**
     * title and detail are string resource ids, and a detail of zero or less hides the detail
     * line. prefKey names a boolean preference, and null means clicks change no preference.
     * defValue is used while the key is unset. width and height are pixel sizes applied to both
     * images of a left/right row. The class is inner, so items are only built through an adapter
     * instance.
     */
    inner class SettingItem(
        var settingType: ItemType,
        var title: Int,
        var detail: Int,
        var prefKey: String?,
        var defValue: Boolean = false,
        var width: Int = 0,
        var height: Int = 0,
    )

    private val defaultItems: Array<SettingItem>
    private val dataset = ArrayList<SettingItem>()
    private val preferences: SharedPreferences
    private val activity: Activity
    /**
     * Half of the screen width left after 70dp of margins. For example, if DisplayUtils.mWidth is
     * 1080 and dp2px(70f) gives 210, the result is (1080 − 210) / 2 = 435. Being a property
     * initializer declared before init, it is ready when init builds the SHOW_NOTI item from it.
     */
    private val cellWidth: Int =
        ((DisplayUtils.mWidth - DisplayUtils.dp2px(70f)) / 2.toFloat()).toInt()

    override fun getItemCount(): Int {
        return dataset.size
    }

    /**
     * CHECKBOX and NO_CHECKBOX share type 0 and one layout; binding hides the switch for
     * NO_CHECKBOX. SHOW_NOTI, HEART_TYPE, SYSTEM_NOTI and ICON_BADGE all fall to type 1, the
     * left/right layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataset[position]
        when (item.settingType) {
            ItemType.CHECKBOX, ItemType.NO_CHECKBOX -> return 0
            ItemType.HEADER -> return 2
            ItemType.COLOR -> return 3
            else -> return 1

        }
    }

    fun getWidth(): Int {
        return cellWidth
    }

    /**
     * Works out the boolean value the clicked view stands for. For SHOW_NOTI and ICON_BADGE the
     * left side means true; for other types the right side does. Any other view, such as the row
     * or its switch, gives the opposite of the stored value, so it always differs and always
     * toggles. Example: keyChangeHeart is false; tapping the right image gives true and toggles,
     * while tapping the left gives false and changes nothing.
     */
    private fun pickedValue(item: SettingItem, v: View): Boolean {
        val leftIsTrue = item.settingType == ItemType.SHOW_NOTI || item.settingType == ItemType.ICON_BADGE
        return when (v.id) {
            R.id.left_radio, R.id.left_img -> leftIsTrue
            R.id.right_radio, R.id.right_img -> !leftIsTrue
            else -> !preferences.getBoolean(item.prefKey, item.defValue)
        }
    }

    /**
     * The tag is the adapter position written in onBindViewHolder. A view clicked without a tag
     * would fail here.
     */
    override fun onClick(v: View?) {
        val edit = preferences.edit()
        val item = dataset[v!!.tag as Int]
        // An item with a preference key is toggled by its row or switch. A left or right control
        // sets the value it stands for, so pressing the already selected one changes nothing.
        if (item.prefKey != null && pickedValue(item, v) != preferences.getBoolean(item.prefKey, item.defValue)) {
            // This is the value before the toggle. Below, !value therefore means the setting was
            // just turned on.
            val value = preferences.getBoolean(item.prefKey, item.defValue)
            edit.putBoolean(item.prefKey, !value)
            edit.apply()
            // Rebinds every row. Switches and radios then show the new value, rows that depend on
            // keyShowOnNotification change their enabled state, and every position tag is
            // refreshed.
            notifyDataSetChanged()

            // These run after apply(), whose in-memory update is visible at once, so the service
            // and all three widget types read the new value.
            DateCheckService.startService(activity)
            BeenTogetherWidget.updateWidget(activity)
            BeenTogetherLargeWidget.updateWidget(activity)
            BeenTogetherFullWidget.updateWidget(activity)

            // PowerManager.isIgnoringBatteryOptimizations exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The battery dialog is offered only when the badge or the notification row has
                // just been switched on, and only if the app is not already exempt.
                if ((item.settingType == ItemType.ICON_BADGE || item.title == R.string.show_on_notification) && !value) {// just clicked on now
                    val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val packageName = activity.packageName
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.battery_optimization_msg)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                val intent =
                                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                                // Without a resolving activity, startActivity would throw
                                // ActivityNotFoundException, so a toast is shown instead.
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(intent)
                                } else {
                                    Toast.makeText(
                                        activity,
                                        "Sorry, shortcut is not working. Please go from System settings",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show()
                    }
                }
            }
        }

        // This dispatch runs for every click, whether or not a preference was toggled above. Rows
        // with a null prefKey act only here.
        when (item.title) {
            R.string.number_update_problem -> {
                val intent = Intent(activity, NumberSettingsActivity::class.java)
                activity.startActivity(intent)
            }
            R.string.notification_design_settings -> {
                val intent = Intent(activity, NotificationDesignSettingsActivity::class.java)
                activity.startActivity(intent)
            }
            // Starts the activity by its class name rather than by a class reference.
            // FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top.
            R.string.huvle_setting -> {
                val intent = Intent()
                intent.setClassName(
                    activity.baseContext,
                    "com.welrilio.sap.browser.Sap_SettingsActivity"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
            }
            // This reads the value after the toggle at the top of the method, so true means the
            // lock was just enabled.
            R.string.use_password_lock -> {
                val value =
                    preferences.getBoolean(item.prefKey, false) //already clicked in at first line of this method
                if (value) { //Move to PasswordLockSettingsActivity to input password for the first...
                    val intent = Intent(activity, PasswordLockSettingsActivity::class.java)
                    // The outcome comes back to the host activity's onActivityResult under request
                    // code SystemSettingsActivity.PASS_SET.
                    activity.startActivityForResult(intent, SystemSettingsActivity.PASS_SET)
                }
            }
            R.string.show_on_notification_setting -> {
                val intent = Intent(activity, NotificationSettingActivity::class.java)
                activity.startActivity(intent)
            }
            // The package is passed both as the "app_package"/"app_uid" extras and as
            // Settings.EXTRA_APP_PACKAGE, so the screen can read whichever form it supports.
            R.string.settings_open_system_noti_settings -> {
                val intent = Intent()
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                activity.startActivity(intent)
            }
            R.string.badge_problem_intro -> {
                val intent = Intent(activity, BadgeSettingsActivity::class.java)
                activity.startActivity(intent)
            }
            // This is read after the toggle. The default true matches the row's defValue, so an
            // unset key counts as on. When the setting is off, the notification posted with id 2
            // is removed at once.
            R.string.show_on_notification -> {
                val value = preferences.getBoolean(item.prefKey, true)
                if (!value) {
                    NotificationManagerCompat.from(activity).cancel(2)
                }
            }
            R.string.widget_design_settings -> {
                val intent = Intent(activity, WidgetDesignSettingsActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Holders are recycled, so enabled state and alpha are reset here. A holder dimmed for one row
     * must not stay dimmed for another.
     */
    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val item = dataset[position]
        holder.itemView.isEnabled = true
        holder.itemView.alpha = 1f
        //Initialize all the click listeners to dumb values and remove unnecessary
        holder.mCheckBox?.tag = position
        holder.mCheckBox?.setOnClickListener(this)
        holder.mLeftImg?.tag = position
        holder.mRightImg?.tag = position
        holder.mLeftBtn?.tag = position
        holder.mRightBtn?.tag = position
        holder.mLeftImg?.setOnClickListener(this)
        holder.mRightImg?.setOnClickListener(this)
        holder.mLeftBtn?.setOnClickListener(this)
        holder.mRightBtn?.setOnClickListener(this)
        // Only SHOW_NOTI and ICON_BADGE set radio labels, so other rows must not keep text from a
        // recycled holder.
        holder.mLeftBtn?.text = null
        holder.mRightBtn?.text = null

        //Required to reset view from recycler view
        holder.mTitleView.setText(item.title)

        // Headers return before the row gets a tag or a listener, so tapping a header does
        // nothing. Header holders are never reused for other types.
        if (item.settingType == ItemType.HEADER) return  //Only header.. no more needed code

        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)

        // Rows built with detail -1 take the else branch and hide the line. The
        // use_system_font_widget row replaces its fixed detail with on or off text that follows
        // its preference.
        if (item.detail > 0) {
            holder.mDetailView?.visibility = View.VISIBLE
            holder.mDetailView?.setText(item.detail)
            if (item.title == R.string.use_system_font_widget) {
                val value = preferences.getBoolean(item.prefKey, item.defValue)
                if (value)
                    holder.mDetailView?.setText(R.string.use_system_font_widget_on)
                else
                    holder.mDetailView?.setText(R.string.use_system_font_widget_off)
            }
        } else {
            holder.mDetailView?.visibility = View.GONE
        }

        // NO_CHECKBOX shares the switch layout, so its switch must be hidden explicitly.
        if (item.settingType == ItemType.CHECKBOX) {
            holder.mCheckBox?.visibility = View.VISIBLE
            val value = preferences.getBoolean(item.prefKey, item.defValue)
            holder.mCheckBox?.isChecked = value
        } else if (item.settingType == ItemType.NO_CHECKBOX) {
            holder.mCheckBox?.visibility = View.GONE
        } else if (item.settingType == ItemType.COLOR) {
            // The default 0xFFFFFFFF is opaque white in ARGB, the color shown until
            // keyWidgetFontColor is saved.
            val color = preferences.getInt("keyWidgetFontColor", 0xFFFFFFFF.toInt())
            holder.mColorBox?.setBackgroundColor(color)
        } else {
            //처음에 데이터 초기화 시킬 때
            val value = preferences.getBoolean(item.prefKey, item.defValue)
            // Mirrors pickedValue. For SHOW_NOTI and ICON_BADGE true checks the left radio; for
            // other types true checks the right one. Both radios are set on every bind because a
            // recycled holder may hold either state.
            if (value) {
                if (item.settingType != ItemType.SHOW_NOTI && item.settingType != ItemType.ICON_BADGE) { //오른쪽에 있는 것.
                    holder.mRightBtn?.isChecked = true
                    holder.mLeftBtn?.isChecked = false
                } else {
                    holder.mLeftBtn?.isChecked = true
                    holder.mRightBtn?.isChecked = false
                }
            } else {
                if (item.settingType != ItemType.SHOW_NOTI && item.settingType != ItemType.ICON_BADGE) { //왼쪽에 있는 것.
                    holder.mLeftBtn?.isChecked = true
                    holder.mRightBtn?.isChecked = false
                } else {
                    holder.mRightBtn?.isChecked = true
                    holder.mLeftBtn?.isChecked = false
                }
            }

            // Only heart rows get a gray backdrop behind their icons; every other type resets to
            // transparent.
            when (item.settingType) {
                ItemType.HEART_TYPE -> {
                    holder.mLeftImg?.setBackgroundColor(0xFF505050.toInt())
                    holder.mRightImg?.setBackgroundColor(0xFF505050.toInt())
                }
                else -> {
                    holder.mLeftImg?.setBackgroundColor(Color.TRANSPARENT)
                    holder.mRightImg?.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            // The !! holds because only type-1 rows reach this branch, and their holder always has
            // both images. Both images take the item's pixel size, for example about 100dp × 24dp
            // for the heart row.
            var layout = holder.mLeftImg!!.layoutParams
            layout.width = item.width
            layout.height = item.height
            holder.mLeftImg!!.layoutParams = layout
            layout = holder.mRightImg!!.layoutParams
            layout.width = item.width
            layout.height = item.height
            holder.mRightImg!!.layoutParams = layout

            // HEART_TYPE sets a white filter. It is cleared so a recycled holder does not tint
            // other images.
            holder.mLeftImg!!.colorFilter = null
            // SHOW_NOTI clears the right image so the off side shows only its label. HEART_TYPE
            // tints only the left icon white.
            when {
                item.settingType == ItemType.SYSTEM_NOTI -> {
                    holder.mLeftImg!!.setImageResource(R.drawable.noti_design1)
                    holder.mRightImg!!.setImageResource(R.drawable.noti_design2)
                }
                item.settingType == ItemType.SHOW_NOTI -> {
                    holder.mLeftImg!!.setImageResource(R.drawable.noti_design1)
                    holder.mLeftBtn!!.setText(R.string.base_on)
                    holder.mRightImg!!.setImageBitmap(null)
                    holder.mRightBtn!!.setText(R.string.base_off)
                }
                item.settingType == ItemType.HEART_TYPE -> {
                    holder.mLeftImg!!.setImageResource(R.drawable.ic_favorite_white_24dp)
                    holder.mLeftImg!!.setColorFilter(Color.WHITE)
                    holder.mRightImg!!.setImageResource(R.drawable.ic_favorite_border_white_24dp)
                }
                item.settingType == ItemType.ICON_BADGE -> {
                    holder.mLeftImg!!.setImageResource(R.drawable.icon_active_n)
                    holder.mRightImg!!.setImageResource(R.drawable.icon_deactive_n)
                    holder.mLeftBtn!!.setText(R.string.base_on)
                    holder.mRightBtn!!.setText(R.string.base_off)
                }
            }
        }

        // Cells that depend on the ongoing notification are disabled while it is hidden
        if (!preferences.getBoolean(
                "keyShowOnNotification",
                true
            )
        ) {
            // Disabling itemView stops row clicks, but the radios and images are separate views.
            // Their clickability is therefore turned off one by one and comes back on the next
            // bind.
            when (item.title) {
                R.string.change_heart_img, R.string.notification_style, R.string.show_on_notification_setting -> {
                    holder.itemView.isEnabled = false
                    holder.itemView.alpha = 0.4f
                    holder.mLeftBtn?.isClickable = false
                    holder.mRightBtn?.isClickable = false
                    holder.mLeftImg?.isClickable = false
                    holder.mRightImg?.isClickable = false
                }
            }
        }
    }

    /**
     * Any view type other than 0, 1 or 3 inflates the header layout, which matches type 2 from
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val v: View
        if (viewType == 0) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_cell, parent, false) //for checkbox
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_left_right_cell, parent, false) //for left, right and the item
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_color_cell, parent, false) //for color
        } else {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_header, parent, false) //for header
        }
        return SettingViewHolder(viewType, v)
    }

    /**
     * The order of defaultItems is the order on screen. The language-specific row is appended
     * after the last "Others" entry.
     */
    init {
        this.activity = context
        defaultItems = arrayOf(
            //Notification
            SettingItem(ItemType.HEADER, R.string.notification, -1, null),
            SettingItem(
                ItemType.ICON_BADGE,
                R.string.show_on_badge,
                -1,
                "keyShowOnBadge", true,
                DisplayUtils.dp2px(95f),
                DisplayUtils.dp2px(97f)
            ),
            SettingItem(ItemType.NO_CHECKBOX, R.string.badge_problem_intro, -1, null),
            SettingItem(ItemType.NO_CHECKBOX, R.string.number_update_problem, -1, null),
            SettingItem(ItemType.NO_CHECKBOX, R.string.settings_open_system_noti_settings, -1, null),
            SettingItem(
                ItemType.SHOW_NOTI,
                R.string.show_on_notification,
                R.string.show_on_notification_msg,
                "keyShowOnNotification", true, cellWidth, (cellWidth * 0.6).toInt()),
            SettingItem(
                ItemType.CHECKBOX,
                R.string.show_notification_onlockscreen,
                R.string.show_notification_onlockscreen_msg,
                "keyShowNotificationOnLockscreen", false),
            SettingItem(ItemType.NO_CHECKBOX, R.string.show_on_notification_setting, -1, null),
            SettingItem(
                ItemType.HEART_TYPE,
                R.string.change_heart_img,
                -1,
                "keyChangeHeart", false, DisplayUtils.dp2px(100f), DisplayUtils.dp2px(24f)
            ),
            SettingItem(
                ItemType.NO_CHECKBOX,
                R.string.notification_design_settings,
                -1,
                null
            ),
            SettingItem(
                ItemType.CHECKBOX,
                R.string.notification_setting,
                -1,
                "keyNotification", true
            ),
            //Widget
            SettingItem(ItemType.HEADER, R.string.widget, -1, null),
            SettingItem(
                ItemType.NO_CHECKBOX,
                R.string.widget_design_settings,
                -1,
                null
            ),
            //Others
            SettingItem(ItemType.HEADER, R.string.others, -1, null),
            SettingItem(
                ItemType.CHECKBOX,
                R.string.use_password_lock,
                -1,
                "keyPasswordLock"
            ),
            SettingItem(
                ItemType.CHECKBOX,
                R.string.show_lock_screen,
                R.string.experimental,
                "keyShowLockScreen"
            ),
        )

        // Every preference read and write in this adapter uses this default store.
        // keyWidgetFontColor is read from it even though no row here writes it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // defaultItems itself is never changed; rows are added and read only through dataset.
        dataset.addAll(defaultItems.toList())
        // Only the language code is compared, so any Korean-language locale adds the row. Because
        // it has a non-null prefKey, tapping it also toggles keyHuvleSettings and refreshes the
        // service and widgets before its screen opens.
        if (Locale.getDefault().language == Locale.KOREA.language) {
            dataset.add(
                SettingItem(
                    ItemType.NO_CHECKBOX,
                    R.string.huvle_setting,
                    -1,
                    "keyHuvleSettings"
                )
            ) //Special and it's for only korean settings
        } else if (Locale.getDefault().language == Locale.JAPAN.language) {
            // A Japanese-language locale instead gets a switch row bound to keyShowEnglish. Any
            // other language adds no extra row.
            dataset.add(
                SettingItem(
                    ItemType.CHECKBOX,
                    R.string.show_as_english,
                    -1,
                    "keyShowEnglish"
                )
            )
        }
    }
}
