/*
 * Reads the balance once when the view is built and, on each button tap, starts a new
 * RechargeMobileService with the trimmed fields.
 */
package com.ixnoro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnoro.Dashboard;
import com.ixnoro.R;
import com.ixnoro.api.RechargeMobileService;

/**
 * Shows the stored balance and recharges the typed number with the typed amount through
 * RechargeMobileService, which shows the answer and reloads the wallet.
 */
public class RedeemFragments extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast below requires Dashboard as host; the balance text is set once and not updated
		// while this view lives.
		View view = inflater.inflate(R.layout.redeem_fragment, container, false);
		((TextView) view.findViewById(R.id.redeemBalance)).setText("Wallet balance: Rs " + ((Dashboard) getActivity()).getSharedData("balance"));
		final EditText amount = (EditText) view.findViewById(R.id.redeemAmount);
		final EditText number = (EditText) view.findViewById(R.id.redeemNumber);
		view.findViewById(R.id.redeemButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arguments go in the order amount, then number; empty fields pass as empty
				// strings, with no check here.
				new RechargeMobileService(getActivity()).execute(amount.getText().toString().trim(), number.getText().toString().trim());
			}
		});
		return view;
	}
}
