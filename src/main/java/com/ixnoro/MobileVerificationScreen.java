/*
 * Reads the saved verification state first and either forwards at once or shows the number form,
 * whose button hands the trimmed number to a MobileVerification task.
 */
package com.ixnoro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixnoro.api.MobileVerification;

/**
 * Launcher: asks for the mobile number and runs MobileVerification. A number already sent
 * (isNumSuccess 1) goes on to PinVerificationScreen, a confirmed one (isNumSuccess 2) to Dashboard.
 */
public class MobileVerificationScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A never-saved state yields the literal "null", which matches neither branch, so the form
		// is shown.
		String state = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("isNumSuccess", "null");
		if (state.equals("1") || state.equals("2"))
		{
			startActivity(new Intent(this, state.equals("1") ? PinVerificationScreen.class : Dashboard.class));
			// finish() drops this screen so back does not return to it, and return skips
			// setContentView.
			finish();
			return;
		}
		setContentView(R.layout.mobile_verification_screen);
		final EditText number = (EditText) findViewById(R.id.mobileNumber);
		findViewById(R.id.submitNumber).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = number.getText().toString().trim();
				MobileVerification mv = new MobileVerification(MobileVerificationScreen.this);
				mv.fillData("number", mobile);
				// Each tap builds a new task, so repeated taps send repeated requests; an empty
				// number is not caught here.
				mv.execute(mobile);
			}
		});
	}
}
