/*
 * Builds the invite text once, when the view is created, shows it, and captures the same string in
 * the share listener.
 */
package com.ixnoro.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnoro.Dashboard;
import com.ixnoro.R;

/**
 * Shows the invite text with the user's inviteId and shares it through any app that takes text.
 */
public class InviteFragments extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.invite_fragment, container, false);
		// The cast requires Dashboard as host. Concatenation turns the resource text into a plain
		// String, dropping any styling, and a later change of inviteId is not seen until the view
		// is rebuilt.
		final String invite = getResources().getText(R.string.invitetext) + ((Dashboard) getActivity()).getSharedData("inviteId");
		((TextView) view.findViewById(R.id.inviteText)).setText(invite);
		view.findViewById(R.id.shareInvite).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, invite);
				// ACTION_SEND with text/plain lets every app that accepts shared text appear in
				// the chooser.
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Invite"));
			}
		});
		return view;
	}
}
