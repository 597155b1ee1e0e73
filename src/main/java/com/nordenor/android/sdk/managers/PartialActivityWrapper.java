/*
 * Presents an Activity whose context-level calls go to another Activity returned by delegate().
 * These include resources, theme, window, system services, package and application info,
 * preferences, databases, service binding, permission checks and starting activities. Subclasses
 * supply delegate(), which is called again on every forwarded call, so it may return different
 * activities over time. Methods not overridden here run against this object's own inherited
 * Activity state.
 */
package com.nordenor.android.sdk.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class PartialActivityWrapper extends Activity {
	/**
	 * Nothing here attaches a base context, so inherited context methods that are not forwarded
	 * below have no base of their own.
	 */
	protected PartialActivityWrapper() {}

	/**
	 * Must return non-null on every call; each forwarding method dereferences the result directly.
	 */
	protected abstract Activity delegate();

	@Override
	public Resources getResources() {
		return delegate().getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return delegate().getTheme();
	}

	@Override
	public Window getWindow() {
		// The window, and therefore any view added through addContentView, belongs to the
		// delegate.
		return delegate().getWindow();
	}

	@Override
	public void startActivity(Intent intent) {
		delegate().startActivity(intent);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		delegate().addContentView(view, params);
	}

	@Override
	public Object getSystemService(String name) {
		// Services such as the window manager or layout inflater come from the delegate's context,
		// not from this wrapper.
		return delegate().getSystemService(name);
	}

	/**
	 * TargetApi only silences lint for this API level; it adds no check at runtime.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		delegate().registerComponentCallbacks(callback);
	}

	@Override
	public AssetManager getAssets() {
		return delegate().getAssets();
	}

	@Override
	public PackageManager getPackageManager() {
		return delegate().getPackageManager();
	}

	@Override
	public ContentResolver getContentResolver() {
		return delegate().getContentResolver();
	}

	@Override
	public Looper getMainLooper() {
		return delegate().getMainLooper();
	}

	@Override
	public Context getApplicationContext() {
		return delegate().getApplicationContext();
	}

	@Override
	public String getPackageName() {
		return delegate().getPackageName();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return delegate().getApplicationInfo();
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		// Preferences and databases resolve through the delegate's package storage, so the same
		// names give the same data as the delegate.
		return delegate().getSharedPreferences(name, mode);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return delegate().openOrCreateDatabase(name, mode, factory);
	}

	@Override
	public boolean deleteDatabase(String name) {
		return delegate().deleteDatabase(name);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return delegate().bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		// Unbinding goes to the delegate, which did the binding, so the connection must have been
		// bound through this wrapper or through the delegate itself.
		delegate().unbindService(conn);
	}

	@Override
	public int checkPermission(String permission, int pid, int uid) {
		// Permission answers are for the delegate's context.
		return delegate().checkPermission(permission, pid, uid);
	}

	@Override
	public int checkCallingOrSelfPermission(String permission) {
		return delegate().checkCallingOrSelfPermission(permission);
	}
}
