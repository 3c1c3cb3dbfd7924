/*
 * Renders one more-offer entry as a transparent, title-less dialog, picked by index from an intent
 * extra. The icon URL is fetched by Picasso into the icon view, and the entry's HTML download text
 * is rendered into the instructions view. Tapping the download area checks connectivity and either
 * starts the download service with name, price and index as strings or shows an offline toast. The
 * entry list is read in place by index on creation and again on every tap, so it must still hold
 * that index when the user taps.
 */
package com.ixnoro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoro.api.WeltatroUserDownloadAppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Same dialog as AppDesc, but its data comes from FragmentMoreOffer.weltatroBeanArrayList and its
 * download starts WeltatroUserDownloadAppService.
 */
public class WeltatroAppDesc extends Activity
{
	DisplayImageOptions options ;
	public ImageLoader imageLoader ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Has to come before super.onCreate and setContentView, because the platform rejects
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_desc_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// One launcher drawable serves as the loading, empty-URI and failure placeholder. A corner
		// radius of 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader = ImageLoader.getInstance() ;
		// The "position" extra must be a decimal string that indexes weltatroBeanArrayList. A
		// missing or non-numeric value throws here.
		final int pos = Integer.parseInt(getIntent().getStringExtra("position")) ;
		ImageView appIcon =(ImageView) findViewById(R.id.appIcon) ;
		TextView description = (TextView) findViewById(R.id.appInstructions) ;
		// Picasso scales the icon to 50 by 50 pixels. centerCrop fills that square and trims the
		// overflow on the longer side rather than letterboxing.
		Picasso.with(this)
				.load(FragmentMoreOffer.weltatroBeanArrayList.get(pos).getApp_icon())
				.resize(50, 50)
				.centerCrop()
				.into(appIcon);
		// Html.fromHtml turns the stored markup into styled text, so tags in the description
		// render as formatting instead of showing literally.
		description.setText(Html.fromHtml(FragmentMoreOffer.weltatroBeanArrayList.get(pos).getDownload_description()));

		RelativeLayout download =(RelativeLayout) findViewById(R.id.appDownload);
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view)
			{
				try
				{
					if (isNetworkAvailable())
					{
						// The entry is read again at tap time. The index is converted back to a
						// string so that all three arguments share the String type.
						new WeltatroUserDownloadAppService(WeltatroAppDesc.this).execute(FragmentMoreOffer.weltatroBeanArrayList.get(pos).getApp_name(),FragmentMoreOffer.weltatroBeanArrayList.get(pos).getApp_price(),String.valueOf(pos));
					}
					else
					{
						Toast.makeText(WeltatroAppDesc.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					// Any exception from reading the entry or starting the service becomes a
					// support toast instead of closing the activity.
					Toast.makeText(getBaseContext(),"Please contact Support@rewards.example", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Returns true only when an active network exists and reports itself connected. A null
	 * NetworkInfo, meaning no default network, counts as offline.
	 */
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static list keeps
	 * the seen URIs for the life of the process, across instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no animation runs and the URI is not
			// recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
