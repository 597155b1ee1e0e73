/*
 * Draws home-screen widgets for a stored special date and pushes them to AppWidgetManager. Each
 * widget gets a day counter, two names, optional profile photos, a background and a heart image.
 * Work arrives through enqueueWork. onHandleWork reads the widget ids from the intent extras,
 * picks a text or image layout from the keySystemFontWidget preference, attaches a click intent
 * that opens StartActivity, and calls initRemoteViews for each id. Both initRemoteViews and
 * initRemoteViewsFirst find the widget's date through the default SharedPreferences key keyPref_
 * plus the widget id, fall back to the first stored date, then apply theme, font, colors and
 * images. initRemoteViews waits on Glide image loads, and onHandleWork calls it from the service's
 * worker thread.
 */
package net.tellezo.beentogether.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.JobIntentService
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.tellezo.beentogether.CacheFiles
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.MainFragment
import net.tellezo.beentogether.R
import net.tellezo.beentogether.StartActivity
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils
import net.tellezo.beentogether.theme.ThemeInfo
import net.tellezo.beentogether.theme.ThemeLayouter
import net.tellezo.beentogether.transform.RoundedCornerTransformation
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * Background job service; each onHandleWork call builds every requested widget's views anew and
 * replaces what the widget showed before.
 */
class WidgetUpdateService : JobIntentService() {

