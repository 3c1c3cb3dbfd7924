package com.ixnoro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnoro.R;

/**
 * Shows the FAQ text of the string resources; AboutFragments shows the about text the same way.
 */
public class FAQFragments extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.text_fragment, container, false);
		((TextView) view.findViewById(R.id.fragmentText)).setText(text());
		return view;
	}

	protected int text()
	{
		return R.string.faq_text;
	}
}
