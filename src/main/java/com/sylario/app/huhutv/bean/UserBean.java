/*
 * Mixes per-user state and app-wide shared state in one class. The instance fields describe the
 * user and the device and are reached through the static myInfoBean, as ApiManager does for uuid
 * and uid. The other statics are global slots that screens read after a parser fills them.
 * Everything lives only in memory: nothing here saves or restores it, and every static starts as
 * null.
 */
package com.sylario.app.huhutv.bean;

import java.util.ArrayList;

/**
 * The user's and device's details. myInfoBean is the app-wide instance, made by myInfoBean() in
 * MainActivity; the static lists and aboutBean are filled by ParseManage.
 */
public class UserBean
{
	/**
	 * Null until myInfoBean() runs, so reading it earlier, for example while ApiManager builds a
	 * request, fails.
	 */
	public static UserBean myInfoBean;
	public static ArrayList<ActivityBean> recommendActivity;
	public static ArrayList<ActivityBean> newActivity;
	public static AboutBean aboutBean;

	private String uuId;
	private String userId;
	private String os;
	private String os_version;
	private String device_name;
	/**
	 * Screen size and coordinates are strings, so they must be converted before any arithmetic,
	 * for example before lat and lng go to Tools.gps2m, which takes doubles.
	 */
	private String screen_w;
	private String screen_h;
	private String lat;
	private String lng;
	private String nickName;
	private String tcName;
	private String icon;

	/**
	 * Replaces the shared myInfoBean with a new, empty one.
	 */
	public void myInfoBean()
	{
		// myInfoBean is static, so calling this on any instance, even on the shared one, drops the
		// earlier uid, uuid and every other field.
		myInfoBean = new UserBean();
	}

	/**
	 * The static getters and setters only read and replace the shared references: a setter swaps
	 * in the caller's list itself, so later changes the caller makes to that list are visible
	 * here.
	 */
	public static ArrayList<ActivityBean> getRecommendActivity()
	{
		return recommendActivity;
	}

	public static void setRecommendActivity(ArrayList<ActivityBean> recommendActivity)
	{
		UserBean.recommendActivity = recommendActivity;
	}

	public static ArrayList<ActivityBean> getNewActivity()
	{
		return newActivity;
	}

	public static void setNewActivity(ArrayList<ActivityBean> newActivity)
	{
		UserBean.newActivity = newActivity;
	}

	public static AboutBean getAboutBean()
	{
		return aboutBean;
	}

	public static void setAboutBean(AboutBean aboutBean)
	{
		UserBean.aboutBean = aboutBean;
	}

	public String getUuId()
	{
		return uuId;
	}

	public void setUuId(String uuId)
	{
		this.uuId = uuId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getOs()
	{
		return os;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	public String getOs_version()
	{
		return os_version;
	}

	public void setOs_version(String os_version)
	{
		this.os_version = os_version;
	}

	public String getDevice_name()
	{
		return device_name;
	}

	public void setDevice_name(String device_name)
	{
		this.device_name = device_name;
	}

	public String getScreen_w()
	{
		return screen_w;
	}

	public void setScreen_w(String screen_w)
	{
		this.screen_w = screen_w;
	}

	public String getScreen_h()
	{
		return screen_h;
	}

	public void setScreen_h(String screen_h)
	{
		this.screen_h = screen_h;
	}

	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	public String getLng()
	{
		return lng;
	}

	public void setLng(String lng)
	{
		this.lng = lng;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getTcName()
	{
		return tcName;
	}

	public void setTcName(String tcName)
	{
		this.tcName = tcName;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}
}