    companion object {

        /**
         * Every enqueue passes this same fixed id, since JobIntentService expects all work for one
         * service class to share one job id.
         */
        val JOB_ID: Int = 1000

        /**
         * The intent's "widgetid" or "widgetids" extra picks which widgets onHandleWork redraws;
         * with neither extra it targets the id -1.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, WidgetUpdateService::class.java, JOB_ID, work)
        }

        /**
         * Returns the day count from the date's start to the current moment by delegating to
         * MainFragment.daysBetween, passing the date's isStartZero flag so both use the same
         * counting base.
         */
        fun calculateDate(specialDate: SpecialDateRealm): Long {
            val start = specialDate.startDate
            val today = Date()
            return MainFragment.daysBetween(start, today, specialDate.isStartZero)
        }

        /**
         * Fills remoteViews for one widget in a fixed order: resolve the date, apply theme shadows
         * and padding, pick a typeface, draw the captions, counter and names, load both profile
         * photos, set the background, then choose the heart drawable. Text goes either straight
         * into views or into bitmaps, depending on keySystemFontWidget. This works only when the
         * layout inflated by the caller was chosen from that same preference.
         */
        fun initRemoteViews(widgetType: BeenTogetherWidget.WidgetSize, appWidgetId: Int, remoteViews: RemoteViews, context: Context) {
            val provider = PreferenceManager.getDefaultSharedPreferences(context)
            // A negative id, such as the -1 placeholder from onHandleWork, skips the lookup, so
            // that widget shows the first stored date.
            val prefId: String? =
                if (appWidgetId >= 0 && provider.contains("keyPref_$appWidgetId"))
                    provider.getString("keyPref_$appWidgetId", null)
                else
                    null
            // The first date is used both when no id is stored and when the stored id matches no
            // date. Only when no date exists at all does the method return, leaving remoteViews
            // exactly as the caller built it.
            val date: SpecialDateRealm? = if (prefId == null)
                SpecialDateRealm.getFirstDate(context)
            else
                SpecialDateRealm.getDateById(context, prefId) ?: SpecialDateRealm.getFirstDate(context)
            if (date == null)
                return

            // Theme name for the date; StringUtils.getString is given "Default Theme" as the
            // fallback. The when below switches on this value.
            val value: String = StringUtils.getString(date.selectedTheme, "Default Theme")
            var profileRadius: Int = 0
            // All widget preferences are read once up front; keyTransparentWidget defaults to true
            // when never set.
            val showEnglish: Boolean = provider.getBoolean("keyShowEnglish", false)

            val systemFont = provider.getBoolean("keySystemFontWidget", false)
            val transparentWidget: Boolean = provider.getBoolean("keyTransparentWidget", true)
            // Opaque white by default. The name and day colors each fall back to this shared color
            // when their own key is absent. These preference colors are used only in transparent
            // mode; otherwise the date's stored colors are used.
            val textColorDefault: Int = provider.getInt("keyWidgetFontColor", 0xFFFFFFFF.toInt())
            val nameTextColorDefault: Int = provider.getInt("keyWidgetNameFontColor", textColorDefault)
            val dayTextColorDefault: Int = provider.getInt("keyWidgetDayFontColor", textColorDefault)

            var profileThemeDirectory: File? = null

            // Padding put around the profile images when a theme hides the shadow views; SMALL
            // widgets get half the padding of other sizes.
            val dp_space: Int = DisplayUtils.dp2px(if (widgetType == BeenTogetherWidget.WidgetSize.SMALL) 2.5F else 5F)

            // Three theme groups: two built-in themes with shadows, four built-in themes with
            // rounded, padded photos, and any other name treated as a downloaded theme.
            // profileThemeDirectory stays null for both built-in groups. Later code uses that null
            // to pick the built-in heart drawables and to pass no theme directory when looking up
            // the background.
            when (value) {
                "Default Theme", "Clean Theme" -> {
                    remoteViews.setViewVisibility(R.id.shadow_1, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.shadow_2, View.VISIBLE);
                }
                "BeenTogether 2014", "BeenTogether 2015", "BeenTogether 2015 Legacy", "BeenTogether 2018" -> {
                    remoteViews.setViewVisibility(R.id.shadow_1, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.shadow_2, View.INVISIBLE)
                    remoteViews.setViewPadding(R.id.person1_img, dp_space, dp_space, dp_space, dp_space)
                    remoteViews.setViewPadding(R.id.person2_img, dp_space, dp_space, dp_space, dp_space)
                    // Built-in themes of this group round the photos with a fixed 50 dp corner
                    // radius.
                    profileRadius = DisplayUtils.dp2px(50.0F)
                }
                else -> {
                    // A downloaded theme lives in a cache subdirectory named after the theme. Its
                    // JSON settings decide shadow visibility and the photo corner radius.
                    profileThemeDirectory = CacheFiles.getTempDir(context, "theme/$value")
                    val json: JSONObject? = ThemeInfo.readFromFile(
                            context,
                            profileThemeDirectory.absolutePath,
                            value
                    )
                    // A missing or unreadable theme JSON is handled like showProfileShadow=false:
                    // the shadows are hidden and the photos padded.
                    if (json != null && json.optBoolean("showProfileShadow", true)) {
                        remoteViews.setViewVisibility(R.id.shadow_1, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.shadow_2, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.shadow_1, View.INVISIBLE)
                        remoteViews.setViewVisibility(R.id.shadow_2, View.INVISIBLE)
                        remoteViews.setViewPadding(R.id.person1_img, dp_space, dp_space, dp_space, dp_space)
                        remoteViews.setViewPadding(R.id.person2_img, dp_space, dp_space, dp_space, dp_space)
                    }
                    // profileRadius in the JSON is in dp. A zero, negative or absent value gives
                    // square corners, while 20 becomes dp2px(20F) pixels.
                    val rpValue = json?.optInt("profileRadius", 0)
                    profileRadius = if (rpValue != null && rpValue > 0)
                        DisplayUtils.dp2px(rpValue.toFloat())
                    else
                        0
                }
            }

            // bounds, canvas and paint are shared by every text bitmap below, so each drawing step
            // sets the color and size it needs before it measures.
            val bounds = Rect()
            var canvas: Canvas
            var paint: Paint = Paint()
            var typeface: Typeface? = Typeface.DEFAULT
            try {
                // fontType 0, 1, 2 and 4 pick bundled faces. Any other value loads the date's
                // fontPath file, with a ".TTF" extension rewritten to ".ttf" ignoring case. Any
                // exception while loading, such as a missing file, falls back to the default face.
                typeface = when (date.fontType) {
                    0 -> Typeface.DEFAULT
                    1 -> ResourcesCompat.getFont(context, R.font.nanumpen)
                    2 -> ResourcesCompat.getFont(context, R.font.huifont)
                    4 -> ResourcesCompat.getFont(context, R.font.spoqahansans)
                    else -> Typeface.createFromFile(date.fontPath.replace(".TTF", ".ttf", true))
                }
            } catch (e: Exception) {
                typeface = Typeface.DEFAULT
            }
            paint.typeface = typeface
            paint.isAntiAlias = true
            paint.isSubpixelText = true
            paint.style = Paint.Style.FILL
            // Center alignment makes drawText's x coordinate the middle of the text, which is why
            // each draw below passes half the bitmap width.
            paint.textAlign = Paint.Align.CENTER

            var res = context.resources

            // Only the FULL size shows the top and bottom captions. The date's own messages are
            // used when set; otherwise the English or the localized defaults are used, per
            // keyShowEnglish.
            if (widgetType == BeenTogetherWidget.WidgetSize.FULL) {
                val topText = StringUtils.getString(date.topMessage, if (showEnglish) "Been Together" else context.getString(R.string.been_together))
                val bottomText = StringUtils.getString(date.bottomMessage, if (showEnglish) "Today" else context.getString(R.string.today))
                // With the system font, the layout holds TextViews, so text and color are set
                // directly. Otherwise each string is drawn with the chosen typeface into a bitmap
                // for the view with the same id.
                if (systemFont) {
                    var dayTextColor: Int = date.dayTextColor
                    if (transparentWidget)
                        dayTextColor = dayTextColorDefault
                    remoteViews.setTextColor(R.id.been_txt, dayTextColor)
                    remoteViews.setTextViewText(R.id.been_txt, topText)
                    remoteViews.setTextColor(R.id.today_txt, dayTextColor)
                    remoteViews.setTextViewText(R.id.today_txt, bottomText)

                } else {
                    paint.color = date.dayTextColor
                    if (transparentWidget)
                        paint.color = dayTextColorDefault
                    val textSize = 18F

                    res = context.resources
                    // 18 sp converted to pixels with the current display metrics.
                    paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            textSize,
                            res.displayMetrics)
                    paint.getTextBounds(topText, 0, topText.length, bounds)
                    // The bitmap is exactly the measured text bounds, capped at dp2px(304F) wide
                    // and at least 1x1, so createBitmap never gets a zero size. Drawing at y =
                    // -bounds.top lets the tallest glyph touch the top edge; for a bounds.top of
                    // -30 the baseline sits at y 30.
                    var bitmap = Bitmap.createBitmap(Math.max(Math.min(bounds.width(), DisplayUtils.dp2px(304F)), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                    canvas = Canvas(bitmap)
                    canvas.drawText(
                            topText,
                            bitmap.getWidth().toFloat() / 2,
                            (0 - bounds.top).toFloat(),
                            paint
                    )
                    remoteViews.setImageViewBitmap(R.id.been_txt, bitmap)

                    // Measuring the bottom caption overwrites bounds, so the top caption's values
                    // are gone after this call.
                    paint.getTextBounds(bottomText, 0, bottomText.length, bounds)
                    bitmap = Bitmap.createBitmap(Math.max(Math.min(bounds.width(), DisplayUtils.dp2px(304F)), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                    canvas = Canvas(bitmap)
                    canvas.drawText(bottomText, bitmap.getWidth().toFloat() / 2, (0 - bounds.top).toFloat(), paint)
                    remoteViews.setImageViewBitmap(R.id.today_txt, bitmap)
                }
            }

            val showPeriod: Boolean = date.isShowPeriod
            val startDate: Date = date.startDate
            // getDaysOutputByData returns a pair whose first element is the counter text shown
            // here; showPeriod and isStartZero shape that text.
            val data = MainFragment.getDaysOutputByData(startDate, Date(), showPeriod, date.isStartZero, context)
            var dayText: String = data.first
            // In transparent mode the preference colors replace the date's stored day and name
            // colors.
            if (systemFont) {
                var dayTextColor: Int = date.dayTextColor
                var nameTextColor: Int = date.nameTextColor
                if (transparentWidget) {
                    dayTextColor = dayTextColorDefault
                    nameTextColor = nameTextColorDefault
                }
                remoteViews.setTextColor(R.id.widget_day, dayTextColor)
                remoteViews.setTextViewText(R.id.widget_day, dayText)
                remoteViews.setTextColor(R.id.person1_name, nameTextColor)
                remoteViews.setTextViewText(R.id.person1_name, date.name1)
                remoteViews.setTextColor(R.id.person2_name, nameTextColor)
                remoteViews.setTextViewText(R.id.person2_name, date.name2)

            } else {
                paint.color = date.dayTextColor
                if (transparentWidget)
                    paint.color = dayTextColorDefault
                // Counter size in sp: 22 on SMALL, 24 on LARGE and 36 on every other size.
                val textSize = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 22F
                    BeenTogetherWidget.WidgetSize.LARGE -> 24F
                    else -> 36F
                }
                res = context.resources
                paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        textSize,
                        res.displayMetrics)
                // A thin, half-transparent black shadow under the counter glyphs.
                paint.setShadowLayer(1.2F, 1.3F, 1.3F, 0x80000000.toInt())
                // split the day text into lines that fit the widget width
                val measuredWidth = FloatArray(1)
                val lines: ArrayList<String> = ArrayList<String>()
                var lineHeight: Int = 0
                var dropHeight: Int = 0
                // Each pass takes the longest prefix of the remaining text that breakText fits
                // into dp2px(304F) pixels, stores it as a line, and keeps the rest for the next
                // pass. The loop ends once a pass used up everything left (count >= origin).
                // lineHeight adds each line's glyph height, plus a gap of dp2px(textSize - 10F)
                // before every line after the first. dropHeight keeps the most negative
                // bounds.top, the tallest ascent seen. An empty counter gives one empty line and
                // stops at once, since 0 >= 0.
                do {
                    if (lineHeight != 0)
                        lineHeight += DisplayUtils.dp2px(textSize - 10F)

                    val count = paint.breakText(dayText.toCharArray(),
                            0,
                            dayText.length,
                            DisplayUtils.dp2px(304F).toFloat(),
                            measuredWidth)
                    val origin: Int = dayText.length
                    val line = dayText.substring(0, count)
                    lines.add(line)
                    if (count < dayText.length)
                        dayText = dayText.substring(count)
                    paint.getTextBounds(line, 0, line.length, bounds)
                    lineHeight += bounds.height()
                    val top = bounds.top
                    if (top < dropHeight)
                        dropHeight = top
                    if (count >= origin)
                        break
                } while (true)
                var bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(304F), 1), Math.max(lineHeight, 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                var index = 0
                lines.forEach {
                    canvas.drawText(it, bitmap.getWidth().toFloat() / 2, (index + 1) * (0 - dropHeight).toFloat() + index * DisplayUtils.dp2px(14F), paint)
                    index++
                }
                remoteViews.setImageViewBitmap(R.id.widget_day, bitmap)

                val nameTextColor: Int = date.nameTextColor
                // Names are drawn after the counter with their own color, size and shadow set on
                // the shared paint first.
                paint.color = if (transparentWidget) nameTextColorDefault else nameTextColor
                val nameTextSize = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 14F
                    else -> 18F
                }
                // Both branches give each name half of DisplayUtils.mWidth less dp2px(30F).
                val marginWidth: Float = DisplayUtils.mWidth / 2F
                val nameWidth: Float = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> marginWidth - DisplayUtils.dp2px(30F)
                    else -> marginWidth - DisplayUtils.dp2px(30F)
                }

                res = context.resources
                paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        nameTextSize,
                        res.displayMetrics)
                // The name shadow is darker and slightly wider than the counter's.
                paint.setShadowLayer(1.4F, 1.3F, 1.3F, 0xE0000000.toInt())
                var text = date.name1
                paint.getTextBounds(text, 0, text.length, bounds)
                // The bitmap width is dp2px(nameWidth). The first name is drawn whole and
                // centered, so any part wider than the bitmap falls outside it.
                bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(nameWidth), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                canvas.drawText(
                        text,
                        bitmap.getWidth().toFloat() / 2,
                        (0 - bounds.top).toFloat(),
                        paint
                )
                remoteViews.setImageViewBitmap(R.id.person1_name, bitmap)

                text = date.name2
                // The second name is cut to the characters breakText fits in dp2px(nameWidth)
                // pixels before it is measured, so its bitmap height comes from the shortened
                // text.
                val fitCount = paint.breakText(text.toCharArray(),
                        0,
                        text.length,
                        DisplayUtils.dp2px(nameWidth).toFloat(),
                        measuredWidth)
                if (fitCount > text.length)
                    text = text.substring(0, text.length)
                else
                    text = text.substring(0, fitCount)
                paint.getTextBounds(text, 0, text.length, bounds)
                bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(nameWidth), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                canvas.drawText(
                        text,
                        bitmap.getWidth().toFloat() / 2,
                        (0 - bounds.top).toFloat(),
                        paint
                )
                remoteViews.setImageViewBitmap(R.id.person2_name, bitmap)
            }

