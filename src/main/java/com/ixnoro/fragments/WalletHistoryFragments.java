/*
 * Puts an empty ArrayAdapter on the list, then runs an anonymous getWalletBalanceService whose
 * onPostExecute first lets the parent handle the result and then parses it into rows.
 */
package com.ixnoro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnoro.R;
import com.ixnoro.api.getWalletBalanceService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the wallet entries of getWallet.php, credits as +amount and the rest as -amount, through
 * getWalletBalanceService's own request (which also refreshes the balance).
 */
public class WalletHistoryFragments extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView list = (ListView) inflater.inflate(R.layout.offer_list, container, false);
		final ArrayAdapter<String> entries = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(entries);
		// The request starts when execute is called on this instance with a single empty argument.
		new getWalletBalanceService(getActivity()) {
			@Override
			protected void onPostExecute(String result) {
				// Calling super first keeps the parent's own handling of the result.
				super.onPostExecute(result);
				try {
					// Expects an outer array whose first element lists the entries, so
					// [[{"credit":"YES","amount":"20"}]] gives the single row "+20".
					JSONArray wallet = new JSONArray(result).getJSONArray(0);
					for (int i = 0; i < wallet.length(); i++) {
						JSONObject entry = wallet.getJSONObject(i);
						// Any credit value other than exactly "YES", "yes" included, is shown with
						// a minus.
						entries.add((entry.getString("credit").equals("YES") ? "+" : "-") + entry.getString("amount"));
					}
				} catch (JSONException e) {
					// On a JSONException the rows already added stay and the rest are skipped.
					e.printStackTrace();
				}
			}
		}.execute("");
		return list;
	}
}
