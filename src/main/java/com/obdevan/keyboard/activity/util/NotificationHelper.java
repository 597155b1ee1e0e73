/*
 * Builds, posts and cancels the keyboard's status-bar notifications: a menu or promotion bar, an
 * info bar filled with news or ad content, event pushes, app notices, an install promotion and the
 * foreground-service notification. Builders come from getNotificationBuilder, which on Android O
 * and later also creates the channel and its group, and the bar-style notifications start from
 * createBaseBuilder on top of it. The class keeps static state shared by all calls: a cached
 * NotificationManager and the last built ad and menu notifications, which
 * notifyStoredNotifications reposts under fixed ids. Event and notice paths build on a worker
 * thread because their image loads block, then post through postNotification, which reads the
 * static manager, so they assign that field first.
 */
package com.obdevan.keyboard.activity.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.core.finead.realtime.data.RKAData;
import com.obdevan.keyboard.event.PushConfig;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.dable.DableAD;
import com.obdevan.keyboard.finead.service.FineADFGService;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;
import com.obdevan.keyboard.notice.AppNoticeManager;
import com.obdevan.keyboard.notice.data.AppNoticeValue;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.image.ImageTransform;
import com.google.gson.Gson;
import com.valdavia.chubuifordesignkey.GetNotificationCpiData;
import com.valdavia.contentshub.data.LineNewsData;

import java.text.NumberFormat;
import java.util.Random;

public class NotificationHelper {
	public static final String TAG = "TNotificationManager";

	/**
	 * Type codes passed to createNotificationViews to pick a layout; NOTI_NEWS and any value other
	 * than NOTI_AD or NOTI_AD_DABLE select the news layout.
	 */
	public static final int NOTI_NONE = 0;
	public static final int NOTI_AD = 1;
	public static final int NOTI_NEWS = 2;
	public static final int NOTI_AD_DABLE = 3;
	public static final String ACTION_AD_NOTI_OPTION = "com.obdevan.keyboard.ad.noti.option";
	public static final String ACTION_PROMOTION_NOTI_OPTION = "com.obdevan.keyboard.promotion.noti.option";

	public static final String ACTION_KEYBOARD = "com.obdevan.keyboard.keyboard";
	public static final String ACTION_MEMO = "com.obdevan.keyboard.memo";
	public static final String ACTION_NEWS = "com.obdevan.keyboard.news";
	public static final String ACTION_WEB_SEARCH = "com.obdevan.keyboard.web_search";
	public static final String ACTION_DIC = "com.obdevan.keyboard.dic";
	public static final String ACTION_TRANS = "com.obdevan.keyboard.trans";
	public static final String ACTION_APP = "com.obdevan.keyboard.app";

	public static final String ACTION_NEWS_NOTI_CLICK = "com.obdevan.keyboard.news.noti.click";

	/**
	 * Fixed notification ids: posting again with one of these replaces the notification already
	 * shown under it, and cancelling by id removes it.
	 */
	public static final int NOTI_APP_NOTICE = 947350;
	public static final int NOTI_EVENT_ID = 917351;
	public static final int NOTI_FG_ID = 947346;
	public static final int NOTI_INFO_ID = 947347;
	public static final int NOTI_ID = 947348;
	public static final int NOTI_INSTALL_PROMOTION_ID = 947349;

	/**
	 * Lazily filled by getNotificationManager; postNotification and the menu callbacks read this
	 * field directly, so it must be assigned before they run.
	 */
	private static NotificationManager notificationManager = null;
	/**
	 * Last info-bar notification built by createNotificationViews; notifyStoredNotifications
	 * reposts it under NOTI_INFO_ID until doNotifyCancelAll clears it.
	 */
	private static Notification adNotification = null;
	/**
	 * Last menu bar built by showMenuNotification; reposted under NOTI_ID by
	 * notifyStoredNotifications.
	 */
	private static Notification menuNotification = null;

	/**
	 * Posts whichever stored notifications are non-null, so filling the news or ad views also
	 * refreshes the menu bar with its current content.
	 */
	private static void notifyStoredNotifications(Context context) {
		notificationManager = getNotificationManager(context);
		if (notificationManager != null && adNotification != null)
			notificationManager.notify(NOTI_INFO_ID, adNotification);
		if (notificationManager != null && menuNotification != null)
			notificationManager.notify(NOTI_ID, menuNotification);
	}