            // Square decode size for the profile photos, in dp: 40 on SMALL and SIMPLE, 90 on
            // LARGE and FULL. The when has no else, so these four are every WidgetSize value.
            val profileSize = when (widgetType) {
                BeenTogetherWidget.WidgetSize.SMALL, BeenTogetherWidget.WidgetSize.SIMPLE -> 40F
                BeenTogetherWidget.WidgetSize.LARGE, BeenTogetherWidget.WidgetSize.FULL -> 90F
            }

            // Photos are stored per date under its objectId as person1.dat and person2.dat. When a
            // file is absent, its frame is set to GONE and the name is pushed down by top padding:
            // 18 dp on SMALL, 41 dp otherwise.
            var sourceFile = CacheFiles.getTempFile(context, date.objectId + File.separator + "person1.dat", false)!!
            remoteViews.setImageViewUri(R.id.person1_img, Uri.parse(""))
            if (sourceFile.exists()) {
                remoteViews.setViewVisibility(R.id.widget_layout_1, View.VISIBLE)
                remoteViews.setViewPadding(R.id.person1_name, 0, 0, 0, 0)
                // The image view's background is cleared so the rounded photo shows no colored
                // corners.
                remoteViews.setInt(R.id.person1_img, "setBackgroundColor", Color.TRANSPARENT)
                try {
                    // Glide's cache key adds the file's modification time to profileRadius.
                    // Replacing the photo or changing the corner radius then forces a new decode,
                    // not a cached bitmap with the old corners. For example, time 1000 and radius
                    // 100 give the value 1100.
                    val options = RequestOptions.signatureOf(MediaStoreSignature("image/jpeg", sourceFile!!.lastModified() + profileRadius, 1))
                            .transform(RoundedCornerTransformation(context, profileRadius.toFloat()))
                    // submit().get() blocks this worker thread until the rounded bitmap is decoded
                    // at the requested square size.
                    val picassoLoad = Glide.with(context)
                            .asBitmap()
                            .load(sourceFile)
                            .apply(options)
                            .submit(DisplayUtils.dp2px(profileSize), DisplayUtils.dp2px(profileSize))
                            .get()
                    if (picassoLoad != null) {
                        remoteViews.setImageViewBitmap(R.id.person1_img, picassoLoad)
                    }
                } catch (e: Exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (ex: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.widget_layout_1, View.GONE)
                val dp = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 18F
                    else -> 41F
                }
                remoteViews.setViewPadding(R.id.person1_name, 0, DisplayUtils.dp2px(dp), 0, 0)
            }
            // The second photo takes the same steps as the first, on its own view ids and file.
            sourceFile = CacheFiles.getTempFile(context, date.objectId + File.separator + "person2.dat", false)!!
            remoteViews.setImageViewUri(R.id.person2_img, Uri.parse(""))
            if (sourceFile.exists()) {
                remoteViews.setViewVisibility(R.id.widget_layout_2, View.VISIBLE)
                remoteViews.setViewPadding(R.id.person2_name, 0, 0, 0, 0)
                remoteViews.setInt(R.id.person2_img, "setBackgroundColor", Color.TRANSPARENT)
                try {
                    val options = RequestOptions.signatureOf(MediaStoreSignature("image/jpeg", sourceFile!!.lastModified() + profileRadius, 1))
                            .transform(RoundedCornerTransformation(context, profileRadius.toFloat()))
                    val picassoLoad = Glide.with(context)
                            .asBitmap()
                            .load(sourceFile)
                            .apply(options)
                            .submit(DisplayUtils.dp2px(profileSize), DisplayUtils.dp2px(profileSize))
                            .get()
                    if (picassoLoad != null) {
                        remoteViews.setImageViewBitmap(R.id.person2_img, picassoLoad)
                    }
                } catch (e: Exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (ex: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.widget_layout_2, View.GONE)
                val dp = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 18F
                    else -> 41F
                }
                remoteViews.setViewPadding(R.id.person2_name, 0, DisplayUtils.dp2px(dp), 0, 0)
            }

