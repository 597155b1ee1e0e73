/*
 * Shows ad HTML in a WebView with an inlined MRAID script, tracks an MRAID state (loading,
 * default, expanded, hidden) and pushes each change to the page through JavaScript. loadHtmlData
 * wraps the markup, injects the script and queues the load. onPageLoaded then moves LOADING to
 * DEFAULT. resize detaches the view from its parent, leaves a placeholder at the same child index
 * and shows the view in a full-window overlay on the activity's decor view. close reverses this
 * using the saved parent container and index. Failures in most steps are reported as an ERROR
 * event through the MRAID controller rather than thrown.
 */
package com.nordenor.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.DisplayUtil;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.networks.ExcludedBannerList;
import com.nordenor.android.sdk.view.mraid.AdViewState;
import com.nordenor.android.sdk.view.mraid.ErrorType;
import com.nordenor.android.sdk.view.mraid.MraidBridge;
import com.nordenor.android.sdk.view.mraid.MraidController;
import com.nordenor.android.sdk.view.mraid.PlacementType;

import java.io.InputStream;

public class AdClientView extends AbstractAdClientView {
  /**
   * Created in resize only when the expand properties do not ask for a custom close, and removed
   * from this view at the start of close.
   */
  private ImageButton closeButton;
  private int placeholderIndex; // position of the view in the container
  /**
   * Parent this view was detached from in resize; close needs it, together with overlayContainer,
   * to put the view back at placeholderIndex.
   */
  private ViewGroup parentContainer;
  /**
   * Full-window frame added to the activity's decor view while expanded; it holds this view and is
   * removed again in close.
   */
  private FrameLayout overlayContainer;
  /**
   * Black bar with the status bar's height, added to the decor view during resize only when that
   * height is above zero.
   */
  private View backgroundView;
  /**
   * Text of mraid.js, read from the class resources on the first loadHtmlData call and shared by
   * every instance afterwards.
   */
  private static String mraidScript;
  //MRAID START//
  private volatile AdViewState state = AdViewState.LOADING;
  private PlacementType placementType;
  //MRAID STOP//
  private boolean animated = true;
  /**
   * Set when markup is queued for loading and cleared by the next onPageLoaded, so only that page
   * finish can move the state from LOADING to DEFAULT.
   */
  private boolean htmlLoading;
  private MraidController mraidController;

  public AdClientView(Context context) {
    this(context, null, 0);
  }

  public AdClientView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Stores the flag after delegating, since the chained constructor leaves animated at its default
   * of true.
   */
  public AdClientView(Context context, AttributeSet attrs, boolean animated) {
    this(context, attrs, 0);
    this.animated = animated;
  }

