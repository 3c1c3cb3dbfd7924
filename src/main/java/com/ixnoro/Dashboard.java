/*
 * Main screen: a two-page ViewPager with a custom tab strip, a left navigation drawer that swaps
 * fragments into content_frame, invite share buttons, and a server-fed text ad. onCreate wires the
 * share buttons and the ad first, then the pager and tab views, then the drawer. Only when a
 * connection exists does it start OfferWallService and getWalletBalanceService. Page swipes and
 * tab-strip taps both go through tabClicked, which keeps the shown page and the strip's colours in
 * step. Drawer item 0 restores the offer-wall view and the other items go through openFragment.
 * isOfferWall decides whether the whole drawer layout is hidden once the drawer closes.
 */
package com.ixnoro;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnoro.api.GetAdsFromServer;
import com.ixnoro.api.OfferWallService;
import com.ixnoro.api.getWalletBalanceService;
import com.ixnoro.fragments.AboutFragments;
import com.ixnoro.fragments.FAQFragments;
import com.ixnoro.fragments.FeedbackFragments;
import com.ixnoro.fragments.InviteFragments;
import com.ixnoro.fragments.RedeemFragments;
import com.ixnoro.fragments.WalletHistoryFragments;

import java.util.ArrayList;

public class Dashboard extends FragmentActivity implements
ActionBar.TabListener {
	DrawerLayout drawerLayout;
	/**
	 * Static, so it refers to the drawer list of the most recently created Dashboard.
	 */
	public static ListView leftDrawer;
	ArrayList<DrawerData> drawerMenu;
	ImageView menuButton;
	TextView nameTitle ;
	private DrawerAdapter drawerAdapter;
	/**
	 * Written only by the menu-button handler.
	 */
	boolean isdrawerOut =false ;
	/**
	 * True while drawer item 0 is the current view. onDrawerClosed reads it to hide the drawer
	 * layout, so the other menu pages leave it visible.
	 */
	boolean isOfferWall = true ;
	private TabsPagerAdapterDashboard mAdapter;
	private ImageView appIm, offerIm;
	private TextView appText, offerText;
	private RelativeLayout appLayout, offerLayout;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_screen);
		// setStatusBarColor exists only from API 21. The system-bar-backgrounds flag is needed for
		// that colour to be drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#286590"));
		}
		// Has to follow setContentView, since it looks up views in the inflated layout.
		shareLayoutButtonFunction() ;
		menuButton = (ImageView) findViewById(R.id.SliderMenu);
		nameTitle =(TextView) findViewById(R.id.nameTitle) ;
		showServerTextAd() ;
		//Starting main tabs code here
		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new TabsPagerAdapterDashboard(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// Pager positions are 0-based while tabClicked takes 1-based tab numbers. For example,
		// swiping to page 1 calls tabClicked(2), which sets the pager to the page it is already on
		// and restyles the offer tab as selected.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabClicked(position + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// These views have to exist before any page change or tab tap reaches tabClicked, which
		// dereferences them without checks.
		initializeImTextLayoutfortabs();

		//Starting Drawer Code Here
		drawerMenu =new ArrayList<>();
		// The order of these entries fixes the positions used below: 0 offer wall, 1 invite, 2
		// wallet history, 3 redeem, 4 feedback, 5 FAQ, 6 about. openFragment's switch depends on
		// that order.
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.offer_wall), "Offer Wall"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.invite), "Invite"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.wallet), "Wallet History"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.redeem_cash), "Redeem Cash"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.feedback), "Feedback"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.faq), "FAQ"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.about), "About"));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerList);
		leftDrawer = (ListView) findViewById(R.id.left_drawer);
		drawerAdapter =new DrawerAdapter(Dashboard.this, drawerMenu, getResources());
		leftDrawer.setAdapter(drawerAdapter);
		leftDrawer.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 shows BlankFragment directly rather than going through openFragment.
				// It sets isOfferWall so the drawer layout becomes invisible after it closes.
				if(position==0)
				{
					isOfferWall = true ;
					Bundle args = new Bundle();
					args.putString("Menu", drawerMenu.get(position).getDrawerTitle());
					BlankFragment newFragment =new BlankFragment() ;	
					newFragment.setArguments(args);
					// Menu fragments go through the framework fragment manager. The pager's pages
					// are managed separately by the support manager passed to the adapter.
					getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, newFragment)
					.commit();
					nameTitle.setText("Reward Recharge");
				}
				else
				{
					isOfferWall = false ;
					openFragment(position);
				}
				// Closing fires onDrawerClosed, which reads the isOfferWall value set just above.
				drawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		menuButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				if (drawerLayout.isDrawerOpen(Gravity.LEFT))
				{
					drawerLayout.closeDrawer(Gravity.LEFT);
					isdrawerOut = false ;
				} else
				{
					// onDrawerClosed may have made the drawer layout INVISIBLE, so it has to be
					// shown again before opening or the drawer would not appear.
					drawerLayout.setVisibility(View.VISIBLE);
					drawerLayout.openDrawer(Gravity.LEFT);
					isdrawerOut = true ;
				}
			}
		});
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() 
		{
			public void onDrawerSlide(View v, float arg1) 
			{
			}
			public void onDrawerOpened(View v)
			{				
				// Shifts the menu button 70 pixels left while the drawer is open. fillAfter holds
				// it there until the closing animation runs from -70 back to 0.
				TranslateAnimation animation = new TranslateAnimation(0, -70, 0, 0);
				animation.setDuration(300); // animation duration
				animation.setFillEnabled(true);
				animation.setFillAfter(true);
				menuButton.startAnimation(animation);
			}
			public void onDrawerClosed(View v)
			{
				if(isOfferWall)
				{
					drawerLayout.setVisibility(View.INVISIBLE);
				}

				TranslateAnimation animation = new TranslateAnimation(-70, 0, 0, 0);
				animation.setDuration(300); // animation duration
				animation.setFillEnabled(true);
				animation.setFillAfter(true);
				menuButton.startAnimation(animation);
			}
			public void onDrawerStateChanged(int arg0)
			{

			}
		});
		findViewById(R.id.revenueTitle).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
			}
		});
		// When offline neither service starts and this toast appears in addition to the one from
		// showServerTextAd, so two messages show.
		if(isNetworkAvailable())
		{
			new OfferWallService(Dashboard.this).execute("");
			new getWalletBalanceService(Dashboard.this).execute("dash");
		}
		else
		{
			Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the invite text once from the string resource plus the stored inviteId. Each button
	 * sends that text as plain text through ACTION_SEND, restricted to a single package. When that
	 * package is not installed, startActivity throws ActivityNotFoundException, which is caught
	 * and shown as a toast.
	 */
	private void shareLayoutButtonFunction() {
		TextView importantNote=(TextView)findViewById(R.id.importantNote);
		final ImageView whatsapp=(ImageView)findViewById(R.id.whatsappButton);
		final ImageView facebook=(ImageView)findViewById(R.id.facebookButton);
		// If no inviteId has been stored, getSharedData returns the string "null", and the message
		// ends with those four characters.
		final String inviteText = getResources().getText(R.string.invitetext)+ getSharedData("inviteId") ;
		whatsapp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,inviteText);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.whatsapp");
				startActivity(sendIntent);}catch(Exception E){
					Toast.makeText(getApplicationContext(), ("you do not have Whatsapp App Installed !"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		facebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,inviteText);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.facebook.katana");
				startActivity(sendIntent);}catch(Exception E){
					Toast.makeText(getApplicationContext(), "you do not have Facebook App Installed !", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//setting important notes
		importantNote.setText(Html.fromHtml(getString(R.string.important_note)));

	}


	/**
	 * Back first closes an open drawer and only finishes the activity when the drawer is already
	 * closed.
	 */
	@Override
	public void onBackPressed()
	{
		if (drawerLayout.isDrawerOpen(Gravity.LEFT))
		{
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		else
		{
			finish() ;
		}
	}	

	/**
	 * Handles drawer positions 1 to 6. Each case sets the header title, passes the drawer entry's
	 * title as the "Menu" argument, and replaces whatever is in content_frame. Position 0 and any
	 * other value fall through the switch and change nothing.
	 */
	public void openFragment(int pos)
	{
		Bundle args = new Bundle();
		switch(pos)
		{
		case 1:
			nameTitle.setText("Invite");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			InviteFragments inviteFragment =new InviteFragments() ;	
			inviteFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, inviteFragment)
			.commit();
			break ;
		case 2:
			nameTitle.setText("Wallet History");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			WalletHistoryFragments walletHistoryFragment =new WalletHistoryFragments() ;	
			walletHistoryFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, walletHistoryFragment)
			.commit();
			break ;
		case 3:
			nameTitle.setText("Redeem Cash");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			RedeemFragments redeemFragment =new RedeemFragments() ;	
			redeemFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, redeemFragment)
			.commit();
			break ;
		case 4:
			nameTitle.setText("Feedback");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			FeedbackFragments feedbackFragment =new FeedbackFragments() ;	
			feedbackFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, feedbackFragment)
			.commit();
			break ;
		case 5:
			nameTitle.setText("FAQ");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			FAQFragments faqFragment =new FAQFragments() ;	
			faqFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, faqFragment)
			.commit();
			break ;
		case 6:
			nameTitle.setText("About");
			args.putString("Menu", drawerMenu.get(pos).getDrawerTitle());
			AboutFragments aboutFragment =new AboutFragments() ;	
			aboutFragment.setArguments(args);
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, aboutFragment)
			.commit();
			break ;
		}
	}

	/**
	 * The ad is requested only when online. GetAdsFromServer receives the text view and its
	 * container to fill.
	 */
	public void showServerTextAd()
	{
		if(isNetworkAvailable())
		{
			RelativeLayout adLayout =(RelativeLayout) findViewById(R.id.serverText) ;
			TextView adText =(TextView)findViewById(R.id.adText) ;
			new GetAdsFromServer(Dashboard.this,adText,adLayout).execute("");
		}
		else
		{
			Toast.makeText(Dashboard.this, "No Internet", Toast.LENGTH_SHORT).show();
		}
	}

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
	 * Reads from the preferences file named after the package in private mode. An absent key
	 * yields the literal string "null" rather than a Java null.
	 */
	public String getSharedData(String key)
	{
		SharedPreferences preferences = getSharedPreferences(getApplicationContext().getPackageName(),MODE_PRIVATE);
		return preferences.getString(key,"null")	;	
	}

	/**
	 * Maps an action-bar tab index straight to the pager page with the same index.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * a is a 1-based tab number, so setCurrentItem(a - 1) selects page 0 or 1. The selected tab
	 * gets a white background, dark text and its dark icon, and the other tab gets the inverse.
	 * For example, a = 2 shows page 1 and paints the offer tab white. Values other than 1 and 2
	 * move the pager but leave the styling unchanged.
	 */
	private void tabClicked(int a) {
		viewPager.setCurrentItem(a - 1);
		switch (a) {
		case 1:
			appIm.setImageResource(R.drawable.app_dark);
			offerIm.setImageResource(R.drawable.offer);
			appText.setTextColor(Color.parseColor("#494c53"));
			offerText.setTextColor(Color.parseColor("#ffffff"));
			appLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			offerLayout.setBackgroundColor(Color.parseColor("#494c53"));
			break;
		case 2:
			appIm.setImageResource(R.drawable.app);
			offerIm.setImageResource(R.drawable.offer_dark);
			appText.setTextColor(Color.parseColor("#ffffff"));
			offerText.setTextColor(Color.parseColor("#494c53"));
			appLayout.setBackgroundColor(Color.parseColor("#494c53"));
			offerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	/**
	 * Has to run before tabClicked is first called, since that method uses all six views assigned
	 * here. Tapping the app tab selects tab 1 and tapping the offer tab selects tab 2.
	 */
	private void initializeImTextLayoutfortabs() {
		appIm = (ImageView) findViewById(R.id.appImage);
		offerIm = (ImageView) findViewById(R.id.offerImage);
		appText = (TextView) findViewById(R.id.appText);
		offerText = (TextView) findViewById(R.id.offerText);
		appLayout = (RelativeLayout) findViewById(R.id.appLayout);
		offerLayout = (RelativeLayout) findViewById(R.id.offerLayout);
		appLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked(1);
			}
		});
		offerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked(2);
			}
		});
	}
}
