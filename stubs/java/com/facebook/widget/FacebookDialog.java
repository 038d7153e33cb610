/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the share dialog.
 * canPresentShareDialog is true only when the PackageManager knows the Facebook app
 * (FACEBOOK_PACKAGE). present() starts that app's share screen for a result: an Intent with action
 * ACTION_SHARE for package FACEBOOK_PACKAGE, carrying EXTRA_NAME, EXTRA_DESCRIPTION and EXTRA_LINK,
 * request code REQUEST_CODE. UiLifecycleHelper reports the result to the Callback.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String ACTION_SHARE = "com.facebook.SHARE";
	public static final String EXTRA_NAME = "com.facebook.share.name";
	public static final String EXTRA_DESCRIPTION = "com.facebook.share.description";
	public static final String EXTRA_LINK = "com.facebook.share.link";
	public static final int REQUEST_CODE = 0xfb02;

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private String name;
		private String description;
		private String link;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, name, description, link);
		}
	}

	private final Activity activity;
	private final String name;
	private final String description;
	private final String link;

	private FacebookDialog(Activity activity, String name, String description, String link) {
		this.activity = activity;
		this.name = name;
		this.description = description;
		this.link = link;
	}

	/**
	 * Any installed version counts here, while the SDK also requires a Facebook app version that
	 * supports the share dialog.
	 */
	public static boolean canPresentShareDialog(Context context) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage(FACEBOOK_PACKAGE);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		intent.putExtra(EXTRA_LINK, link);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}
}
