/*
 * Each public method names one command and hands it to command, which builds the whole parameter
 * list; both commands send an empty argument object. UserBean.myInfoBean must already be set when
 * these are called, because command reads its uuid and uid directly.
 */
package com.sylario.app.huhutv.api;

import com.sylario.app.huhutv.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Form parameters for server commands: "u" carries the user's uuid and uid from
 * UserBean.myInfoBean, and the command's own field carries its arguments.
 */
public class ApiManager
{
	/** 首页活动 **/
	public static List<NameValuePair> getHomeActivityList()
	{
		return command("activity_home_recommend");
	}

	/** about us **/
	public static List<NameValuePair> getAboutInfo()
	{
		return command("about_getinfo");
	}

	private static List<NameValuePair> command(String name)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try
		{
			// A JSONException can only come from building this string, so on failure the list is
			// returned empty, since both adds come after it.
			String mJson = new JSONStringer().object().key("uuid")
					.value(UserBean.myInfoBean.getUuId()).key("uid")
					.value(UserBean.myInfoBean.getUserId()).endObject()
					.toString();
			params.add(new BasicNameValuePair("u", mJson));
			params.add(new BasicNameValuePair(name, "{}"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return params;
	}
}
