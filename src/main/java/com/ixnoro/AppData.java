/*
 * Holds one offer's texts in private fields set only by the constructor; with no setters they stay
 * fixed, and FragmentTrendingNow's adapter reads name, description, price and icon through the
 * getters.
 */
package com.ixnoro;

/**
 * One offered app from getOffers.php, in the order OfferWallService reads the keys.
 */
public class AppData
{
	private boolean selected;
	/**
	 * appIcon is a bare file name that FragmentTrendingNow appends to its upload URL, and appPrice
	 * is shown after "Rs ", so "20" reads "Rs 20".
	 */
	private String appName, appDescription, appPrice, appIcon, downloadDesc, referLink, appPackage;

	public AppData(boolean selected, String appName, String appDescription, String appPrice, String appIcon, String downloadDesc, String referLink, String appPackage)
	{
		this.selected = selected;
		this.appName = appName;
		this.appDescription = appDescription;
		this.appPrice = appPrice;
		this.appIcon = appIcon;
		this.downloadDesc = downloadDesc;
		this.referLink = referLink;
		this.appPackage = appPackage;
	}
	public String getAppName()
	{
		return appName;
	}
	public String getAppDescription()
	{
		return appDescription;
	}
	public String getAppPrice()
	{
		return appPrice;
	}
	public String getAppIcon()
	{
		return appIcon;
	}
	public String getDownloadDesc()
	{
		return downloadDesc;
	}
	public String getReferLink()
	{
		return referLink;
	}
}