	/**
	 * Reports whether an event push or app notice is currently showing, so the news bar does not
	 * post on top of it.
	 */
	private static boolean hasActiveEventNotification(Context context) {
		boolean result = false;
		try {
			// getActiveNotifications needs API 23, so on older devices this always answers false.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				StatusBarNotification[] set = getNotificationManager(context).getActiveNotifications();
				for(StatusBarNotification sbn: set) {
					// Only this app's own notifications are returned, so the ids are matched
					// against the two ids postNotification and the event paths use.
					if (NOTI_EVENT_ID == sbn.getId() || NOTI_APP_NOTICE == sbn.getId()) {
						LogUtil.e(TAG, "isActiveEventNotification is true ::: return");
						result = true;
						break;
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure while querying counts as no active event notification.
			e.printStackTrace();
		}

		if (!result) {
			LogUtil.e(TAG, "isActiveEventNotification is false");
		}

		return result;
	}

	public static void doNotifyCancel(Context context, int id) {
		try {
			NotificationManager nm = getNotificationManager(context);
			// A SecurityException from the system is logged and ignored, so cancelling an id that
			// was never posted or is denied does not throw to the caller.
			nm.cancel(id);
		} catch (SecurityException e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Cancels both bar notifications and forgets their stored copies, so a later
	 * notifyStoredNotifications call cannot bring them back.
	 */
	public static void doNotifyCancelAll(Context context) {
		doNotifyCancel(context, NOTI_ID);
		menuNotification = null;

		doNotifyCancel(context, NOTI_INFO_ID);
		adNotification = null;
	}

	/**
	 * Shared gate for the bar notifications: false for the being-together keyboard or when remote
	 * config has not arrived yet.
	 */
	private static boolean canShowNotification(Context context) {
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
			LogUtil.e(TAG, "showNotification isBeenTogetherKeyboard ::: return");
			return false;
		}
		try {
			if (!RemoteConfigManager.getInstance(context).hasRemoteConfigData()) {
				LogUtil.e("showNotification", "hasRemoteConfigData false return");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId, int importance) {
		return getNotificationBuilder(context, channelId, importance, false);
	}

	/**
	 * On Android O and later this also creates (or updates) the channel and its group on every
	 * call; it returns null only if that setup throws, and callers then fail on their first
	 * builder call inside their own try blocks.
	 */
	public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId, int importance, boolean useBadage) {
		NotificationCompat.Builder builder = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Requesting MAX importance on the normal bar channel is redirected to a separate
				// channel id, because the platform keeps an existing channel's importance when the
				// same id is created again.
				if(importance == NotificationManager.IMPORTANCE_MAX && NOTIFICATION_CHANNEL_NOTI.equalsIgnoreCase(channelId)) {
					channelId = NOTIFICATION_CHANNEL_NOTI_MAX;
				}

				builder = new NotificationCompat.Builder(context, channelId);
				NotificationManager nm = getNotificationManager(context);
				ResourceLoader resLoader = ResourceLoader.createInstance(context);
				// The channel name shown in system settings is the app name for every channel id.
				NotificationChannel channel = new NotificationChannel(channelId, resLoader.getmAppName(), importance);

				NotificationChannelGroup group = createChannelGroup(context, channelId);

				if (group != null) {
					channel.setGroup(group.getId());
				}

				if(NOTIFICATION_CHANNEL_NOTI_MAX.equalsIgnoreCase(channelId)) {
					builder.setOnlyAlertOnce(true); //알림은 한 번만 울림
					builder.setSound(null); //소리 발생시키지 않음
				}

				// Badges default to off; only the event and app-notice paths pass true.
				channel.setShowBadge(useBadage);
				nm.createNotificationChannel(channel);

			}
			else {
				// Pre-O builder has no channel; importance is ignored there and priority is set by
				// the callers instead.
				builder = new NotificationCompat.Builder(context);
			}
		}
		catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		return builder;
	}

	public static void showNotification(final Context context) {
		showNotification(context, false);
	}

	/**
	 * isShowedAndBlocked is passed down to createBaseBuilder, where true forces low importance
	 * even when the config asks for max.
	 */
	public static void showNotification(final Context context, boolean isShowedAndBlocked) {
		FineADKeyboardManager instance = FineADKeyboardManager.getInstance(context);
		// The D-Day keyboard has its bars cleared here but, unlike the being-together keyboard,
		// still passes canShowNotification and may show them again below.
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard() || KeyboardPackage.getInstance(context).isDDayKeyboard()) {
			doNotifyCancelAll(context);
		}

		if(!canShowNotification(context)) {
			LogUtil.e(TAG, "showNotification is disabled ::: return");
			return;
		}

		if (!instance.isToolbarOn()) {
			LogUtil.e(TAG, "isToolbarOn is disabled ::: return");
			return;
		}

		// Both switches are read with false as the default when they are unset.
		boolean isEnableMenu = instance.getNotifyWindowMenu(false);
		boolean isEnableInfo = instance.getNotifyWindowNews(false);


		LogUtil.e("showNotification", "notifyWindowMenu : " + isEnableMenu);
		LogUtil.e("showNotification", "notifyWindowNews : " + isEnableInfo);

		// With both switches on, only the menu path runs here, because showMenuNotification itself
		// calls showInfoNotification after posting the menu bar.
		if (isEnableMenu && isEnableInfo) {
			NotificationHelper.showMenuNotification(context, isShowedAndBlocked);
		} else if (isEnableInfo && NotificationHelper.showInfoNotification(context)) {
			// 정보 알림이 표시되면 메뉴 알림은 띄우지 않음
		} else if (isEnableMenu) {
			NotificationHelper.showMenuNotification(context, isShowedAndBlocked);
		}
	}

	/**
	 * Shown only while the keyboard is not the running input method, as a prompt to set it up.
	 */
	public static void showNotificationInstalPromotion(Context context) {
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
			LogUtil.e(TAG, "showNotificationInstalPromotion isBeenTogetherKeyboard ::: return");
			return;
		}
		if (InputMethodHelper.getInstance(context).isRunning()) return;

		final ResourceLoader resLoader = ResourceLoader.createInstance(context);

		// Runs on a new thread because the image loader's get() blocks until the bitmap is
		// decoded.
		new Thread() {
			public void run() {
				try {
					final NotificationCompat.Builder builder = createBaseBuilder(context, false);
					String resName = KeyboardPackage.getInstance(context).isObdeVan() ? "libkbd_small_icon_96_dkkbd" : "libkbd_small_icon_96_sdk";
					builder.setSmallIcon(resLoader.drawable.get(resName));

					builder.setAutoCancel(true);
					// Pattern starts with no delay, buzzes 100 ms, no pause, then buzzes 300 ms.
					builder.setVibrate(new long[]{0, 100, 0, 300});
					builder.setPriority(android.app.Notification.PRIORITY_MAX);
					builder.setOngoing(false);
					Intent intent = new Intent(context, InstallActivityV2.class);
					// FLAG_CANCEL_CURRENT drops any earlier pending intent for request code 1 so
					// the new one is the only live target.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					String appName = resLoader.getmAppName();

					// The three string arrays are read as parallel tables: one random index picks
					// the title template, body text and icon name together, so they must have the
					// same length.
					String[] warnLabels = context.getResources().getStringArray(resLoader.array.get("libkbd_install_promotion_warn_lables"));
					String[] labels = context.getResources().getStringArray(resLoader.array.get("libkbd_install_promotion_lables"));
					String[] icons = context.getResources().getStringArray(resLoader.array.get("libkbd_install_promotion_icons"));

					// Index is drawn from the title array's length; with three entries it is 0, 1
					// or 2, and an empty array makes nextInt throw, which the outer catch swallows
					// so nothing is posted.
					int randomIndex = new Random(System.currentTimeMillis()).nextInt(warnLabels.length);

					// The title entry is a format template that receives the app name as its
					// argument.
					String title = String.format(warnLabels[randomIndex], appName);
					String contents = labels[randomIndex];
					String imageUrl = icons[randomIndex];

					builder.setContentTitle(title);
					builder.setTicker(title);
					builder.setContentText(contents);
					builder.setColor(resLoader.getColor("libkbd_notibar_color"));

					try {
						if (!TextUtils.isEmpty(imageUrl)) {
							// The icon array holds drawable resource names, resolved here to ids
							// and loaded at the notification icon dimension.
							Bitmap bitmap = ImageLoader.getPicasso(context).load(resLoader.drawable.get(imageUrl))
									.resizeDimen(resLoader.dimen.get("libkbd_notibar_info_icon"), resLoader.dimen.get("libkbd_notibar_info_icon"))
									.centerCrop()
									.get();
							if (bitmap != null) {
								builder.setLargeIcon(bitmap);
							}
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}

					builder.setContentIntent(pendingIntent);

					Notification notification = builder.build();
					NotificationManager notificationManager = getNotificationManager(context);
					notificationManager.notify(NOTI_INSTALL_PROMOTION_ID, notification);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		}.start();

	}

	/**
	 * Returns null when no foreground notification applies, including the being-together keyboard;
	 * when both switches qualify, the promotion bar wins over the plain service notification.
	 */
	public static Notification getNotificationForFGService(Context context, boolean isShowedAndBlocked) {
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
			LogUtil.e(TAG, "getNotificationForFGService isBeenTogetherKeyboard ::: return");
			return null;
		}
		if (FineADKeyboardManager.getInstance(context).getNotifyWindowMenu(false) && KeyboardConfig.getInstance(context).isPromotionNotibarEnable()) {

			return createPromotionNotification(context, isShowedAndBlocked);

		} else if (FineADKeyboardManager.getInstance(context).getNotifyWindowNews(false) && KeyboardConfig.getInstance(context).isADNotibarEnable()) {
			return getServiceNotification(context, "FineADFGService_NOTI_CHANNEL_ID");
		}

		return null;
	}

	/**
	 * Builds a minimal, lowest-importance notification for the foreground service; tapping it
	 * broadcasts the ad option action to this app's receiver.
	 */
	public static Notification getServiceNotification(Context context, String channelId) {
		try {
			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			Intent intent = new Intent(ACTION_AD_NOTI_OPTION);
			intent.setClassName(context.getPackageName(), NotificationBroadcastReceiver.class.getName());
			intent.putExtra("package_name", context.getPackageName());
			// Request code NOTI_FG_ID keeps this pending intent separate from the NOTI_ID and
			// NOTI_INFO_ID ones that share the same receiver.
			PendingIntent pi = PendingIntent.getBroadcast(context, NOTI_FG_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationCompat.Builder builder = getNotificationBuilder(context, channelId, NotificationManager.IMPORTANCE_MIN);
			builder.setContentTitle(resLoader.getmAppName());
			builder.setContentText(resLoader.getString("libkbd_foreground_notification_message"));
			builder.setSmallIcon(resLoader.drawable.get("libkbd_statusbar_icon_9_2"));
			builder.setContentIntent(pi);
			builder.setPriority(Notification.PRIORITY_MIN);
			return builder.build();
		} catch (Exception e) {
			// Never returns null: on any failure an empty Notification is returned so the caller
			// still has an object to hand to the service.
			return new Notification();
		}
	}

	/**
	 * Event pushes are limited to Korean locale and skipped for the D-Day keyboard; the result is
	 * posted under NOTI_APP_NOTICE through postNotification.
	 */
	public static void showEvent(final Context context, final PushConfig pushConfig) {
		try {
			if (!LocaleUtil.isKoreanLocale()) {
				LogUtil.e(TAG, "koreanLocale only ::: return");
				return;
			}
			if (KeyboardPackage.getInstance(context).isDDayKeyboard()) {
				LogUtil.e(TAG, "showNotification isDDayKeyboard ::: return");
				return;
			}

			final ResourceLoader resLoader = ResourceLoader.createInstance(context);
			// Created on the calling thread, so the caller must be on a thread with a Looper;
			// otherwise the constructor throws and the outer catch drops the event.
			final Handler handler = new Handler();
			new Thread() {
				public void run() {
					try {
						// The EVENT channel id is matched by createChannelGroup and placed in the
						// event group.
						final NotificationCompat.Builder builder = NotificationHelper.getNotificationBuilder(context, "EVENT", NotificationManager.IMPORTANCE_MAX, true);
						builder.setAutoCancel(true);

						String resName = KeyboardPackage.getInstance(context).isObdeVan() ? "libkbd_small_icon_96_dkkbd" : "libkbd_small_icon_96_sdk";
						builder.setSmallIcon(resLoader.drawable.get(resName));

						builder.setContentTitle(pushConfig.pushTitle);
						builder.setContentText(pushConfig.pushText);
						builder.setColor(resLoader.getColor("libkbd_notibar_color"));

						try {
							if (!TextUtils.isEmpty(pushConfig.pushImageUrl)) {
								// Large icon is square-cropped to the notification icon dimension
								// before the image transform is applied.
								Bitmap bitmap = ImageLoader.getPicasso(context).load(pushConfig.pushImageUrl)
										.resizeDimen(resLoader.dimen.get("libkbd_notibar_info_icon"), resLoader.dimen.get("libkbd_notibar_info_icon"))
										.centerCrop()
										.transform(new ImageTransform())
										.get();
								if (bitmap != null) {
									builder.setLargeIcon(bitmap);
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}

						try {
							// A big picture switches the notification to the expanded picture
							// style and raises priority to max; without one the plain title and
							// text remain.
							if (!TextUtils.isEmpty(pushConfig.pushBigPictureUrl)) {
								Bitmap bitmap = ImageLoader.getPicasso(context).load(pushConfig.pushBigPictureUrl)
										.get();

								if (bitmap != null) {

									NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(builder);

									bigStyle.setBigContentTitle(pushConfig.pushTitle);
									bigStyle.setSummaryText(pushConfig.pushText);

									bigStyle.bigPicture(bitmap);

									builder.setStyle(bigStyle);
									builder.setPriority(Notification.PRIORITY_MAX);
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}

						// Tapping the event broadcasts the event popup action to this app's
						// receiver.
						builder.setContentIntent(getActionIntent(context, "com.obdevan.keyboard.event.popup"));

						// postNotification reads the static field, so it is assigned here before
						// the post.
						notificationManager = getNotificationManager(context);

						postNotification(context, handler, builder.build());
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			}.start();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * App notices follow the same locale and keyboard gates as events but also cancel the info bar
	 * first, use their own channel and sound, and carry the notice's action as an extra on the tap
	 * intent.
	 */
	public static void showAppNotice(Context context, AppNoticeValue noticeValue) {
		try {
			if (!LocaleUtil.isKoreanLocale()) {
				LogUtil.e(TAG, "koreanLocale only ::: return");
				return;
			}
			if (KeyboardPackage.getInstance(context).isDDayKeyboard()) {
				LogUtil.e(TAG, "showNotification isDDayKeyboard ::: return");
				return;
			}

			final ResourceLoader resLoader = ResourceLoader.createInstance(context);
			final Handler handler = new Handler();
			new Thread() {
				public void run() {
					try {
						NotificationHelper.doNotifyCancel(context, NotificationHelper.NOTI_INFO_ID);

						final NotificationCompat.Builder builder = NotificationHelper.getNotificationBuilder(context, "APP_NOTICE", NotificationManager.IMPORTANCE_HIGH, true);
						builder.setAutoCancel(true);

						String resName = KeyboardPackage.getInstance(context).isObdeVan() ? "libkbd_small_icon_96_dkkbd" : "libkbd_small_icon_96_sdk";
						builder.setSmallIcon(resLoader.drawable.get(resName));

						builder.setContentTitle(noticeValue.title);
						builder.setContentText(noticeValue.text);
						builder.setColor(resLoader.getColor("libkbd_notibar_color"));
						// Waits 1000 ms, then vibrates for 1000 ms.
						builder.setVibrate(new long[]{1000, 1000});
						builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

						try {
							if (!TextUtils.isEmpty(noticeValue.imgUrl)) {
								Bitmap bitmap = ImageLoader.getPicasso(context).load(noticeValue.imgUrl)
										.resizeDimen(resLoader.dimen.get("libkbd_notibar_info_icon"), resLoader.dimen.get("libkbd_notibar_info_icon"))
										.centerCrop()
										.transform(new ImageTransform())
										.get();
								if (bitmap != null) {
									builder.setLargeIcon(bitmap);
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}

						try {
							if (!TextUtils.isEmpty(noticeValue.bigPictureUrl)) {
								Bitmap bitmap = ImageLoader.getPicasso(context).load(noticeValue.bigPictureUrl)
										.get();

								if (bitmap != null) {

									NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(builder);

									bigStyle.setBigContentTitle(noticeValue.title);
									bigStyle.setSummaryText(noticeValue.text);

									bigStyle.bigPicture(bitmap);
									// Clearing the big large icon hides the small square image
									// while the notification is expanded, so only the big picture
									// shows.
									bigStyle.bigLargeIcon((Bitmap) null);
									builder.setStyle(bigStyle);
									builder.setPriority(Notification.PRIORITY_MAX);
								}
							}
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}

						// The notice action string goes into the "option" extra; since all these
						// intents share request code NOTI_ID, a later intent with the same action
						// replaces the extras of an earlier one.
						builder.setContentIntent(createActionPendingIntent(context, AppNoticeManager.APP_NOTICE_ACTION, noticeValue.action));

						notificationManager = getNotificationManager(context);

						postNotification(context, handler, builder.build());
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			}.start();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Fills the news layout with a headline and optional thumbnail and then reposts the stored
	 * notifications; nothing is posted when the data is null or an event or notice is already
	 * showing.
	 */
	public static void showNewsNotification(Context context, LineNewsData lineNewsData, Bitmap image) {
		try {
			if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
				LogUtil.e(TAG, "showNewsNotification isBeenTogetherKeyboard ::: return");
				return;
			}

			if (hasActiveEventNotification(context)) {
				LogUtil.e(TAG, "showNewsNotification : isActiveEventNotification true ::: return");
				return;
			}

			// Creates the layout and stores a fresh adNotification holding these views before the
			// content is filled in below.
			RemoteViews views = createNotificationViews(context, NotificationHelper.NOTI_NEWS);

			if (lineNewsData != null) {
				PendingIntent pi = null;
				try {
					Intent intent = new Intent(ACTION_NEWS_NOTI_CLICK);
					intent.putExtra("package_name", context.getPackageName());
					// The whole news item is serialized to JSON so the receiver can rebuild it on
					// tap.
					String jsonData = new Gson().toJson(lineNewsData);
					intent.putExtra("lineNewsData", jsonData);
					intent.setPackage(context.getPackageName());
					intent.setClassName(context.getPackageName(), NotificationBroadcastReceiver.class.getName());
					pi = PendingIntent.getBroadcast(context, NOTI_INFO_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					LogUtil.e("NotiDebug", jsonData);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If building the broadcast fails, the tap falls back to opening the news link
				// directly.
				if(pi == null) {
					Intent intent = CommonADUtil.getLandingURLIntent(context, lineNewsData.getLinkUrl());
					pi = PendingIntent.getActivity(context, NotificationHelper.NOTI_INFO_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}

				ResourceLoader resLoader = ResourceLoader.createInstance(context);

				views.setOnClickPendingIntent(resLoader.id.get("btn_item"), pi);

				views.setTextViewText(resLoader.id.get("tv_title"), lineNewsData.getTitle());

				ResourceLoader resLoader2 = ResourceLoader.createInstance(context);
				// The icon starts hidden and is shown only when a thumbnail bitmap was supplied.
				views.setViewVisibility(resLoader2.id.get("iv_icon"), View.GONE);
				if (image != null) {
					views.setViewVisibility(resLoader2.id.get("iv_icon"), View.VISIBLE);
					views.setImageViewBitmap(resLoader2.id.get("iv_icon"), image);
				}

				notifyStoredNotifications(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the news bar, but with the ad layout; with null data the views are created and
	 * the stored ad notification replaced, but nothing is posted.
	 */
	public static void showAdNotification(Context context, RKAData rkaData, Bitmap image) {
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
			LogUtil.e(TAG, "showAdNotification isBeenTogetherKeyboard ::: return");
			return;
		}
		RemoteViews views = createNotificationViews(context, NotificationHelper.NOTI_AD);

		if (rkaData != null) {
			try {
				fillRkaAdViews(context, rkaData, image, views);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showDableAdNotification(Context context, DableAD ad, Bitmap image) {
		if (KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
			LogUtil.e(TAG, "showDableAdNotification isBeenTogetherKeyboard ::: return");
			return;
		}
		RemoteViews views = createNotificationViews(context, NotificationHelper.NOTI_AD_DABLE);

		if (ad != null) {
			try {
				fillDableAdViews(context, ad, image, views);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the info-bar notification around the layout chosen by type, stores it in
	 * adNotification and returns the views so the caller can fill them; the close button always
	 * sends the ad option action.
	 */
	private static RemoteViews createNotificationViews(Context context, int notiType) {
		ResourceLoader resLoader = ResourceLoader.createInstance(context);
		NotificationCompat.Builder builder = createBaseBuilder(context, false);
		// Overrides the transparent small icon set by createBaseBuilder.
		builder.setSmallIcon(resLoader.drawable.get("libkbd_statusbar_icon_9_1"));
		int resId;
		if (notiType == NotificationHelper.NOTI_AD) {
			resId = resLoader.layout.get("libkbd_notification_ad_layout");
		} else if (notiType == NotificationHelper.NOTI_AD_DABLE) {
			resId = resLoader.layout.get("libkbd_notification_ad_dable_layout");
		} else {
			resId = resLoader.layout.get("libkbd_notification_news_layout");
		}

		RemoteViews views = new RemoteViews(context.getPackageName(), resId);
		views.setOnClickPendingIntent(resLoader.id.get("btn_close"), getActionIntent(context, ACTION_AD_NOTI_OPTION));
		builder.setContent(views);

		adNotification = builder.build();

		notificationManager = getNotificationManager(context);

		return views;
	}

	/**
	 * Every pending intent from here uses the same request code, so they are told apart only by
	 * their action.
	 */
	public static PendingIntent getActionIntent(Context context, String action) {
		return createActionPendingIntent(context, action, null);
	}

	private static PendingIntent createActionPendingIntent(Context context, String action, String option) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (!TextUtils.isEmpty(option)) {
			intent.putExtra("option", option);
		}
		intent.setClassName(context.getPackageName(), NotificationBroadcastReceiver.class.getName());
		intent.putExtra("package_name", context.getPackageName());
		// FLAG_UPDATE_CURRENT keeps one pending intent per action and overwrites its extras with
		// the latest ones.
		return PendingIntent.getBroadcast(context, NOTI_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Caches the system service in the static field on first use; every later call returns the
	 * same instance.
	 */
	private static NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * Posts the promotion bar in the menu slot, then asks for the info bar as well.
	 */
	private static void showPromotionNotification(Context context, boolean isShowedAndBlocked) {
		LogUtil.e("showNotification", "call showPromotionNotification");
		Notification notification = createPromotionNotification(context, isShowedAndBlocked);

		notificationManager = getNotificationManager(context);
		try {
			notificationManager.notify(NOTI_ID, notification);
			showInfoNotification(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if any resource lookup or build step throws; getNotificationForFGService passes
	 * that null on to its caller.
	 */
	private static Notification createPromotionNotification(Context context, boolean isShowedAndBlocked) {
		Notification n = null;
		try {

			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			NotificationCompat.Builder builder = createBaseBuilder(context, isShowedAndBlocked);
			builder.setSmallIcon(resLoader.drawable.get("libkbd_statusbar_icon_9_2"));

			int resId = resLoader.layout.get("libkbd_notification_promotion_layout");

			RemoteViews views = new RemoteViews(context.getPackageName(), resId);
			builder.setContent(views);

			// Unlike the menu bar, the promotion layout has a keyboard button and a settings
			// button that sends the promotion option action instead of an app button.
			views.setOnClickPendingIntent(resLoader.id.get("btn_keyboard"), getActionIntent(context, ACTION_KEYBOARD));
			views.setOnClickPendingIntent(resLoader.id.get("btn_memo"), getActionIntent(context, ACTION_MEMO));
			views.setOnClickPendingIntent(resLoader.id.get("btn_news"), getActionIntent(context, ACTION_NEWS));
			views.setOnClickPendingIntent(resLoader.id.get("btn_search"), getActionIntent(context, ACTION_WEB_SEARCH));
			views.setOnClickPendingIntent(resLoader.id.get("btn_dic"), getActionIntent(context, ACTION_DIC));
			views.setOnClickPendingIntent(resLoader.id.get("btn_trans"), getActionIntent(context, ACTION_TRANS));
			views.setOnClickPendingIntent(resLoader.id.get("btn_settings"), getActionIntent(context, ACTION_PROMOTION_NOTI_OPTION));
			n = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * Shows the menu bar when the gates pass; while the keyboard is not the active input method
	 * the promotion bar is shown instead, and in every posting branch the info bar is requested
	 * right after.
	 */
	public static void showMenuNotification(final Context context, final boolean isShowedAndBlocked) {
		try {
			if (!canShowNotification(context)) {
				LogUtil.e(TAG, "showNotification is disabled ::: return");
				return;
			}

			if (!FineADKeyboardManager.getInstance(context).getNotifyWindowMenu(false)) {
				LogUtil.e("showNotification", "getNotifyWindowMenu ::: return");
				return;
			}

			if (!InputMethodHelper.getInstance(context).isRunning()) {
				showPromotionNotification(context, isShowedAndBlocked);

				return;
			}

			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			final NotificationCompat.Builder builder = createBaseBuilder(context, isShowedAndBlocked);
			builder.setSmallIcon(resLoader.drawable.get("libkbd_statusbar_icon_9_2"));

			int resId = resLoader.layout.get("libkbd_notification_layout");
			final RemoteViews views = new RemoteViews(context.getPackageName(), resId);
			builder.setContent(views);

			views.setOnClickPendingIntent(resLoader.id.get("btn_memo"), getActionIntent(context, ACTION_MEMO));
			views.setOnClickPendingIntent(resLoader.id.get("btn_news"), getActionIntent(context, ACTION_NEWS));
			views.setOnClickPendingIntent(resLoader.id.get("btn_search"), getActionIntent(context, ACTION_WEB_SEARCH));
			views.setOnClickPendingIntent(resLoader.id.get("btn_dic"), getActionIntent(context, ACTION_DIC));
			views.setOnClickPendingIntent(resLoader.id.get("btn_trans"), getActionIntent(context, ACTION_TRANS));
			views.setOnClickPendingIntent(resLoader.id.get("btn_app"), getActionIntent(context, ACTION_APP));


			// Built before the app button is resolved; the branches below change the views and
			// post this stored notification afterwards.
			menuNotification = builder.build();

			notificationManager = getNotificationManager(context);
			// The full version never shows the app button, so it is hidden and the bar is posted
			// at once without a network request.
			if (KeyboardConfig.getInstance(context).getFullVersion()) {
				views.setViewVisibility(resLoader.id.get("btn_app"), View.GONE);
				try {
					notificationManager.notify(NOTI_ID, menuNotification);
					showInfoNotification(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//컨텐츠 허브 앱 키로 알림용 앱 아이콘 정보를 요청
				String contentsHubAppKey = FineADKeyboardManager.getInstance(context).getContentsHubAppKey();
				// Callbacks of this request post the menu bar later, so the method returns before
				// anything is shown in this branch.
				new GetNotificationCpiData(context, contentsHubAppKey, new GetNotificationCpiData.OnContentsDataListener() {
					@Override
					public void onFailure() {
						LogUtil.e("showNotification", "onFailure ::: return");
						//허브 연동 실패 시 앱 버튼을 숨김
						try {
							views.setViewVisibility(resLoader.id.get("btn_app"), View.GONE);
							notificationManager.notify(NOTI_ID, menuNotification);
							showInfoNotification(context);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(final String imageUrl) {
						// Loads on a new thread because the blocking image fetch must not run on
						// the callback's thread; the bar is posted even if the icon fails to load.
						new Thread() {
							public void run() {
								try {
									Bitmap bitmap = ImageLoader.getPicasso(context).load(imageUrl).resizeDimen(resLoader.dimen.get("libkbd_notibar_app_icon"), resLoader.dimen.get("libkbd_notibar_app_icon")).centerCrop().transform(new ImageTransform()).get();
									if (bitmap != null) {
										views.setImageViewBitmap(resLoader.id.get("iv_app"), bitmap);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									notificationManager.notify(NOTI_ID, menuNotification);
									showInfoNotification(context);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});

			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when all gates pass and the foreground service has been asked to start;
	 * the service, not this method, posts the info bar.
	 */
	public static boolean showInfoNotification(final Context context) {
		//뉴스 미사용시 해당 로직 검사 자체를 안함.
		if (!canShowNotification(context)) {
			LogUtil.e(TAG, "showNotification is disabled ::: return");
			return false;
		}

		if (!FineADKeyboardManager.getInstance(context).getNotifyWindowNews(false)) {
			LogUtil.e(TAG, "showInfoNotification getNotifyWindowNews return");
			return false;
		}
		if (!KeyboardConfig.getInstance(context).isADNotibarEnable()) {
			LogUtil.e(TAG, "showInfoNotification isADNotibarEnable return");
			return false;
		}

		FineADFGService.startService(context);
		return true;
	}

	/**
	 * Deletes a channel on Android O and later; empty ids and older devices are ignored and any
	 * failure is only logged.
	 */
	public static void removeChannel(Context context, String channelId) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
				// 오레오 지원(노티바 채널)
				NotificationManager notificationManager = getNotificationManager(context);

				if (notificationManager != null) {
					notificationManager.deleteNotificationChannel(channelId);
				}
			}
		} catch (RuntimeException e) {
			LogUtil.printStackTrace(e);
		} catch (NoClassDefFoundError e) {
			LogUtil.printStackTrace(e);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Common base for the bar notifications: max importance and priority only when the config asks
	 * for it and the caller has not marked the bar as blocked.
	 */
	private static NotificationCompat.Builder createBaseBuilder(Context context, boolean isShowedAndBlocked) {
		// Example: config max true with isShowedAndBlocked false gives IMPORTANCE_MAX and the max
		// channel; isShowedAndBlocked true gives IMPORTANCE_LOW and the normal channel.
		boolean toBeMax = KeyboardConfig.getInstance(context).isNotibarPriorityMax() && !isShowedAndBlocked;
		NotificationCompat.Builder builder = getNotificationBuilder(context, NOTIFICATION_CHANNEL_NOTI, toBeMax ? NotificationManager.IMPORTANCE_MAX : NotificationManager.IMPORTANCE_LOW);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// The transparent icon is a placeholder; each caller sets its real small icon
			// afterwards.
			builder.setSmallIcon(android.R.color.transparent);
			builder.setPriority(Notification.PRIORITY_LOW);
		} else {
			builder.setSmallIcon(ResourceLoader.createInstance(context).getApplicationIconID());
			builder.setPriority(Notification.PRIORITY_MIN);
		}

		// Applied after the version branch so the max setting overrides both the LOW and MIN
		// defaults.
		if (toBeMax) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		builder.setAutoCancel(true);
		// Ongoing keeps the bar from being swiped away even though auto-cancel is set.
		builder.setOngoing(true);

		return builder;
	}

	/**
	 * Reposts only when binding succeeded, so a half-filled ad is not shown.
	 */
	private static void fillRkaAdViews(Context context, RKAData rkaData, Bitmap image, RemoteViews views) {
		if (bindRkaAdViews(context, rkaData, image, views)) {
			notifyStoredNotifications(context);
		}
	}

	/**
	 * Binds an ad with tap targets on both the image and title, plus a separate target on the
	 * logo, then reposts the stored notifications.
	 */
	private static void fillDableAdViews(Context context, DableAD ad, Bitmap image, RemoteViews views) {
		try {
			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			Intent intent = CommonADUtil.getLandingURLIntent(context, ad.link);
			PendingIntent pi = PendingIntent.getActivity(context, NotificationHelper.NOTI_INFO_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(resLoader.id.get("iv_icon"), pi);
			views.setOnClickPendingIntent(resLoader.id.get("tv_title"), pi);



			if (image != null) {
				views.setViewVisibility(resLoader.id.get("iv_icon"), View.VISIBLE);
				views.setImageViewBitmap(resLoader.id.get("iv_icon"), image);
			} else {
				views.setViewVisibility(resLoader.id.get("iv_icon"), View.GONE);
			}
			views.setTextViewText(resLoader.id.get("tv_title"), ad.title);

			Intent logoIntent = CommonADUtil.getLandingURLIntent(context, "https://dable.io/advertising");
			PendingIntent logoPendingIntent = PendingIntent.getActivity(context, NotificationHelper.NOTI_INFO_ID, logoIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(resLoader.id.get("iv_logo"), logoPendingIntent);


			notifyStoredNotifications(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if any binding step throws; views already changed before the failure keep
	 * their new values.
	 */
	private static boolean bindRkaAdViews(Context context, RKAData rkaData, Bitmap image, RemoteViews views) {
		try {
			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			Intent intent = CommonADUtil.getLandingURLIntent(context, rkaData.clickUrl);
			PendingIntent pi = PendingIntent.getActivity(context, NotificationHelper.NOTI_INFO_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(resLoader.id.get("btn_item"), pi);

			// An image URL that is empty or the literal text "null" counts as absent; then a
			// non-empty title supplies a one-letter text icon instead.
			if (!TextUtils.isEmpty(rkaData.imgUrl) && !"null".equalsIgnoreCase(rkaData.imgUrl)) {
				if (image != null) {
					views.setViewVisibility(resLoader.id.get("iv_icon"), View.VISIBLE);
					views.setImageViewBitmap(resLoader.id.get("iv_icon"), image);
				} else {
					// An image URL without a loaded bitmap hides both icons, because the text icon
					// is also hidden just below.
					views.setViewVisibility(resLoader.id.get("iv_icon"), View.GONE);
				}
				views.setViewVisibility(resLoader.id.get("tv_icon"), View.GONE);
			} else if (!TextUtils.isEmpty(rkaData.title)) {
				views.setViewVisibility(resLoader.id.get("tv_icon"), View.VISIBLE);
				views.setViewVisibility(resLoader.id.get("iv_icon"), View.GONE);
				String v = rkaData.title.substring(0, 1);
				views.setTextViewText(resLoader.id.get("tv_icon"), v);
			}

			if ("tmon".equalsIgnoreCase(rkaData.cpcAdPlatformId)) {
				views.setViewVisibility(resLoader.id.get("ll_tmon_logo"), View.VISIBLE);
			} else {
				views.setViewVisibility(resLoader.id.get("ll_tmon_logo"), View.INVISIBLE);
			}

			views.setTextViewText(resLoader.id.get("tv_detail"), rkaData.description);

			// Example: 12900 formats in the default locale, e.g. as 12,900, followed by the
			// currency unit string; zero hides the price but INVISIBLE keeps its space in the
			// layout.
			if (rkaData.goodsPrice != 0) {
				views.setViewVisibility(resLoader.id.get("tv_price"), View.VISIBLE);
				String goodsPrice = NumberFormat.getInstance().format(rkaData.goodsPrice) + resLoader.getString("libkbd_currency_unit");
				views.setTextViewText(resLoader.id.get("tv_price"), goodsPrice);
			} else {
				views.setViewVisibility(resLoader.id.get("tv_price"), View.INVISIBLE);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Normal and max variants of the bar channel; getNotificationBuilder switches to the max id
	 * when max importance is requested.
	 */
	private static final String NOTIFICATION_CHANNEL_NOTI = "NOTI_CHANNEL_ID";
	private static final String NOTIFICATION_CHANNEL_NOTI_MAX = "NOTI_CHANNEL_ID_MAX";
	@TargetApi(26)
	private static NotificationChannelGroup createChannelGroup(Context context, String channelId) {
		NotificationChannelGroup channelGroupDummy = null;
		try {

			NotificationManager notificationManager = getNotificationManager(context);

			ResourceLoader resLoader = ResourceLoader.createInstance(context);
			String groupId;
			String groupName;
			// Example: both bar channel ids land in the NOTI group, EVENT in the event group, and
			// any other id, such as APP_NOTICE or the service channel, in the NOTICE group.
			if (NOTIFICATION_CHANNEL_NOTI.equalsIgnoreCase(channelId) || NOTIFICATION_CHANNEL_NOTI_MAX.equalsIgnoreCase(channelId)) {
				groupId = "NOTI";
				groupName = resLoader.getString("libkbd_channel_group_normal");
			}
			else if("EVENT".equalsIgnoreCase(channelId)) {
				groupId = "EVENT";
				groupName = resLoader.getString("libkbd_channel_group_event");
			}
			else {
				groupId = "NOTICE";
				groupName = resLoader.getString("libkbd_channel_group_notice");
			}

			channelGroupDummy = new NotificationChannelGroup(groupId, groupName);
			notificationManager.createNotificationChannelGroup(channelGroupDummy);

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return channelGroupDummy;
	}

	/**
	 * Posts under NOTI_APP_NOTICE after removing the info bar, either immediately or, when the app
	 * already shows two or more notifications on API 23 and later, three seconds later on the
	 * given handler.
	 */
	private static void postNotification(Context context, Handler handler, final Notification notification) {
		try {
			boolean reserved = false;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				try {
					// Uses the static manager, so callers must have set it first.
					StatusBarNotification[] set = notificationManager.getActiveNotifications();
					// 활성 알림이 2개 이상이면 3초 뒤에 표시
					if (set.length >= 2) {
						reserved = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								doNotifyCancel(context, NOTI_INFO_ID);
								notificationManager.notify(NOTI_APP_NOTICE, notification);
							}
						}, 3000);
					}
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
			// Runs when the delay was not scheduled: on devices before API 23, with fewer than two
			// active notifications, or when the query failed.
			if (!reserved) {
				doNotifyCancel(context, NOTI_INFO_ID);
				notificationManager.notify(NOTI_APP_NOTICE, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
