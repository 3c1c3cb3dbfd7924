/*
 * Backs the drawer ListView with a list of DrawerData owned by the caller; the adapter keeps that
 * reference, so entries changed in it show after notifyDataSetChanged. Each row is built in
 * getView from the entry's bitmap and title.
 */
package com.ixnoro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer's rows: each DrawerData's icon and title.
 */
public class DrawerAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<DrawerData> drawerMenu;
	private Resources res;

	public DrawerAdapter(Context context, ArrayList<DrawerData> drawerMenu, Resources res)
	{
		this.context = context;
		this.drawerMenu = drawerMenu;
		this.res = res;
	}

	@Override
	public int getCount()
	{
		return drawerMenu.size();
	}

	@Override
	public Object getItem(int position)
	{
		return drawerMenu.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an id names a slot, not an entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled row when the ListView offers one, otherwise inflates with
		// attachToRoot false because the ListView adds the row itself. Each call wraps the bitmap
		// in a new BitmapDrawable tied to res for density.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
		((ImageView) row.findViewById(R.id.drawerIcon)).setImageDrawable(new BitmapDrawable(res, drawerMenu.get(position).getDrawerBitmap()));
		((TextView) row.findViewById(R.id.drawerTitle)).setText(drawerMenu.get(position).getDrawerTitle());
		return row;
	}
}
