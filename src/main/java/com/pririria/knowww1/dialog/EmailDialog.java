/*
 * Asks for a login email in an alert dialog prefilled from Preferences, and accepts only an
 * address that EmailValidator passes. An accepted address is stored, handed to the target
 * fragment's onEmailSet and the dialog closes. The builder's OK listener does nothing. onStart
 * then installs the real handler on the button, so an invalid entry only shows a toast and the
 * dialog stays open.
 */
package com.pririria.knowww1.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.DisplayUtils;
import com.pririria.knowww1.utils.EmailValidator;
import com.pririria.knowww1.utils.Preferences;

public class EmailDialog extends DialogFragment {

	private EditText email;
	private EditText password;
	/**
	 * Set by the constructor, or taken from the activity in onCreateDialog, and used for
	 * preferences, dp sizes and the toast.
	 */
	private Context context;
	private EmailValidator validator;
	
	public interface EmailSetListener {
		public void onEmailSet(String email);
	}

	/**
	 * Used by the framework when it re-creates the dialog, for example after rotation; the context
	 * is then taken from the activity in onCreateDialog.
	 */
	public EmailDialog() {
	}

	public EmailDialog(Context context) {
		this.context = context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setTitle("Login Email")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// A listener is still given so the builder creates the OK button; its real handler is
			// attached in onStart.
			public void onClick(DialogInterface dialog, int whichButton) {				
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		View v = getActivity().getLayoutInflater().inflate(R.layout.email_login_dialog, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				DisplayUtils.dipsToPixels(context, 240),
				DisplayUtils.dipsToPixels(context, 240)));
		
		email = (EditText) v.findViewById(R.id.email_edit_text);
		email.setText(Preferences.getEmail(context));
		password = (EditText) v.findViewById(R.id.password_edit_text);
		validator = new EmailValidator();
		
		b.setView(v);
		return b.create();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AlertDialog d = (AlertDialog) getDialog();
		if(d != null) {
			// The button exists once the dialog has been created and shown, which is the case by
			// onStart. Setting its click listener here replaces the builder's handler, which would
			// dismiss the dialog on every click.
			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validator.validate(email.getText().toString())) {
						Preferences.setEmail(context, email.getText().toString());
						((EmailSetListener) getTargetFragment()).onEmailSet(email.getText().toString());
						dismiss();	
					} else {
						Toast.makeText(context, "email not correct", Toast.LENGTH_LONG).show();
					}					
				}
			});
		}
	}
}
