package com.ixnoro.fragments;

import com.ixnoro.R;

/**
 * Shows the about text of the string resources.
 */
public class AboutFragments extends FAQFragments
{
	@Override
	protected int text()
	{
		return R.string.about_text;
	}
}
