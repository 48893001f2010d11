/*
 * Data holder for one joint action with plain getters and setters and no logic. Its coupon part is
 * a separate CouponBean created with every instance, so a parser can fill it in place without
 * creating one.
 */
package com.sylario.app.huhutv.bean;

/**
 * One joint action. ParseJaList and ParseJAdetail fill the ja fields; ParseJAInfo fills only
 * jaCouponBean.
 */
public class JointActionBean
{
	private String ja_Id;
	private String ja_Url;
	/**
	 * joined reads false until a parser sets it.
	 */
	private boolean joined;
	private String ja_name;
	private String ja_detail;
	private String ja_start_date;
	private String ja_end_date;
	private String detail_url;
	/**
	 * Public and created eagerly, so it starts non-null; after ParseJaList or ParseJAdetail alone
	 * it is still an empty CouponBean whose String fields are null and whose collect is false.
	 */
	public CouponBean jaCouponBean = new CouponBean();

	public String getJa_Id()
	{
		return ja_Id;
	}

	public void setJa_Id(String ja_Id)
	{
		this.ja_Id = ja_Id;
	}

	public String getJa_Url()
	{
		return ja_Url;
	}

	public void setJa_Url(String ja_Url)
	{
		this.ja_Url = ja_Url;
	}

	public boolean isJoined()
	{
		return joined;
	}

	public void setJoined(boolean joined)
	{
		this.joined = joined;
	}

	public String getJa_name()
	{
		return ja_name;
	}

	public void setJa_name(String ja_name)
	{
		this.ja_name = ja_name;
	}

	public String getJa_detail()
	{
		return ja_detail;
	}

	public void setJa_detail(String ja_detail)
	{
		this.ja_detail = ja_detail;
	}

	public String getJa_start_date()
	{
		return ja_start_date;
	}

	public void setJa_start_date(String ja_start_date)
	{
		this.ja_start_date = ja_start_date;
	}

	public String getJa_end_date()
	{
		return ja_end_date;
	}

	public void setJa_end_date(String ja_end_date)
	{
		this.ja_end_date = ja_end_date;
	}

	public String getDetail_url()
	{
		return detail_url;
	}

	public void setDetail_url(String detail_url)
	{
		this.detail_url = detail_url;
	}
}
