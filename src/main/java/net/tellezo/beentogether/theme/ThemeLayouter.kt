/*
 * Applies a date's selected theme to the main screen's views. The background methods pick a file
 * and load it with Glide: the cached back.dat, its blurred copy back_blur.dat, or
 * back.png/back.jpg from the theme directory. The other methods read images from selectedThemeDir,
 * and sizes and offsets in dp from the theme's JSON info, to style the progress bar, centre image,
 * heart, line and profile shadows. Methods that look up the date by objectId open a realm and
 * close it before returning. Blurred copies are written on a new thread by the blur writers, with
 * callbacks delivered on the main thread, and views tagged "done" are not re-laid out on later
 * calls.
 */
package net.tellezo.beentogether.theme

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.io.File

import net.tellezo.beentogether.CacheFiles
import net.tellezo.beentogether.DisplayUtils
import net.tellezo.beentogether.R
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils

object ThemeLayouter {

    /**
     * Fire-and-forget blur generation: callback runs on the main thread after success or failure
     * alike, since both handlers wrap the same lambda.
     */
    private fun subscribeBlurWriter(
        context: Context,
        objectId: String,
        callback: () -> Unit
    ): Disposable = Completable.create(BlurCacheWriter(context, objectId))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            CompleteAction(callback),
            ErrorConsumer(callback)
        )

    /**
     * Fills imageView with the date's background. It does nothing if the date is missing, falls
     * back to a bundled drawable by theme name when getBackgroundFile yields null, and leaves the
     * view unchanged when the returned file is absent or empty.
     */
    fun getBackground(context: Activity, imageView: ImageView, objectId: String, selectedThemeDir: String?) {
        if (DisplayUtils.mWidth == 0) {
            DisplayUtils.create(context)
        }
        val realm = RealmHelper.getRealm(context)
        val date = SpecialDateRealm.getDateById(context, objectId)
        if (date == null) {
            realm.close()
            return
        }

        var f: File? = getBackgroundFile(context, objectId, selectedThemeDir)
        if (f == null) {
            // Both checks use contains, so a name such as "BeenTogether 2015 Legacy" gets
            // def_back; a name matching neither keeps whatever image the view already had.
            if (date.selectedTheme.contains("BeenTogether 2015")) {
                imageView.setImageResource(R.drawable.def_back)
            }
            if (date.selectedTheme.contains("BeenTogether 2018")) {
                imageView.setImageResource(R.drawable.default_bg_1)
            }
            realm.close()
            return
        } else {
            realm.close()
        }
        if (f.exists() && f.length() > 0) {
            // Keying the cache on lastModified makes Glide reload after the file at the same path
            // is rewritten; centerCrop fills the view.
            val options = RequestOptions()
                    .signature(MediaStoreSignature("image/jpeg", f.lastModified(), 1))
                    .centerCrop()
            Glide.with(context)
                    .asBitmap()
                    .load(f)
                    .apply(options)
                    .into(imageView)
        }
    }

    /**
     * Resolves the background file in three steps: start from objectId/back.dat; for the 2014 and
     * 2015 Legacy themes switch to back_blur.dat once it exists; then, if the date uses the theme
     * background, prefer a non-empty back.png or back.jpg from selectedThemeDir. Returns null when
     * the date is missing, when the Legacy theme has no back.dat, or when CacheFiles returns null
     * and no theme image replaces it. The returned file is not guaranteed to exist.
     */
    fun getBackgroundFile(context: Context, objectId: String, selectedThemeDir: String?): File? {
        val realm = RealmHelper.getRealm(context)
        val date = SpecialDateRealm.getDateById(context, objectId)
        if (date == null) {
            realm.close()
            return null
        }

        var f: File? = CacheFiles.getTempFile(context, objectId + File.separator + "back.dat", false)
        val sTheme = StringUtils.getString(date.selectedTheme, "BeenTogether 2018")
        if (sTheme != null && (sTheme.equals("BeenTogether 2014", ignoreCase = true) || sTheme.equals("BeenTogether 2015 Legacy", ignoreCase = true))) {
            // These themes show the blurred copy; it is generated in the background when missing
            if (f != null && f.exists()) {
                // Example: theme "BeenTogether 2014" with back.dat present but no back_blur.dat
                // returns back.dat and starts the blur writer; a later call, once the write has
                // finished, returns back_blur.dat.
                f = CacheFiles.getTempFile(context, objectId + File.separator + "back_blur.dat", false)
                if (f != null && !f.exists()) {
                    f = CacheFiles.getTempFile(context, objectId + File.separator + "back.dat", false)
                    // The Disposable is discarded and the callback is empty, so the result of this
                    // write is observed only through the file appearing.
                    subscribeBlurWriter(context, objectId, EmptyCallback)
                }
            } else if (sTheme == "BeenTogether 2015 Legacy") {
                realm.close()
                return null
            }
        }

        // Applied last, so a usable theme image overrides both cache files; back.jpg is tried only
        // when back.png is missing or empty.
        if (selectedThemeDir != null && date.isUseThemeBackground) {
            var themeBackFile = File(selectedThemeDir + "/back.png")
            if (!themeBackFile.exists() || themeBackFile.length() == 0L) {
                themeBackFile = File(selectedThemeDir + "/back.jpg")
            }
            if (themeBackFile.exists() && themeBackFile.length() > 0)
                f = themeBackFile
        }

        realm.close()
        return f
    }

    /**
     * Fragment counterpart of subscribeBlurWriter: runs FragmentBlurCacheWriter on a new thread
     * and calls resultListener on the main thread after success or failure; the caller keeps the
     * Disposable to cancel it.
     */
    fun saveBlurBackground(fragment: Fragment, objectId: String, resultListener:() -> Unit): Disposable {
        return Completable.create(FragmentBlurCacheWriter(fragment, objectId))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                FragmentCompleteAction(resultListener),
                FragmentErrorConsumer(resultListener)
            )
    }

    /**
     * Styles the day progress bar. Without theme data, or when the theme has no bar.png,
     * styleProgressBar tints the bar with color and the start and end dates are shown; with
     * bar.png, the image becomes the progress drawable once, sized from the theme's "progressBar"
     * entry.
     */
    fun setBar(color: Int,
               selectedThemeInfo: JSONObject?,
               selectedThemeDir: String?,
               mainLayout: View,
               selectedTheme: String) {
        if (selectedThemeDir == null || selectedThemeInfo == null) {
            styleProgressBar(
                mainLayout.findViewById(R.id.day_bar),
                color, selectedTheme,
                mainLayout.findViewById(R.id.progress_heart))
        } else {
            val barFile = File(selectedThemeDir + "/bar.png")
            if (barFile.exists()) {
                val progressBar = mainLayout.findViewById<ProgressBar>(R.id.day_bar)
                if (progressBar.tag == null || progressBar.tag != "done") {
                    // Wrapping the image in a horizontal ClipDrawable lets the bar's progress
                    // level reveal the image from the start edge.
                    progressBar.progressDrawable = ClipDrawable(Drawable.createFromPath(barFile.absolutePath), Gravity.START or Gravity.CLIP_HORIZONTAL, ClipDrawable.HORIZONTAL)

                    val progressBarInfo = selectedThemeInfo.optJSONObject("progressBar") ?: JSONObject()
                    // optInt gives 0 for absent keys, so missing sizes reach dp2px as 0.
                    val height = progressBarInfo.optInt("height")
                    val width = progressBarInfo.optInt("width")

                    // The cast requires the bar's parent to be a RelativeLayout.
                    val barParams = progressBar.layoutParams as RelativeLayout.LayoutParams
                    barParams.height = DisplayUtils.dp2px(height)
                    barParams.width = DisplayUtils.dp2px(width)
                    barParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    progressBar.layoutParams = barParams
                    // The "done" tag stops later calls from rebuilding the drawable and layout.
                    progressBar.tag = "done"
                    progressBar.invalidate()

                    val tvLeft = mainLayout.findViewById<TextView>(R.id.day_start_txt)
                    val tvRight = mainLayout.findViewById<TextView>(R.id.day_end_txt)
                    val showLineDate = selectedThemeInfo.optBoolean("showLineDate", false)
                    if (showLineDate) {
                        tvLeft.visibility = View.VISIBLE
                        tvRight.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE hides the dates but keeps their space in the layout.
                        tvLeft.visibility = View.INVISIBLE
                        tvRight.visibility = View.INVISIBLE
                    }
                }
            } else {
                val tvLeft = mainLayout.findViewById<TextView>(R.id.day_start_txt)
                val tvRight = mainLayout.findViewById<TextView>(R.id.day_end_txt)
                tvLeft.visibility = View.VISIBLE
                tvRight.visibility = View.VISIBLE

                val progressBar = mainLayout.findViewById<ProgressBar>(R.id.day_bar)
                val heart = mainLayout.findViewById<ImageView>(R.id.progress_heart)

                if (progressBar != null)
                    styleProgressBar(progressBar, color, selectedTheme, heart)
            }
        }
    }

    /**
     * Adds the theme's centerback.png as a new ImageView inserted at index pos of mainLayout,
     * positioned by margins from the parent's top-left corner and sized from the "centerBack"
     * entry in dp. It runs only with a theme directory and that file present; the center_table
     * background is made transparent on every call.
     */
    fun setCenterBack(context: Activity,
                      selectedThemeInfo: JSONObject,
                      selectedThemeDir: String?,
                      mainLayout: ViewGroup,
                      personRadius: Int,
                      pos: Int) {
        if (selectedThemeDir == null) return
        if (DisplayUtils.mWidth == 0) {
            DisplayUtils.create(context)
        }
        val centerTable = File(selectedThemeDir + "/centerback.png")
        if (centerTable.exists()) {
            val centerTb = mainLayout.findViewById<RelativeLayout>(R.id.center_table)
            centerTb.setBackgroundColor(Color.TRANSPARENT)
            // Tagging center_table "done" means the image is added once; later calls find it
            // through R.id.theme_centerback_img, set below, and only invalidate it.
            if (centerTb.tag == null || centerTb.tag != "done") {
                val centerTbInfo = selectedThemeInfo.optJSONObject("centerBack") ?: JSONObject()
                val height = centerTbInfo.optInt("height")
                val width = centerTbInfo.optInt("width")
                val centerImg = ImageView(context)
                Glide.with(context)
                        .load(centerTable)
                        .into(centerImg)
                centerImg.id = R.id.theme_centerback_img
                val x = centerTbInfo.optInt("x")
                val y = centerTbInfo.optInt("y")

                // The cast requires center_table to sit in a LinearLayout.
                val centerTbParams = centerTb.layoutParams as LinearLayout.LayoutParams
                val location = IntArray(2)
                centerTb.getLocationInWindow(location)
                val imgLeft = DisplayUtils.mWidth / 2
                // Worked example: window y 300, center_table height 400 and personRadius 60 give
                // 300 + 200 − 60 − 30 = 410 px, before dp2px(y) is added; the left edge starts at
                // half of DisplayUtils.mWidth plus dp2px(x).
                val imgTop = location[1] + centerTbParams.height / 2 - personRadius - personRadius / 2

                val params = RelativeLayout.LayoutParams(DisplayUtils.dp2px(width), DisplayUtils.dp2px(height))
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params.topMargin = imgTop + DisplayUtils.dp2px(y)
                params.leftMargin = imgLeft + DisplayUtils.dp2px(x)

                mainLayout.addView(centerImg, pos)
                centerImg.layoutParams = params
                centerTb.tag = "done"
                centerTb.invalidate()
            } else {
                mainLayout.findViewById<ImageView>(R.id.theme_centerback_img).invalidate()
            }
        }
    }

    /**
     * Chooses the heart image from the date's heartType, 0 or anything else. Built-in drawables
     * are used when there is no theme directory, when the directory path contains Default or
     * Clean, or when the theme name contains BeenTogether 2014, 2015 or 2018; otherwise heart.png
     * or heart_2.png is loaded from the theme directory.
     */
    fun setHeart(context: Activity,
                 objectId: String,
                 selectedThemeDir: String?,
                 heartImg: ImageView) {
        val realm = RealmHelper.getRealm(context)
        val date = SpecialDateRealm.getDateById(context, objectId)
        if (date == null) {
            realm.close()
            return
        }
        var heartType = date.heartType
        val selectedTheme = StringUtils.getString(date.selectedTheme, "Default Theme")
        if (selectedThemeDir == null || selectedThemeDir.contains("Default") || selectedThemeDir.contains("Clean") || selectedTheme!!.contains("BeenTogether 2014") || selectedTheme.contains("BeenTogether 2015") || selectedTheme.contains("BeenTogether 2018")) {
            // The 2014 theme inverts heartType: a stored 0 becomes 1 and then selects heart_noop2.
            if (selectedTheme != null && selectedTheme.contains("BeenTogether 2014")) {
                if (heartType == 0) {
                    heartType = 1
                } else {
                    heartType = 0
                }
            }
            // 2015 and 2018 themes use the _3 drawables, all other built-in cases the _2 ones.
            if (selectedTheme != null && (selectedTheme.contains("BeenTogether 2015") || selectedTheme.contains("BeenTogether 2018"))) {
                if (heartType == 0) {
                    heartImg.setImageResource(R.drawable.heart_def3)
                } else {
                    heartImg.setImageResource(R.drawable.heart_noop3)
                }
            } else {
                if (heartType == 0) {
                    heartImg.setImageResource(R.drawable.heart_def2)
                } else {
                    heartImg.setImageResource(R.drawable.heart_noop2)
                }
            }
        } else {
            val heartFile: File
            if (heartType == 0) {
                heartFile = File(selectedThemeDir + "/heart.png")
            } else {
                heartFile = File(selectedThemeDir + "/heart_2.png")
            }
            Glide.with(context)
                    .load(heartFile)
                    .into(heartImg)
        }
        realm.close()
    }

    /**
     * Shows or hides the line image between the profiles. It needs both theme directory and info,
     * and showLine defaults to true when absent. line.png is loaded only if present, and sizes are
     * applied only when the theme has a "line" entry.
     */
    fun setLine(activity: Activity,
                selectedThemeInfo: JSONObject?,
                selectedThemeDir: String?,
                lineImg: ImageView,
                lineBase: RelativeLayout) {
        if (selectedThemeDir == null || selectedThemeInfo == null) return

        val showLine = selectedThemeInfo.optBoolean("showLine", true)
        if (showLine) {
            lineImg.visibility = View.VISIBLE
            val lineFile = File(selectedThemeDir + "/line.png")


            var height = DisplayUtils.dp2px(15f)
            var width = DisplayUtils.dp2px(132f)

            var lineInfo: JSONObject? = null
            if (selectedThemeInfo.has("line")) {
                lineInfo = selectedThemeInfo.optJSONObject("line")
                // Missing height or width inside "line" reach dp2px as 0.
                height = DisplayUtils.dp2px(lineInfo!!.optInt("height"))
                width = DisplayUtils.dp2px(lineInfo.optInt("width"))
            }

            if (lineFile.exists()) {
                val options = RequestOptions()
                        .signature(MediaStoreSignature("image/jpeg", lineFile.lastModified(), 1))
                Glide.with(activity)
                        .load(lineFile)
                        .apply(options)
                        .into(lineImg)
            }

            if (selectedThemeInfo.has("line") && lineInfo != null) {
                val y = lineInfo.optInt("y")

                val lineParams = lineImg.layoutParams as RelativeLayout.LayoutParams
                lineParams.height = height
                lineParams.width = width
                lineImg.layoutParams = lineParams

                val lineBaseParams = lineBase.layoutParams
                // lineBase grows to the line height plus dp2px(y + 5); for y = 10 it is the line
                // height + dp2px(15).
                lineBaseParams.height = lineParams.height + DisplayUtils.dp2px(y + 5)
                lineBase.layoutParams = lineBaseParams
                lineImg.invalidate()
                lineBase.invalidate()
            }
        } else {
            // INVISIBLE keeps the line's space so the surrounding layout does not shift.
            lineImg.visibility = View.INVISIBLE
        }
    }

    /**
     * Configures the two profile shadows from the theme. Images come from shadow.png for both, or
     * else from shadow1.png and shadow2.png separately. Offsets are applied as padding, and the
     * view size is enlarged to make room for it. Person images are centred when sizing runs or
     * when shadows are hidden.
     */
    fun setProfileShadow(activity: Activity,
                         selectedThemeInfo: JSONObject,
                         selectedThemeDir: String,
                         shadow1: ImageView,
                         shadow2: ImageView,
                         person1Img: ImageView,
                         person2Img: ImageView,
                         parentGroup: ViewGroup) {
        val showProfileShadow = selectedThemeInfo.optBoolean("showProfileShadow", true)
        if (showProfileShadow) {
            val shadowFile = File(selectedThemeDir + "/shadow.png")

            // A single "profileShadow" entry is used for both shadows
            var shadowInfo = selectedThemeInfo.optJSONObject("profileShadow")
            var shadow1Info: JSONObject? = shadowInfo
            var shadow2Info: JSONObject? = shadowInfo
            if (shadowInfo == null) {
                shadow1Info = selectedThemeInfo.optJSONObject("profileShadow1")
                // shadow2Info is never null after this point: either it equals the shared entry or
                // it defaults to an empty object, so the later !! cannot throw.
                shadow2Info = selectedThemeInfo.optJSONObject("profileShadow2") ?: JSONObject()
            }

            var heightMax = DisplayUtils.dp2px(110f)
            var widthMax = DisplayUtils.dp2px(110f)
            if (shadow1Info != null) {
                // Shadow 1 size comes from its entry; an absent height or width gives 0 through
                // optInt.
                heightMax = DisplayUtils.dp2px(shadow1Info.optInt("height"))
                widthMax = DisplayUtils.dp2px(shadow1Info.optInt("width"))
            }

            if (shadowFile.exists()) {
                Glide.with(activity)
                        .load(shadowFile)
                        .into(shadow1)
                Glide.with(activity)
                        .load(shadowFile)
                        .into(shadow2)
            } else {
                val shadow1File = File(selectedThemeDir + "/shadow1.png")
                if (shadow1File.exists()) {
                    Glide.with(activity)
                            .load(shadow1File)
                            .into(shadow1)
                }
                val shadow2File = File(selectedThemeDir + "/shadow2.png")
                if (shadow2File.exists()) {
                    Glide.with(activity)
                            .load(shadow2File)
                            .into(shadow2)
                }
            }

            // Sizing runs only when shadow 1 info exists; missing shadow 2 values count as 0.
            if (shadow1Info != null) {
                var y = shadow1Info.optInt("y")
                var x = shadow1Info.optInt("x")

                val shadowLayoutParams = shadow1.layoutParams as RelativeLayout.LayoutParams
                shadowLayoutParams.height = heightMax
                shadowLayoutParams.width = widthMax

                var padLeft = 0
                var padRight = 0
                var padTop = 0
                var padBottom = 0
                // The +10 shift is applied before choosing sides. Example: x = −25 becomes −15, so
                // the offset goes into right padding as dp2px(−15) × −1; y = 5 becomes 15 and goes
                // into top padding.
                x += 10
                y += 10

                if (x < 0) {
                    padRight = DisplayUtils.dp2px(x) * -1
                } else {
                    padLeft = DisplayUtils.dp2px(x)
                }
                if (y < 0) {
                    padBottom = DisplayUtils.dp2px(y) * -1
                } else {
                    padTop = DisplayUtils.dp2px(y)
                }
                shadow1.setPadding(padLeft, padTop, padRight, padBottom)

                // Padding shrinks an ImageView's content area, so the size grows by the padding
                // plus 10 dp; the image keeps its configured size plus 10 dp and is shifted by the
                // padding.
                shadowLayoutParams.height += padBottom + padTop + DisplayUtils.dp2px(10f)
                shadowLayoutParams.width += padLeft + padRight + DisplayUtils.dp2px(10f)
                shadow1.layoutParams = shadowLayoutParams
                shadow1.invalidate()
                val person1Group = parentGroup.findViewById<ViewGroup>(R.id.person1_group)
                if (person1Group != null) {
                    person1Group.invalidate()
                }

                val isFront = shadow1Info.optBoolean("isFront", false)
                if (isFront) {
                    // bringToFront reorders the shadow within its parent so it draws over its
                    // siblings.
                    shadow1.bringToFront()
                }


                // Shadow 2 size comes straight from its entry; with a shared profileShadow entry
                // it matches shadow 1, and the empty default gives 0.
                val p2height = shadow2Info!!.optInt("height")
                val p2width = shadow2Info.optInt("width")

                var p2y = shadow2Info.optInt("y")
                var p2x = shadow2Info.optInt("x")

                val shadow2LayoutParams = shadow2.layoutParams as RelativeLayout.LayoutParams
                shadow2LayoutParams.height = DisplayUtils.dp2px(p2height)
                shadow2LayoutParams.width = DisplayUtils.dp2px(p2width)

                var p2padLeft = 0
                var p2padRight = 0
                var p2padTop = 0
                var p2padBottom = 0
                // Same +10 shift and padding rule as shadow 1.
                p2x += 10
                p2y += 10

                if (p2x < 0) {
                    p2padRight = DisplayUtils.dp2px(p2x) * -1
                } else {
                    p2padLeft = DisplayUtils.dp2px(p2x)
                }
                if (p2y < 0) {
                    p2padBottom = DisplayUtils.dp2px(p2y) * -1
                } else {
                    p2padTop = DisplayUtils.dp2px(p2y)
                }
                shadow2.setPadding(p2padLeft, p2padTop, p2padRight, p2padBottom)

                shadow2LayoutParams.height += p2padBottom + p2padTop + DisplayUtils.dp2px(10f)
                shadow2LayoutParams.width += p2padLeft + p2padRight + DisplayUtils.dp2px(10f)
                shadow2.layoutParams = shadow2LayoutParams
                shadow2.invalidate()

                val person2Group = parentGroup.findViewById<ViewGroup>(R.id.person2_group)
                if (person2Group != null) {
                    parentGroup.findViewById<ViewGroup>(R.id.person2_group).invalidate()
                }

                val isFront2 = shadow2Info.optBoolean("isFront", false)
                if (isFront2) {
                    shadow2.bringToFront()
                }

                // CENTER_IN_PARENT needs RelativeLayout parents for the person images, as the
                // casts enforce.
                val person1Params = person1Img.layoutParams as RelativeLayout.LayoutParams
                person1Params.addRule(RelativeLayout.CENTER_IN_PARENT)
                person1Img.layoutParams = person1Params

                val person2Params = person2Img.layoutParams as RelativeLayout.LayoutParams
                person2Params.addRule(RelativeLayout.CENTER_IN_PARENT)
                person2Img.layoutParams = person2Params
            }
            // Both shadows become visible even when their image files are absent.
            shadow1.visibility = View.VISIBLE
            shadow2.visibility = View.VISIBLE
        } else {
            shadow1.visibility = View.INVISIBLE
            shadow2.visibility = View.INVISIBLE
            val person1Params = person1Img.layoutParams as RelativeLayout.LayoutParams
            person1Params.addRule(RelativeLayout.CENTER_IN_PARENT)
            person1Img.layoutParams = person1Params

            val person2Params = person2Img.layoutParams as RelativeLayout.LayoutParams
            person2Params.addRule(RelativeLayout.CENTER_IN_PARENT)
            person2Img.layoutParams = person2Params
        }
    }

    /**
     * Replaces the bar's progress layer with a rounded shape of the given color, clipped
     * horizontally by progress level, and tints the optional heart and moves it to the current
     * progress. The progress drawable must be a LayerDrawable with an android.R.id.progress layer.
     */
    private fun styleProgressBar(progressBar: ProgressBar,
                                  color: Int,
                                  themeName: String,
                                  heart: ImageView?) {
        val savedProgress = progressBar.progress
        progressBar.progress = 100
        // Exact match only: "BeenTogether 2018" gets 2 dp corners, every other name 5 dp.
        val cornerRadiusDp = if (themeName == "BeenTogether 2018") 2f else 5f
        val progressLayerDrawable = progressBar.progressDrawable as LayerDrawable
        // mutate gives this bar its own drawable state, so the layer swap does not change other
        // views sharing the same drawable resource.
        progressLayerDrawable.mutate()

        val countDayShape = GradientDrawable()
        countDayShape.setColor(color)
        countDayShape.cornerRadius = DisplayUtils.dp2px(cornerRadiusDp).toFloat()
        val clipDrawable = ClipDrawable(countDayShape, Gravity.LEFT or Gravity.START, ClipDrawable.HORIZONTAL)
        progressLayerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable)
        if (heart != null) {
            DrawableCompat.setTint(heart.drawable, color)
            // The cast requires the heart to sit in a FrameLayout.
            val heartParams = heart.layoutParams as FrameLayout.LayoutParams
            // Heart offset = progress × 200 dp / 100 − 8 dp, clamped to 0..184 dp. At 1 px per dp:
            // progress 50 gives 92, progress 0 gives −8 → 0, progress 100 gives 192 → 184.
            heartParams.leftMargin = Math.min(Math.max((savedProgress * DisplayUtils.dp2px(200f) / 100f).toInt() - DisplayUtils.dp2px(8f), 0), DisplayUtils.dp2px(184f))
        }
        // Changing the progress forces the new drawable to be redrawn
        if (savedProgress != 0) {
            // The temporary value always differs from savedProgress, so restoring savedProgress
            // is a real change.
            progressBar.progress = 0
        } else {
            progressBar.progress = 1
        }
        progressBar.progress = savedProgress
        progressBar.invalidate()
    }

    /**
     * Fragment version of getBackground: the Glide request follows the fragment's lifecycle, and
     * the only fallback drawable is def_back, for a theme named exactly "BeenTogether 2015
     * Legacy". getBackgroundFile receives fragment.activity!!, which throws when the fragment has
     * no activity.
     */
    fun getBackground(fragment: Fragment, imageView: ImageView, objectId: String, selectedThemeDir: String?) {
        val context = fragment.activity
        if (DisplayUtils.mWidth == 0) {
            DisplayUtils.create(context)
        }
        val realm = RealmHelper.getRealm(context)
        val date = SpecialDateRealm.getDateById(context, objectId)
        if (date == null) {
            realm.close()
            return
        }

        var f: File? = getBackgroundFile(fragment.activity!!, objectId, selectedThemeDir)
        if (f == null) {
            if (date.selectedTheme == "BeenTogether 2015 Legacy") {
                imageView.setImageResource(R.drawable.def_back)
            }
            realm.close()
            return
        } else {
            realm.close()
        }
        if (f.exists() && f.length() > 0) {
            val options = RequestOptions()
                    .signature(MediaStoreSignature("image/jpeg", f.lastModified(), 1))
                    .centerCrop()
            Glide.with(fragment)
                    .asBitmap()
                    .load(f)
                    .apply(options)
                    .into(imageView)
        }
    }
}
