/*
 * Builds a ListView whose inline adapter reads the static weltatroBeanArrayList, then starts an
 * asynchronous Retrofit request. On success the list's contents are replaced and the adapter
 * notified; on failure a toast appears. Taps open WeltatroAppDesc with the tapped position as a
 * string extra. Every onCreateView issues a new request.
 */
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
import android.widget.Toast;

import com.ixnoro.retrofit.api.API;
import com.ixnoro.retrofit.model.WeltatroBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second pager page: the more-offers list that API.getWeltatroOffers returns.
 */
public class FragmentMoreOffer extends Fragment
{
	/**
	 * Static, so loaded offers outlive this fragment and its view; the position extra sent on a
	 * tap is an index into this list.
	 */
	public static ArrayList<WeltatroBean> weltatroBeanArrayList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ListView list = (ListView) inflater.inflate(R.layout.offer_list, container, false);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return weltatroBeanArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return weltatroBeanArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				WeltatroBean offer = weltatroBeanArrayList.get(position);
				// Texts come from the shared row builder, which puts "Rs " before the price.
				View row = FragmentTrendingNow.offerRow(convertView, parent, offer.getApp_name(), offer.getApp_description(), offer.getApp_price());
				// Picasso loads the icon URL asynchronously, scaled to 50 by 50 pixels and
				// centre-cropped into the row's ImageView, recycled or not.
				Picasso.with(parent.getContext()).load(offer.getApp_icon()).resize(50, 50).centerCrop().into((ImageView) row.findViewById(R.id.appIcon));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position travels as a String, for example "0" for the first row.
				startActivity(new Intent(getActivity(), WeltatroAppDesc.class).putExtra("position", String.valueOf(position)));
			}
		});
		// A new RestAdapter and API proxy are built on each view creation, so every return to this
		// page fetches again.
		API api = new RestAdapter.Builder().setEndpoint("http://service.example").build().create(API.class);
		api.getWeltatroOffers(new Callback<ArrayList<WeltatroBean>>() {
			@Override
			public void success(ArrayList<WeltatroBean> offers, Response response) {
				// Clearing before adding replaces earlier results instead of appending to them; an
				// empty answer empties the list.
				weltatroBeanArrayList.clear();
				weltatroBeanArrayList.addAll(offers);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {
				// Any RetrofitError, an HTTP or parse error as well as a network one, gives the
				// same no-internet toast and leaves the list as it was.
				Toast.makeText(list.getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
			}
		});
		return list;
	}
}
