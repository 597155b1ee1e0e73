/*
 * Shows one saved special date as a full-screen counter with two profile photos, names, messages,
 * a day or period count, an optional progress bar and a themed background, all read from a
 * Realm-backed SpecialDateRealm. onCreateView picks the date and a layout for its theme and
 * schedules a repeating alarm. onActivityCreated binds the click handlers and draws everything
 * once by calling onChange with a null change set. Later Realm updates call onChange again, which
 * redraws only the changed fields and refreshes the widgets. Photo edits go through a context
 * menu, runtime permissions and an image cropper whose result returns to onActivityResult, keyed
 * by curSavingPhoto. Sharing captures the window's decor view and sends it to the system chooser,
 * the gallery, Facebook's share dialog or a Twitter status; the companion's static helpers build
 * the day and period text.
 */
package net.tellezo.beentogether

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.plattysoft.leonids.ParticleSystem
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.ObjectChangeSet
import io.realm.Realm
import io.realm.RealmObjectChangeListener
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import net.tellezo.beentogether.data.StringUtils
import net.tellezo.beentogether.theme.ThemeInfo
import net.tellezo.beentogether.theme.ThemeLayouter
import net.tellezo.beentogether.transform.RoundedCornerTransformation
import net.tellezo.beentogether.widget.BeenTogetherFullWidget
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget
import net.tellezo.beentogether.widget.BeenTogetherWidget
import oauth.signpost.OAuthConsumer
import oauth.signpost.OAuthProvider
import oauth.signpost.basic.DefaultOAuthConsumer
import oauth.signpost.basic.DefaultOAuthProvider
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.Years
import org.joda.time.format.PeriodFormat
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import org.json.JSONObject
import twitter4j.StatusUpdate
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.conf.ConfigurationContext
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class MainFragment : Fragment(), RealmObjectChangeListener<SpecialDateRealm> {
    /**
     * Set when Realm reports a selectedTheme change. onCreateView picks the layout only once, so
     * onResume uses this flag to replace the whole fragment instead of redrawing in place.
     */
    private var themeChanged = false

    /**
     * All three are filled during the full onChange pass. selectedThemeDir stays null for built-in
     * theme names and for themes whose cache directory is missing. selectedThemeInfo is only
     * assigned when that directory exists, so it stays null for built-in themes.
     */
    internal var selectedTheme: String? = null
    internal var selectedThemeDir: String? = null
    internal var selectedThemeInfo: JSONObject? = null
    /**
     * Created in onCreateView. It carries fragment swaps, the center-table layout retries and
     * every star animation tick, so clearing or replacing it stops none of the callbacks already
     * posted.
     */
    internal var mHandler: Handler? = null

    /**
     * Built with the consumer credentials the first time shareToTwitter runs. It is rebuilt after
     * a failed sign-in, and it gains an access token either from preferences or from the login
     * result.
     */
    private var twitter: Twitter? = null
    private var accessToken: AccessToken? = null
    /**
     * Last total from refreshDayCount. It drives the hundred-day progress bar and the
     * hundredth-day star check, and it is inserted into the prefilled tweet text.
     */
    private var daysCount: Long = 0

    /**
     * Target of the current photo action: person1Kind (1), person2Kind (2) or backKind (3), and -1
     * before any choice. It is set before the context menu or cropper opens and read again when
     * the result returns. It is saved in onSaveInstanceState so the value survives if the fragment
     * is recreated while the cropper activity is in front.
     */
    private var curSavingPhoto = -1

    private var mSpecialDateId: String? = null
    /**
     * Opened in onCreateView and closed in onDestroyView. Every write to mSpecialDate goes through
     * its executeTransaction.
     */
    internal var mRealm: Realm? = null
    private var mSpecialDate: SpecialDateRealm? = null
    /**
     * Read-only view of the current date for other classes in the module.
     */
    internal val specialDate get() = mSpecialDate

    /**
     * Shared stop flag for the star animation chains. Each tick checks it before drawing and
     * before posting the next tick.
     */
    private var starsRunning = false

    /**
     * Views of the tweet dialog, filled by showTweetDialog each time it opens.
     */
    internal var twtEdit: AppCompatEditText? = null
    internal var twtLength: TextView? = null
    private var tweetText: String? = null
    private var tweetDialogView: View? = null

    /**
     * Signpost objects created when a new sign-in starts. The same pair must still be held when
     * the login activity returns, because onActivityResult exchanges the verifier through them and
     * then copies the token out of requestToken.
     */
    internal var provider: OAuthProvider? = null
    private var requestToken: OAuthConsumer? = null

    /**
     * Restores curSavingPhoto and binds the click listeners, which need the inflated view. When a
     * date was found, it then draws the date fully by calling onChange with a null change set, the
     * same path Realm updates use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            if (it.containsKey(CUR_SAVING_PHOTO)) {
                curSavingPhoto = it.getInt(CUR_SAVING_PHOTO)
            }
        }
        bindListeners()

        mSpecialDate?.let { onChange(it, null) }
    }

    /**
     * Handles two kinds of result: the image cropper's, for a background or profile photo, and the
     * Twitter login activity's. Any other request code falls through to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The progress bar is hidden for every result; the legacy background path below may show
        // it again while the blur is rebuilt.
        view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE

            if (resultCode == Activity.RESULT_OK) {
                if (curSavingPhoto == backKind) {
                    // Marks the custom background as in use. The write sits in a transaction
                    // because Realm requires one, and it also makes Realm report a change for this
                    // object.
                    mRealm?.executeTransaction {
                        mSpecialDate!!.setUseThemeBackground(false)
                    }

                    // These two themes display a blurred copy of the background. The copy is
                    // rebuilt asynchronously, with the progress bar showing. The callback checks
                    // activity and date again, because the fragment may have lost its host or been
                    // torn down by the time the blur is ready.
                    if (selectedTheme?.equals("BeenTogether 2014", true) == true ||
                            selectedTheme?.equals("BeenTogether 2015 Legacy", true) == true) {
                        view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.VISIBLE
                        ThemeLayouter.saveBlurBackground(this, mSpecialDate!!.objectId) {
                            view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
                            if (activity != null && mSpecialDate != null) {
                                ThemeLayouter.getBackground(this,
                                        requireView().findViewById<ImageView>(ResourceIds.background),
                                        mSpecialDate!!.objectId, selectedThemeDir)
                                DateCheckService.startService(activity!!)
                                BeenTogetherWidget.updateWidget(activity!!)
                                BeenTogetherLargeWidget.updateWidget(activity)
                                BeenTogetherFullWidget.updateWidget(activity)
                            }
                        }
                    } else {
                        // Other themes do not use the blurred copy, so any leftover blur file from
                        // an earlier image is removed before the background reloads.
                        val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + BACK_BLUR_FILENAME, false)
                        if (out!!.exists()) {
                            out.delete()
                        }
                        ThemeLayouter.getBackground(this, requireView().findViewById<ImageView>(ResourceIds.background), mSpecialDate!!.objectId, selectedThemeDir)
                        DateCheckService.startService(activity!!)
                        BeenTogetherWidget.updateWidget(activity!!)
                        BeenTogetherLargeWidget.updateWidget(activity)
                        BeenTogetherFullWidget.updateWidget(activity)
                    }
                } else if (curSavingPhoto == person1Kind || curSavingPhoto == person2Kind) {
                    val filename: String
                    if (curSavingPhoto == person1Kind)
                        filename = NAME1_FILENAME
                    else
                        filename = NAME2_FILENAME
                    // Returns without updating the service or widgets if no file can be obtained
                    // for the photo.
                    val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + filename, true) ?: return
                    var radius = 0F
                    // Corner radius rules: a theme's profileRadius in dp is converted to pixels,
                    // so 12 becomes dp2px(12). The two legacy themes override this with 50dp. A
                    // radius equal to dp2px(50) is then drawn as a full circle crop instead of
                    // rounded corners, and that includes a custom theme whose profileRadius is 50.
                    val info = if (selectedThemeDir != null) ThemeInfo.readFromFile(activity, selectedThemeDir, selectedTheme) else null
                    val radiusDp = info?.optInt("profileRadius", 0) ?: 0
                    if (info != null && radiusDp > 0) {
                        radius = DisplayUtils.dp2px(radiusDp.toFloat()).toFloat()
                    }
                    if (selectedTheme?.equals("BeenTogether 2014", true) == true ||
                            selectedTheme?.equals("BeenTogether 2015 Legacy", true) == true) {
                        radius = DisplayUtils.dp2px(50f).toFloat()
                    }
                    val v = if (curSavingPhoto == person1Kind) requireView().findViewById<ImageView>(ResourceIds.person1_img)
                    else requireView().findViewById<ImageView>(ResourceIds.person2_img)
                    // The cache signature adds the radius to the file's modification time. A new
                    // crop, or the same file drawn with a different radius, therefore gets a
                    // different cache key. For example, time T with radius 150 px gives T + 150.
                    var requestOption = RequestOptions().signature(MediaStoreSignature("image/jpeg", out.lastModified() + radius.toLong(), 1))
                    requestOption = if (radius == DisplayUtils.dp2px(50f).toFloat()) {
                        requestOption.circleCrop()
                    } else if (radius > 0) {
                        requestOption.transform(RoundedCornerTransformation(activity, radius))
                    } else {
                        requestOption
                    }
                    Glide.with(this).load(out).apply(requestOption).into(v)
                }
                // This runs after every successful crop, whichever target it was for, so the
                // service and all three widget sizes pick up the new image.
                DateCheckService.startService(activity!!)
                BeenTogetherWidget.updateWidget(activity!!)
                BeenTogetherLargeWidget.updateWidget(activity)
                BeenTogetherFullWidget.updateWidget(activity)
            }
        } else if (requestCode == twitterLoginRequestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // Needs the callback URI and the provider and request token created in shareToTwitter
            // by this same fragment instance. If any of them is missing, the else branch resets
            // the client.
            if (data != null && data.data != null && provider != null && requestToken != null) {
                Observable.create(object : ObservableOnSubscribe<Boolean> {
                    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                        val uri = data.data
                        // The verifier is read from the redirected callback URI. The token
                        // exchange is a network call, so it runs on a new thread and the result is
                        // observed on the main thread.
                        val oauthVerifier = uri!!.getQueryParameter("oauth_verifier")
                        try {
                            provider!!.retrieveAccessToken(requestToken!!, oauthVerifier)
                            val pref = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            // These keys are the ones shareToTwitter reads, so later shares reuse
                            // the stored token and skip the login activity.
                            pref.putString("accessToken", requestToken!!.token)
                            pref.putString("accessTokenSecret", requestToken!!.tokenSecret)
                            pref.apply()
                            emitter.onNext(true)
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean?) {
                        // The consumer now holds the exchanged access token and secret. Copying
                        // them into the twitter4j client authorizes it before the screenshot and
                        // tweet dialog flow starts.
                        val token = AccessToken(requestToken!!.token, requestToken!!.tokenSecret)
                        twitter!!.setOAuthAccessToken(token)
                        captureScreenForTweet()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        val alertDialogBuilder = AlertDialog.Builder(activity as Context)
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                        alertDialogBuilder.setMessage("Login Failed\n" + throwable.message)
                        alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
                        alertDialogBuilder.show()
                        throwable.printStackTrace()
                    }
                })
            } else {
                // Without usable login data, a fresh client with only consumer credentials
                // replaces the old one, so the next share begins sign-in from the start.
                twitter = TwitterFactory().instance
                twitter!!.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Group 1 holds the share items added for the heart view and group 0 holds the photo items.
     * Their ids overlap (tweetItemId and cameraItemId are both 1), so the group has to be checked
     * before the id.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.groupId == 1) {
            when (item.itemId) {
                tweetItemId -> {
                    shareToTwitter()
                    return true
                }
                facebookItemId -> {
                    shareToFacebook()
                    return true
                }
                sendToItemId -> {
                    shareScreenshot()
                    return true
                }
                hideAdItemId -> {
                    // Both calls cast the host to SlideMenuActivity, so this fragment must be
                    // hosted there.
                    requestInterstitialAd()
                    (activity as SlideMenuActivity).hideAd()
                    return true
                }
                saveItemId -> {
                    saveScreenshotToGallery()
                    return true
                }
                else -> return super.onContextItemSelected(item)
            }
        }
        when (item.itemId) {
            cameraItemId -> {
                // The cropper starts only when camera and storage write permission are both held.
                // Otherwise three permissions are requested, and onRequestPermissionsResult
                // expects all three grants in this same order.
                if (ContextCompat.checkSelfPermission(activity!!,
                                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity!!,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startCropWithScreenSize()
                } else {
                    requestPermissions(
                            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),
                            CAMERA_REQUEST_CODE)
                }
                return true
            }
            libraryItemId -> {
                // Without write permission, two permissions are requested, and the storage branch
                // of onRequestPermissionsResult checks both grants in that order.
                if (ContextCompat.checkSelfPermission(activity!!,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),
                            STORAGE_REQUEST_CODE)
                } else {
                    // A failure to launch the cropper is sent to Crashlytics and otherwise
                    // ignored. The inner try keeps a reporting failure from escaping too.
                    try {
                        startCropWithScreenSize()
                    } catch (e: Exception) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        } catch (ex: Exception) {

                        }
                    }
                }
                return true
            }
            deleteItemId -> {
                // Removing the background clears the image view and the blurred copy, then
                // switches back to the theme's own background in a transaction. After that, the
                // shared code below deletes the cropped original.
                if (curSavingPhoto == backKind) {
                    view?.findViewById<ImageView>(ResourceIds.background)?.setImageBitmap(null)
                    val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + BACK_BLUR_FILENAME, false)

                    if (out!!.exists()) {
                        // The file is renamed to a timestamped path before it is deleted, so the
                        // original name is gone even if the delete call does not succeed.
                        val delFile = File(out.absolutePath + System.currentTimeMillis())
                        out.renameTo(delFile)
                        delFile.delete()
                    }
                    mRealm?.executeTransaction {
                        mSpecialDate!!.setUseThemeBackground(true)
                    }
                } else if (curSavingPhoto == person1Kind) {
                    requireView().findViewById<ImageView>(ResourceIds.person1_img).setImageResource(R.drawable.person_default)
                } else if (curSavingPhoto == person2Kind) {
                    requireView().findViewById<ImageView>(ResourceIds.person2_img).setImageResource(R.drawable.person_default)
                } else {
                    return true
                }

                // Picks the cropped original for the current target; an unknown target leaves
                // files alone. The same rename-then-delete steps as above then remove it.
                val filename: String
                if (curSavingPhoto == backKind) {
                    filename = BACK_FILENAME
                } else if (curSavingPhoto == person1Kind) {
                    filename = NAME1_FILENAME
                } else if (curSavingPhoto == person2Kind) {
                    filename = NAME2_FILENAME
                } else {
                    return true
                }
                val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + filename, false)
                if (out != null && out.exists()) {
                    val delFile = File(out.absolutePath + System.currentTimeMillis())
                    out.renameTo(delFile)
                    delFile.delete()
                }
                return true
            }
            // Copies the cached file for the current target into the gallery through ImageSaver. A
            // missing file shows the image error toast, and a null path shows nothing.
            saveGalleryItemId -> {
                val name: String
                if (curSavingPhoto == backKind) {
                    name = BACK_FILENAME
                } else if (curSavingPhoto == person1Kind) {
                    name = NAME1_FILENAME
                } else if (curSavingPhoto == person2Kind) {
                    name = NAME2_FILENAME
                } else {
                    return true
                }
                val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + name, false)
                if (out != null) {
                    if (out.exists()) {
                        ImageSaver.addImage(activity!!.contentResolver, out.absolutePath)
                        Toast.makeText(activity, R.string.save_success, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, R.string.image_error, Toast.LENGTH_LONG).show()
                    }
                }
                return true
            }
            else -> return super.onContextItemSelected(item)
        }
    }

    /**
     * The heart view gets the share menu in group 1, with the Twitter and Facebook items only when
     * showSocialShare is true. Every other view gets the photo menu in group 0, built from
     * curSavingPhoto.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (view.id == R.id.heart) {
            if (showSocialShare) {
                menu.add(1, tweetItemId, 0, R.string.tweet)
                menu.add(1, facebookItemId, 0, R.string.facebook)
            }
            menu.add(1, sendToItemId, 0, R.string.send_to)
            menu.add(1, saveItemId, 0, R.string.menu_save_gallery)
            menu.add(1, hideAdItemId, 0, R.string.hide_ad)
            super.onCreateContextMenu(menu, view, menuInfo)
            return
        }
        menu.add(0, libraryItemId, 0, R.string.choose_library)
        // Any target other than the background gets only the library and save items. The
        // background gets the delete and save items only when its cropped file exists and is not
        // empty.
        if (curSavingPhoto != backKind) {
            menu.add(0, saveGalleryItemId, 0, R.string.menu_save_gallery)
            super.onCreateContextMenu(menu, view, menuInfo)
            return
        }
        val name: String
        name = if (curSavingPhoto == person1Kind) {
            NAME1_FILENAME
        } else if (curSavingPhoto == person2Kind) {
            NAME2_FILENAME
        } else {
            BACK_FILENAME
        }
        val textId: Int
        if (curSavingPhoto == backKind) {
            textId = R.string.delete_back
        } else {
            textId = R.string.delete
        }
        // The delete label differs for the background (delete_back) and for photos (delete).
        val out = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + name, false)
        if (out != null && out.exists() && out.length() > 0) {
            menu.add(0, deleteItemId, 0, textId)
            menu.add(0, saveGalleryItemId, 0, R.string.menu_save_gallery)
        }
        super.onCreateContextMenu(menu, view, menuInfo)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps the items from being added twice when the host has already put its
        // own or earlier items into this menu.
        menu.clear()
        inflater.inflate(R.menu.activity_main, menu)
    }

    /**
     * Picks the date named by the "objectId" argument. If the argument is missing or names no
     * stored date, it falls back to the first stored date. The 2015 and 2018 themes have their own
     * layouts, and every other theme, built-in or custom, shares activity_main_fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        themeChanged = false
        mRealm = RealmHelper.getRealm(context)
        mSpecialDateId = arguments?.getString("objectId")
        mSpecialDate = if (mSpecialDateId != null) mSpecialDateId?.let { SpecialDateRealm.getDateById(activity, it) } else null
        if (mSpecialDate == null) {
            mSpecialDate = SpecialDateRealm.getFirstDate(activity)
            mSpecialDateId = mSpecialDate?.objectId
        }
        val view = when(mSpecialDate?.selectedTheme) {
            "BeenTogether 2015" -> inflater.inflate(R.layout.activity_main_fragment_2015, container, false) as ViewGroup
            "BeenTogether 2018" -> inflater.inflate(R.layout.activity_main_fragment_2018, container, false) as ViewGroup
            else -> inflater.inflate(R.layout.activity_main_fragment, container, false) as ViewGroup
        }
        setHasOptionsMenu(true)
        mHandler = Handler()
        // Assumes a date was found: the !! throws when none is stored. The listener registered
        // here is removed in onDestroyView before the Realm is closed.
        mSpecialDate!!.addChangeListener(this)
        savedInstanceState?.let {
            if (it.containsKey(CUR_SAVING_PHOTO)) {
                curSavingPhoto = it.getInt(CUR_SAVING_PHOTO)
            }
        }
        val defaultPref = PreferenceManager.getDefaultSharedPreferences(activity)
        defaultPref.getBoolean("keyShowLockScreen", false)
        val am = activity!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The first alarm is set to one minute past midnight of the next day. For example, a call
        // at 15:30 schedules the first broadcast for 00:01 tomorrow.
        val calendar = Calendar.getInstance() //開始計時的時間
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 1)
        calendar.set(Calendar.SECOND, 0)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val intent = Intent(context!!, DateCheckReceiver::class.java)
        // The intent and request code 0 are the same on every call, so cancel removes any earlier
        // schedule before it is added again. Opening the screen repeatedly therefore never stacks
        // alarms.
        val pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        if (pendingIntent != null) {
            am.cancel(pendingIntent)
            am.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_HOUR * 6, pendingIntent)// 一天後開始，之後每六小時觸發一次
        }
        // The broadcast and the service start run right away, so the date check also happens now
        // and not only when the first alarm fires.
        activity!!.sendBroadcast(intent)
        DateCheckService.startService(activity!!)
        return view
    }


    /* Makes a screenshot, saves it to the gallery and shares it through the system chooser. */
    private fun shareScreenshot() {
        if (activity!!.window == null) {
            return
        }
        // The decor view covers the whole window, action bar included when it is showing. Its
        // drawing cache stays enabled until one of the callbacks turns it off.
        val shot = activity!!.window.decorView
        shot.isDrawingCacheEnabled = true
        val bmp = shot.drawingCache
        // The image is saved on a new thread. The bitmap is recycled right after saving, so
        // nothing later may use this drawing cache. The callbacks only switch the cache off.
        Observable.create(object : ObservableOnSubscribe<Uri> {
            override fun subscribe(emitter: ObservableEmitter<Uri>) {
                try {
                    val uri = ImageSaver.addImage(activity!!.contentResolver, bmp)
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                    // A null URI from ImageSaver is turned into an error, so the user sees the
                    // image error toast instead of a share with no attachment.
                    if (uri == null) {
                        emitter.onError(Throwable())
                    } else {
                        emitter.onNext(uri)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Uri> {
            // The saved image's URI is sent through the system chooser as a JPEG attachment, and a
            // "share" analytics event records the method used.
            override fun accept(uri: Uri?) {
                shot.isDrawingCacheEnabled = false
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_STREAM, uri)
                share.type = "image/jpeg"
                startActivity(Intent.createChooser(share, resources.getText(R.string.send_to)))

                val bundle = Bundle()
                bundle.putString("method", "Shareto")
                bundle.putString("content_type", "photo")
                FirebaseAnalytics.getInstance(activity!!).logEvent("share", bundle)
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable?) {
                shot.isDrawingCacheEnabled = false
                Toast.makeText(activity, R.string.image_error, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The crop size is 80% of the screen, scaled down proportionally when either side is over 1800
     * px. For example, a 1080 x 2400 screen gives 864 x 1920, the ratio becomes 1800 / 1920 =
     * 0.9375, and the result is 810 x 1800. Returns quietly when the fragment has no host.
     */
    private fun startCropWithScreenSize() {
        if (activity == null) {
            return
        }

        var point = DisplayUtils.getWidth(activity)
        var optimalWidth = (point * 0.8).toInt()
        point = DisplayUtils.getHeight(activity)
        var optimalHeight = (point * 0.8).toInt()
        val MAX_WIDTH = 1800
        if (optimalWidth > MAX_WIDTH || optimalHeight > MAX_WIDTH) {
            val ratio = MAX_WIDTH.toFloat() / Math.max(optimalWidth, optimalHeight)
            optimalWidth = (optimalWidth * ratio).toInt()
            optimalHeight = (optimalHeight * ratio).toInt()
        }
        // Profile photos ignore the screen size and are always cropped square at 100dp.
        if (curSavingPhoto != backKind) {
            optimalWidth = DisplayUtils.dp2px(100f)
            optimalHeight = DisplayUtils.dp2px(100f)
        }
        startCrop(optimalWidth, optimalHeight)
    }

    private fun requestInterstitialAd() {
        (activity as SlideMenuActivity).loadInterstitialAd()
    }

    /**
     * Builds the tweet dialog. OK posts the status on a new thread with the text and an image file
     * from external storage, and reports success with a toast and an analytics event or failure
     * with an alert. captureScreenForTweet opens this dialog only after its ScreenshotSaver
     * observable emits.
     */
    private fun showTweetDialog() {
        val alert = AlertDialog.Builder(activity!!)
        tweetDialogView = View.inflate(activity, R.layout.tweet_dialog, null)
        twtEdit = tweetDialogView!!.findViewById(R.id.twt_edit)
        twtLength = tweetDialogView!!.findViewById(R.id.twt_length)
        twtLength!!.visibility = View.VISIBLE
        twtEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // The counter shows 119 minus the current length, so 100 characters show 19. When the
            // count goes negative, the text is cut to its first 118 characters. Setting the text
            // calls this watcher again, which then shows 1.
            override fun afterTextChanged(editable: Editable) {
                var len = 119
                len -= if (twtEdit == null) 0 else twtEdit!!.length()
                if (len < 0 && twtEdit != null) {
                    twtEdit!!.setText(twtEdit!!.text!!.subSequence(0, 118))
                }
                twtLength?.text = len.toString()
            }
        })
        val dialog = alert.setTitle(R.string.send_to_tweet)
                .setView(tweetDialogView)
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { di, which ->
                    // EditText字串抓回來轉為String
                    tweetText = twtEdit?.text.toString()

                    Observable.create(object : ObservableOnSubscribe<Boolean> {
                        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                            val status = StatusUpdate(tweetText)
                            // The tweet attaches BeenTogether/bt_screenshot.jpg under the external
                            // storage directory, and updateStatus runs off the main thread because
                            // it is a network call.
                            val dir = File(Environment.getExternalStorageDirectory().absolutePath, "BeenTogether")
                            val imgPath = dir.absolutePath + "/bt_screenshot.jpg"
                            status.setMedia(File(imgPath))
                            try {
                                twitter!!.updateStatus(status)
                                emitter.onNext(true)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                emitter.onError(e)
                            }

                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean?) {
                            Toast.makeText(activity, R.string.tweet_success, Toast.LENGTH_LONG).show()
                            val bundle = Bundle()
                            bundle.putString("method", "Twitter")
                            bundle.putString("content_type", "tweet")
                            FirebaseAnalytics.getInstance(activity!!).logEvent("share", bundle)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable?) {
                            val alertDialogBuilder = AlertDialog.Builder(activity as Context)
                            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                            alertDialogBuilder.setMessage(R.string.tweet_fail)
                            alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
                            alertDialogBuilder.show()
                        }
                    })
                })
                .setNegativeButton(R.string.cancel, null)
                .create()

        // The message is prefilled after the watcher is attached, so the remaining-length counter
        // is correct as soon as the dialog opens. The names come from the name views and the count
        // from daysCount.
        if (twtEdit != null) {
            twtEdit?.setText(String.format(getString(R.string.twt_msg), view?.findViewById<TextView>(ResourceIds.person1_name)?.text,
                    view?.findViewById<TextView>(ResourceIds.person2_name)?.text,
                    daysCount))
        }
        dialog.show()
    }

    /**
     * Reduces the size to its simplest aspect ratio. Both trial divisors count down together from
     * the smaller side until both sides divide evenly, which gives their greatest common divisor.
     * For example, 864 x 1536 stops at 96 and gives 9:16, 810 x 1800 stops at 90 and gives 9:20,
     * and a square photo gives 1:1.
     */
    private fun startCrop(outputX: Int, outputY: Int) {
        // Create the crop action
        val max = if (outputX > outputY) outputY else outputX
        var ratioTest = max
        var ratioTest2 = max
        while (ratioTest >= 1 && (outputX % ratioTest != 0 || outputY % ratioTest2 != 0)) {
            ratioTest--
            ratioTest2--
        }

        var tempFile: File? = null
        when (curSavingPhoto) {
            backKind -> tempFile = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + BACK_FILENAME, true)
            person1Kind -> tempFile = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + NAME1_FILENAME, true)
            person2Kind -> tempFile = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + NAME2_FILENAME, true)
        }
        // The result is written as 80% quality JPEG into the target's cache file and resized to
        // fit the requested size. Because start is given this fragment, the result comes back to
        // this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio((outputX / ratioTest.toFloat()).roundToInt(), (outputY / ratioTest2.toFloat()).roundToInt())
                .setRequestedSize(outputX, outputY, CropImageView.RequestSizeOptions.RESIZE_FIT)
                .setOutputCompressQuality(80).setOutputUri(Uri.fromFile(tempFile))
                .start(activity!!, this)
    }

    /**
     * The change listener is removed before the Realm is closed, because it belongs to an object
     * of that Realm. Clearing starsRunning makes each pending star tick return without reposting.
     * The background and photos are cleared so the detached views no longer hold their bitmaps.
     */
    override fun onDestroyView() {
        mSpecialDate?.removeChangeListener(this)
        mSpecialDate = null
        if (mRealm != null) {
            mRealm!!.close()
            mRealm = null
        }
        starsRunning = false
        if (view != null) {
            StorageHelper.setBackground(view?.findViewById<RelativeLayout>(ResourceIds.back_layout), null)
            view?.findViewById<ImageView>(ResourceIds.person1_img)?.setImageBitmap(null)
            view?.findViewById<ImageView>(ResourceIds.person2_img)?.setImageBitmap(null)
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Casts the host to SlideMenuActivity to open settings. Every branch then falls
            // through to the superclass call at the end.
            R.id.menu_settings -> {
                (activity as SlideMenuActivity).openSettings()
            }
            R.id.menu_back_image -> {
                // curSavingPhoto is set before the menu opens, because onCreateContextMenu and
                // onContextItemSelected both read it to decide on the background items.
                curSavingPhoto = backKind
                // The view is registered only for as long as it takes to open the menu, then
                // unregistered, so a long press on it never opens the menu by itself. The same
                // pattern is used for the heart and the profile photos.
                registerForContextMenu(requireView().findViewById<ImageView>(ResourceIds.background))
                activity!!.openContextMenu(requireView().findViewById<ImageView>(ResourceIds.background))
                unregisterForContextMenu(requireView().findViewById<ImageView>(ResourceIds.background))
            }
            R.id.menu_share -> {
                (activity as AppCompatActivity).supportActionBar!!.hide()
                registerForContextMenu(requireView().findViewById<ImageView>(ResourceIds.heart))
                activity!!.openContextMenu(requireView().findViewById<ImageView>(ResourceIds.heart))
                unregisterForContextMenu(requireView().findViewById<ImageView>(ResourceIds.heart))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Grant indexes follow the order of the request arrays: storage asks for write then read, and
     * camera asks for camera, write, then read. If a grant is refused, the progress bar is hidden
     * and nothing starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startCropWithScreenSize()
                } catch (e: Exception) {
                    view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (ex: Exception) { }
                }
            } else {
                view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startCropWithScreenSize()
                } catch (e: Exception) {
                    view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (ex: Exception) { }
                }
            } else {
                view?.findViewById<ProgressBar>(ResourceIds.progress)?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a theme change, only the day count is refreshed, which also covers the date
        // changing while the screen was in the background.
        if (!themeChanged) {
            refreshDayCount()
        } else {
            themeChanged = false
            // The swap is posted, so it runs on a later pass of the main loop after onResume has
            // returned. The new fragment gets the same date id and the "themeChanged" flag.
            mHandler?.post {
                val bundle = Bundle()
                bundle.putString("objectId", mSpecialDateId)
                bundle.putBoolean("themeChanged", true)
                val mainFragment = MainFragment()
                mainFragment.arguments = bundle
                (activity as SlideMenuActivity).switchContent(mainFragment)
            }
        }
    }

    /**
     * Saves the photo target so it survives recreation while the cropper or a permission dialog is
     * in front.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CUR_SAVING_PHOTO, curSavingPhoto)
        super.onSaveInstanceState(outState)
    }

    /**
     * A null change set means a full redraw: theme setup, photos, background and every text field.
     * A non-null set redraws only the fields it names. A deleted object replaces the fragment with
     * one that has no arguments, so onCreateView loads the first stored date. Changed fields from
     * a fixed list also refresh the service and widgets.
     */
    override fun onChange(specialDate: SpecialDateRealm, changeSet: ObjectChangeSet?) {
        val defaultPref = PreferenceManager.getDefaultSharedPreferences(activity)
        if (changeSet != null && changeSet.isDeleted) {
            mHandler!!.post {
                val bundle = Bundle()
                val mainFragment = MainFragment()
                mainFragment.arguments = bundle
                (activity as SlideMenuActivity).switchContent(mainFragment)
            }
            return
        }
        if (changeSet == null) {
            // StringUtils.getString is given "BeenTogether 2018" as the fallback for the stored
            // theme name.
            selectedTheme = StringUtils.getString(specialDate.selectedTheme, "BeenTogether 2018")
            // Built-in theme names have no directory. Any other name is looked up as
            // "theme/<name>" in the cache. If that directory is missing, the theme is treated as
            // built-in with no info, and the final else branch of the when below applies.
            if (selectedTheme in listOf("BeenTogether 2015 Legacy", "Clean Theme", "Default Theme", "BeenTogether 2014", "BeenTogether 2015", "BeenTogether 2018")) {
                selectedThemeDir = null
            } else {
                val dir = CacheFiles.getTempDir(activity!!, "theme/" + selectedTheme!!)
                if (dir.exists() && dir.isDirectory) {
                    selectedThemeDir = dir.absolutePath
                    selectedThemeInfo = ThemeInfo.readFromFile(activity, dir.absolutePath, selectedTheme)
                } else {
                    selectedThemeDir = null
                }
            }

            // Custom themes take the line image, center table background, profile shadows and text
            // shadows from their info JSON and files.
            if (selectedThemeInfo != null && selectedThemeDir != null) {
                ThemeLayouter.setLine(activity!!, selectedThemeInfo!!, selectedThemeDir!!, activity!!.findViewById<ImageView>(ResourceIds.line_img), activity!!.findViewById<RelativeLayout>(ResourceIds.line_base))
                if ((selectedThemeInfo!!.optBoolean("showCenterBack", true))) {
                    // retries until the center table has been laid out
                    val setCenterBackToTableCallback = object : Runnable {
                        override fun run() {
                            if (view == null) return
                            val location = IntArray(2)
                            view?.findViewById<RelativeLayout>(ResourceIds.center_table)?.getLocationInWindow(location)
                            // Both coordinates at zero are taken to mean the table is not laid out yet.
                            if (location[0] == 0 && location[1] == 0) {
                                mHandler?.postDelayed(this, 500)
                                return
                            }
                            // The action bar height is passed in, so ThemeLayouter.setCenterBack
                            // can place the center background against the table's window position.
                            ThemeLayouter.setCenterBack(activity!!, selectedThemeInfo!!, selectedThemeDir, this@MainFragment.view as ViewGroup, (activity as AppCompatActivity).supportActionBar!!.height, 1)
                        }
                    }
                    mHandler?.postDelayed(setCenterBackToTableCallback, 500)
                } else {
                    view?.findViewById<RelativeLayout>(ResourceIds.center_table)?.setBackgroundColor(Color.TRANSPARENT)
                }

                ThemeLayouter.setProfileShadow(activity!!, selectedThemeInfo!!, selectedThemeDir!!, activity!!.findViewById<ImageView>(ResourceIds.shadow_1), activity!!.findViewById<ImageView>(ResourceIds.shadow_2), activity!!.findViewById<ImageView>(ResourceIds.person1_img), activity!!.findViewById<ImageView>(ResourceIds.person2_img), this@MainFragment.view as ViewGroup)

                // Text shadows are on unless the theme sets showDayShadow to false. The day text
                // gets a lighter shadow than the names.
                if (selectedThemeInfo!!.optBoolean("showDayShadow", true)) {
                    view?.findViewById<TextView>(ResourceIds.person1_name)?.setShadowLayer(1.4f, 1.3f, 1.3f, Color.argb(0xe0, 0, 0, 0))
                    view?.findViewById<TextView>(ResourceIds.person2_name)?.setShadowLayer(1.4f, 1.3f, 1.3f, Color.argb(0xe0, 0, 0, 0))
                    view?.findViewById<TextView>(ResourceIds.day_txt)?.setShadowLayer(1.2f, 1.3f, 1.3f, Color.argb(0x80, 0, 0, 0))

                } else {
                    view?.findViewById<TextView>(ResourceIds.person1_name)?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                    view?.findViewById<TextView>(ResourceIds.person2_name)?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                    view?.findViewById<TextView>(ResourceIds.day_txt)?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                }
            } else {
                // The Clean, 2014 and 2015 Legacy themes hide the line image and clear the table
                // background. The 2015 and 2018 layouts need no change. Every other name,
                // including Default Theme and custom themes with no usable directory, gets the
                // table2 background with the line shown.
                when (selectedTheme) {
                    "Clean Theme", "BeenTogether 2014", "BeenTogether 2015 Legacy" -> {
                        view?.findViewById<RelativeLayout>(ResourceIds.center_table)?.setBackgroundResource(android.R.color.transparent)
                        view?.findViewById<ImageView>(ResourceIds.line_img)?.setVisibility(View.INVISIBLE)
                        if (selectedTheme == "BeenTogether 2014" || selectedTheme == "BeenTogether 2015 Legacy") {
                            view?.findViewById<ImageView>(ResourceIds.shadow_1)?.setVisibility(View.INVISIBLE)
                            view?.findViewById<ImageView>(ResourceIds.shadow_2)?.setVisibility(View.INVISIBLE)
                            // The two legacy themes hide the shadows and center both photos in
                            // their parents. This needs RelativeLayout params, and if the cast or
                            // the lookup fails, the error is reported. The branch then schedules a
                            // replacement fragment for the same date, only while the host is alive
                            // and this fragment is visible, and returns before the rest of the
                            // redraw.
                            try {
                                var layoutParams = activity!!.findViewById<ImageView>(ResourceIds.person1_img).layoutParams as RelativeLayout.LayoutParams
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                                activity!!.findViewById<ImageView>(ResourceIds.person1_img).layoutParams = layoutParams
                                layoutParams = activity!!.findViewById<ImageView>(ResourceIds.person2_img).layoutParams as RelativeLayout.LayoutParams
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                                activity!!.findViewById<ImageView>(ResourceIds.person2_img).layoutParams = layoutParams
                            } catch (e: Exception) {
                                try {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                } catch (ex: Exception) {
                                    e.printStackTrace()
                                }

                                mHandler?.post {
                                    val bundle = Bundle()
                                    bundle.putString("objectId", specialDate.objectId)
                                    bundle.putString("title", "")
                                    val mainFragment = MainFragment()
                                    mainFragment.arguments = bundle
                                    if (activity != null && !activity!!.isFinishing && isVisible) {
                                        (activity as SlideMenuActivity).switchContent(mainFragment)
                                    }
                                }
                                return
                            }
                        }
                    }
                    "BeenTogether 2015", "BeenTogether 2018" -> {
                    }
                    else -> {
                        view?.findViewById<RelativeLayout>(ResourceIds.center_table)?.setBackgroundResource(R.drawable.table2)
                        view?.findViewById<ImageView>(ResourceIds.line_img)?.setVisibility(View.VISIBLE)
                    }
                }
            }
            // The heart is drawn from the date's id and the theme directory; heartType changes
            // redraw it through the branch further down.
            ThemeLayouter.setHeart(activity!!, specialDate.objectId, selectedThemeDir, requireView().findViewById<ImageView>(ResourceIds.heart))

            // profile image
            val filename = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + NAME1_FILENAME, false)
            if (filename != null && filename.exists() && filename.length() > 0) {
                var radius = 0f
                if (selectedThemeDir != null) {
                    val info = ThemeInfo.readFromFile(activity, selectedThemeDir, selectedTheme)
                    val radiusDp = info?.optInt("profileRadius", 0) ?: 0
                    if (info != null && radiusDp > 0) radius = DisplayUtils.dp2px(radiusDp.toFloat()).toFloat()
                }
                if (selectedTheme == "BeenTogether 2014" || selectedTheme == "BeenTogether 2015 Legacy") {
                    radius = DisplayUtils.dp2px(50f).toFloat()
                }
                var requestOption = RequestOptions().signature(MediaStoreSignature("image/jpeg", filename.lastModified() + radius.toLong(), 1))
                requestOption = if (radius == DisplayUtils.dp2px(50f).toFloat()) requestOption.circleCrop() else requestOption.transform(RoundedCornerTransformation(activity, radius))
                Glide.with(this).load(filename).apply(requestOption).into(requireView().findViewById<ImageView>(ResourceIds.person1_img))
            }
            val filename2 = CacheFiles.getTempFile(activity, mSpecialDate!!.objectId + File.separator + NAME2_FILENAME, false)
            if (filename2 != null && filename2.exists() && filename2.length() > 0) {
                var radius = 0f
                if (selectedThemeDir != null) {
                    val info = ThemeInfo.readFromFile(activity, selectedThemeDir, selectedTheme)
                    val radiusDp = info?.optInt("profileRadius", 0) ?: 0
                    if (info != null && radiusDp > 0) radius = DisplayUtils.dp2px(radiusDp.toFloat()).toFloat()
                }
                if (selectedTheme?.equals("BeenTogether 2014", true) == true ||
                        selectedTheme?.equals("BeenTogether 2015 Legacy", true) == true) {
                    radius = DisplayUtils.dp2px(50f).toFloat()
                }
                var requestOption = RequestOptions().signature(MediaStoreSignature("image/jpeg", filename2.lastModified() + radius.toLong(), 1))
                requestOption = if (radius == DisplayUtils.dp2px(50f).toFloat()) requestOption.circleCrop() else requestOption.transform(RoundedCornerTransformation(activity, radius))
                Glide.with(this).load(filename2).apply(requestOption).into(requireView().findViewById<ImageView>(ResourceIds.person2_img))
            }
            // The background is loaded last in the full pass, from the date's cached files and the
            // theme directory.
            ThemeLayouter.getBackground(this, requireView().findViewById<ImageView>(ResourceIds.background), mSpecialDate!!.objectId, selectedThemeDir)
        } else {
        // A blur radius change rebuilds the blurred copy. The reload is posted to the handler and
        // checks date and view again, because the fragment may have been torn down while the blur
        // was being made.
        if (changeSet.isFieldChanged("blurRadius")) {
            ThemeLayouter.saveBlurBackground(this, mSpecialDate!!.objectId) {
                mHandler!!.post {
                    val date = mSpecialDate
                    val v = view
                    if (date != null && v != null) {
                        ThemeLayouter.getBackground(this, v.findViewById<ImageView>(ResourceIds.background), date.objectId, selectedThemeDir)
                    }
                }
            }
        } else if (changeSet.isFieldChanged("selectedTheme")) {
            // A theme change skips the rest of this pass. onResume sees the flag and rebuilds the
            // fragment with the layout for the new theme.
            themeChanged = true
            return
        } else if (changeSet.isFieldChanged("heartType")) {
            ThemeLayouter.setHeart(activity!!, specialDate.objectId, selectedThemeDir, requireView().findViewById<ImageView>(ResourceIds.heart))
        }
        }

        // ShowBottomBar
        if (changeSet == null || changeSet.isFieldChanged("showBottomBar") || changeSet.isFieldChanged("barColor")) {
            // The bar is redrawn on a full pass and whenever its visibility or color changes.
            // setBar gets the root view cast to RelativeLayout and falls back to the 2018 theme
            // name.
            if (specialDate.isShowBottomBar) {
                view?.findViewById<RelativeLayout>(ResourceIds.bar_layout)?.visibility = View.VISIBLE
                val c = specialDate.barColor
                ThemeLayouter.setBar(c, selectedThemeInfo, selectedThemeDir, view as RelativeLayout, selectedTheme ?: "BeenTogether 2018")
            } else {
                view?.findViewById<RelativeLayout>(ResourceIds.bar_layout)?.visibility = View.INVISIBLE
            }
        }
        val showEnglish = defaultPref.getBoolean("keyShowEnglish", false)

        // Texts are set on a full pass and when any message, the start date or a name changes. A
        // missing start date shows the undefined text and skips the day count. A showPeriod change
        // only recounts, because the day text switches between a day total and a period.
        if (changeSet == null || changeSet.isFieldChanged("topMessage") || changeSet.isFieldChanged("bottomMessage")
                || changeSet.isFieldChanged("startDate") || changeSet.isFieldChanged("name1") || changeSet.isFieldChanged("name2")) {
            if (specialDate.startDate == null) {
                view?.findViewById<TextView>(ResourceIds.been_txt)?.text = ""
                view?.findViewById<TextView>(ResourceIds.today_txt)?.text = ""
                view?.findViewById<TextView>(ResourceIds.day_txt)?.setText(R.string.undefined_date)
            } else {

                // text messages
                view?.findViewById<TextView>(ResourceIds.been_txt)?.text = StringUtils.getString(specialDate.topMessage, getString(R.string.been_together))
                if (showEnglish) {
                    view?.findViewById<TextView>(ResourceIds.today_txt)?.text = StringUtils.getString(specialDate.bottomMessage, "Today")
                } else {
                    // Without the English preference, the default bottom message comes from the
                    // localized today string instead of "Today".
                    view?.findViewById<TextView>(ResourceIds.today_txt)?.text = StringUtils.getString(specialDate.bottomMessage, getString(R.string.today))
                }


                view?.findViewById<TextView>(ResourceIds.person1_name)?.text = specialDate.name1
                view?.findViewById<TextView>(ResourceIds.person2_name)?.text = specialDate.name2
                refreshDayCount()
            }
        } else if (changeSet.isFieldChanged("showPeriod")) {
            refreshDayCount()
        }
        // nameTextColor
        if (changeSet == null || changeSet.isFieldChanged("nameTextColor")) {
            val nameTextColor = specialDate.nameTextColor
            view?.findViewById<TextView>(ResourceIds.person1_name)?.setTextColor(nameTextColor)
            view?.findViewById<TextView>(ResourceIds.person2_name)?.setTextColor(nameTextColor)
        }
        // DayTextColor
        if (changeSet == null || changeSet.isFieldChanged("dayTextColor")) {
            // The 2015 and 2018 themes always draw the day text white and ignore the stored color.
            val dayTextColor = if (specialDate.selectedTheme == "BeenTogether 2015" ||
                    specialDate.selectedTheme == "BeenTogether 2018") Color.WHITE else specialDate.dayTextColor
            view?.findViewById<TextView>(ResourceIds.been_txt)?.setTextColor(dayTextColor)
            view?.findViewById<TextView>(ResourceIds.day_txt)?.setTextColor(dayTextColor)
            view?.findViewById<TextView>(ResourceIds.today_txt)?.setTextColor(dayTextColor)
        }
        // FontType
        if (changeSet == null || changeSet.isFieldChanged("fontType") || changeSet.isFieldChanged("fontPath")) {
            // Typefaces load on a new thread and are applied on the main thread. Types 0, 1, 2 and
            // 4 are built in. Any other value, including 3, loads the file at fontPath, with a
            // ".TTF" suffix matched without case and changed to ".ttf". Any failure, such as a
            // null or unreadable path, falls back to Typeface.DEFAULT.
            val fType = specialDate.fontType
            val fPath = specialDate.fontPath
            Observable.create(object : ObservableOnSubscribe<Typeface> {
                override fun subscribe(emitter: ObservableEmitter<Typeface>) {
                    try {
                        val typeface: Typeface = when (fType) {
                            0 -> Typeface.DEFAULT
                            1 -> ResourcesCompat.getFont(activity!!, R.font.nanumpen) ?: Typeface.DEFAULT
                            2 -> ResourcesCompat.getFont(activity!!, R.font.huifont) ?: Typeface.DEFAULT
                            4 -> ResourcesCompat.getFont(activity!!, R.font.spoqahansans) ?: Typeface.DEFAULT
                            else -> Typeface.createFromFile(fPath?.replace(".TTF", ".ttf", true))
                        }
                        emitter.onNext(typeface)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        emitter.onNext(Typeface.DEFAULT)
                        emitter.onComplete()
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Typeface> {
                override fun accept(typeface: Typeface?) {
                    view?.findViewById<TextView>(ResourceIds.today_txt)?.typeface = typeface
                    view?.findViewById<TextView>(ResourceIds.been_txt)?.typeface = typeface
                    view?.findViewById<TextView>(ResourceIds.day_txt)?.typeface = typeface
                    view?.findViewById<TextView>(ResourceIds.person1_name)?.typeface = typeface
                    view?.findViewById<TextView>(ResourceIds.person2_name)?.typeface = typeface
                }
            })
        }
        // FontSize
        if (changeSet == null || changeSet.isFieldChanged("fontSize")) {
            // Sizes are base values in sp plus the stored delta. A delta of 2 makes the messages
            // and names 20sp and the day text 38sp, and a negative delta shrinks them the same
            // way.
            val fontDelta = specialDate.fontSize
            view?.findViewById<TextView>(ResourceIds.today_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18 + fontDelta).toFloat())
            view?.findViewById<TextView>(ResourceIds.been_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18 + fontDelta).toFloat())
            view?.findViewById<TextView>(ResourceIds.day_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (36 + fontDelta).toFloat())
            view?.findViewById<TextView>(ResourceIds.person1_name)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18 + fontDelta).toFloat())
            view?.findViewById<TextView>(ResourceIds.person2_name)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18 + fontDelta).toFloat())
        }

        // Only real updates refresh anything here, because a null change set makes the check
        // false. Any of the listed fields restarts the service and updates all three widget sizes.
        // A bottom message change on its own updates only the full widget.
        if (changeSet?.changedFields?.intersect(listOf("name1", "name2", "topMessage", "fontType", "nameTextColor", "dayTextColor", "showPeriod", "heartType"))?.toList()?.isNotEmpty() == true) {
            DateCheckService.startService(activity!!)
            BeenTogetherWidget.updateWidget(activity!!)
            BeenTogetherLargeWidget.updateWidget(activity)
            BeenTogetherFullWidget.updateWidget(activity)
        } else if (changeSet?.isFieldChanged("bottomMessage") == true) {
            BeenTogetherFullWidget.updateWidget(activity)
        }
    }



    /**
     * Needs the fragment to be added and the date to have a start date. It sets the day text and
     * daysCount from getDaysOutput. If the bottom bar is shown, it fills the bar in hundred-day
     * mode or anniversary mode, then starts or stops the star animation for anniversaries and
     * hundredth days.
     */
    private fun refreshDayCount() {
        if (!isAdded) {
            return
        }
        if (mSpecialDate?.startDate == null) {
            return
        }
        val pair = getDaysOutput(mSpecialDate, activity!!)
        val dayText = pair.first
        daysCount = pair.second
        val p = pair.third
        view?.findViewById<TextView>(ResourceIds.day_txt)?.text = dayText
        if (view != null) {
            if (mSpecialDate!!.isShowBottomBar) {
                // Hundred-day mode: the bar covers the current block of 100 days. With 250 days,
                // endDay is 300, the labels read 200 and 300, and progress is 100 - (300 - 250) =
                // 50. An exact multiple such as 300 starts the next block at 0 of 300 to 400.
                if (!mSpecialDate!!.isShowPeriod) {
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.max = 100
                    val endDay = (daysCount.toInt() / 100 + 1) * 100
                    requireView().findViewById<TextView>(ResourceIds.day_end_txt)?.text = endDay.toString()
                    requireView().findViewById<TextView>(ResourceIds.day_start_txt)?.text = (endDay - 100).toString()
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.progress = 100 - (endDay - daysCount.toInt())
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.postInvalidate()
                    val heartView = requireView().findViewById<RelativeLayout>(ResourceIds.bar_layout)?.findViewById<ImageView>(R.id.progress_heart)
                    if (requireView().findViewById<ProgressBar>(ResourceIds.day_bar) != null && heartView != null) {
                        val params = heartView.layoutParams as FrameLayout.LayoutParams
                        val totalLen = DisplayUtils.dp2px(200f)
                        // The heart marker sits along a 200dp track: progress 50 gives 100dp minus
                        // 8dp, so 92dp in pixels. The value is kept between 0 and 184dp, so the
                        // heart never runs past the track's end.
                        val p = Math.max((totalLen * requireView().findViewById<ProgressBar>(ResourceIds.day_bar)!!.progress / 100f).toInt() - DisplayUtils.dp2px(8f), 0)
                        params.leftMargin = Math.min(p, DisplayUtils.dp2px(184f))
                        heartView.postInvalidate()
                    }
                } else {
                    // Anniversary mode: the bar covers one year, with 365 steps. The labels are
                    // the whole years so far and the next year. The progress is 365 minus the days
                    // left to the next anniversary, so 64 days left after two full years shows
                    // "2y", "3y" and a progress of 301.
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.max = 365
                    val dateTodayPart = getDatePart(Date())

                    val datePart = getDatePart(mSpecialDate!!.startDate)

                    val startJTime = DateTime(datePart)
                    val startVTime = DateTime(dateTodayPart)
                    val endDay = Years.yearsBetween(startJTime, startVTime).years
                    // next anniversary on or after today
                    val endJTime = startJTime.withYear(startVTime.year)
                    var newJTime: DateTime = endJTime
                    if (newJTime.isBefore(startVTime)) {
                        newJTime = endJTime.withYear(startVTime.year + 1)
                    }
                    // The anniversary is moved to the next year only when it is already before
                    // today, so on the anniversary itself 0 days remain and the bar is full.
                    val startDay = Days.daysBetween(startVTime, newJTime).days
                    requireView().findViewById<TextView>(ResourceIds.day_start_txt)?.text = "${endDay}y"
                    requireView().findViewById<TextView>(ResourceIds.day_end_txt)?.text = "${endDay + 1}y"
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.progress = 365 - startDay
                    requireView().findViewById<ProgressBar>(ResourceIds.day_bar)?.postInvalidate()
                    val heartView = requireView().findViewById<RelativeLayout>(ResourceIds.bar_layout)?.findViewById<ImageView>(R.id.progress_heart)
                    if (requireView().findViewById<ProgressBar>(ResourceIds.day_bar) != null && heartView != null) {
                        val params = heartView.layoutParams as FrameLayout.LayoutParams
                        val totalLen = DisplayUtils.dp2px(200f)
                        // Same marker placement as above, but divided by the bar's max of 365. For
                        // example, progress 301 places the heart at 200dp x 301 / 365 minus 8dp.
                        val p = Math.max((totalLen * requireView().findViewById<ProgressBar>(ResourceIds.day_bar)!!.progress.toFloat() / requireView().findViewById<ProgressBar>(ResourceIds.day_bar)!!.max).toInt() - DisplayUtils.dp2px(8f), 0)
                        params.leftMargin = Math.min(p, DisplayUtils.dp2px(184f))
                        heartView.postInvalidate()
                    }
                }
            }
        }

        // Records that the anniversary check started or kept the stars, so the hundredth-day check
        // below does not stop them on a day that is not a multiple of 100.
        var dayToday = false
        // Stars run when the period is whole years with no months or days, apart from the extra
        // day added unless counting starts at zero. They also run on every
        // positive hundredth day, below. starsRunning stops a second trigger from starting more
        // chains. Clearing it ends the running chains at their next tick.
        if (p.days == (if (mSpecialDate!!.isStartZero) 0 else 1) && p.months == 0 && p.years != 0) {
            if (!starsRunning) {
                starsRunning = true
                startStarAnimation()
                if (mHandler != null) {
                    mHandler?.postDelayed({ startStarAnimation() }, 600)
                }
            }
            dayToday = true
        } else if (!((daysCount > 0) && (daysCount % 100 == 0L))) {
            if (starsRunning) {
                starsRunning = !starsRunning
            }
        }
        // Day counts 100, 200 and so on start the stars too. Day 0 and negative counts never do.
        if ((daysCount > 0) && (daysCount % 100 == 0L)) {
            if (!starsRunning) {
                starsRunning = true
                startStarAnimation()
                if (mHandler != null) {
                    mHandler?.postDelayed({ startStarAnimation() }, 600)
                }
            }
        } else if (!dayToday && starsRunning) {
            starsRunning = !starsRunning
        }
    }

    /**
     * Tries three ways, in order. An already authorized client goes straight to the screenshot.
     * Stored tokens from preferences authorize the client first. Otherwise a request token is
     * fetched and the login activity is opened, and its result is finished in onActivityResult.
     */
    private fun shareToTwitter() {
        val defaultPref = PreferenceManager.getDefaultSharedPreferences(activity)
        val token = defaultPref.getString("accessToken", null)
        val tokenSecret = defaultPref.getString("accessTokenSecret", null)
        if (twitter == null) {
            twitter = TwitterFactory().instance
            twitter!!.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
        }
        if (twitter?.authorization?.isEnabled == true) {
            captureScreenForTweet()
        } else if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret))) {
            accessToken = AccessToken(token, tokenSecret)
            twitter!!.setOAuthAccessToken(accessToken)
            captureScreenForTweet()
        } else {
            // The request-token fetch is a network call, so it runs on a new thread. Its results
            // return to the main thread, which starts the login activity or shows an alert.
            Observable.create(object : ObservableOnSubscribe<String> {
                override fun subscribe(emitter: ObservableEmitter<String>) {
                    try {
                        // twitter4j's settings (twitter4j.properties, -Dtwitter4j.oauth.*URL) hold the sign-in URLs
                        val conf = ConfigurationContext.getInstance()
                        provider = DefaultOAuthProvider(
                                conf.oAuthRequestTokenURL,
                                conf.oAuthAccessTokenURL,
                                conf.oAuthAuthorizationURL
                        )
                        requestToken = DefaultOAuthConsumer(
                                "YOUR_TWITTER_CONSUMER_KEY",
                                "YOUR_TWITTER_CONSUMER_SECRET"
                        )
                        provider!!.setOAuth10a(true)

                        // The returned authorization URL goes to TwitterLogin. A null URL is sent
                        // on as an empty string.
                        val authUrl = provider!!.retrieveRequestToken(requestToken, TWITTER_CALLBACK_URL)
                        emitter.onNext(authUrl ?: "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On failure, an already authorized client sends an empty URL, which still
                        // opens the login activity. Otherwise the client is rebuilt and the error
                        // path records the exception and shows an alert.
                        if (twitter?.authorization?.isEnabled == true) {
                            emitter.onNext("")
                        } else {
                            twitter = TwitterFactory().instance
                            twitter!!.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
                            emitter.onError(e)
                        }
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
                override fun accept(s: String) {
                    val intent = Intent(activity, TwitterLogin::class.java)
                    intent.putExtra("auth_url", s)
                    startActivityForResult(intent, twitterLoginRequestCode)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    } catch (e: Exception) {

                    }
                    val alertDialogBuilder = AlertDialog.Builder(activity as Context)
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialogBuilder.setMessage("Authorization fail!")
                    alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
                    alertDialogBuilder.show()
                }
            })
        }
    }

    /**
     * Returns true when a capture was scheduled and false when the host is missing, finishing or
     * has no window. The capture is posted, so it runs on a later pass of the main loop after the
     * action bar hide call. The tweet dialog opens only after ScreenshotSaver succeeds, and
     * failures show the tweet failure alert.
     */
    private fun captureScreenForTweet(): Boolean {
        if (activity != null && !activity!!.isFinishing && activity!!.window != null) {
            (activity as AppCompatActivity).supportActionBar?.hide()
            mHandler?.post {
                val shot = activity!!.window.decorView
                shot.isDrawingCacheEnabled = true
                Observable.create(ScreenshotSaver(shot.drawingCache)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean?) {
                        shot.isDrawingCacheEnabled = false
                        showTweetDialog()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        shot.isDrawingCacheEnabled = false
                        val alertDialogBuilder = AlertDialog.Builder(activity!!)
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                        alertDialogBuilder.setMessage(R.string.tweet_fail)
                        alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
                        alertDialogBuilder.show()
                    }
                })
            }
            return true
        }
        return false
    }

    /**
     * Checks that the Facebook share dialog can show photo content, then copies the window's
     * drawing cache on a new thread. The copy is shared through ShareDialog and logged as a
     * "share" event. A missing cache takes the error path and shows the Facebook failure alert.
     */
    private fun shareToFacebook() {
        if (activity == null || activity!!.window == null) {
            return
        }
        if (!ShareDialog.canShow(SharePhotoContent::class.java)) {
            val alertDialogBuilder = AlertDialog.Builder(activity as Context)
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
            alertDialogBuilder.setMessage("No Facebook App!")
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
            alertDialogBuilder.show()
            return
        }
        val shot = activity!!.window.decorView
        shot.isDrawingCacheEnabled = true
        val drawingCache = shot.drawingCache
        Observable.create(object : ObservableOnSubscribe<Bitmap> {
            override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                if (drawingCache != null) {
                    // The copy, not the drawing cache itself, goes to the share dialog, so
                    // disabling the cache in the callbacks does not affect the shared bitmap.
                    var bmp = drawingCache.copy(Bitmap.Config.ARGB_8888, false)
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.width, bmp.height, false)
                    emitter.onNext(bmp)
                } else {
                    emitter.onError(Throwable())
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Bitmap> {
            override fun accept(bmp: Bitmap?) {
                shot.isDrawingCacheEnabled = false

                val sharePhoto = SharePhoto.Builder().setBitmap(bmp).build()
                val content = SharePhotoContent.Builder().addPhoto(sharePhoto).build()

                ShareDialog.show(this@MainFragment, content)
                val bundle = Bundle()
                bundle.putString("method", "Facebook")
                bundle.putString("content_type", "photo")
                FirebaseAnalytics.getInstance(activity!!).logEvent("share", bundle)
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable?) {
                shot.isDrawingCacheEnabled = false
                val alertDialogBuilder = AlertDialog.Builder(activity as Context)
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                alertDialogBuilder.setMessage(R.string.facebook_fail)
                alertDialogBuilder.setPositiveButton(getString(R.string.ok), null)
                alertDialogBuilder.show()
            }
        })
    }

    /**
     * Each tick emits one burst only while the fragment is visible: 40 pink stars with a 1200 ms
     * lifetime at a random point inside DisplayUtils.mWidth and mHeight. It then reposts itself
     * after 1400 ms. The chain ends only when starsRunning is false at the start of a tick.
     */
    private fun startStarAnimation() {
        if (!starsRunning) {
            return
        }
        if (isVisible) {
            val sStarS = ParticleSystem(view as ViewGroup, 40, resources.getDrawable(R.drawable.star_pink), 1200)
            sStarS.setSpeedRange(0.1f, 0.4f)
                    .setFadeOut(1200)
                    .oneShot((DisplayUtils.mWidth * Math.random()).toInt(), (DisplayUtils.mHeight * Math.random()).toInt(), 40, DecelerateInterpolator())
        }

        if (mHandler != null) {
            mHandler?.postDelayed({ startStarAnimation() }, 1400)
        }
    }

    /**
     * Returns when there is no host. Otherwise it wires every tap on the counter screen. Photo
     * taps set curSavingPhoto, then open the photo menu when a cropped image exists or go straight
     * to the cropper. Tapping the day text or the heart writes to Realm, and the resulting
     * onChange redraws the screen.
     */
    private fun bindListeners() {
        val hostActivity = activity ?: return
        val tm = hostActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // When the network country code is "cn", the social share items are hidden. The flag lives
        // in the companion, so it stays off for every later instance in the same process.
        if (tm.networkCountryIso.equals("cn", true)) {
            showSocialShare = false
        }


        view?.findViewById<TextView>(ResourceIds.been_txt)?.setOnClickListener(BeenTextClickListener(this, hostActivity))
        view?.findViewById<TextView>(ResourceIds.today_txt)?.setOnClickListener(TodayTextClickListener(this, hostActivity))
        view?.findViewById<ImageView>(ResourceIds.person1_img)?.setOnClickListener {
            if (!hostActivity.isFinishing) {
                curSavingPhoto = person1Kind
                val out = CacheFiles.getTempFile(hostActivity, mSpecialDate!!.objectId + File.separator + NAME1_FILENAME, false)
                if (out != null && out.exists() && out.length() > 0) {
                    registerForContextMenu(it)
                    hostActivity.openContextMenu(it)
                    unregisterForContextMenu(it)
                } else
                    startCropWithScreenSize()
            }
        }
        view?.findViewById<ImageView>(ResourceIds.person2_img)?.setOnClickListener {
            if (!hostActivity.isFinishing) {
                curSavingPhoto = person2Kind
                val out = CacheFiles.getTempFile(hostActivity, mSpecialDate!!.objectId + File.separator + NAME2_FILENAME, false)
                if (out != null && out.exists() && out.length() > 0) {
                    registerForContextMenu(it)
                    hostActivity.openContextMenu(it)
                    unregisterForContextMenu(it)
                } else
                    startCropWithScreenSize()
            }
        }
        view?.findViewById<TextView>(ResourceIds.day_txt)?.setOnClickListener {
            if (!hostActivity.isFinishing && mSpecialDate != null) {
                // Toggling isShowPeriod makes Realm call onChange with that field, which recounts
                // the days and refreshes the widgets.
                mRealm?.executeTransaction {
                    mSpecialDate!!.isShowPeriod = !mSpecialDate!!.isShowPeriod
                }
            }
        }

        view?.findViewById<TextView>(ResourceIds.person1_name)?.setOnClickListener(Person1NameClickListener(this, hostActivity))
        view?.findViewById<TextView>(ResourceIds.person2_name)?.setOnClickListener(Person2NameClickListener(this, hostActivity))
        view?.findViewById<ImageView>(ResourceIds.heart)?.setOnClickListener {
            if (!hostActivity.isFinishing) {
                // heartType flips between 0 and 1, and any other stored value becomes 0. onChange
                // then redraws the heart and refreshes the widgets.
                mRealm?.executeTransaction {
                    if (mSpecialDate?.heartType == 0) {
                        mSpecialDate?.heartType = 1
                    } else {
                        mSpecialDate?.heartType = 0
                    }
                }
            }
        }
        view?.findViewById<RelativeLayout>(ResourceIds.back_layout)?.setOnClickListener(BackLayoutClickListener(hostActivity))
        view?.findViewById<ImageView>(ResourceIds.background)?.setOnClickListener(BackgroundClickListener(hostActivity))
    }

    /**
     * Like shareScreenshot, but it only adds the captured window to the gallery and shows a
     * success or error toast. The bitmap is recycled on the worker thread right after saving.
     */
    private fun saveScreenshotToGallery() {
        if (activity == null) return
        if (activity!!.window == null) {
            return
        }
        val shot = activity!!.window.decorView
        shot.isDrawingCacheEnabled = true
        val bmp = shot.drawingCache
        Observable.create(object : ObservableOnSubscribe<Uri> {
            override fun subscribe(emitter: ObservableEmitter<Uri>) {
                try {
                    val uri = ImageSaver.addImage(activity!!.contentResolver, bmp)
                    if (!bmp.isRecycled) bmp.recycle()
                    if (uri == null) {
                        emitter.onError(Throwable())
                    } else {
                        emitter.onNext(uri)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Uri> {
            override fun accept(uri: Uri?) {
                shot.isDrawingCacheEnabled = false
                Toast.makeText(activity, R.string.save_success, Toast.LENGTH_LONG).show()
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable?) {
                shot.isDrawingCacheEnabled = false
                Toast.makeText(activity, R.string.image_error, Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {

        val CROP_IMAGE_INTENT = 3

        /**
         * Returns a Calendar for the same day at local midnight, with hours, minutes, seconds and
         * milliseconds cleared. The day counts and periods below therefore compare whole calendar
         * days and ignore the time of day.
         */
        fun getDatePart(date: Date): Calendar {
            val cal = Calendar.getInstance()
            cal.time = date
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal
        }

        /**
         * Activity extension that shows a single-line text dialog with the initial text selected
         * and the keyboard requested visible. InputDialogListener receives the activity, the field
         * and the callback for the OK button. It does nothing on a finishing or destroyed
         * activity.
         */
        fun Activity.showInputDialog(title: Int, initialText: String, listener: (String) -> Unit) {
            val activity = this
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val input = AppCompatEditText(activity)
            input.setSingleLine()
            input.setText(initialText)
            input.setSelectAllOnFocus(true)
            input.id = R.id.dialog_edit_text
            val dialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(input)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, InputDialogListener(activity, input, listener))
                    .create()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
        }

        /**
         * True when at least one activity can handle the intent with the default category.
         */
        fun isAvailable(ctx: Context, intent: Intent): Boolean {
            val mgr = ctx.packageManager
            val list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return list.size > 0
        }


        /**
         * Days between the two calendar dates, with both trimmed to midnight. When the start is
         * today and counting starts at one, the result is 0 + 1 = 1. A start five days in the
         * future gives -5, with no extra day added.
         */
        fun daysBetween(startDate: Date, endDate: Date, remainText: Boolean): Long {
            val start = getDatePart(startDate)
            val end = getDatePart(endDate)
            val startTime = DateTime(start)
            val endTime = DateTime(end)
            val days: Days = Days.daysBetween(startTime, endTime)

            // the start day itself counts as day one unless counting starts at zero
            val i = if (!remainText && !startTime.isAfter(endTime)) 1 else 0
            return (days.days + i).toLong()
        }

        /**
         * Splits the span into years, months and days only, without weeks. Unless counting starts
         * at zero, one day is added, so a start exactly one year back gives 1 year, 0 months and 1
         * day. The star check in refreshDayCount relies on that extra day.
         */
        fun periodBetween(startDate: Date, endDate: Date, remainText: Boolean): Period {
            val instant = getDatePart(startDate)
            val instant2 = getDatePart(endDate)
            val start = DateTime(instant)
            val end = DateTime(instant2)
            val p = Period(start, end, PeriodType.yearMonthDay())
            return if (!remainText) {
                p.plusDays(1)
            } else p
        }

        /**
         * Requires a date with a start date, because both are dereferenced with !!. Counts up to
         * the current time.
         */
        fun getDaysOutput(date: SpecialDateRealm?, activity: Context): Triple<String, Long, Period> {
            val startD = date!!.startDate!!
            val endD = Date()
            return getDaysOutputByData(startD , endD, date.isShowPeriod, date.isStartZero, activity)
        }

        /**
         * Returns the display text, the day total and the raw period. With isShowPeriod, the
         * period is written in words, in English or in the default locale. A customized period
         * uses only the units whose suffix preferences are set and skips zero values, so 1 year, 0
         * months and 3 days with suffixes "y" and "d" reads like "1y 3d". Otherwise the text is
         * the total followed directly by the day word, so English shows "100days".
         */
        fun getDaysOutputByData(startDate: Date, endDate: Date, isShowPeriod: Boolean, isStartZero: Boolean, activity: Context): Triple<String, Long, Period> {
            val defaultPref = PreferenceManager.getDefaultSharedPreferences(activity)
            val customizePeriod = defaultPref.getBoolean("keyCustomizePeriodWord", false)
            val showEnglish = defaultPref.getBoolean("keyShowEnglish", false)
            val daysString: String

            val tDays = daysBetween(startDate, endDate, isStartZero)
            val period = periodBetween(startDate, endDate, isStartZero)
            if (isShowPeriod) {
                var formatter: PeriodFormatter
                if (showEnglish) {
                    formatter = PeriodFormat.wordBased(Locale.ENGLISH)
                } else {
                    formatter = PeriodFormat.wordBased(Locale.getDefault())
                }
                if (customizePeriod) {
                    val formatBuilder = PeriodFormatterBuilder().printZeroNever()
                    val yearStr = defaultPref.getString("keyYearString", null)
                    if (yearStr != null) {
                        formatBuilder.appendYears().appendSuffix(yearStr).appendSeparator(" ")
                    }
                    val monthStr = defaultPref.getString("keyMonthString", null)
                    if (monthStr != null) {
                        formatBuilder.appendMonths().appendSuffix(monthStr).appendSeparator(" ")
                    }
                    val dayStr = defaultPref.getString("keyDayString", null)
                    if (dayStr != null) {
                        formatBuilder.appendDays().appendSuffix(dayStr)
                    }
                    formatter = formatBuilder.toFormatter()
                }
                val parsed = period.toString(formatter)
                daysString = parsed
            } else {
                var dayWord = activity.getString(R.string.days)
                if (showEnglish) {
                    dayWord = "days"
                }
                if (customizePeriod) {
                    val str = defaultPref.getString("keyDayString", dayWord)
                    if (str != null) {
                        dayWord = str
                    }
                }
                daysString = tDays.toString() + dayWord
            }
            return Triple(daysString, tDays, period)
        }

        /**
         * Shared by every instance; bindListeners can only switch it off.
         */
        private var showSocialShare = true

        /**
         * Per-date cache file names under the date's objectId directory: the cropped background,
         * its blurred copy and the two profile photos.
         */
        const val BACK_FILENAME = "back.dat"
        const val BACK_BLUR_FILENAME = "back_blur.dat"

        const val NAME1_FILENAME = "person1.dat"
        const val NAME2_FILENAME = "person2.dat"

        /**
         * Bundle key for curSavingPhoto in the saved instance state.
         */
        private const val CUR_SAVING_PHOTO = "cur_saving_photo"

        /**
         * Permission request codes. The storage request asks for two permissions and the camera
         * request asks for three.
         */
        private const val STORAGE_REQUEST_CODE = 1
        private const val CAMERA_REQUEST_CODE = 2
        /**
         * Passed as the OAuth callback when the request token is fetched. The login activity
         * returns the redirected URI, and onActivityResult reads its oauth_verifier.
         */
        private const val TWITTER_CALLBACK_URL = "callback://x-oauthflow-twitter-beentogether"

        /**
         * Ids for the photo menu items, in group 0.
         */
        private const val cameraItemId = 1
        private const val libraryItemId = 2
        private const val deleteItemId = 3
        private const val saveGalleryItemId = 4

        /**
         * Ids for the share menu items, in group 1. They reuse the numbers of the photo items,
         * which is why onContextItemSelected checks the group first.
         */
        private const val tweetItemId = 1
        private const val facebookItemId = 2
        private const val sendToItemId = 3
        private const val hideAdItemId = 4
        private const val saveItemId = 5
        /**
         * Values of curSavingPhoto; -1 means no target has been chosen yet.
         */
        private const val person1Kind = 1
        private const val person2Kind = 2
        private const val backKind = 3
        /**
         * Request code for the Twitter login activity, matched in onActivityResult.
         */
        private const val twitterLoginRequestCode = 6

    }

}
