package com.weltatro.adwall.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.weltatro.adwall.R;

/**
 * Tells the user that the offer tapped in the wall can't be had, with an OK button.
 */
public class OfferNotAvailableDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.offer_unavailable)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
