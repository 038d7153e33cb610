/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in, as on a device
 * without the Facebook app). It never signs anyone in by itself: a user exists only when the login
 * screen's result names one.
 *
 * openForRead starts the login screen for a result, from the request's fragment (or activity):
 *   an explicit Intent with action ACTION_LOGIN ("com.facebook.LOGIN") and the component
 *   <app package>/LOGIN_ACTIVITY ("com.facebook.LoginActivity"), request code REQUEST_CODE.
 * The login screen answers with RESULT_OK and the signed-in name in the String extra
 * EXTRA_USER_NAME ("com.facebook.user_name"); onActivityResult then opens the session (OPENED).
 * Any other answer closes it with CLOSED_LOGIN_FAILED, as does a login screen that can't start.
 */
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String LOGIN_ACTIVITY = "com.facebook.LoginActivity";
	public static final String EXTRA_USER_NAME = "com.facebook.user_name";
	// Lower 16 bits only: support-v4 packs the fragment index into the upper bits.
	public static final int REQUEST_CODE = 0xfb01;

	private static final String SAVED_USER_NAME = "com.facebook.Session.user_name";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private Fragment fragment;
		private Activity activity;
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Fragment fragment) {
			this.fragment = fragment;
		}

		OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		void startForResult(Intent intent) {
			if (fragment != null) {
				fragment.startActivityForResult(intent, REQUEST_CODE);
			} else {
				activity.startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}

	private final Context context;
	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private List<String> permissions = new ArrayList<String>();
	private String userName;

	public Session(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Returns null when the bundle holds no session saved by saveSession.
	 */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_USER_NAME) == null) {
			return null;
		}
		Session session = new Session(context);
		session.callback = callback;
		session.userName = bundle.getString(SAVED_USER_NAME);
		session.state = SessionState.CREATED_TOKEN_LOADED;
		return session;
	}

	static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.isOpened()) {
			bundle.putString(SAVED_USER_NAME, session.userName);
		}
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/**
	 * Only CLOSED_LOGIN_FAILED counts here. This stub has no CLOSED state, which the SDK also
	 * treats as closed.
	 */
	public boolean isClosed() {
		return state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			callback = openRequest.callback;
		}
		permissions = openRequest.permissions;
		boolean tokenLoaded = state == SessionState.CREATED_TOKEN_LOADED;
		setState(SessionState.OPENING, null);
		if (tokenLoaded) {
			// a saved session opens without the login screen
			setState(SessionState.OPENED, null);
			return;
		}
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setClassName(context.getPackageName(), LOGIN_ACTIVITY);
		try {
			openRequest.startForResult(intent);
		} catch (ActivityNotFoundException e) {
			setState(SessionState.CLOSED_LOGIN_FAILED, e);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		String name = data != null ? data.getStringExtra(EXTRA_USER_NAME) : null;
		if (resultCode == Activity.RESULT_OK && name != null && name.length() > 0) {
			userName = name;
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in failed or was cancelled"));
		}
		return true;
	}

	String getUserName() {
		return userName;
	}

	/**
	 * The callback runs at once on the calling thread; the SDK posts state changes through a
	 * handler instead.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (callback != null) {
			callback.call(this, newState, exception);
		}
	}
}
