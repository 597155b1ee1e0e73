/*
 * Hosts a rotating ad banner whose life follows window and visibility callbacks: attaching runs a
 * build, a visible window requests ads again, and any other window change clears the flipper. Each
 * build creates a fresh ViewFlipper and sizes it, and the add methods fill it (the loader received
 * this view at construction). The build then either animates a single ad or starts timed flipping.
 * Every rebuild goes through nextBannerHandler, which clears the flipper and builds again;
 * cancelNextBanner drops any queued rebuild. Shared flags link the steps: calledInBanner gates
 * showing, reportPending and skipReport control the delayed show report and whether rotation
 * continues, and customViewAdded decides who reports success.
 */
package com.co.garridor.sdk.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.co.garridor.sdk.common.BaseGarriDorBanner;
import com.co.garridor.sdk.common.BaseGarriDorBanner.GarriDorBannerListener;
import com.co.garridor.sdk.common.BaseGarriDorBanner.GarriDorKeyboardListener;
import com.co.garridor.sdk.banner.loader.AdLoader;
import com.co.garridor.sdk.banner.model.dto.BannerCounts;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.BannerContent;
import com.co.garridor.sdk.banner.view.BannerViewFactory;
import com.co.garridor.sdk.banner.view.ad.BannerAdView2;
import com.co.garridor.sdk.banner.view.animation.AnimationFactory;
import com.co.garridor.sdk.banner.view.animation.AnimationListenerAdapter;
import com.co.garridor.sdk.banner.view.animation.AnimationPair;
import com.co.garridor.sdk.util.AdValidator;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.SdkInitializer;
import com.co.garridor.sdk.model.AdBasicDTO;

import java.util.ArrayList;

/**
 * Layout that rotates ad views in a ViewFlipper, sends one delayed show report per build, and
 * rebuilds through a main-looper handler. It can always be hidden, but it only becomes visible
 * while calledInBanner is set.
 */
public class GarriDorBanner extends BaseGarriDorBanner implements AdBannerApi
{
    protected ViewFlipper flipper;
    protected GarriDorKeyboardListener keyboardListener;
    protected GarriDorBannerListener bannerListener;
    protected AdLoader adLoader;

    protected Context context;

    /**
     * Set only by the keyboard-listener constructor. It selects the default animation pair and
     * makes requestGatewayInfo check the X-button state first.
     */
    protected boolean keyboardMode = false;
    /**
     * Set by addBannerView during a build. While set, bannerInit leaves the success notification
     * out.
     */
    protected boolean customViewAdded = false;
    /**
     * Set when the delayed show report finds the view not shown, and on release. While set, no
     * rebuild is queued after the last ad, so rotation halts.
     */
    protected boolean skipReport = false;
    /**
     * Set by start so that the VISIBLE callback it triggers reloads ads; reloadGatewayInfo clears
     * it again.
     */
    protected boolean started = false;
    /**
     * While false, setVisibility ignores VISIBLE requests but still applies GONE and INVISIBLE.
     */
    protected boolean calledInBanner = false;
    /**
     * True from markShowStart until one show report is sent or the flipper is cleared, which
     * limits each build to one report.
     */
    protected boolean reportPending = false;

    /**
     * Build start time in milliseconds; the show report sends the time elapsed since then.
     */
    protected long showStartTime;
    /**
     * Image ids of ads displayed since the last markShowStart, handed to the loader with the show
     * report.
     */
    protected ArrayList<Integer> imageIds = new ArrayList<>();

    public GarriDorBanner(Context context) {
        this(context, null, 0);
    }

    /**
     * Delegates to the three-argument constructor first, so adLoader already exists when keyboard
     * mode is pushed to it.
     */
    public GarriDorBanner(Context context, GarriDorKeyboardListener keyboardListener) {
        this(context, null, 0);
        keyboardMode = true;
        this.keyboardListener = keyboardListener;

        adLoader.setKeyboardMode(true);
    }


