/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service: plain stand-in): the "me" request.
 * executeAsync answers on the main looper, with a GraphUser carrying the name the login screen
 * returned while the session is open, and with a null user otherwise.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * This returns nothing, whereas the SDK's executeAsync returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					final String name = session.getUserName();
					user = new GraphUser() {
						@Override
						public String getName() {
							return name;
						}
					};
				}
				if (callback != null) {
					callback.onCompleted(user, new Response());
				}
			}
		});
	}
}
