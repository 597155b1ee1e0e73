/*
 * Shows a lock screen over the keyguard for the date returned by SpecialDateRealm.getFirstDate,
 * and the user unlocks it by dragging a cursor image to the right. onCreate opens Realm and loads
 * that date, finishing at once if there is none; otherwise it picks a layout by theme name and
 * creates the handler. Each onResume fills the page through setupLayout, after a storage migration
 * on a new thread when a preference flag asks for it. setupLayout posts most view work to the
 * handler or UI thread. ThemeDecorator and CenterBackWaiter read this activity's handler, theme
 * field and isFinishing state.
 */
package net.tellezo.beentogether.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.data.StringUtils;
import net.tellezo.beentogether.theme.ThemeInfo;
import net.tellezo.beentogether.theme.ThemeLayouter;
import net.tellezo.beentogether.transform.RoundedCornerTransformation;

import org.json.JSONObject;

public class LockScreenActivity extends Activity {
    /**
     * Main-thread handler created in onCreate. setupLayout posts image and background loads to it,
     * and ThemeDecorator and CenterBackWaiter post their delayed retries to it.
     */
    Handler handler;
    ImageView cursorView;
    ImageView rightImage;
    /**
     * The dragged cursor's parameters, fetched again on every touch event and changed in place so
     * that leftMargin moves the cursor.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Screen position of the right image, captured on ACTION_DOWN. MOVE and UP read it, so they
     * rely on a DOWN having arrived first in the gesture.
     */
    int[] rightLocation;
    /**
     * Refilled with the cursor's on-screen position on each MOVE.
     */
    int[] screenLocation;
    int[] lastLocation;
    /**
     * True while the cursor's right edge is within 10 dp of the right image's left edge. Each MOVE
     * sets or clears it.
     */
    boolean cursorAtEnd = false;
    Realm realm;
    SpecialDateRealm specialDate;
    /**
     * Parsed theme JSON. setupLayout sets it only for custom themes whose directory exists, and it
     * stays null for the built-in themes. ThemeDecorator and CenterBackWaiter read it, so they
     * must only run when it is non-null.
     */
    JSONObject theme = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm is opened before the date lookup and belongs to this activity until onDestroy
        // closes it.
        realm = RealmHelper.getRealm(this);
        specialDate = SpecialDateRealm.getFirstDate(this);
        // With no date there is nothing to show. Realm is closed and nulled so onDestroy skips it,
        // and the activity finishes before any layout or handler exists.
        if (specialDate == null) {
            realm.close();
            realm = null;
            finish();
            return;
        }
        RoundedCornerTransformation transformation = new RoundedCornerTransformation(this, DisplayUtils.dp2px(100));

        // The flags let the activity appear over the keyguard and dismiss it. The window type and
        // flags are set before the layout is inflated.
        getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        // These flags let the window show above the keyguard and ask the system to dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The 2018 theme gets its own layout and the 2015 theme another. Any other theme name uses
        // the standard layout.
        if (specialDate != null && !specialDate.getSelectedTheme().equals("BeenTogether 2018")) {
            if (specialDate != null && specialDate.getSelectedTheme().equals("BeenTogether 2015"))
                setContentView(R.layout.activity_lockscreen_2015);
            else
                setContentView(R.layout.activity_lockscreen);
        } else
            setContentView(R.layout.activity_lockscreen_2018);
        // Created after setContentView and before onResume, because setupLayout and the decorator
        // helpers post to it.
        handler = new Handler();
        cursorView = (ImageView) findViewById(R.id.cursor_view);
        rightImage = (ImageView) findViewById(R.id.right_img);
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true. So the first resume migrates cached data off the main thread
        // before filling the UI, and later resumes fill the UI directly.
        if (preferences.getBoolean("keyMigrateInternalStorage", true)) {
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    try {
                        // The flag is cleared only after migrateData returns without throwing, so
                        // a failed migration is tried again on the next resume.
                        CacheFiles.Companion.migrateData(LockScreenActivity.this, null);

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("keyMigrateInternalStorage", false);
                        editor.apply();
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Same UI steps as the non-migration branch below, run only after the
                            // migration succeeds.
                            setupLayout(findViewById(R.id.back_layout));
                            TextView dayText = (TextView) findViewById(R.id.day_txt);
                            showDaysOutput(dayText);

                            TextView dateView = (TextView) findViewById(R.id.date_view);
                            // Date and time are snapshots in the locale's short format, taken at
                            // each resume and not updated while the screen stays open.
                            dateView.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()));

