/*
 * Edits how one saved date is displayed: the period words, the font, the font size, the name, day
 * and bar colours, the bottom bar and, for two themes, the background blur. onCreate opens a
 * Realm, loads the record named by the "objectId" extra, paints the preview views from it and
 * attaches the listeners. Each change repaints the preview at once and is then written to the
 * record inside executeTransaction, except the period words and their switch, which go to the
 * default shared preferences. The font is picked in FontSelectActivity; onActivityResult stores
 * the answer and calls applyFont, which builds the Typeface on a new thread and applies it on the
 * main thread. If the Realm or the record is null, onCreate returns before any listener is
 * attached, and onDestroy closes the Realm.
 */
package net.tellezo.beentogether.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import io.realm.Realm

import java.util.Locale

import net.tellezo.beentogether.FontSelectActivity
import net.tellezo.beentogether.R
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.theme.ThemeLayouter

import org.joda.time.Period
import org.joda.time.format.PeriodFormat

class DisplaySettingsActivity : AppCompatActivity() {
    /**
     * The date record being edited, looked up in onCreate. Every preview and every Realm write on
     * this screen reads or changes its fields, and onDestroy sets it back to null.
     */
    private var specialDate: SpecialDateRealm? = null
    /**
     * Realm opened in onCreate through RealmHelper and closed in onDestroy. All record writes go
     * through its executeTransaction, called from the UI callbacks that make them.
     */
    private var realm: Realm? = null
    /**
     * Default shared preferences, assigned in onCreate before any listener that uses them is
     * attached. They hold the customize switch and the three period words, which are not stored on
     * the record.
     */
    private lateinit var settings: SharedPreferences
    /**
     * Request code sent with the font picker intent, so onActivityResult acts only on results that
     * come back from that launch.
     */
    private val fontRequestCode = 12

