package com.obdevan.keyboard.core.finead.realtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.popup.PopupAdManager;
import com.obdevan.keyboard.core.finead.realtime.data.RKADCategory;
import com.obdevan.keyboard.core.finead.realtime.data.RKADRequest;
import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.finead.service.IRKADCallback;
import com.obdevan.keyboard.finead.service.IRKADService;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that binds the ad service while the keyboard is shown in a known search field, sends
 * keyword requests and shows results in a popup anchored to the keyboard view.
 */
public class RKADManager {
	protected Context context;
	private Handler handler;
	private View anchorView;
	private PopupAdManager popup;
	private RKADResponse lastResponse;

	public final static String RKAD_CPC_PLATFORM_LINKPRICE = "linkprice";
	public final static String RKAD_CPC_PLATFORM_TMON = "tmon";

	public final static String RKAD_CATEGORY_APPSTORE = "appstore";
	public final static String RKAD_CATEGORY_SEARCH = "portal";
	public final static String RKAD_CATEGORY_SHOPPINGMALL = "shopping";
	public final static String RKAD_CATEGORY_LOCAL = "lbs";
	public final static String RKAD_CATEGORY_NONE = "RKAD_CATEGORY_NONE";

	public final static String RKAD_CONTENT_PROVIDER_FINEWORDS = "finewords";

	public static final int RKAD_MATCH_TYPE_BASE = 0; // base
	public static final int RKAD_MATCH_TYPE_KEYWORD = 1; // keyword

	public static final String RKAD_AD = "realAd";
	public static final String ADVERTISE_TYPE_RKAD_PORTAL = "realAdPortal";
	public static final String ADVERTISE_TYPE_RKAD_SHOPPINGMALL = "realAdShopping";
	public static final String ADVERTISE_TYPE_RKAD_APPSTORE = "realAdAppstore";
	public static final String ADVERTISE_TYPE_RKAD_LBS = "realAdLbs";

	public static final int RKAD_PLATFORM_NONE = -1;
	public static final int RKAD_PLATFORM_FINEWORDS = 3;

	private static RKADManager instance;
	private String keyword = null;
	private boolean searchMode = true;
	private RKADCategory category = null;

	/**
	 * A null or unknown category falls through to the portal key, because equalsIgnoreCase(null)
	 * is false.
	 */
	public static String getADConfigKey(String category) {
		String key;
		try {
			if (RKADManager.RKAD_CATEGORY_APPSTORE.equalsIgnoreCase(category)) {
				key = RKADManager.ADVERTISE_TYPE_RKAD_APPSTORE;
			} else if (RKADManager.RKAD_CATEGORY_SEARCH.equalsIgnoreCase(category)) {
				key = RKADManager.ADVERTISE_TYPE_RKAD_PORTAL;
			} else if (RKADManager.RKAD_CATEGORY_SHOPPINGMALL.equalsIgnoreCase(category)) {
				key = RKADManager.ADVERTISE_TYPE_RKAD_SHOPPINGMALL;
			} else if (RKADManager.RKAD_CATEGORY_LOCAL.equalsIgnoreCase(category)) {
				key = RKADManager.ADVERTISE_TYPE_RKAD_LBS;
			} else {
				key = RKADManager.ADVERTISE_TYPE_RKAD_PORTAL;
			}
		} catch (Exception e) {
			key = RKADManager.ADVERTISE_TYPE_RKAD_PORTAL;
			e.printStackTrace();
		}
		return key;
	}

	protected RKADManager(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the caller's
		// context.
		this.context = context.getApplicationContext();
		// The handler posts to the constructing thread's looper; showPopup relies on that being
		// the UI thread.
		handler = new Handler();
	}

