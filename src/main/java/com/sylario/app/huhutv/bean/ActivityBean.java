/*
 * Plain data holder: six fields with matching getters and setters and no checks, so any value,
 * null included, is stored exactly as given.
 */
package com.sylario.app.huhutv.bean;

/**
 * One home-screen activity entry, filled by ParseManage.ParseHomeRecommendList.
 */
public class ActivityBean
{
	/**
	 * An int, so it reads 0 until set, while the String fields start as null.
	 */
	private int activityId;
	private String bigLogo;
	private String smallLogo;
	private String title;
	private String content;
	private String cateName;

	public int getActivityId()
	{
		return activityId;
	}

	public void setActivityId(int activityId)
	{
		this.activityId = activityId;
	}

	public String getBigLogo()
	{
		return bigLogo;
	}

	public void setBigLogo(String bigLogo)
	{
		this.bigLogo = bigLogo;
	}

	public String getSmallLogo()
	{
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo)
	{
		this.smallLogo = smallLogo;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getCateName()
	{
		return cateName;
	}

	public void setCateName(String cateName)
	{
		this.cateName = cateName;
	}
}
