/*
 * Data holder for one brand, with one getter and one setter per field and no logic; setters store
 * values unchecked, null included.
 */
package com.sylario.app.huhutv.bean;

/**
 * One brand from b_list. privior is the brand's priority (its "solt").
 */
public class BrandBean
{
	/**
	 * Ids are kept as strings, as received, and nothing here parses or compares them; newCount is
	 * a string as well, so any arithmetic needs a conversion first.
	 */
	private String shop_Id;
	private String shot_name;
	private String tag_Id;
	/**
	 * following reads false and privior reads 0 until the parser sets them, so an unfilled brand
	 * looks unfollowed with the lowest value.
	 */
	private boolean following;
	private String newCount;
	private String bigLogo;
	private String smallLogo;
	private int privior;
	private String content;
	/**
	 * A raw string; nothing here parses it as a time or orders brands by it.
	 */
	private String last_time;

	public String getShop_Id()
	{
		return shop_Id;
	}

	public void setShop_Id(String shop_Id)
	{
		this.shop_Id = shop_Id;
	}

	public String getShot_name()
	{
		return shot_name;
	}

	public void setShot_name(String shot_name)
	{
		this.shot_name = shot_name;
	}

	public String getTag_Id()
	{
		return tag_Id;
	}

	public void setTag_Id(String tag_Id)
	{
		this.tag_Id = tag_Id;
	}

	public boolean isFollowing()
	{
		return following;
	}

	public void setFollowing(boolean following)
	{
		this.following = following;
	}

	public String getNewCount()
	{
		return newCount;
	}

	public void setNewCount(String newCount)
	{
		this.newCount = newCount;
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

	public int getPrivior()
	{
		return privior;
	}

	public void setPrivior(int privior)
	{
		this.privior = privior;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getLast_time()
	{
		return last_time;
	}

	public void setLast_time(String last_time)
	{
		this.last_time = last_time;
	}
}
