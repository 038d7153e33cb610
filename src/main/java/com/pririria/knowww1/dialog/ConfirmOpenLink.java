/*
 * Dialog fragment that shows the given URL in a confirmation box; OK sends an ACTION_VIEW intent
 * for it, and Cancel only closes the box.
 */
package com.pririria.knowww1.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a link and asks whether to open it; OK opens it in a browser.
 */
public class ConfirmOpenLink extends DialogFragment {

	private String url;

	public ConfirmOpenLink(String url) {
		this.url = url;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setTitle("Open link")
		.setMessage("Open " + url + " in the browser?")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Uri.parse does not check the text, and startActivity throws
				// ActivityNotFoundException when no app handles the link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		return b.create();
	}
}
