/*
 * Plain holder that pairs an icon bitmap with its title for one navigation-drawer row. Dashboard
 * builds a list of these and reads the titles back by position.
 */
package com.ixnoro;

import android.graphics.Bitmap;

public class DrawerData
{
	public Bitmap drawerBitmap ;
	public String drawerTitle ;
	public DrawerData(Bitmap _bitmap, String _drawerTitle) 
	{
		this.drawerBitmap = _bitmap;
		this.drawerTitle = _drawerTitle;
	}
	public Bitmap getDrawerBitmap()
	{
		return drawerBitmap;
	}
	public void setDrawerBitmap(Bitmap drawerBitmap)
	{
		this.drawerBitmap = drawerBitmap;
	}
	public String getDrawerTitle() 
	{
		return drawerTitle;
	}
	public void setDrawerTitle(String drawerTitle)
	{
		this.drawerTitle = drawerTitle;
	}
	
	
	
}
