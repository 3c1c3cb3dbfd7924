/*
 * Shows one FragmentTrendingNow.appData entry as a transparent, title-less dialog, picked by the
 * "position" intent extra. The icon loads through the shared Universal Image Loader instance and
 * the HTML download description is rendered into a text view. Tapping the download area checks for
 * an active connection. When online it starts UserDownloadAppService with the entry's name, price
 * and index as strings; when offline it shows a toast. The list is read in place by index, both on
 * creation and again on each tap.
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

import com.ixnoro.api.UserDownloadAppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppDesc extends Activity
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
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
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
		// A missing or non-numeric extra throws NumberFormatException here, and an index outside
		// appData throws at the get calls below.
		final int pos =Integer.parseInt( getIntent().getStringExtra("position")) ;
		ImageView appIcon =(ImageView) findViewById(R.id.appIcon) ;
		TextView description = (TextView) findViewById(R.id.appInstructions) ;
		// The stored icon value is appended to a fixed upload base path to form the full image
		// URL.
		imageLoader.displayImage("http://rewards.example/RechargeApp/upload/"+FragmentTrendingNow.appData.get(pos).getAppIcon(), appIcon,options,animateFirstListener);
		description.setText(Html.fromHtml(FragmentTrendingNow.appData.get(pos).getDownloadDesc()));
		
		
		RelativeLayout download =(RelativeLayout) findViewById(R.id.appDownload);
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				try
				{
					if (isNetworkAvailable())
					{
						new UserDownloadAppService(AppDesc.this).execute(FragmentTrendingNow.appData.get(pos).getAppName(),FragmentTrendingNow.appData.get(pos).getAppPrice(),String.valueOf(pos));
					}
					else
					{
						Toast.makeText(AppDesc.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					// Any exception raised while reading the entry or starting the service is
					// caught here and turned into a support toast instead of closing the activity.
					Toast.makeText(getBaseContext(),"Please contact Support@rewards.example", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Returns true only when an active network exists and reports itself connected. With no
	 * default network, getActiveNetworkInfo returns null, which counts as offline.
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
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static, so it is shared by all instances for the life of the process; reopening the dialog
	 * for an icon already shown skips the fade.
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
