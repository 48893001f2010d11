/*
 * Holds parse state as static fields, so the whole app shares one copy however many instances
 * exist. ParseManage.errorTest writes isErrorExist, errorCode and resultDate, and each parser
 * reads isErrorExist right after that call; any later errorTest call replaces these values. The
 * other fields are plain static get/set pairs for JSON text and name tables, with no checks.
 */
package com.sylario.app.huhutv.bean;

public class ParseResultBean
{
	/**
	 * Set true when errorTest finds an "e" code. It starts false, and a call whose input fails to
	 * parse leaves it unchanged.
	 */
	public static boolean isErrorExist;
	public static String errorCode;
	/**
	 * Can still hold the last result text while an error is flagged, because a top-level error
	 * does not clear it.
	 */
	public static String resultDate;
	
	public static String cityJson;
	public static String tagsJson;
	public static String cityFatherJson;
	public static String fatherJson;
	public static String fatherNIJson;
	/**
	 * The array setters keep the caller's array reference itself, so later changes the caller
	 * makes to that array show up here.
	 */
	public static String[][] pc_name;
	public static String[] city_name;
	public static String nameIdCity;
	public static String[][] tags;
	public static String[][] tags_father;
	public static String tagsFatherJson;
	public static String strResult;
	
	public static String getTagsFatherJson()
	{
		return tagsFatherJson;
	}

	public static void setTagsFatherJson(String tagsFatherJson)
	{
		ParseResultBean.tagsFatherJson = tagsFatherJson;
	}

	public static String[][] getTags_father()
	{
		return tags_father;
	}

	public static void setTags_father(String[][] tags_father)
	{
		ParseResultBean.tags_father = tags_father;
	}

	public static String[][] getTags()
	{
		return tags;
	}

	public static void setTags(String[][] tags)
	{
		ParseResultBean.tags = tags;
	}

	public static String getNameIdCity()
	{
		return nameIdCity;
	}

	public static void setNameIdCity(String nameIdCity)
	{
		ParseResultBean.nameIdCity = nameIdCity;
	}

	public static String[] getCity_name()
	{
		return city_name;
	}

	public static void setCity_name(String[] city_name)
	{
		ParseResultBean.city_name = city_name;
	}

	public static String[][] getPc_name()
	{
		return pc_name;
	}

	public static void setPc_name(String[][] pc_name)
	{
		ParseResultBean.pc_name = pc_name;
	}	

	public static String getFatherNIJson()
	{
		return fatherNIJson;
	}

	public static void setFatherNIJson(String fatherNIJson)
	{
		ParseResultBean.fatherNIJson = fatherNIJson;
	}

	public static String getFatherJson()
	{
		return fatherJson;
	}

	public static void setFatherJson(String fatherJson)
	{
		ParseResultBean.fatherJson = fatherJson;
	}

	public static String getCityFatherJson()
	{
		return cityFatherJson;
	}

	public static void setCityFatherJson(String cityFatherJson)
	{
		ParseResultBean.cityFatherJson = cityFatherJson;
	}

	public static String getCityJson()
	{
		return cityJson;
	}

	public static void setCityJson(String cityJson)
	{
		ParseResultBean.cityJson = cityJson;
	}

	public static String getTagsJson()
	{
		return tagsJson;
	}

	public static void setTagsJson(String tagsJson)
	{
		ParseResultBean.tagsJson = tagsJson;
	}

	public static void setIsErrorExist( boolean ise)
	{
		isErrorExist=ise;
	}
	public static boolean getIsErrorExist()
	{
		return isErrorExist;
	}
	
	public static void setResultDate(String rd)
	{
		resultDate=rd;
	}
	public static String getResultDate()
	{
		return resultDate;
	}
	
	static public void setErrorCode(String ece)
	{
		errorCode=ece;
	}
	
	static public String getErrorCode()
	{
		return errorCode;
	}
	
}
