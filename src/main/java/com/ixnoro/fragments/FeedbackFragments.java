/*
 * Inflates the feedback form; the send button builds a mail intent from the text as it stands at
 * the tap and opens a chooser.
 */
package com.ixnoro.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixnoro.R;

/**
 * Sends the typed feedback to support through the user's mail app.
 */
public class FeedbackFragments extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.feedback_fragment, container, false);
		final EditText feedback = (EditText) view.findViewById(R.id.feedbackText);
		view.findViewById(R.id.feedbackSend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI narrows the choices to apps that handle mailto
				// links.
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@service.example"));
				mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
				// The text may be empty; nothing checks it.
				mail.putExtra(Intent.EXTRA_TEXT, feedback.getText().toString());
				startActivity(Intent.createChooser(mail, "Send feedback"));
			}
		});
		return view;
	}
}