	public static RKADManager getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				// The context is used only on the first call; later calls return the existing
				// instance.
				instance = new RKADManager(context);
			}
		}

		return instance;
	}

	public void setServerConfiguration(JSONObject json) {
		RKADDB.getInstance(context).setServerConfiguration(json);
	}

	public void clearServerConfiguration() {
		RKADDB.getInstance(context).clearServerConfiguration();
	}

	public String getLastContentProvider() {
		try {
			if (lastResponse != null) {
				return lastResponse.contentProvider;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	public boolean isAdTimeLimit() {
		RKADDB db = RKADDB.getInstance(context);
		long now = System.currentTimeMillis();
		long limitTime = db.getPreventAdEndTime();
		LogUtil.e(TAG, "now :" + now);
		LogUtil.e(TAG, "limitTime :" + limitTime);

		// For example, a limit 10,000 ms ahead logs a remaining time of 10 sec and blocks ads
		// until then.
		if (now < limitTime) {
			LogUtil.e(TAG, "Prevent remainTime sec :" + ((limitTime - now) / 1000));
			return true;
		}
		return false;
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			try {
				LogUtil.e(TAG, "onServiceConnected");
				service = IRKADService.Stub.asInterface(iBinder);
				service.initService();
				// The callback is registered before the first request so the result of the base
				// request is delivered.
				service.registerCallback(mCallback);
				requestAd(RKAD_MATCH_TYPE_BASE, getRecentKeyword2());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			try {
				LogUtil.e(TAG, "onServiceDisconnected");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private IRKADService service = null;

	private IRKADCallback mCallback = new IRKADCallback.Stub() {
		@Override
		public void onReceiveResult(boolean isSuccess, final String json) {
			LogUtil.e(TAG, "mCallback onReceiveResult : " + isSuccess + " / " + json);
			// onHideKeyboard sets service to null, so results that arrive after the keyboard is
			// hidden are dropped.
			if (service == null) {
				LogUtil.e(TAG, "mCallback onReceiveResult but keyboard is hide already ::: return");
				return;
			}

			// Runs on a binder thread; parsing is moved to a worker thread, and the popup is
			// posted back to the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						RKADResponse response = new Gson().fromJson(json, RKADResponse.class);
						// A response counts only with a non-empty content provider and at least
						// one item, and only then replaces lastResponse.
						if (response != null && !TextUtils.isEmpty(response.contentProvider)) {
							LogUtil.e(TAG, "mList.size() :  " + response.rkaDatas.size());
							if (response.rkaDatas.size() != 0) {
								showPopup(response);
								try {
									lastResponse = response;
									RKADDB.getInstance(context).setRecentMatchedKeyword(response.rkad_category, response.getSearchKeyword());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};

	public void doCheckInstalledShoppingMall() {
		try {
			// Runs only when the stored shopping app list has expired.
			boolean isExpired = RKADDB.getInstance(context).needToShoppingAppList();
			if (!isExpired) {
				LogUtil.e(TAG, "doCheckInstalledShoppingMall isExpired false ::: return");
				return;
			}

			new Thread() {
				@Override
				public void run() {
					try {
						CoreManager core = CoreManager.getInstance(context);
						String[] shoppingApp = core.getShoppingAppPackageNames();
						List<ApplicationInfo> installedAppList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
						ArrayList<String> installedShoppingAppList = new ArrayList<>();
						for (ApplicationInfo info : installedAppList) {
							try {
								// Each installed package is counted at most once, even if the
								// target list names it twice.
								for (String target : shoppingApp) {
									if (target.equalsIgnoreCase(info.packageName)) {
										installedShoppingAppList.add(target);
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Stops scanning once as many matches as targets have been found.
							if (installedShoppingAppList.size() >= shoppingApp.length) {
								break;
							}
						}

						// The list and its time are stored only when something matched, so with
						// none installed the scan repeats on the next hide.
						if (installedShoppingAppList.size() > 0) {
							RKADDB.getInstance(context).setShoppingAppList(installedShoppingAppList);
							RKADDB.getInstance(context).setShoppingAppListTime();
							LogUtil.e(TAG, "doCheckInstalledShoppingMall : " + RKADDB.getInstance(context).getShoppingAppList());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHideKeyboard() {
		final String TAG = "RKADManager";
		LogUtil.e(TAG, "onHideKeyboard");
		if (lastResponse != null) {
			try {
				CoreManager core = CoreManager.getInstance(context);
				// Only ad_type 2 responses are handed to CoreManager before lastResponse is
				// cleared.
				if (lastResponse.ad_type == 2) {
					core.addLastKeywordAD(lastResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lastResponse = null;
		}

		if (popup != null) {
			popup.disMiss();
		}

		if (service != null) {
			try {
				// Unregistering is a binder call, so it runs off the calling thread; service
				// becomes null only afterwards.
				context.unbindService(connection);
				new Thread() {
					@Override
					public void run() {
						try {
							service.unRegisterCallback(mCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}

						service = null;
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		doCheckInstalledShoppingMall();
	}

	private static Object lock = new Object();

	private static final String TAG = "RKADManager";

	public void onShownKeyboard(String packgeName, View view, boolean showRecommedInfo, boolean isShowAD, boolean isSearchEditBox) {
		LogUtil.e(TAG, "onShownKeyboard");
		try {
			LogUtil.e(TAG, "onShownKeyboard packageName ::: " + packgeName);
			// searchMode is reset on every show, and each gate below turns it off again, so
			// onInputKeyword stays silent for rejected fields.
			searchMode = true;

			if (popup != null) {
				popup.disMiss();
			}

			if (isAdTimeLimit()) {
				LogUtil.e(TAG, "onShownKeyboard isAdTimeLimit ::: return");
				searchMode = false;
				return;
			}

			if (!showRecommedInfo) {
				LogUtil.e(TAG, "onShownKeyboard isRecommendInfoEnabled is false ::: return");
				searchMode = false;
				return;
			}

			if (!isShowAD) {
				LogUtil.e(TAG, "onShownKeyboard isShowAD is false ::: return");
				searchMode = false;
				return;
			}

			if (!isSearchEditBox) {
				LogUtil.e(TAG, "onShownKeyboard not isSearchEditBox ::: return");
				searchMode = false;
				return;
			}

			// findCategory never returns null; unknown packages get the NONE sentinel.
			category = findCategory(packgeName);
			if (RKAD_CATEGORY_NONE.equalsIgnoreCase(category.category)) {
				LogUtil.e(TAG, "onShownKeyboard RKAD_CATEGORY_NONE ::: return");
				searchMode = false;
				return;
			}

			popup = PopupAdManager.getInstance(context);
			LogUtil.e(TAG, "onShownKeyboard : " + category.toString());
			anchorView = view;

			Intent intent = new Intent(IRKADService.class.getName());
			// The intent is limited to this app's own package; the base request is sent from
			// onServiceConnected.
			intent.setPackage(context.getPackageName());
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInputKeyword(String keyword) {
		if (service != null) {
			LogUtil.e(TAG, "onInputKeyword : " + keyword);

			if (isAdTimeLimit()) {
				LogUtil.e(TAG, "onInputKeyword isAdTimeLimit ::: return");
				searchMode = false;
				return;
			}

			if (!searchMode) {
				LogUtil.e(TAG, "onInputKeyword : is not searchmode ==> return");
				return;
			}

			if (TextUtils.isEmpty(keyword)) {
				LogUtil.e(TAG, "onInputKeyword : keyword is empty ==> return");
				return;
			}

			// Skips keywords that start, or end, with a standalone Hangul jamo.
			if (isInitialCharacter(keyword)) {
				LogUtil.e(TAG, "onInputKeyword : keyword is initialCharacter ==> return");
				return;
			}

			try {
				requestAd(RKAD_MATCH_TYPE_KEYWORD, keyword);
				// Each call posts its own delayed check, and none are cancelled, so fast typing
				// can send several requests.
				this.keyword = keyword;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 500 ms, the latest typed keyword is sent again if it differs from
						// the stored recent keyword for the category.
						final String nowkeyword = RKADManager.this.getRecentKeyword2();
						if (RKADManager.this.keyword != null && !RKADManager.this.keyword.equalsIgnoreCase(nowkeyword)) {
							requestAd(RKAD_MATCH_TYPE_KEYWORD, RKADManager.this.keyword);
						}
					}
				}, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.e(TAG, "service is not connected");
		}
	}

	private String buildRequest(int type, String keyword) {
		RKADRequest request = new RKADRequest();
		request.request_type = type;
		// An empty keyword and a null category leave the request fields at their defaults.
		if (!TextUtils.isEmpty(keyword)) {
			request.keyword = keyword;
		}
		if (category != null) {
			request.rkad_category = category.category;
			request.adCount = category.adCount;
		}
		return new Gson().toJson(request);
	}

	private void showPopup(final RKADResponse response) {
		// Called from a worker thread; the popup must be touched on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.e(TAG, "showPopup start ========================");
				popup.initView(response.rkad_category);
				popup.showPopupADWindow(response, anchorView, response.rkaDatas);
				LogUtil.e(TAG, "showPopup finish ========================");
			}
		});
	}

	private RKADCategory findCategory(String curPackageName) {
		RKADCategory category = RKADDB.getInstance(context).getRKADCategory(curPackageName);
		if (category == null) {
			category = new RKADCategory();
			category.category = RKAD_CATEGORY_NONE;
		}
		return category;
	}

	private void requestAd(final int type, final String keyword) {
		try {
			LogUtil.e(TAG, "onInputTextChanged showRKAD start ============");
			new Thread() {
				@Override
				public void run() {
					try {
						// service is read when the thread runs and may already be null after a
						// hide; the exception is caught here.
						service.requestADData(buildRequest(type, keyword));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			LogUtil.e(TAG, "onInputTextChanged showRKAD finish ============");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isInitialCharacter(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return false;
		}

		try {
			// For example, "ㄱ" and "가ㄴ" match, but "가나" does not.
			String first = keyword.substring(0, 1);
			if (first != null && first.matches("[ㄱ-ㅎ·ㅏ-ㅣ]")) {
				return true;
			}
			if (keyword != null && keyword.length() > 1) {
				String last = keyword.substring(keyword.length() - 1);
				if (last != null && last.matches("[ㄱ-ㅎ·ㅏ-ㅣ]")) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private String getRecentKeyword2() {
		// Requires category to be set, which onShownKeyboard does before binding.
		return RKADDB.getInstance(context).getRecentKeyword(category.category);
	}

}