  /**
   * Sets up a scroll-free, transparent WebView with JavaScript on, then creates the MRAID
   * controller and bridge; any exception here is reported as an ERROR event.
   */
  public AdClientView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    try {
      setVerticalScrollBarEnabled(false);
      setHorizontalScrollBarEnabled(false);
      setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      setBackgroundColor(Color.TRANSPARENT);
      getSettings().setJavaScriptEnabled(true);
      //MRAID START//
      mraidController = new MraidController(this);
      mraidBridge = new MraidBridge(this);

      // Exposes the bridge to page scripts as the global object adServerMRAIDbridge, so the
      // injected MRAID script can reach Java under that name.
      this.addJavascriptInterface(mraidBridge, "adServerMRAIDbridge");
      //MRAID STOP//
    } catch (Exception e) {
      // The controller is still null if the exception came before or during its creation, and then
      // no event can be fired.
      if ( mraidController != null ) {
        mraidController.fireEvent(ErrorType.ERROR);
      }
    }
  }

  //MRAID START//
  public PlacementType getPlacementType() {
    return this.placementType;
  }

  public void setPlacementType(PlacementType placementType) {
    this.placementType = placementType;
  }

  public AdViewState getState() {
    return state;
  }

  /**
   * Acts only on a real change. The LOADING to DEFAULT move fires READY, pushes the new state to
   * the page and marks it viewable; every other move only pushes the state. The field is updated
   * after the JavaScript calls, so if one throws, the old state stays and ERROR is fired.
   */
  public void setState(AdViewState currentViewStateAdServer) {
    if ( state != currentViewStateAdServer ) {
      AdLog.debug("AdClientSDK", "State transition: " + state + " ---> " + currentViewStateAdServer, null);
			try {
				if (state == AdViewState.LOADING && currentViewStateAdServer == AdViewState.DEFAULT ) {
					mraidController.fireEvent(ErrorType.READY);
          Util.evalJsCode("mraid.setState(" + currentViewStateAdServer.toJsValue() + ");", this);
          Util.evalJsCode("mraid.setViewable(true);", this);
				} else {
					Util.evalJsCode("mraid.setState(" + currentViewStateAdServer.toJsValue() + ");", this);
				}

				state = currentViewStateAdServer;
			} catch (Exception e) {
        mraidController.fireEvent(ErrorType.ERROR);
			}
    }
  }
  //MRAID STOP//
  public void resize() {
    // Expands while keeping the current content, since no URL is passed.
    resize(null);
  }

  /**
   * Moves this view out of its parent into an overlay on the activity window and marks it
   * EXPANDED. The context must be an Activity whose decor view is a FrameLayout; otherwise the
   * cast throws and only an ERROR event results. A non-null url is loaded after the view has been
   * moved.
   */
  public void resize(String url) {
    try {
      // get parent view
      Window window = ((Activity)getContext()).getWindow();
      FrameLayout parent = (FrameLayout) window.getDecorView();

      // calculate statusbar and navigationbar height
      DisplayUtil.DisplayInformation displayInfo = DisplayUtil.getDisplayInformation(getContext());
      // Stays zero when there is no navigation bar, so the overlay then has no bottom margin.
      int navBarHeight = 0;
      if (displayInfo.hasNavigationBar()) {
        navBarHeight = displayInfo.getNavigationBarHeight();
      }
      int statusBarHeight = displayInfo.getStatusBarHeight();

      // placeholder that keeps the place of the view while it is expanded
      View placeholder = new View(this.getContext());
      // The placeholder copies this view's layout params so the host layout keeps the same slot
      // while the ad is expanded.
      placeholder.setLayoutParams(this.getLayoutParams());

      // create new container dor view in the window
      overlayContainer = new FrameLayout(getContext());
      // The overlay fills the window between the status bar (top margin) and the navigation bar
      // (bottom margin).
      FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      overlayParams.gravity = Gravity.TOP;
      overlayParams.bottomMargin = navBarHeight;
      overlayParams.topMargin = statusBarHeight;
      overlayContainer.setLayoutParams(overlayParams);

      // optional background color of the overlay container
      Object colorObject = getParamParser().getParams().get(ParamsType.VIEW_BACKGROUND);
      // VIEW_BACKGROUND may hold an Integer color or a color string for Color.parseColor. An
      // unparsable string throws here, before the view is moved, and ends in an ERROR event.
      // Without the parameter the overlay gets no background.
      int color;
      if(colorObject != null) {
        if (colorObject instanceof Integer) {
          color = (Integer) colorObject;
        } else {
          color = Color.parseColor((String) colorObject);
        }
        overlayContainer.setBackgroundColor(color);
      }

      // save parent and index of current view
      parentContainer = (ViewGroup)getParent();
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      // A view without a parent is not moved, so nothing is expanded and the state does not
      // change.
      if (parentContainer != null) {
        int len = parentContainer.getChildCount();
        int index;

        // Finds this view's child index, which is saved so close can reinsert the view in the same
        // position.
        for (index = 0; index < len; index++) {
          if(parentContainer.getChildAt(index) == this) {break;}
        }

        placeholderIndex = index;

        // remove current view from the hierarchy
        parentContainer.removeView(this);

        // specify params
        setLayoutParams(params);

        // adding placeholdersView in place of statusbar
        if (statusBarHeight > 0) {
          // Fills the status bar strip with black, since the overlay's top margin leaves that
          // strip outside it.
          backgroundView = new LinearLayout(getContext());
          backgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
          ((LinearLayout) backgroundView).setBackgroundColor(android.graphics.Color.BLACK);
          parent.addView(backgroundView);
        }

        // adding current view in the hierarchy
        overlayContainer.addView(this);

        if(url != null) {
          AdLog.debug("AdClientSDK", "Fetching ad from :" + url, null);
          loadUrl(url);
        }

        // update and redraw ad view
        setState(AdViewState.EXPANDED);

        // The button's side is a tenth of the smaller screen dimension, e.g. 1080 x 1920 gives
        // floor(0.1 * 1080) = 108 px, and the bundled image is scaled to that square.
        if (!mraidBridge.getExpandProperties().useCustomClose()) {
          int pxScreen = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
          int pxReal = (int) Math.floor(0.1 * pxScreen);
          closeButton = createCloseButton(this, pxReal);
          InputStream inputStream = getClass().getResourceAsStream("/com/nordenor/android/sdk/view/mraid/resources/adserver_btn-close_01-1.png");
          Bitmap closeBitmap;
          try {
            closeBitmap = ((BitmapDrawable) Drawable.createFromStream(inputStream, "adserver_btn-close_01-1.png")).getBitmap();
          } finally {
            // The stream is closed even when decoding the image throws.
            inputStream.close();
          }
          Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(closeBitmap, pxReal, pxReal, true));
          closeButton.setImageDrawable(d);
        }
        // adding params offset
        AdLog.debug("AdClientSDK", "Setting position of new view....", null);
        // Expand property offsets shift the overlay: y is added to the status bar margin and x
        // becomes the left margin, e.g. a 63 px status bar and y = 20 give a top margin of 83.
        overlayParams.topMargin  = overlayParams.topMargin + mraidBridge.getExpandProperties().y;
        overlayParams.leftMargin = mraidBridge.getExpandProperties().x;
        parent.addView(overlayContainer, overlayParams);

        // put the placeholder where the view was
        parentContainer.addView(placeholder, placeholderIndex);
        //hides the original view
        if (mraidBridge.getExpandProperties().hideDefaultView) {
          // Hides the whole former parent container, not just the slot; close makes it visible
          // again.
          parentContainer.setVisibility(View.INVISIBLE);
        }

        // The redraw handler is optional and is called only when set.
        if (getRedrowHandler() != null) {
          getRedrowHandler().redraw();
        }

        // set state as expanded
        setState(AdViewState.EXPANDED);
      }
    } catch (Exception e) {
      mraidController.fireEvent(ErrorType.ERROR);
    }
  }

  public ImageButton getCloseButton() {
    return closeButton;
  }

  /**
   * Adds an image button to adView whose left padding pushes its image to the right edge, e.g. a
   * width of 1080 and px 108 give 1080 - 108 - 5 = 967. A click calls close. On failure it fires
   * ERROR and returns null.
   */
  private ImageButton createCloseButton(ViewGroup adView, int px) {
    ImageButton closeButton = null;
    try {
      closeButton = new ImageButton(getContext());
      closeButton.setPadding(this.getContext().getResources().getDisplayMetrics().widthPixels - px - 5, 5, 0 ,0);
      closeButton.setBackgroundColor(Color.TRANSPARENT);
      closeButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          close();
        }
      });

      adView.addView(closeButton);
    } catch (Exception e) {
      mraidController.fireEvent(ErrorType.ERROR);
      closeButton = null;
    }
    return closeButton;
  } 

  /**
   * Undoes the current MRAID state. From EXPANDED it removes the status bar filler and, if resize
   * had moved the view, takes it out of the overlay, restores the placeholder's layout params,
   * swaps the view back in at placeholderIndex and goes to DEFAULT. From DEFAULT it goes to
   * HIDDEN. Other states change nothing, but the sync listener and the closed callback still run.
   */
  public void close() {
    // The listener is told before any view work, so it is notified even if the restore below
    // fails.
    getAdClientSynchronizationListener().onCloseFired();
    AdLog.debug("AdClientSDK", "Closing view....(state:" + getState() + ")", null);
    try {
      // yes, we should remove this button from parent, otherwise if we'll call close() again we'll
      // have additional button invisible, but with touch events.
      if (getCloseButton() != null) {
        removeView(getCloseButton());
      }
      switch (state) {
        case EXPANDED:
          if (backgroundView != null && backgroundView.getParent() != null) {
            ((ViewGroup) backgroundView.getParent()).removeView(backgroundView);
          }
          backgroundView = null;
          //hides the original view
          if(overlayContainer != null && parentContainer != null) {
            // remove overlayContainer from parent ( window )
            ((ViewGroup)overlayContainer.getParent()).removeView(overlayContainer);
            // remove current view from overlayContainer
            overlayContainer.removeView(this);
            // set onCreate params
            this.setLayoutParams(parentContainer.getChildAt(placeholderIndex).getLayoutParams());
            // remove placeholder
            parentContainer.removeViewAt(placeholderIndex);
            // place current element in the original position
            parentContainer.addView(this, placeholderIndex);
            // make it visible
            parentContainer.setVisibility(View.VISIBLE);

            // The view is back in its original slot before DEFAULT is pushed to the page and
            // launch is called.
            setState(AdViewState.DEFAULT);
            launch();
          }
          // An interstitial goes on to HIDDEN whether or not the restore branch above ran, so it
          // ends hidden rather than in DEFAULT.
          if (isInterstitial()) {
            setState(AdViewState.HIDDEN);
          }
          break;
        case DEFAULT:
          setState(AdViewState.HIDDEN);
          break;
        default:
          break;
      }

      // Runs for every state, including LOADING and HIDDEN, where nothing was undone.
      adClosedCallback();
      AdLog.debug("AdClientSDK", "Closed view....", null);
    } catch (Exception e) {
      mraidController.fireEvent(ErrorType.ERROR);
    }
  }


  /**
   * Wraps, scripts and loads ad markup. The reset to LOADING and the load itself both go through
   * postRunnable, the state change first, and onPageLoaded later promotes the state. An exception
   * before the load is queued is reported through a queued failure callback.
   */
  @Override
  public void loadHtmlData(final String data) {
    try {
      AdLog.debug("AdClientSDK", "Received html --->" + data, null);

      postRunnable(new Runnable() {
        @Override
        public void run() {
          setState(AdViewState.LOADING);
        }
      });

      // some ad responses doesn't contain HEAD and/or BODY tag
      String html = data;
      // The check is exact and case-sensitive: '<div>ad</div>' is wrapped into a full document
      // with an empty head, and so is markup that starts with '<!DOCTYPE', '<HTML>' or whitespace.
      if (!html.startsWith("<html>")) {
         html = "<html><head></head><body style='margin:0;padding:0;align:center;'>" + html + "</body></html>";
      }

      // the MRAID script is inlined into the head of the document
      if (mraidScript == null) {
        InputStream inputStream = getClass().getResourceAsStream("/com/nordenor/android/sdk/view/mraid/js/mraid.js");

        try {
          mraidScript = Util.inputStreamToString(inputStream);

        } finally {
          inputStream.close();
        }
      }

      // The script is injected once per document, right after the first literal '<head>' tag; a
      // head tag with attributes does not match, and then no script is added.
      if (!html.contains(mraidScript)) {
        html = html.replaceFirst("<head>", "<head><script>" + mraidScript + "</script>");
      }

      AdLog.debug("AdClientSDK", "Starting to load data into view --->" + html, null);
      // Set before the load is queued, so the onPageLoaded call for this page sees it.
      htmlLoading = true;

      final String dataUrl = html;
      postRunnable(new Runnable() {
        @Override
        public void run() {
          // Skips the load if the view was destroyed between queuing and running.
          if (!isDestroyed()) {
            loadDataWithBaseURL(Util.getBaseUrl(null, false), dataUrl, "text/html", "UTF-8", null);
            AdLog.debug("AdClientSDK", "Ended loading data into view --->", null);

            // Runs once the load call returns, which is before the page has finished loading.
            adReceivedCallback();

            setVisibility(View.VISIBLE);
          }
        }
      });

      // MRAID_STRATEGY start
      if (isAutoExpand()) {
        // Auto-expand runs right away on the calling thread, not through postRunnable.
        resize();
      }

      // MRAID_STRATEGY end
    } catch (final Exception e) {
      // Cleared so a later page finish does not promote the state; the queued runnable then hides
      // the view and reports the failure.
      htmlLoading = false;

      postRunnable(new Runnable() {
        @Override
        public void run() {
          setState(AdViewState.HIDDEN);

          adFailedToReceiveCallback(6, "Error loading HTML", e, false);

          setVisibility(View.INVISIBLE);
          AdLog.error("AdClientSDK", "Error loading HTML", e);
          mraidController.fireEvent(ErrorType.ERROR);
        }
      });
    }
  }

  @Override
  protected void onPageLoaded() {
    super.onPageLoaded();

    // Only the first page finish after a queued HTML load counts, and only while the state is
    // still LOADING, so a view already EXPANDED by auto-expand keeps its state.
    if (htmlLoading) {
      htmlLoading = false;

      if (state == AdViewState.LOADING) {
        setState(AdViewState.DEFAULT);
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (animated) {
      ScaleAnimation anim = new ScaleAnimation(1, 1, 0, 1);
      anim.setDuration(50);
      anim.setFillAfter(false);
    }
  }

  /**
   * Reapplies layout only while EXPANDED. The view is centred with match-parent params, an
   * interstitial's overlay margins are recomputed for the current bars, and the close button
   * padding is recalculated from the new width, e.g. 1920 x 1080 gives 108 px and a left padding
   * of 1920 - 108 - 10 = 1802.
   */
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    if(getState() == AdViewState.EXPANDED) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

      if (isInterstitial()) {
        DisplayUtil.DisplayInformation displayInfo = DisplayUtil.getDisplayInformation(getContext());
        int navBarHeight = 0;
        if (displayInfo.hasNavigationBar()) {
          navBarHeight = displayInfo.getNavigationBarHeight();
        }

        int statBarHeight = 0;

        // With display type 'activity' the overlay's top margin is zero instead of the status bar
        // height.
        if (getDisplayType().equals("activity")) {
          statBarHeight = 0;  // hide statusBar
        } else {
          statBarHeight = displayInfo.getStatusBarHeight();
        }
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayParams.gravity = Gravity.TOP;
        overlayParams.bottomMargin = navBarHeight;
        overlayParams.topMargin = statBarHeight;
        if(overlayContainer != null) {
          overlayContainer.setLayoutParams(overlayParams);
        }
      }

      this.setLayoutParams(params);

      if ( closeButton != null ) {
        int pxScreen = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        int pxReal = (int) Math.floor(0.1 * pxScreen);
        closeButton.setPadding(this.getContext().getResources().getDisplayMetrics().widthPixels - pxReal - 10, 5, 0 ,0);
      }
    }
  }
  
  /**
   * Expands interstitials only: when the current ad names a network outside the mobile network
   * list, or else when its content is a local file.
   */
  @Override
  public void expandForAdApiNetworkOrLocalFile() {
    //MRAID_STRATEGY start
    if(isInterstitial() && getResponseChain() != null && 
        getResponseChain().getCurrentAd().getNetwork() != null && 
        !ExcludedBannerList.isMobileNetwork(getResponseChain().getCurrentAd().getNetwork()) ) {
      resize();
    } else if(isInterstitial() && getResponseChain() != null && getResponseChain().getCurrentAd().getContentType().equals(AdContentType.LOCAL_FILE)) {
      resize();
    }
    //MRAID_STRATEGY end
  }
}