            // Transparent mode clears the white tint and the glass shape and hides the background
            // image. Otherwise a background image comes from the date or theme files, or from
            // bundled drawables.
            if (provider.getBoolean("keyTransparentWidget", true)) {
                remoteViews.setInt(R.id.widget_back_white, "setBackgroundColor", Color.TRANSPARENT)
                remoteViews.setInt(R.id.widget_back_img, "setVisibility", View.INVISIBLE)
                remoteViews.setInt(R.id.widget_back, "setBackgroundResource", android.R.color.transparent)
            } else {
                remoteViews.setInt(R.id.widget_back_white, "setBackgroundColor", Color.parseColor("#10ffffff"))
                remoteViews.setInt(R.id.widget_back_img, "setVisibility", View.VISIBLE)
                remoteViews.setInt(R.id.widget_back, "setBackgroundResource", R.drawable.widget_minimal_glass_shape)
                // The lookup gets the date's objectId and the theme directory, which is null for
                // built-in themes.
                val file: File? = ThemeLayouter.getBackgroundFile(context, date.objectId, profileThemeDirectory?.absolutePath)
                if (file == null) {
                    // With no background file, only theme names containing the 2015 or 2018
                    // markers get a drawable; other themes keep the layout's own image.
                    if (date.selectedTheme.contains("BeenTogether 2015"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_14)
                    if (date.selectedTheme.contains("BeenTogether 2018"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_1)
                } else if (file!!.exists() && file!!.length() > 0) {
                    try {
                        val options = RequestOptions.signatureOf(MediaStoreSignature("image/jpeg", file!!.lastModified(), 1))
                        // Decoded at DisplayUtils' screen width and height, with a cache key from
                        // the file's modification time.
                        val picassoLoad = Glide.with(context)
                                .asBitmap()
                                .load(file)
                                .apply(options)
                                .submit(DisplayUtils.getWidth(context), DisplayUtils.getHeight(context))
                                .get()
                        if (picassoLoad != null) {
                            remoteViews.setImageViewBitmap(R.id.widget_back_img, picassoLoad)
                        }
                    } catch (e: Exception) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        } catch (ex: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // A missing or empty file falls back to the same theme drawables, and to plain
                    // white for every other theme.
                    if (date.selectedTheme.contains("BeenTogether 2015"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_14)
                    else if (date.selectedTheme.contains("BeenTogether 2018"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_1)
                    else
                        remoteViews.setImageViewResource(R.id.widget_back_img, android.R.color.white)
                }
            }

            // heartType 0 picks the first drawable of each pair, and any other value picks the
            // second.
            var heartType = date.heartType
            // A null profileThemeDirectory marks a built-in theme. Downloaded themes use
            // activity_heart_pink for 0 and activity_heart_org for anything else.
            if (profileThemeDirectory == null) {
                // for old themes
                if (value.equals("BeenTogether 2014", true))
                    // For the 2014 theme, 0 becomes 1 and every other value becomes 0. Stored 0
                    // therefore shows activity_heart, and stored 1 shows activity_heart_pink.
                    heartType = if (heartType == 0) 1 else 0
                // Both 2015 names, including "BeenTogether 2015 Legacy", and 2018 use the
                // activity_heart_org / activity_heart_blue pair. The Default, Clean and 2014
                // themes use activity_heart_pink / activity_heart.
                if (value.contains("BeenTogether 2015", true) || value.contains("BeenTogether 2018", true)) {
                    if (heartType == 0)
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_org)
                    else
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_blue)
                } else {
                    if (heartType == 0)
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_pink)
                    else
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart)
                }
            } else {
                // for new themes
                if (heartType == 0)
                    remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_pink)
                else
                    remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_org)
            }
        }

        /**
         * Same steps as initRemoteViews for date lookup, theme, captions, counter and names. It
         * sets no profile photos and decodes no files through Glide, so it does not block on image
         * loads. When a background file exists and is non-empty, it sets no background image.
         * Downloaded themes always get activity_heart_org whatever the heartType.
         */
        fun initRemoteViewsFirst(widgetType: BeenTogetherWidget.WidgetSize, appWidgetId: Int, remoteViews: RemoteViews, context: Context) {
            val provider = PreferenceManager.getDefaultSharedPreferences(context)
            // A negative widget id skips the stored lookup, just as in initRemoteViews.
            val prefId: String? =
                if (appWidgetId >= 0 && provider.contains("keyPref_$appWidgetId"))
                    provider.getString("keyPref_$appWidgetId", null)
                else
                    null
            val textColorDefault: Int = provider.getInt("keyWidgetFontColor", 0xFFFFFFFF.toInt())
            val nameTextColorDefault: Int = provider.getInt("keyWidgetNameFontColor", textColorDefault)
            val dayTextColorDefault: Int = provider.getInt("keyWidgetDayFontColor", textColorDefault)
            // An unknown or stale id falls back to the first date; with no dates the method
            // returns and changes nothing.
            val date: SpecialDateRealm? = if (prefId == null)
                SpecialDateRealm.getFirstDate(context)
            else
                SpecialDateRealm.getDateById(context, prefId) ?: SpecialDateRealm.getFirstDate(context)
            if (date == null)
                return

            val value: String = StringUtils.getString(date.selectedTheme, "Default Theme")
            var profileRadius: Int = 0
            val showEnglish: Boolean = provider.getBoolean("keyShowEnglish", false)
            val systemFont = provider.getBoolean("keySystemFontWidget", false)
            val transparentWidget: Boolean = provider.getBoolean("keyTransparentWidget", true)

            var profileThemeDirectory: File? = null

            val dp_space: Int = DisplayUtils.dp2px(if (widgetType == BeenTogetherWidget.WidgetSize.SMALL) 2.5F else 5F)

            // Same theme grouping as initRemoteViews; only the downloaded-theme branch sets
            // profileThemeDirectory.
            when (value) {
                "Default Theme", "Clean Theme" -> {
                    remoteViews.setViewVisibility(R.id.shadow_1, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.shadow_2, View.VISIBLE)
                }
                "BeenTogether 2014", "BeenTogether 2015", "BeenTogether 2015 Legacy", "BeenTogether 2018" -> {
                    remoteViews.setViewVisibility(R.id.shadow_1, View.INVISIBLE)
                    remoteViews.setViewVisibility(R.id.shadow_2, View.INVISIBLE)
                    remoteViews.setViewPadding(R.id.person1_img, dp_space, dp_space, dp_space, dp_space)
                    remoteViews.setViewPadding(R.id.person2_img, dp_space, dp_space, dp_space, dp_space)
                    profileRadius = DisplayUtils.dp2px(50.0F)
                }
                else -> {
                    profileThemeDirectory = CacheFiles.getTempDir(context, "theme/$value")
                    val json: JSONObject? = ThemeInfo.readFromFile(
                            context,
                            profileThemeDirectory.absolutePath,
                            value
                    )
                    if (json != null && json.optBoolean("showProfileShadow", true)) {
                        remoteViews.setViewVisibility(R.id.shadow_1, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.shadow_2, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.shadow_1, View.INVISIBLE)
                        remoteViews.setViewVisibility(R.id.shadow_2, View.INVISIBLE)
                        remoteViews.setViewPadding(R.id.person1_img, dp_space, dp_space, dp_space, dp_space)
                        remoteViews.setViewPadding(R.id.person2_img, dp_space, dp_space, dp_space, dp_space)
                    }
                    val rpValue = json?.optInt("profileRadius", 0)
                    profileRadius = if (rpValue != null && rpValue > 0)
                        DisplayUtils.dp2px(rpValue.toFloat())
                    else
                        0
                }
            }

            val bounds = Rect()
            var canvas: Canvas
            var paint: Paint = Paint()
            var typeface: Typeface? = Typeface.DEFAULT
            try {
                // Same font choice: the bundled faces for 0, 1, 2 and 4, the fontPath file
                // otherwise, and the default face on any failure.
                typeface = when (date.fontType) {
                    0 -> Typeface.DEFAULT
                    1 -> ResourcesCompat.getFont(context, R.font.nanumpen)
                    2 -> ResourcesCompat.getFont(context, R.font.huifont)
                    4 -> ResourcesCompat.getFont(context, R.font.spoqahansans)
                    else -> Typeface.createFromFile(date.fontPath.replace(".TTF", ".ttf", true))
                }
            } catch (e: Exception) {
                typeface = Typeface.DEFAULT
            }
            paint.typeface = typeface
            paint.isAntiAlias = true
            paint.isSubpixelText = true
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.CENTER

            var res = context.resources

            // The FULL size alone draws the top and bottom captions.
            if (widgetType == BeenTogetherWidget.WidgetSize.FULL) {
                val topText = StringUtils.getString(date.topMessage, if (showEnglish) "Been Together" else context.getString(R.string.been_together))
                val bottomText = StringUtils.getString(date.bottomMessage, if (showEnglish) "Today" else context.getString(R.string.today))
                if (systemFont) {
                    var dayTextColor: Int = date.dayTextColor
                    if (transparentWidget)
                        dayTextColor = dayTextColorDefault
                    remoteViews.setTextColor(R.id.been_txt, dayTextColor)
                    remoteViews.setTextViewText(R.id.been_txt, topText)
                    remoteViews.setTextColor(R.id.today_txt, dayTextColor)
                    remoteViews.setTextViewText(R.id.today_txt, bottomText)

                } else {
                    paint.color = date.dayTextColor
                    if (transparentWidget)
                        paint.color = dayTextColorDefault
                    val textSize = 18F

                    res = context.resources
                    paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            textSize,
                            res.displayMetrics)
                    paint.getTextBounds(topText, 0, topText.length, bounds)
                    var bitmap = Bitmap.createBitmap(Math.max(Math.min(bounds.width(), DisplayUtils.dp2px(304F)), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                    canvas = Canvas(bitmap)
                    canvas.drawText(
                            topText,
                            bitmap.getWidth().toFloat() / 2,
                            (0 - bounds.top).toFloat(),
                            paint
                    )
                    remoteViews.setImageViewBitmap(R.id.been_txt, bitmap)

                    paint.getTextBounds(bottomText, 0, bottomText.length, bounds)
                    bitmap = Bitmap.createBitmap(Math.max(Math.min(bounds.width(), DisplayUtils.dp2px(304F)), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                    canvas = Canvas(bitmap)
                    canvas.drawText(bottomText, bitmap.getWidth().toFloat() / 2, (0 - bounds.top).toFloat(), paint)
                    remoteViews.setImageViewBitmap(R.id.today_txt, bitmap)
                }
            }

            val showPeriod: Boolean = date.isShowPeriod
            val startDate: Date = date.startDate
            val data = MainFragment.getDaysOutputByData(startDate, Date(), showPeriod, date.isStartZero, context)
            var dayText: String = data.first
            // Text layout: set text and color directly. Image layout: draw bitmaps with the
            // typeface.
            if (systemFont) {
                var dayTextColor: Int = date.dayTextColor
                var nameTextColor: Int = date.nameTextColor
                if (transparentWidget) {
                    dayTextColor = dayTextColorDefault
                    nameTextColor = nameTextColorDefault
                }
                remoteViews.setTextColor(R.id.widget_day, dayTextColor)
                remoteViews.setTextViewText(R.id.widget_day, dayText)
                remoteViews.setTextColor(R.id.person1_name, nameTextColor)
                remoteViews.setTextViewText(R.id.person1_name, date.name1)
                remoteViews.setTextColor(R.id.person2_name, nameTextColor)
                remoteViews.setTextViewText(R.id.person2_name, date.name2)

            } else {
                paint.color = date.dayTextColor
                if (transparentWidget)
                    paint.color = dayTextColorDefault
                val textSize = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 22F
                    BeenTogetherWidget.WidgetSize.LARGE -> 24F
                    else -> 36F
                }
                res = context.resources
                paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        textSize,
                        res.displayMetrics)
                paint.setShadowLayer(1.2F, 1.3F, 1.3F, 0x80000000.toInt())
                // split the day text into lines that fit the widget width
                val measuredWidth = FloatArray(1)
                val lines: ArrayList<String> = ArrayList<String>()
                var lineHeight: Int = 0
                var dropHeight: Int = 0
                // Same line splitting: prefixes that fit dp2px(304F) pixels, with summed heights
                // plus dp2px(textSize - 10F) gaps.
                do {
                    if (lineHeight != 0)
                        lineHeight += DisplayUtils.dp2px(textSize - 10F)

                    val count = paint.breakText(dayText.toCharArray(),
                            0,
                            dayText.length,
                            DisplayUtils.dp2px(304F).toFloat(),
                            measuredWidth)
                    val origin: Int = dayText.length
                    val line = dayText.substring(0, count)
                    lines.add(line)
                    if (count < dayText.length)
                        dayText = dayText.substring(count)
                    paint.getTextBounds(line, 0, line.length, bounds)
                    lineHeight += bounds.height()
                    val top = bounds.top
                    if (top < dropHeight)
                        dropHeight = top
                    if (count >= origin)
                        break
                } while (true)
                var bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(304F), 1), Math.max(lineHeight, 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                var index = 0
                lines.forEach {
                    // The baseline of line i is (i + 1) times the tallest ascent plus i times
                    // dp2px(14F).
                    canvas.drawText(it, bitmap.getWidth().toFloat() / 2, (index + 1) * (0 - dropHeight).toFloat() + index * DisplayUtils.dp2px(14F), paint)
                    index++
                }
                remoteViews.setImageViewBitmap(R.id.widget_day, bitmap)

                val nameTextColor: Int = date.nameTextColor
                paint.color = if (transparentWidget) nameTextColorDefault else nameTextColor
                val nameTextSize = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> 14F
                    else -> 18F
                }
                val marginWidth: Float = DisplayUtils.mWidth / 2F
                val nameWidth: Float = when (widgetType) {
                    BeenTogetherWidget.WidgetSize.SMALL -> marginWidth - DisplayUtils.dp2px(30F)
                    else -> marginWidth - DisplayUtils.dp2px(30F)
                }

                res = context.resources
                paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        nameTextSize,
                        res.displayMetrics)
                paint.setShadowLayer(1.4F, 1.3F, 1.3F, 0xE0000000.toInt())
                var text = date.name1
                paint.getTextBounds(text, 0, text.length, bounds)
                bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(nameWidth), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                canvas.drawText(
                        text,
                        bitmap.getWidth().toFloat() / 2,
                        (0 - bounds.top).toFloat(),
                        paint
                )
                remoteViews.setImageViewBitmap(R.id.person1_name, bitmap)

                text = date.name2
                // The second name is cut to what breakText fits in dp2px(nameWidth) pixels; the
                // first is drawn whole.
                val fitCount = paint.breakText(text.toCharArray(),
                        0,
                        text.length,
                        DisplayUtils.dp2px(nameWidth).toFloat(),
                        measuredWidth)
                if (fitCount > text.length)
                    text = text.substring(0, text.length)
                else
                    text = text.substring(0, fitCount)
                paint.getTextBounds(text, 0, text.length, bounds)
                bitmap = Bitmap.createBitmap(Math.max(DisplayUtils.dp2px(nameWidth), 1), Math.max(bounds.height(), 1), Bitmap.Config.ARGB_4444)
                canvas = Canvas(bitmap)
                canvas.drawText(
                        text,
                        bitmap.getWidth().toFloat() / 2,
                        (0 - bounds.top).toFloat(),
                        paint
                )
                remoteViews.setImageViewBitmap(R.id.person2_name, bitmap)
            }

            // Transparent mode hides the background image; otherwise the glass shape and tint are
            // applied.
            if (provider.getBoolean("keyTransparentWidget", true)) {
                remoteViews.setInt(R.id.widget_back_white, "setBackgroundColor", Color.TRANSPARENT)
                remoteViews.setInt(R.id.widget_back_img, "setVisibility", View.INVISIBLE)
                remoteViews.setInt(R.id.widget_back, "setBackgroundResource", android.R.color.transparent)
            } else {
                remoteViews.setInt(R.id.widget_back_white, "setBackgroundColor", Color.parseColor("#10ffffff"))
                remoteViews.setInt(R.id.widget_back_img, "setVisibility", View.VISIBLE)
                remoteViews.setInt(R.id.widget_back, "setBackgroundResource", R.drawable.widget_minimal_glass_shape)
                // Background file lookup from the date's objectId and the theme directory, null
                // for built-in themes.
                val file: File? = ThemeLayouter.getBackgroundFile(context, date.objectId, profileThemeDirectory?.absolutePath)
                if (file == null) {
                    if (date.selectedTheme.contains("BeenTogether 2015"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_14)
                    if (date.selectedTheme.contains("BeenTogether 2018"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_1)
                } else if (!file.exists() || file.length() <= 0) {
                    if (date.selectedTheme.contains("BeenTogether 2015"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_14)
                    else if (date.selectedTheme.contains("BeenTogether 2018"))
                        remoteViews.setImageViewResource(R.id.widget_back_img, R.drawable.default_bg_1)
                    else
                        remoteViews.setImageViewResource(R.id.widget_back_img, android.R.color.white)
                }
            }

            var heartType = date.heartType
            // Built-in themes follow the same heart rules as initRemoteViews, including the 2014
            // swap of 0 and other values.
            if (profileThemeDirectory == null) {
                // for old themes
                if (value.equals("BeenTogether 2014", true))
                    heartType = if (heartType == 0) 1 else 0
                if (value.contains("BeenTogether 2015", true) || value.contains("BeenTogether 2018", true)) {
                    if (heartType == 0)
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_org)
                    else
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_blue)
                } else {
                    if (heartType == 0)
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_pink)
                    else
                        remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart)
                }
            } else {
                // for new themes
                remoteViews.setImageViewResource(R.id.heart, R.drawable.activity_heart_org)
            }
        }

    }

    /**
     * Rebuilds every widget id named in the intent, one RemoteViews per id, inside a single open
     * Realm.
     */
    override fun onHandleWork(intent: Intent) {
        val provider: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // While keyMigrateInternalStorage is true, including when it was never written, the job
        // returns without touching any widget.
        if (provider.getBoolean("keyMigrateInternalStorage", true))
            return
        // -1 stands for an unknown widget; initRemoteViews then shows the first date, and
        // updateAppWidget is called with -1.
        var widgetIds: IntArray = intArrayOf(-1)  // unknown instance
        if (intent.hasExtra("widgetid")) {
            widgetIds = intArrayOf(intent.getIntExtra("widgetid", -1))
        } else if (intent.hasExtra("widgetids")) {
            // "widgetid" is checked first. A null "widgetids" array keeps the -1 default.
            widgetIds = intent.getIntArrayExtra("widgetids") ?: widgetIds
        }
        val manager = AppWidgetManager.getInstance(this)
        // Read once here to pick the layout. initRemoteViews reads the same key, so its text calls
        // reach TextViews and its bitmap calls reach ImageViews.
        val systemFont = provider.getBoolean("keySystemFontWidget", false)

        // Runs before any drawing, which uses DisplayUtils for dp conversion and for the screen
        // width and height.
        DisplayUtils.create(this)

        // The Realm is opened once for the whole batch and closed by use when the loop ends or
        // throws.
        RealmHelper.getRealm(this).use { realm ->
            for (appWidgetId in widgetIds) {
                val remoteViews: RemoteViews
                // A fresh RemoteViews per widget, so no setting from an earlier widget in the
                // batch carries over.
                remoteViews = RemoteViews(
                        this.packageName,
                        if (!systemFont)
                            R.layout.widget_layout
                        else
                            R.layout.widget_text_layout
                )

                val openApp = Intent(this, StartActivity::class.java)
                openApp.action = Intent.ACTION_MAIN
                openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The widget's stored date id, when present, travels in the launch intent as
                // "dateId".
                val prefId: String? = provider.getString("keyPref_$appWidgetId", null)
                if (prefId != null)
                    openApp.putExtra("dateId", prefId)
                // The request code is the widget id, so each widget keeps its own PendingIntent.
                // With a shared code, FLAG_UPDATE_CURRENT would let one widget's dateId extra
                // overwrite another's.
                val pendingIntent = PendingIntent.getActivity(this, appWidgetId, openApp, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                remoteViews.setOnClickPendingIntent(R.id.widget_back, pendingIntent)

                // The size passed here is always SMALL: counters at 22 sp, names at 14 sp and
                // photos at 40 dp.
                val appWidgetSize = BeenTogetherWidget.WidgetSize.SMALL
                initRemoteViews(appWidgetSize, appWidgetId, remoteViews, this)
                // Replaces the widget's entire view set with the views built above.
                manager.updateAppWidget(appWidgetId, remoteViews)
            }
        }
    }

}
