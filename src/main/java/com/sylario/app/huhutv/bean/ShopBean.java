/*
 * Data holder for one shop with plain getters and setters; the three doubles read 0.0 until set.
 */
package com.sylario.app.huhutv.bean;

/**
 * One shop address with its position and its distance in metres from the user.
 */
public class ShopBean
{
	private String shopName;
	private String shopAddr;
	private String shopTel;
	/**
	 * Stored as given; nothing here computes it, so it stays 0.0 until a caller sets it.
	 */
	private double distance;
	/**
	 * Doubles here, while UserBean keeps the user's lat and lng as strings, so those need parsing
	 * before Tools.gps2m can measure between a shop and the user.
	 */
	private double shopLat;
	private double shopLng;

	public String getShopName()
	{
		return shopName;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public String getShopAddr()
	{
		return shopAddr;
	}

	public void setShopAddr(String shopAddr)
	{
		this.shopAddr = shopAddr;
	}

	public String getShopTel()
	{
		return shopTel;
	}

	public void setShopTel(String shopTel)
	{
		this.shopTel = shopTel;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public double getShopLat()
	{
		return shopLat;
	}

	public void setShopLat(double shopLat)
	{
		this.shopLat = shopLat;
	}

	public double getShopLng()
	{
		return shopLng;
	}

	public void setShopLng(double shopLng)
	{
		this.shopLng = shopLng;
	}
}
