/*
 * Data holder for one coupon, with plain getters and setters and no validation. Since any one
 * reply fills only some fields, a caller should treat every String getter as possibly null and
 * collect as false when unset.
 */
package com.sylario.app.huhutv.bean;

/**
 * One coupon or promotion. Each parser fills only the fields its reply carries.
 */
public class CouponBean
{
	private String c_Id;
	private String a_Id;
	private String c_url;
	private String counpon_Name;
	private String counpon_Detail;
	/**
	 * Start and stop dates are kept as the strings received; no date parsing happens here and
	 * nothing checks that the start comes before the stop.
	 */
	private String start_Date;
	private String stop_Date;
	/**
	 * logoM and logoB are two logo references stored side by side; nothing here chooses between
	 * them or falls back from one to the other.
	 */
	private String logoM;
	private String logoB;
	private String shot_Name;
	private String detail_url;
	/**
	 * false until a parser sets it, so an unfilled coupon reads as not collected.
	 */
	private boolean collect;

	public String getC_Id()
	{
		return c_Id;
	}

	public void setC_Id(String c_Id)
	{
		this.c_Id = c_Id;
	}

	public String getA_Id()
	{
		return a_Id;
	}

	public void setA_Id(String a_Id)
	{
		this.a_Id = a_Id;
	}

	public String getC_url()
	{
		return c_url;
	}

	public void setC_url(String c_url)
	{
		this.c_url = c_url;
	}

	public String getCounpon_Name()
	{
		return counpon_Name;
	}

	public void setCounpon_Name(String counpon_Name)
	{
		this.counpon_Name = counpon_Name;
	}

	public String getCounpon_Detail()
	{
		return counpon_Detail;
	}

	public void setCounpon_Detail(String counpon_Detail)
	{
		this.counpon_Detail = counpon_Detail;
	}

	public String getStart_Date()
	{
		return start_Date;
	}

	public void setStart_Date(String start_Date)
	{
		this.start_Date = start_Date;
	}

	public String getStop_Date()
	{
		return stop_Date;
	}

	public void setStop_Date(String stop_Date)
	{
		this.stop_Date = stop_Date;
	}

	public String getLogoM()
	{
		return logoM;
	}

	public void setLogoM(String logoM)
	{
		this.logoM = logoM;
	}

	public String getLogoB()
	{
		return logoB;
	}

	public void setLogoB(String logoB)
	{
		this.logoB = logoB;
	}

	public String getShot_Name()
	{
		return shot_Name;
	}

	public void setShot_Name(String shot_Name)
	{
		this.shot_Name = shot_Name;
	}

	public String getDetail_url()
	{
		return detail_url;
	}

	public void setDetail_url(String detail_url)
	{
		this.detail_url = detail_url;
	}

	public boolean isCollect()
	{
		return collect;
	}

	public void setCollect(boolean collect)
	{
		this.collect = collect;
	}
}
