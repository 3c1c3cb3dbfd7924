package com.ixnoro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * First pager page: the apps of getOffers.php, filled into appData by OfferWallService. The
 * adapter is static so that the service can refresh it whenever its answer arrives.
 */
public class FragmentTrendingNow extends Fragment
{
	public static ArrayList<AppData> appData = new ArrayList<>();
	public static BaseAdapter appListAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return appData.size();
		}

		@Override
		public Object getItem(int position) {
			return appData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppData app = appData.get(position);
			View row = offerRow(convertView, parent, app.getAppName(), app.getAppDescription(), app.getAppPrice());
			ImageLoader.getInstance().displayImage("http://rewards.example/RechargeApp/upload/" + app.getAppIcon(), (ImageView) row.findViewById(R.id.appIcon));
			return row;
		}
	};

	/**
	 * The list row of both pager pages, with its texts set; the caller loads the icon.
	 */
	static View offerRow(View convertView, ViewGroup parent, String name, String description, String price)
	{
		View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_list_item, parent, false);
		((TextView) row.findViewById(R.id.appName)).setText(name);
		((TextView) row.findViewById(R.id.appDescription)).setText(description);
		((TextView) row.findViewById(R.id.appPrice)).setText("Rs " + price);
		return row;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Universal Image Loader throws on its first use unless it was initialised once.
		if (!ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
		}
		ListView list = (ListView) inflater.inflate(R.layout.offer_list, container, false);
		list.setAdapter(appListAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), AppDesc.class).putExtra("position", String.valueOf(position)));
			}
		});
		return list;
	}
}