    /**
     * Opens a one-line text dialog preset with the current word. On OK it copies the new word into
     * textView, then saves all three period words from their setting views, not only the edited
     * one. Callers pass a view as textView and that same view's text as text.
     */
    private fun showEditDialog(
        textView: TextView,
        title: String,
        text: String
    ) {
        val editText = AppCompatEditText(this)
        editText.setSingleLine()
        editText.setText(text)
        // Select-all on focus lets the first keystroke replace the old word entirely.
        editText.setSelectAllOnFocus(true)
        editText.setId(R.id.dialog_edit_text)
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setView(editText)
            .setCancelable(true)
            .setPositiveButton(R.string.ok,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    // The OK callback can arrive after the activity has started finishing; in that
                    // case the view update and the preference write are both skipped.
                    if (!this@DisplaySettingsActivity!!.isFinishing && !this@DisplaySettingsActivity!!.isDestroyed) {
                        val text = editText.text.toString()
                        // An empty entry is dropped: the dialog closes, and both the view and the
                        // stored word keep their old values.
                        if (TextUtils.isEmpty(text)) {
                            return
                        }
                        textView.text = text
                        // All three keys are rewritten from the views. For example, editing only
                        // the month still writes keyYearString and keyDayString again with their
                        // current texts.
                        val editor = settings!!.edit()
                        val yearsSettingText = findViewById<TextView>(R.id.year_setting_text)
                        editor.putString("keyYearString", yearsSettingText.text.toString())
                        val monthSettingText = findViewById<TextView>(R.id.month_setting_text)
                        editor.putString("keyMonthString", monthSettingText.text.toString())
                        val daySettingText = findViewById<TextView>(R.id.day_setting_text)
                        editor.putString("keyDayString", daySettingText.text.toString())
                        editor.apply()
                    }
                }
            }).create()
        val window: Window? = dialog.window
        if (window != null) {
            // The keyboard opens together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        dialog.show()
    }

    /**
     * Loads the Typeface chosen on specialDate and applies it to the five preview texts. The font
     * is built on a new thread and applied on the main thread. Any failure while building emits
     * Typeface.DEFAULT instead of an error, so the stream ends with one typeface whether or not
     * loading worked. It is called at the end of onCreate and after a font is picked.
     */
    fun applyFont() {
        // Both fields are copied into locals here on the calling thread, so the background body
        // below reads only these locals and never specialDate itself.
        var fontType: Int = specialDate!!.fontType
        var fontPath: String? = specialDate!!.fontPath
        Observable.create<Typeface>(object : ObservableOnSubscribe<Typeface> {
            @Throws(Exception::class)
            override fun subscribe(observableEmitter: ObservableEmitter<Typeface>) {
                try {
                    var tf: Typeface
                    // 0 is the platform default, and 1 and 2 are fonts bundled as resources, where
                    // a null from getFont falls back to DEFAULT. Every other value, 4 included,
                    // loads a file from fontPath.
                    when (fontType) {
                        0     -> {
                            tf = Typeface.DEFAULT
                        }

                        1     -> {
                            tf = ResourcesCompat.getFont(this@DisplaySettingsActivity, R.font.nanumpen) ?: Typeface.DEFAULT
                        }

                        2     -> {
                            tf = ResourcesCompat.getFont(this@DisplaySettingsActivity, R.font.huifont) ?: Typeface.DEFAULT
                        }

                        else  -> {
                            // replace with ignoreCase true turns ".ttf" in any letter case into
                            // lower case, e.g. "/fonts/Pen.TTF" becomes "/fonts/Pen.ttf". A null
                            // fontPath throws here and, like a missing or unreadable file, is
                            // caught below.
                            tf = Typeface.createFromFile(fontPath!!.replace(".TTF", ".ttf", true))
                        }
                    }
                    observableEmitter.onNext(tf)
                    observableEmitter.onComplete()
                } catch (e: Exception) {
                    observableEmitter.onNext(Typeface.DEFAULT)
                    observableEmitter.onComplete()
                }
            }
        })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()
            )
            .subscribe(object :
            Consumer<Typeface> {
                // Each preview view is looked up and null-checked before use, so a text missing
                // from the layout is skipped rather than failing.
                override fun accept(tf: Typeface) {
                    val todayTxt: TextView? = findViewById<TextView?>(R.id.today_txt)
                    if (todayTxt != null) {
                        todayTxt.setTypeface(tf)
                    }
                    val beenTxt: TextView? = findViewById<TextView?>(R.id.been_txt)
                    if (beenTxt != null) {
                        beenTxt.setTypeface(tf)
                    }
                    val dayTxt: TextView? = findViewById<TextView?>(R.id.day_txt)
                    if (dayTxt != null) {
                        dayTxt.setTypeface(tf)
                    }
                    val person1Name: TextView? = findViewById<TextView?>(R.id.person1_name)
                    if (person1Name != null) {
                        person1Name.setTypeface(tf)
                    }
                    val person2Name: TextView? = findViewById<TextView?>(R.id.person2_name)
                    if (person2Name != null) {
                        person2Name.setTypeface(tf)
                    }
                }
            })
    }

    /**
     * Handles the font picker's answer. It stores the returned fontType and fontPath on the
     * record, updates the font row label with the same mapping onCreate uses, and re-renders the
     * preview through applyFont.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.fontRequestCode) {
            // A cancelled pick leaves the stored font unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // A result with no fontType extra is treated as 4. data is dereferenced with !!,
                // so an OK result must carry an intent.
                var fontType: Int = data!!.getIntExtra("fontType", 4)
                var fontPath: String? = data.getStringExtra("fontPath")
                realm!!.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        specialDate!!.fontType = fontType
                        specialDate!!.fontPath = fontPath
                    }
                })
                // Codes 0, 1, 2 and 4 show fixed labels; any other code shows the raw font path.
                // For example, code 3 with path "/sdcard/a.ttf" shows that path as the label.
                if (fontType == 0) findViewById<TextView>(R.id.font_setting_text).setText(R.string.use_system_font)
                else if (fontType == 1) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_nanum)
                else if (fontType == 2) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_hui)
                else if (fontType == 4) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_spoqa)
                else findViewById<TextView>(R.id.font_setting_text).text = fontPath
                // applyFont rereads specialDate, so it must run after the transaction above has
                // written the new values.
                this.applyFont()
            }
        }
    }

    /**
     * Click handler for the bar colour row. The picker starts at the stored colour. OK repaints
     * the progress bar preview and the swatch, then writes barColor in a transaction; cancel
     * changes nothing.
     */
    fun onChangeBarColor(view: View) {
        val builder = ColorPickerDialogBuilder.with(this)
            .setTitle(R.string.bar_color)
        // The FLOWER wheel with density 12 is shared with the two other colour pickers, so all
        // three dialogs look the same.
        builder.initialColor(specialDate!!.barColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(R.string.ok, object : ColorPickerClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    selectedColor: Int,
                    integers: Array<Int?>
                ) {
                    val progressBar = findViewById<ProgressBar>(R.id.day_bar)
                    // The preview and swatch update at once, and the picked colour is saved
                    // afterwards.
                    ThemeLayouter.setBar(selectedColor, null, null, progressBar, "")
                    findViewById<View>(R.id.bar_color_box).setBackgroundColor(selectedColor)
                    // The null check inside the transaction skips the write if onDestroy has
                    // already cleared specialDate by the time OK lands.
                    realm!!.executeTransaction(object :
                        Realm.Transaction {
                        override fun execute(realm: Realm) {
                            if (specialDate != null) {
                                specialDate!!.barColor = selectedColor
                            }
                        }
                    })
                }
            })
            .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                // Cancel has an empty body because the preview is only touched on OK, so there is
                // nothing to undo.
                override fun onClick(
                    dialogInterface: DialogInterface,
                    i: Int
                ) {
                }
            })
            .build().show()
    }

    /**
     * Same flow as onChangeBarColor, but for dayTextColor. The three day texts and the day swatch
     * are recoloured at once, then the colour is saved.
     */
    fun onChangeDayColor(view: View) {
        val colorPickerDialogBuilder: ColorPickerDialogBuilder = ColorPickerDialogBuilder.with(this)
            .setTitle(R.string.day_text_color)
        colorPickerDialogBuilder.initialColor(specialDate!!.dayTextColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(R.string.ok, object : ColorPickerClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    selectedColor: Int,
                    integers: Array<Int?>
                ) {
                    // today_txt, been_txt and day_txt share one colour: the same set that onCreate
                    // paints from dayTextColor.
                    val dayTxt: TextView = findViewById<TextView>(R.id.day_txt)
                    dayTxt.setTextColor(selectedColor)
                    val beenTxt: TextView = findViewById<TextView>(R.id.been_txt)
                    beenTxt.setTextColor(selectedColor)
                    val todayTxt: TextView = findViewById<TextView>(R.id.today_txt)
                    todayTxt.setTextColor(selectedColor)
                    findViewById<View>(R.id.day_text_box).setBackgroundColor(selectedColor)
                    realm!!.executeTransaction(object :
                        Realm.Transaction {
                        override fun execute(realm: Realm) {
                            if (specialDate != null) {
                                specialDate!!.dayTextColor = selectedColor
                            }
                        }
                    })
                }
            })
            .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    i: Int
                ) {
                }
            })
            .build().show()
    }

    /**
     * Same flow as the other pickers, but for nameTextColor, which colours both names and the name
     * swatch.
     */
    fun onChangeNameColor(view: View) {
        val builder = ColorPickerDialogBuilder.with(this)
            .setTitle(R.string.name_text_color)
        builder.initialColor(specialDate!!.nameTextColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(R.string.ok, object : ColorPickerClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    selectedColor: Int,
                    integers: Array<Int?>
                ) {
                    val person1Name: TextView = findViewById<TextView>(R.id.person1_name)
                    person1Name.setTextColor(selectedColor)
                    val person2Name: TextView = findViewById<TextView>(R.id.person2_name)
                    person2Name.setTextColor(selectedColor)
                    findViewById<View>(R.id.name_text_box).setBackgroundColor(selectedColor)
                    realm!!.executeTransaction(object :
                        Realm.Transaction {
                        override fun execute(realm: Realm) {
                            if (specialDate != null) {
                                specialDate!!.nameTextColor = selectedColor
                            }
                        }
                    })
                }
            })
            .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                override fun onClick(
                    dialogInterface: DialogInterface,
                    i: Int
                ) {
                }
            })
            .build().show()
    }

    /**
     * Sets up the screen in a fixed order: layout, preferences and toolbar first, then the Realm
     * and the record. If either lookup gives null, the method returns with the layout shown but
     * with none of the previews or listeners below set up.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The record id comes from the launching intent's "objectId" extra and may be null; it is
        // passed to getDateById as is.
        val objectId: String? = getIntent().getStringExtra("objectId")
        this.setContentView(R.layout.activity_display_settings)
        this.settings = PreferenceManager.getDefaultSharedPreferences(this)
        val toolbar: Toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        val supportActionBar: ActionBar? = this.getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        this.realm = RealmHelper.getRealm(this)
        if (this.realm == null) {
            return
        }

        this.specialDate = SpecialDateRealm.getDateById(this, objectId)
        if (this.specialDate == null) {
            return
        }

        // The switch state lives in preferences under one fixed key, not on the record, so every
        // date shares it.
        val customize: Boolean = settings!!.getBoolean("keyCustomizePeriodWord", false)
        val switchCompat: SwitchCompat = findViewById<SwitchCompat>(R.id.period_word_customize_switch)
        switchCompat.setChecked(customize)
        // The listener is attached after setChecked, so restoring the saved state does not fire it
        // and rewrite the preference.
        findViewById<SwitchCompat>(R.id.period_word_customize_switch).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton?,
                isChecked: Boolean
            ) {
                val edit: SharedPreferences.Editor = settings!!.edit()
                edit.putBoolean("keyCustomizePeriodWord", isChecked)
                edit.apply()
                // Turning customization on shows both word layouts. The first time, when
                // keyYearString is absent, it also stores the current texts of the three word
                // views, so the preferences hold words from then on.
                if (isChecked) {
                    val periodWordCustomizeLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout)
                    // Both layouts are always shown or hidden together.
                    periodWordCustomizeLayout.setVisibility(View.VISIBLE)
                    val yearMonthDayLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout2)
                    yearMonthDayLayout.setVisibility(View.VISIBLE)
                    if (!settings!!.contains("keyYearString")) {
                        val edit2: SharedPreferences.Editor = settings!!.edit()
                        val yearsSettingText: TextView = findViewById<TextView>(R.id.year_setting_text)
                        edit2.putString("keyYearString", yearsSettingText.text.toString())
                        val monthSettingText: TextView = findViewById<TextView>(R.id.month_setting_text)
                        edit2.putString("keyMonthString", monthSettingText.text.toString())
                        val daySettingText: TextView = findViewById<TextView>(R.id.day_setting_text)
                        edit2.putString("keyDayString", daySettingText.text.toString())
                        edit2.apply()
                        return
                    }
                    return
                }
                // Turning customization off only hides the layouts; the stored words stay and
                // reappear when it is turned back on.
                val periodWordCustomizeLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout)
                periodWordCustomizeLayout.setVisibility(View.GONE)
                val yearMonthDayLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout2)
                yearMonthDayLayout.setVisibility(View.GONE)
            }
        })

        // Sets the initial visibility to match the stored switch state, because setChecked above
        // ran before the listener existed.
        if (customize) {
            val periodWordCustomizeLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout)
            periodWordCustomizeLayout.setVisibility(View.VISIBLE)
            val yearMonthDayLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout2)
            yearMonthDayLayout.setVisibility(View.VISIBLE)
        } else {
            val periodWordCustomizeLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout)
            periodWordCustomizeLayout.setVisibility(View.GONE)
            val yearMonthDayLayout: LinearLayout = findViewById<LinearLayout>(R.id.period_word_customize_layout2)
            yearMonthDayLayout.setVisibility(View.GONE)
        }
        // With no stored word, the default is the locale's word-based text for two units with the
        // digit removed. In English, Period.years(2) formats as "2 years" and becomes " years",
        // keeping the leading space; months and days work the same way.
        var yearWord: String? = settings!!.getString("keyYearString", Period.years(2).toString(PeriodFormat.wordBased(Locale.getDefault())).replace("2", ""))
        var monthWord: String? = settings!!.getString("keyMonthString", Period.months(2).toString(PeriodFormat.wordBased(Locale.getDefault())).replace("2", ""))
        var dayWord: String? = settings!!.getString("keyDayString", Period.days(2).toString(PeriodFormat.wordBased(Locale.getDefault())).replace("2", ""))
        val yearsSettingText: TextView = findViewById<TextView>(R.id.year_setting_text)
        yearsSettingText.setText(yearWord)
        val monthSettingText: TextView = findViewById<TextView>(R.id.month_setting_text)
        monthSettingText.setText(monthWord)
        val daySettingText: TextView = findViewById<TextView>(R.id.day_setting_text)
        daySettingText.setText(dayWord)
        // Each word view opens the edit dialog for itself, with its own title and current text.
        findViewById<TextView>(R.id.year_setting_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showEditDialog(
                    findViewById<TextView>(R.id.year_setting_text), getString(R.string.year),
                    findViewById<TextView>(R.id.year_setting_text).text.toString()
                )
            }
        })
        findViewById<TextView>(R.id.month_setting_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showEditDialog(
                    findViewById<TextView>(R.id.month_setting_text), getString(R.string.month),
                    findViewById<TextView>(R.id.month_setting_text).text.toString()
                )
            }
        })
        findViewById<TextView>(R.id.day_setting_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showEditDialog(
                    findViewById<TextView>(R.id.day_setting_text), getString(R.string.days),
                    findViewById<TextView>(R.id.day_setting_text).text.toString()
                )
            }
        })
        // Label for the font row: 0, 1, 2 and 4 have fixed strings, and any other code shows the
        // stored path. This is the same mapping onActivityResult applies.
        if (this.specialDate!!.fontType == 0) findViewById<TextView>(R.id.font_setting_text).setText(R.string.use_system_font)
        else if (this.specialDate!!.fontType == 1) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_nanum)
        else if (this.specialDate!!.fontType == 2) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_hui)
        else if (this.specialDate!!.fontType == 4) findViewById<TextView>(R.id.font_setting_text).setText(R.string.font_spoqa)
        else findViewById<TextView>(R.id.font_setting_text).text = specialDate!!.fontPath
        // The picker is started for a result; its answer arrives in onActivityResult under
        // fontRequestCode.
        findViewById<LinearLayout>(R.id.font_setting_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent: Intent? = Intent(this@DisplaySettingsActivity, FontSelectActivity::class.java)
                startActivityForResult(intent, fontRequestCode)
            }
        })
        // the seek bar position is the stored font size shifted by 5
        val seekBar: SeekBar = findViewById<SeekBar>(R.id.font_size_seekbar)
        seekBar.setProgress(this.specialDate!!.fontSize + 5)
        // Drags resize only the preview. The value reaches Realm when the touch ends, so it is
        // written once per drag instead of on every step.
        findViewById<SeekBar>(R.id.font_size_seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags resize the preview; fromUser is false when progress is set from
                // code.
                if (fromUser) {
                    // This reverses the shift of 5 to get a size offset. The small texts use 18 sp
                    // plus the offset and the day count uses 36 sp plus it. Progress 5 gives 18
                    // and 36 sp, and progress 8 gives 21 and 39 sp.
                    val sizeOffset: Int = progress - 5
                    val todayTxt: TextView = findViewById<TextView>(R.id.today_txt)
                    todayTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sizeOffset + 18).toFloat())
                    val beenTxt: TextView = findViewById<TextView>(R.id.been_txt)
                    beenTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sizeOffset + 18).toFloat())
                    val dayTxt: TextView = findViewById<TextView>(R.id.day_txt)
                    dayTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sizeOffset + 36).toFloat())
                    val person1Name: TextView = findViewById<TextView>(R.id.person1_name)
                    person1Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sizeOffset + 18).toFloat())
                    val person2Name: TextView = findViewById<TextView>(R.id.person2_name)
                    person2Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sizeOffset + 18).toFloat())
                }
            }

            override fun onStartTrackingTouch(
                seekBar: SeekBar?
            ) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                realm!!.executeTransaction(object :
                    Realm.Transaction {
                    override fun execute(realm: Realm) {
                        // Reverses the shift of 5 applied when the bar was set, e.g. progress 8
                        // stores fontSize 3.
                        specialDate!!.fontSize = seekBar!!.progress - 5
                    }
                })
            }
        })
        // Paints the previews and swatches from the stored colours; each swatch uses the same
        // colour as the texts it stands for.
        findViewById<TextView>(R.id.person1_name).setTextColor(this.specialDate!!.nameTextColor)
        findViewById<TextView>(R.id.person2_name).setTextColor(this.specialDate!!.nameTextColor)
        findViewById<View>(R.id.name_text_box).setBackgroundColor(this.specialDate!!.nameTextColor)
        findViewById<TextView>(R.id.day_txt).setTextColor(this.specialDate!!.dayTextColor)
        findViewById<TextView>(R.id.been_txt).setTextColor(this.specialDate!!.dayTextColor)
        findViewById<TextView>(R.id.today_txt).setTextColor(this.specialDate!!.dayTextColor)
        findViewById<View>(R.id.day_text_box).setBackgroundColor(this.specialDate!!.dayTextColor)
        // The bar preview gets the record's theme name, or an empty string when the theme is null.
        ThemeLayouter.setBar(
            specialDate!!.barColor, null, null,
            findViewById<ProgressBar>(R.id.day_bar), specialDate!!.selectedTheme ?: ""
        )
        findViewById<View>(R.id.bar_color_box).setBackgroundColor(this.specialDate!!.barColor)
        // The box is set from the record before its listener is attached, so the restore does not
        // trigger a write.
        findViewById<CheckBox>(R.id.bottom_bar_check).setChecked(this.specialDate!!.isShowBottomBar)
        // A click listener on a CheckBox runs after the box has toggled, so isChecked is already
        // the new state; it is written straight to isShowBottomBar.
        findViewById<CheckBox>(R.id.bottom_bar_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                realm!!.executeTransaction(object :
                    Realm.Transaction {
                    override fun execute(realm: Realm) {
                        if (specialDate != null) {
                            val checkBox: CheckBox = findViewById<CheckBox>(R.id.bottom_bar_check)
                            specialDate!!.isShowBottomBar = checkBox.isChecked
                        }
                    }
                })
            }
        })
        // The blur control is active only for the two themes named here, compared ignoring letter
        // case. For any other theme, and for a null theme, the whole blur row is hidden.
        if (this.specialDate!!.selectedTheme.equals("BeenTogether 2014", ignoreCase = true) || this.specialDate!!.selectedTheme.equals(
                "BeenTogether 2015 Legacy",
                ignoreCase = true
            )
        ) {
            findViewById<SeekBar>(R.id.back_blur_seekbar).setProgress(
                this.specialDate!!.blurRadius - 5
            )
            // Like the font size bar, the blur value is written once, when the touch ends;
            // progress changes alone do nothing.
            findViewById<SeekBar>(R.id.back_blur_seekbar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    i: Int,
                    z: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    realm!!.executeTransaction(object :
                        Realm.Transaction {
                        override fun execute(realm: Realm) {
                            specialDate!!.blurRadius = seekBar!!.progress + 5
                        }
                    })
                }
            })
        } else findViewById<LinearLayout>(R.id.back_blur_btn).setVisibility(View.GONE)
        // The font is applied last, after the record is known to exist, because applyFont
        // dereferences specialDate.
        this.applyFont()
    }


    /**
     * Clears the record reference before closing the Realm, so later callbacks that null-check
     * specialDate skip their writes. The Realm is closed only if onCreate obtained one.
     */
    override fun onDestroy() {
        this.specialDate = null
        if (this.realm != null) {
            realm!!.close()
        }
        super.onDestroy()
    }


    /**
     * Click handler that opens the notification design screen, with no extras.
     */
    fun onNotificationDesignSettings(view: View) {
        val intent: Intent? = Intent(this, NotificationDesignSettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * The toolbar's up arrow closes this screen; other menu items go to the default handling.
     */
    override fun onOptionsItemSelected(
        menuItem: MenuItem
    ): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Click handler that opens the widget design screen, with no extras.
     */
    fun onWidgetDesignSettings(view: View) {
        val intent: Intent? = Intent(this, WidgetDesignSettingsActivity::class.java)
        startActivity(intent)
    }
}
