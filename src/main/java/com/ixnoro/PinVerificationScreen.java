/*
 * Shows the PIN form and, on each tap of submit, starts a new PinVerificationService task with the
 * trimmed PIN as its only argument.
 */
package com.ixnoro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixnoro.api.PinVerificationService;

/**
 * Takes the PIN sent by SMS to the stored number and runs PinVerificationService.
 */
public class PinVerificationScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_verification_screen);
		final EditText pin = (EditText) findViewById(R.id.pinText);
		findViewById(R.id.submitPin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No empty or length check happens here; an empty field sends an empty string.
				new PinVerificationService(PinVerificationScreen.this).execute(pin.getText().toString().trim());
			}
		});
	}
}
