package com.pririria.knowww1.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pririria.knowww1.WorldWarItem;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

/**
 * Shares an event's title and link (its url) on Facebook, Twitter, by SMS or by email.
 */
public class SharingUtils {

	/**
	 * What the honor wall shares on Twitter, where no event is given.
	 */
	private static final String HONOR_WALL_TEXT = "Honor those who served.";

	/**
	 * Uses the Facebook share dialog when it can be shown, otherwise Facebook's web share page.
	 */
	public static void shareFacebook(Activity activity, UiLifecycleHelper uiHelper, WorldWarItem item) {
		// Otherwise the web share page opens in a browser.
		if (FacebookDialog.canPresentShareDialog(activity)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setName(item.getTitle())
					.setDescription(item.getDescription())
					.setLink(item.getUrl())
					.build();
			// The helper tracks the pending call so its result reaches the activity.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			// The link is encoded so its own ? and & stay inside the u parameter. An item without
			// url shares an empty link.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(getLink(item)))));
		}
	}

	/**
	 * A null item (the honor wall) tweets the honor wall's text.
	 */
	public static void shareTwitter(Activity activity, WorldWarItem item) {
		// The whole text is encoded, e.g. a title, a space, then the url.
		String text = item == null ? HONOR_WALL_TEXT : item.getTitle() + " " + getLink(item);
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
	}

	/**
	 * item must not be null here, unlike in shareTwitter.
	 */
	public static void shareSms(Activity activity, WorldWarItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", item.getTitle() + " " + getLink(item));
		activity.startActivity(intent);
	}

	public static void shareEmail(Activity activity, WorldWarItem item) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 asks for mail apps in the chooser.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
		// The description and a blank line are added only when a description exists.
		String description = StringUtils.checkStringNotNull(item.getDescription()) ? item.getDescription() + "\n\n" : "";
		intent.putExtra(Intent.EXTRA_TEXT, description + getLink(item));
		activity.startActivity(Intent.createChooser(intent, "Send email"));
	}

	private static String getLink(WorldWarItem item) {
		// A missing url becomes "", so the shared text never reads "null".
		return StringUtils.checkStringNotNull(item.getUrl()) ? item.getUrl() : "";
	}
}