                            TextView timeView = (TextView) findViewById(R.id.time_view);
                            timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // doOnComplete sits upstream of onErrorComplete, so on error the
                            // layout is not built. The stack trace is printed, the error is
                            // swallowed, and subscribe never sees a failure.
                            throwable.printStackTrace();
                        }
                    })
                    .onErrorComplete()
                    .subscribe();
        } else {
            setupLayout(findViewById(R.id.back_layout));
            TextView dayText = findViewById(R.id.day_txt);
            showDaysOutput(dayText);

            TextView dateView = findViewById(R.id.date_view);
            dateView.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()));

            TextView timeView = (TextView) findViewById(R.id.time_view);
            timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        }
    }

    /**
     * Empty override: the back key is consumed and does nothing. The slide in setupLayout calls
     * finish().
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Wires the slide-to-unlock touch handler. It then applies fonts, the theme file, profile
     * photos, background, heart, labels and colors to the views under the given root. It runs on
     * every resume, so the listener is replaced and images are reloaded each time.
     */
    private void setupLayout(final View view) {
        cursorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag moves the cursor by rewriting leftMargin, so this cast assumes the
                // cursor's parent is a RelativeLayout.
                layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press allocates fresh arrays and records where the right image is
                        // on screen; the later events compare against that position.
                        rightLocation = new int[2];
                        lastLocation = new int[2];
                        screenLocation = new int[2];
                        rightImage.getLocationOnScreen(rightLocation);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen x becomes the left margin, clamped so it never passes the
                        // image's left edge. For example, with the image at 900, a finger at 950
                        // gives a margin of 900.
                        int x = (int) (event.getRawX());
                        if (x > rightLocation[0])
                            x = rightLocation[0];
                        // The cursor is at the end when its right edge reaches 10 dp before the
                        // image. For example, with the image at 900, a cursor width of 120 and 10
                        // dp = 30 px, x = 750 gives 870 >= 870.
                        boolean atEnd = x + cursorView.getWidth() >= rightLocation[0] - DisplayUtils.dp2px(10);
                        if (!cursorAtEnd && atEnd) {
                            cursorAtEnd = true;
                        } else if (!atEnd) {
                            cursorAtEnd = false;
                        }
                        layoutParams.leftMargin = x;
                        cursorView.getLocationOnScreen(screenLocation);
                        v.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        {
                            // Released close enough to the right image: unlock
                            int newX = (int) (event.getRawX());
                            newX += cursorView.getWidth();
                            if (newX >= rightLocation[0] - DisplayUtils.dp2px(10))
                                finish();
                            else {
                                layoutParams.leftMargin = DisplayUtils.dp2px(20);
                                v.setLayoutParams(layoutParams);
                            }
                        }

                        break;
                }
                // Returning true consumes the gesture, so MOVE and UP keep arriving after DOWN.
                v.invalidate();
                return true;
            }
        });

        final TextView dayText = (TextView) view.findViewById(R.id.day_txt);
        final TextView beenText = (TextView) view.findViewById(R.id.been_txt);
        final TextView todayText = (TextView) view.findViewById(R.id.today_txt);
        final TextView person1Name = (TextView) view.findViewById(R.id.person1_name);
        final TextView person2Name = (TextView) view.findViewById(R.id.person2_name);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With no date only the touch handler is set, and none of the labels, images or theme are
        // touched.
        if (specialDate == null) {
            return;
        }