    public GarriDorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GarriDorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The loader gets this view as its callback target before SDK initialisation runs.
        adLoader = new AdLoader(context, this);

        SdkInitializer.init(context);
    }

    // 배너가 다시 보일 때 gateway 정보를 다시 요청한다.
    protected void reloadGatewayInfo() {
        // Clearing started means only another start call re-arms this reload path.
        started = false;
        requestGatewayInfo();
    }

    protected void requestGatewayInfo() {
        Logger.trace("getGateWayInfoTask");
        boolean isWorking = false;
        // In keyboard mode, a set X-button flag consumes this request instead of loading ads.
        if(keyboardMode) {
            isWorking = checkXButtonWorking();
        }

        if(!isWorking) {
            // Ads are requested only while the screen is on; otherwise nothing happens and the
            // listener is not called.
            if(DisplayUtil.isScreenOn(context)) {
                adLoader.requestAds(bannerListener);
            }
        }
    }

    /**
     * Returns true while the stored X-button flag is set. Each such call bumps a stored counter
     * and reports failure to the listener, and the caller then skips loading.
     */
    private boolean checkXButtonWorking() {
        boolean isXbtnWorking = PrefUtil.getBoolean(context, "key_status_xbnt_working");
        Logger.debug("isXbtnWorking : " + isXbtnWorking);
        if(isXbtnWorking) {

            // A negative stored value restarts the count at 1. For example, a stored 2 with a
            // server maximum of 3 becomes 3; that reaches the maximum, so the flag is cleared, the
            // counter is reset to 0, and the next request loads normally.
            int remain = PrefUtil.getInt(context, "key_xbnt_remain_count");
            if(remain < 0)
                remain = 1;
            else
                remain += 1;

            PrefUtil.putInt(context, "key_xbnt_remain_count", remain);
            int maxCount = PrefUtil.getInt(context, "key_xbnt_working_count_from_server");
            // A negative maximum clears the flag as well. Because remain is at least 1 here, the
            // check below also resets the counter.
            if(maxCount < 0) {
                PrefUtil.putBoolean(context, "key_status_xbnt_working", false);
            }

            if(maxCount <= remain) {
                PrefUtil.putBoolean(context, "key_status_xbnt_working", false);
                PrefUtil.putInt(context, "key_xbnt_remain_count", 0);
            }

            Logger.debug("maxCount : " + maxCount + ", now : " + remain);
            notifyShowResult(false);

            // The flag was set on entry, so this request counts as consumed even when this call
            // has just cleared it.
            return true;
        }
        return false;
    }

    public void setBannerListener(GarriDorBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * 요청한 데이터 결과 뿌려줌.
     */
    public void handleLoadResult(boolean result) {
        try {
            // A failed load with more ads left posts an immediate rebuild instead of reporting
            // failure. If that check throws, the result is reported unchanged.
            if(!result && adLoader.hasMoreAds()) {
                scheduleNextBanner();
            } else {
                notifyShowResult(result);
            }
        }catch(Exception e) {
            notifyShowResult(result);
        }
    }

    @Override
    public void notifyShowResult(boolean result) {
        // Results are dropped while the screen is off.
        if(!DisplayUtil.isScreenOn(context)) return;

        if(bannerListener != null) {
            bannerListener.onShowBannerResult(result);
        }
    }

    public void applyVisibility(int visibility) {
        Logger.debug("visibility : " + visibility);
        // Sets calledInBanner only around the call so the VISIBLE request passes the gate in
        // setVisibility.
        if(visibility == VISIBLE) {
            calledInBanner = true;
            setVisibility(visibility);
            calledInBanner = false;
        } else {
            setVisibility(visibility);
        }
    }

    public void setVisibilityFlag(boolean visible) {
        calledInBanner = visible;
    }

    /**
     * flipper를 비우고 배너를 다시 보이게 한다.
     */
    public void start() {
        Logger.trace("start");
        // Clearing first discards the current flipper and any queued rebuild.
        clearViewFlipper();
        started = true;
        calledInBanner = true;
        // Passing through GONE means a VISIBLE callback follows even if the view was already
        // visible, and with started set that callback reloads ads.
        setVisibility(GONE);
        setVisibility(VISIBLE);
        calledInBanner = false;
    }



    /**
     * flipper 초기화 및 광고 설정
     */
    protected void bannerInit() {
        Logger.trace("bannerInit");
        // A stopped loader ends the build before anything is created or reported.
        if(adLoader.isStopped()) return;

        customViewAdded = false;
        // The new flipper must exist before prepareBannerSize sets its layout params.
        initViewFlipper();
        BannerSize bannerSize = prepareBannerSize();
        adLoader.prepare(context);
        BannerCounts bannerCounts = adLoader.buildBanners(bannerSize);
        int showCount = bannerCounts.getShown();

        // With nothing to show, failure is reported and the layout is left without a flipper.
        if(showCount <= 0) {
            notifyShowResult(false);
            return;
        }

        addFlipperToLayout();

        // Arms the single show report and empties the image ids before any id is recorded for this
        // build.
        markShowStart();

        // The show report runs 300 ms later on the main looper, after the first ad has been added
        // and started.
        showHandler.sendEmptyMessageDelayed(0, 300);
        if(showCount == 1 ) {
            // Unless the closed count is 3, the displayed ad gets the in animation and its image
            // id is recorded.
            if(bannerCounts.getClosed() != 3) {
                View v = flipper.getChildAt(flipper.getDisplayedChild());
                v.startAnimation(createAnimationPair(bannerSize).getInAnimation());
                recordImageId(((BannerContent)v).getAd().getImageId());
            }

            if(!skipReport){
                int clickCount = bannerCounts.getClicked();
                // With one ad, the rebuild delay is the clicked count in seconds; for example, 4
                // gives 4000 ms. Nothing is queued while skipReport is set.
                scheduleFlip(clickCount * 1000);
            }
        } else {
            // Only two or more ads reach this branch, so the shown count used as a divisor in the
            // flip timing is at least 2.
            startBannerFlip(bannerSize, bannerCounts);
        }

        // If addBannerView added a custom view, success is not reported here.
        if(!customViewAdded) {
            notifyShowResult(true);
        }
    }

    /**
     * show에 대한 리포트는 0.3초 뒤에 처리한다.
     */
    protected Handler showHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            // Normal message handling runs first; the report itself ignores the message content.
            super.dispatchMessage(msg);
            Logger.trace("processReportShow");

            // A cleared flipper, or a report already sent for this build, turns the message into a
            // no-op.
            if(flipper != null && flipper.getChildCount() != 0) {
                int index = flipper.getDisplayedChild();
                BannerContent ad = (BannerContent)flipper.getChildAt(index);
                if(reportPending){
                    reportImpression(ad, System.currentTimeMillis() - showStartTime);
                }
            }
        }

    };

    private void reportImpression(BannerContent content, long showTime) {
        // With the screen off nothing changes: reportPending stays set and skipReport keeps its
        // previous value.
        if(!DisplayUtil.isScreenOn(context)) {
            Logger.trace("invisible not report");
            return;
        }
        // isShown also requires every ancestor to be visible. Failing it sets skipReport, which
        // stops the next rebuild from being queued.
        if(!isShown()) {
            Logger.trace("invisible not report");
            skipReport = true;
            return;
        } else {
            Logger.trace("visible report");
            skipReport = false;
        }
        adLoader.reportShow(content, imageIds, showTime);

        // Cleared only after a report is sent, so later messages in the same build send nothing.
        reportPending = false;
    }

    protected void markShowStart() {
        Logger.trace("setShowStartTime");
        showStartTime = System.currentTimeMillis();
        imageIds.clear();
        reportPending = true;
    }

    protected void initBanner() {
        try {
            // Any Exception or Error from the build is logged and reported as a failed show,
            // including the RuntimeException thrown by startBannerFlip.
            bannerInit();
        }catch(Exception e) {
            Logger.error(e);
            notifyShowResult(false);
        } catch(Error e) {
            Logger.error(e);

            notifyShowResult(false);
        }
    }

    protected void initViewFlipper() {
        Logger.trace("initViewFlipper");
        flipper = new ViewFlipper(context);
        // Goes through the gated setVisibility, so this layout is only shown while calledInBanner
        // is set.
        setVisibility(VISIBLE);
        flipper.setVisibility(VISIBLE);
    }

    protected void addFlipperToLayout() {
        // Centres the flipper with wrap-content params just before it joins this layout.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flipper.setLayoutParams(params);
        addView(flipper);

    }

    /**
     * 플리핑을 시작하고, 마지막 광고가 넘어가면 다음 배너를 예약한다.
     */
    protected void startBannerFlip(BannerSize bannerSize, BannerCounts result) {
        try
        {
            // The first child is recorded here; later children are recorded by the out-animation
            // listener below.
            if(flipper != null && flipper.getChildCount() != 0) {
                BannerContent ad = (BannerContent)flipper.getChildAt(0);
                if(ad != null)
                    recordImageId(ad.getAd().getImageId());
            }

            setupAnimations(bannerSize, result);

            flipper.setVisibility(VISIBLE);
            // The flip interval was set in setupAnimations, and from here ViewFlipper advances on
            // its own.
            flipper.startFlipping();

            // The listener is attached to the shared out animation, so its callbacks follow each
            // automatic flip.
            flipper.getOutAnimation().setAnimationListener( new AnimationListenerAdapter(result){
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if(flipper == null || flipper.getChildCount() == 0) return;
                    int index = flipper.getDisplayedChild();
                    try {
                        // If the displayed BannerAdView2 has its right button open, handling stops
                        // here and the button flow drives what comes next.
                        if(flipper.getChildAt(index) instanceof BannerAdView2) {
                            BannerAdView2 currentView = (BannerAdView2)flipper.getChildAt(index);
                            if(currentView != null && currentView.isRightButtonVisible()) return;
                        }
                    }catch(Exception e) {
                        Logger.error(e);
                    }

                    // On the last child, flipping stops and a rebuild is queued after clicked
                    // divided by shown seconds, using integer division. For example, 7 and 2 give
                    // 3, so the delay is 3000 ms.
                    if(flipper.getChildCount()-1 == index) {
                        flipper.stopFlipping();

                        if(!skipReport){
                            long intervalTime = result.getClicked() / result.getShown() * 1000;  // msec
                            scheduleFlip(intervalTime);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    if(flipper == null || flipper.getChildCount() == 0) return;
                    int index = flipper.getDisplayedChild();
                    BannerContent displayView = (BannerContent)flipper.getChildAt(index);
                    // out 시작하기 전에 호출.
                    recordImageId(displayView.getAd().getImageId());
                }
            });

        }catch (Exception e) {
            Logger.error(e);
            // Rethrown unchecked so the caller of the build logs it and reports a failed show.
            throw new RuntimeException(e);
        }
    }

    protected void recordImageId(int id) {
        Logger.debug("imageId : " + id);
        // Ids are appended in display order and kept until the next markShowStart.
        if(imageIds != null) {
            imageIds.add(id);
        }
    }

    private void setupAnimations(BannerSize size, BannerCounts result) {
        AnimationPair pair = createAnimationPair(size);

        flipper.setInAnimation(pair.getInAnimation());
        flipper.setOutAnimation(pair.getOutAnimation());

        // The interval is set only while the loader runs; otherwise ViewFlipper keeps its own
        // default.
        if(!adLoader.isStopped())
        {
            // Integer division of clicked by shown gives whole seconds. A result of 0, for example
            // 3 over 4, falls back to 5000 ms.
            int intervalTime = result.getClicked() / result.getShown();
            Logger.debug("rolling time interval : " + intervalTime);
            if(intervalTime == 0)
                flipper.setFlipInterval(5 * 1000);
            else
                flipper.setFlipInterval(intervalTime * 1000);
        }
    }

    protected AnimationPair createAnimationPair(BannerSize bannerSize) {
        // Keyboard mode always uses the default pair; otherwise the factory picks a random pair
        // sized to the banner.
        if(keyboardMode)
            return AnimationFactory.createDefaultPair();
        else
            return AnimationFactory.createRandomPair(context, bannerSize.getWidth(), bannerSize.getHeight());
    }

    /**
     * flipper 대신 사용되기 때문에
     * setFlipInterval와 start,stopFlipping의
     * flip대체 메소드.
     *
     */
    protected void scheduleFlip(long delayTime) {
        // The message goes to nextBannerHandler, so when the delay ends the flipper is cleared and
        // rebuilt rather than advanced.
        nextBannerHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    protected void scheduleNextBanner() {
        // Posts the same rebuild message with no delay.
        nextBannerHandler.sendEmptyMessage(0);
    }

    protected OnClickListener adClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view) {
            try{
                int index = flipper.getDisplayedChild();
                BannerContent ad = (BannerContent)flipper.getChildAt(index);
                AdBasicDTO adDto = ad.getAd();
                // Ads that use a right button toggle it. A visible button is hidden, and the end
                // of the hide animation flips onward. A hidden button is shown, and both rotation
                // and any queued rebuild are halted.
                if(adDto.isUseRightBtn()) {
                    if(ad.isRightButtonVisible()) {
                        ad.hideRightButton(flipAnimationListener);

                        int childCount = flipper.getChildCount();
                        // On the last child the rebuild is queued at once and the log line below
                        // is skipped.
                        if(flipper.getDisplayedChild() == childCount -1) {
                            scheduleNextBanner();
                            return;
                        }
                    } else {
                        flipper.stopFlipping();
                        ad.showRightButton(rightButtonClickListener);
                        cancelNextBanner();
                    }
                } else {
                    // Ads without a right button go straight to the loader's click handling.
                    adLoader.handleClick(ad, false);
                }
                Logger.debug("id : " + adDto.getId() + ", isRightButton : " + adDto.isUseRightBtn());
            }catch(Exception e) {
                Logger.error(e);
            }
        }
    };

    protected OnClickListener xButtonClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            String type = (String)v.getTag();
            Logger.debug("xBtnClick type = "+type);

            // The tag selects the action. "info" freezes rotation and opens the ad's info. Any
            // other tag signals the keyboard listener and stores the X-button flag that
            // checkXButtonWorking reads on later requests.
            if(type.equals("info")) {
                flipper.stopFlipping();
                cancelNextBanner();
                int index = flipper.getDisplayedChild();
                BannerContent ad = (BannerContent)flipper.getChildAt(index);
                ad.showInfo();
            } else {
                if(keyboardListener != null) {
                    keyboardListener.onClickXBtn();
                }
                PrefUtil.putBoolean(context, "key_status_xbnt_working", true);
            }
        }
    };

    Animation.AnimationListener flipAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs after a right button finishes hiding and moves on to the next ad or to a
            // rebuild.
            flipToNextChild();
        }
    };

    private OnClickListener rightButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.trace("clickBtnClick");
            if(flipper != null) {
                int index = flipper.getDisplayedChild();
                BannerContent ad = (BannerContent)flipper.getChildAt(index);
                // A click on the right button passes the displayed ad to the loader.
                adLoader.handleClick(ad, false);
            }
        }
    };


    private void cancelNextBanner() {
        // Both calls remove queued messages; the second also drops every other callback on this
        // handler.
        nextBannerHandler.removeMessages(0);
        nextBannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 다음 뷰를 실행시켜준다.
     * 버튼이 활성화 된 AdView를 눌러서 뷰가 넘어갈때도 사용.
     */
    public void flipToNextChild() {
        int childCounts = flipper.getChildCount();
        int index = flipper.getDisplayedChild();
        // On the last child a rebuild is queued. Otherwise the flipper moves forward by one and
        // resumes; for example, child 1 of 3 becomes child 2.
        if(index == childCounts -1) {
            scheduleNextBanner();
        } else {
            if(index >= childCounts) {
                index = 0;
            } else {
                index += 1;
            }
            flipper.setDisplayedChild(index);
            flipper.startFlipping();
        }
    }

    protected BannerSize prepareBannerSize() {
        // The source size comes from the loader's no-size image when there is one, else 800 by
        // 125.
        Bitmap noSizeImage = adLoader.getNoSizeImage();

        int defaultWidth;
        int defaultHeight;
        if(noSizeImage != null) {
            defaultWidth = noSizeImage.getWidth();
            defaultHeight = noSizeImage.getHeight();
        } else {
            defaultWidth = 800;
            defaultHeight = 125;
        }

        BannerSize bannerSize = BannerHelper.createBannerSize(context, defaultWidth, defaultHeight);

        int bannerType = DisplayUtil.getBannerType(context);
        // Both types set this layout's height to the computed banner height through its current
        // layout params, which must exist. Fit-height also centres the flipper horizontally.
        if(DisplayUtil.isFitWidthType(bannerType)) {
            ViewGroup.LayoutParams params1 = getLayoutParams();
            params1.height = bannerSize.getHeight();

            LayoutParams params2 = new LayoutParams(bannerSize.getWidth(), bannerSize.getHeight());
            flipper.setLayoutParams(params2);
        }
        else if(DisplayUtil.isFitHeightType(bannerType)) {
            ViewGroup.LayoutParams params1 = getLayoutParams();
            params1.height = bannerSize.getHeight();

            LayoutParams params2 = new LayoutParams(bannerSize.getWidth(), bannerSize.getHeight());
            params2.addRule(CENTER_HORIZONTAL);
            flipper.setLayoutParams(params2);
        }

        return bannerSize;
    }

    // view being bound to Window
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Logger.trace("onAttachedToWindow");
        // Each attach starts a build.
        initBanner();
    }

    // view being detached from Window
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.trace("onDetachedFromWindow");
        // Detaching clears the flipper, stops the loader and sets skipReport.
        release();
    }

    protected void release() {
        clearViewFlipper();
        adLoader.stop();
        skipReport = true;
    }

    protected void clearViewFlipper()
    {
        Logger.trace("clearViewFlipper");
        try {
            // Queued rebuilds are cancelled first so none fires after the clear.
            if(flipper != null) {
                cancelNextBanner();

                flipper.stopFlipping();
                flipper.removeAllViews();
                flipper.setOnClickListener(null);
                flipper = null;
            }
            // Children of this layout are removed even when no flipper existed.
            removeAllViews();

        } catch (Exception e) {
            Logger.error(e);
        }
        // A show report still queued on showHandler finds nothing to send after this.
        reportPending = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        Logger.debug("visibility : " + visibility);
        // Becoming visible reloads ads only after start has set the started flag.
        if(visibility == VISIBLE) {
            if(started) {
                reloadGatewayInfo();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.debug("visibility : " + visibility);
        // Delegated so a subclass can replace the window-visibility policy.
        onWindowVisibilityChange(visibility);
    }

    /**
     * flipper를 비우고 다음 배너를 띄운다.
     */
    private Handler nextBannerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Logger.trace("show next banner");
            try {
                // Each rebuild starts from an empty layout, and a failure is reported as a failed
                // show.
                clearViewFlipper();
                bannerInit();
            }catch(Exception e) {
                Logger.error(e);
                notifyShowResult(false);
            } catch(Error e) {
                Logger.error(e);
                notifyShowResult(false);
            }
        }
    };

    protected void onWindowVisibilityChange(int visibility) {
        boolean show = (visibility == VISIBLE);
        // A window that becomes visible requests ads unless calledInBanner is set at that moment.
        // Every other case, including a hide, clears the flipper.
        if(show && !calledInBanner) {
            requestGatewayInfo();
        } else {
            clearViewFlipper();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        Logger.debug("visibility : " + visibility);
        Logger.debug("isCalledInBanner : " + calledInBanner);

        // Hiding always passes; showing passes only while calledInBanner is set, so an outside
        // setVisibility(VISIBLE) is ignored.
        boolean show = (visibility == VISIBLE && calledInBanner);
        boolean hide = (visibility != VISIBLE);
        if(show || hide) {
            super.setVisibility(visibility);
        }
    }


    public void removeBanner() {
        clearViewFlipper();
        ViewGroup.LayoutParams params = getLayoutParams();
        // Collapses the height through the existing layout params without stopping the loader.
        params.height = 0;
    }

    @Override
    public void loadAd() {
        try {
            // Runs the same guarded build as initBanner.
            bannerInit();
        }catch(Exception e) {
            Logger.error(e);
            notifyShowResult(false);
        } catch(Error e) {
            Logger.error(e);
            notifyShowResult(false);
        }

    }

    public void requestPermissionAndLoad() {
        try {
            String permission = AdValidator.checkPermissions(context);
            // Any value other than "OK" names the missing permission, which is logged before a
            // failed show is reported. If the check throws, ads are requested anyway.
            if(!permission.equals("OK")) {
                Log.e("AdSdk", "Permission : " + permission + " can not found!");
                notifyShowResult(false);
            } else {
                adLoader.requestAds(bannerListener);
            }
        } catch (Exception ignore) {
            adLoader.requestAds(bannerListener);
        }
    }

    @Override
    public void addAd(AdBasicDTO dto) {
        BannerContent banner = BannerViewFactory.createBanner(this, dto);
        banner.setXButtonClickListener(xButtonClickListener);
        // The finish action queues a rebuild, so an ad that ends on its own moves the banner on to
        // the next build.
        banner.setOnFinishAction(new Runnable() {
            @Override
            public void run() {
                scheduleNextBanner();
            }
        });
        // Views added this way leave customViewAdded false, so bannerInit reports success itself.
        flipper.addView(banner.getView());
    }


    @Override
    public void addAdWithConfig(AdBasicDTO dto, BannerSize size) {
        Logger.trace("add");
        addBannerView(BannerViewFactory.createBanner(this, dto, size));
    }

    /**
     * 이미 만들어진 content를 flipper에 추가한다.
     */
    protected void addBannerView(BannerContent content) {
        // A null content is skipped without setting customViewAdded.
        if(content == null) return;

        customViewAdded = true;
        content.setXButtonClickListener(xButtonClickListener);
        flipper.addView(content.getView());
        // The flipper also receives the ad click listener here.
        flipper.setOnClickListener(adClickListener);
    }

    @Override
    public void handleRightButtonClick(AdBasicDTO dto) {
        // Mirrors the hide branch of adClickListener for a BannerAdView2 whose button is open;
        // other children, or a closed button, are ignored.
        int index = flipper.getDisplayedChild();
        if(flipper.getChildAt(index) instanceof BannerAdView2) {
            BannerAdView2 ad = (BannerAdView2)flipper.getChildAt(index);
            if(ad == null || !ad.isRightButtonVisible()) return;
            ad.hideRightButton(flipAnimationListener);
            int childCount = flipper.getChildCount();
            if(flipper.getDisplayedChild() == childCount -1) {
                scheduleNextBanner();
            }
        }
    }

    @Override
    public void bindClickListener() {
        flipper.setOnClickListener(adClickListener);
    }
}
