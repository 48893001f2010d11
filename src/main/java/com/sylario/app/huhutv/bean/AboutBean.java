/*
 * Plain holder of two strings with getters and setters and no other logic; each stays null until
 * ParseManage sets it.
 */
package com.sylario.app.huhutv.bean;

/**
 * Share texts from about_getinfo, filled by ParseManage.ParseAboutInfo.
 */
public class AboutBean
{
	private String shareIndex;
	private String sharePlay;

	public String getShareIndex()
	{
		return shareIndex;
	}

	public void setShareIndex(String shareIndex)
	{
		this.shareIndex = shareIndex;
	}

	public String getSharePlay()
	{
		return sharePlay;
	}

	public void setSharePlay(String sharePlay)
	{
		this.sharePlay = sharePlay;
	}
}