/*
        HANDLE FONTS
         */

        if (specialDate.getFontType() != 0) {
            try {
                // SELECT FONT
                final Typeface typeface;
                if ((specialDate != null && specialDate.getFontType() == 2))
                    typeface = ResourcesCompat.getFont(this, R.font.huifont);
                else if ((specialDate != null && specialDate.getFontType() == 1))
                    typeface = ResourcesCompat.getFont(this, R.font.nanumpen);
                else if ((specialDate != null && specialDate.getFontType() == 4))
                    typeface = ResourcesCompat.getFont(this, R.font.spoqahansans);
                else
                    typeface = Typeface.createFromFile(specialDate.getFontPath());
                // The typeface is applied to all five text views at once through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        todayText.setTypeface(typeface);
                        beenText.setTypeface(typeface);
                        dayText.setTypeface(typeface);
                        person1Name.setTypeface(typeface);
                        person2Name.setTypeface(typeface);
                    }
                });

            } catch (Exception e) {

            }
        } else {
            todayText.setTypeface(Typeface.DEFAULT);
            beenText.setTypeface(Typeface.DEFAULT);
            dayText.setTypeface(Typeface.DEFAULT);
            person1Name.setTypeface(Typeface.DEFAULT);
            person2Name.setTypeface(Typeface.DEFAULT);
        }

        /*
        LOAD THEME FILE AND PROCESS IMAGES
         */

        String themeName = preferences.getString("keySelectedTheme", "BeenTogether 2018");
        if (specialDate != null) {
            themeName = specialDate.getSelectedTheme();
        }
        final File themeDir = CacheFiles.Companion.getTempDir(this, "theme/" + themeName);

        // Only custom themes read a JSON theme file: the built-in names are excluded and the
        // directory must exist. The contains checks exclude any name that holds those strings, not
        // only exact matches.
        if (!themeName.equals("Default Theme") && !themeName.equals("Clean Theme") && !themeName.equals("BeenTogether 2014")
                && !themeName.contains("BeenTogether 2015") && !themeName.contains("BeenTogether 2018") && !themeName.contains("BeenTogether 2015 Legacy")
                && themeDir.exists() && themeDir.isDirectory()) {
            theme = ThemeInfo.readFromFile(this, themeDir.getAbsolutePath(), themeName);
        }

        // The profile corner radius is 0 by default, or the theme's positive profileRadius in dp.
        // The 2014 and 2015 Legacy themes always get 50 dp instead.
        int radius = 0;
        if (theme != null) {
            int profileRadius = theme.optInt("profileRadius", 0);
            if (profileRadius > 0) {
                radius = DisplayUtils.dp2px(profileRadius);
            }
        }
        if (themeName.equals("BeenTogether 2014") || themeName.equals("BeenTogether 2015 Legacy")) {
            radius = DisplayUtils.dp2px(50);
        }

        final ImageView person1Img = (ImageView) view.findViewById(R.id.person1_img);
        // Photos are cached per date object id as person1.dat and person2.dat. When a file is
        // missing nothing is loaded, and the layout's own image stays.
        final File person1File = CacheFiles.Companion.getTempFile(this, specialDate.getObjectId() + File.separator + "person1.dat", false);
        if (person1File != null && person1File.exists()) {
            final float newRadius = radius;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted runnables check isFinishing because the slide may have finished the
                    // activity before they run.
                    if (isFinishing()) {
                        return;
                    }
                    person1Img.setBackgroundColor(Color.TRANSPARENT);
                    // The signature adds the file's modified time to the radius, so Glide's cache
                    // key changes when either changes. For example, an mtime of 1000 and a radius
                    // of 150 give 1150.
                    RequestOptions options = new RequestOptions().signature(new MediaStoreSignature("image/jpeg", person1File.lastModified() + ((long) newRadius), 1));
                    options = options.transform(new RoundedCornerTransformation(LockScreenActivity.this, newRadius));
                    Glide.with(LockScreenActivity.this).load(person1File).apply(options).into(person1Img);
                }
            });
        }
        final ImageView person2Img = (ImageView) view.findViewById(R.id.person2_img);
        final File person2File = CacheFiles.Companion.getTempFile(this, specialDate.getObjectId() + File.separator + "person2.dat", false);
        if (person2File != null && person2File.exists()) {
            final float newRadius = radius;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    person2Img.setBackgroundColor(Color.TRANSPARENT);
                    RequestOptions options = new RequestOptions().signature(new MediaStoreSignature("image/jpeg", person2File.lastModified() + ((long) newRadius), 1));
                    options = options.transform(new RoundedCornerTransformation(LockScreenActivity.this, newRadius));
                    Glide.with(LockScreenActivity.this).load(person2File).apply(options).into(person2Img);
                }
            });
        }
        // The background is loaded after the photo posts are queued, through ThemeLayouter, using
        // the date id and the theme folder.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                ThemeLayouter.INSTANCE.getBackground(LockScreenActivity.this,
                        (ImageView) view.findViewById(R.id.background),
                        specialDate.getObjectId(),
                        themeDir.getAbsolutePath()
                );
            }
        });
        final ImageView heartView = view.findViewById(R.id.heart);
        // A parsed theme gets full decoration through ThemeDecorator. Clean and legacy built-in
        // themes instead clear the center background and hide the divider line. The legacy ones
        // also hide both profile shadows, which may be absent from the layout, hence the null
        // checks.
        if (theme != null) {
            runOnUiThread(new ThemeDecorator(
                    LockScreenActivity.this,
                    view,
                    themeDir,
                    person1Img,
                    person2Img,
                    person1Name,
                    person2Name,
                    dayText
            ));
        } else if (themeName.equals("Clean Theme") || themeName.equals("BeenTogether 2014")
                || themeName.equals("BeenTogether 2015 Legacy")) {
            final String themeCopy = themeName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    view.findViewById(R.id.center_table).setBackgroundResource(android.R.color.transparent);
                    view.findViewById(R.id.line_img).setVisibility(View.INVISIBLE);
                    if (themeCopy.equals("BeenTogether 2014") || themeCopy.equals("BeenTogether 2015 Legacy")) {
                        ImageView shadowImage1 = view.findViewById(R.id.shadow_1);
                        ImageView shadowImage2 = view.findViewById(R.id.shadow_2);
                        if (shadowImage1 != null) {
                            shadowImage1.setVisibility(View.INVISIBLE);
                        }
                        if (shadowImage2 != null) {
                            shadowImage2.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
        }
        // Runs after the font and theme posts because runOnUiThread from the main thread executes
        // immediately, in call order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                boolean showEnglish = preferences.getBoolean("keyShowEnglish", false);

                if (!preferences.contains("keyStartDate") && specialDate == null) {
                    beenText.setText("");
                    todayText.setText("");
                    dayText.setText(R.string.undefined_date);
                } else {
                    // Each label starts from its preference value and is then replaced by the date
                    // record's field. For the top and bottom messages, the resource text is passed
                    // to StringUtils.getString as the fallback.
                    String beenTitle = preferences.getString("keyBeenLabel", getString(R.string.been_together));
                    if (specialDate != null) {
                        beenTitle = StringUtils.getString(specialDate.getTopMessage(), getString(R.string.been_together));
                    }
                    beenText.setText(beenTitle);

                    String todayTitle = getString(R.string.today);
                    // keyShowEnglish swaps the localized "today" resource for the English word as
                    // the fallback label.
                    if (showEnglish) {
                        todayTitle = "Today";
                    }
                    String todayLabel = preferences.getString("keyTodayLabel", todayTitle);
                    if (specialDate != null) {
                        todayLabel = StringUtils.getString(specialDate.getBottomMessage(), todayTitle);
                    }

                    todayText.setText(todayLabel);

                    String person1 = preferences.getString("keyName1", getString(R.string.person1));
                    if (specialDate != null) {
                        person1 = specialDate.getName1();
                    }
                    person1Name.setText(person1);

                    String person2 = preferences.getString("keyName2", getString(R.string.person2));
                    if (specialDate != null) {
                        person2 = specialDate.getName2();
                    }
                    person2Name.setText(person2);

                    showDaysOutput(dayText);
                }
                TextView dateView = (TextView) findViewById(R.id.date_view);
                dateView.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()));

                TextView timeView = (TextView) findViewById(R.id.time_view);
                timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));

                // The heart image is resolved from the date id and theme folder, whichever theme
                // is active.
                ThemeLayouter.INSTANCE.setHeart(LockScreenActivity.this, specialDate.getObjectId(), themeDir.getAbsolutePath(), heartView);

                // Name color comes from the date record whenever one exists; the preference value
                // is only the starting default.
                int color = preferences.getInt("keyNameTextColor", Color.BLACK);
                if (specialDate != null) {
                    color = specialDate.getNameTextColor();
                }

                person1Name.setTextColor(color);
                person2Name.setTextColor(color);

                // Day-related text takes the date's color, except that the 2015 and 2018 themes
                // always use white.
                color = preferences.getInt("keyDayTextColor", Color.BLACK);
                if (specialDate != null) {
                    color = specialDate.getDayTextColor();
                    if (specialDate.getSelectedTheme().equals("BeenTogether 2015") ||
                            specialDate.getSelectedTheme().equals("BeenTogether 2018")) {
                        color = Color.WHITE;
                    }
                }

                beenText.setTextColor(color);
                dayText.setTextColor(color);
                todayText.setTextColor(color);
            }
        });
    }

    /**
     * Shows only the first element of the pair that MainFragment computes for the current date.
     */
    private void showDaysOutput(TextView dayText) {
        dayText.setText(MainFragment.Companion.getDaysOutput(specialDate, this).getFirst());
    }
}
