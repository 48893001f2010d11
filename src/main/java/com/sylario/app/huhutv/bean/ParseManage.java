/*
 * Turns server JSON responses into app beans. Each parser first passes the whole response and its
 * expected top-level key to errorTest, which records in ParseResultBean's static fields whether
 * the server sent an "e" error code. The parser then reads that flag and, only when it is false,
 * parses the same string again and copies named fields into new beans. A caught JSONException is
 * printed, so a returned list or bean is empty on a server error and partly filled when a field is
 * missing midway. ParseHomeRecommendList and ParseAboutInfo store their results through UserBean's
 * static setters instead, and ParseTXweiboUseInfo skips the error check.
 */
package com.sylario.app.huhutv.bean;

import android.util.Log;

import com.sylario.app.huhutv.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseManage
{	
	//错误码测试
	public static boolean isErrorExist;
	public static String errorCode;
	public static String resultDate;
	/**
	 * Classifies the value under the key named by value as an error or a result. A top-level "e",
	 * as in {"e":"102"}, sets the error flag and code "102". Otherwise the value text is stored as
	 * the result and then probed: if it is an array whose first element is an object holding "e",
	 * or an object holding "e", it becomes an error instead. The setters are static, so the
	 * outcome lives only in ParseResultBean's fields and the returned reference stays null. If str
	 * is not JSON or lacks the key, the outer catch leaves the flags as the previous call set
	 * them.
	 */
	public static ParseResultBean errorTest(String str,String value)
	{
		ParseResultBean prb=null;
		try 
		{
			JSONObject jsb=new JSONObject(str);
			if(jsb.has("e"))
			{
				prb.setIsErrorExist(true);
				prb.setErrorCode(jsb.getString("e"));
			}
			else 
			{
				// getString turns a nested array or object into its JSON text, so the probes below
				// can parse it again.
				String jsns=jsb.getString(value);
				// A value with no "e" is a result, plain text and an empty array included.
				prb.setIsErrorExist(false);
				prb.setResultDate(jsns);
				//判断是否为数组
				try 
				{
					JSONArray array=new JSONArray(jsns);
					// Only the first element is checked because of the break below.
					for(int i=0;i<array.length();i++)  
					{
						// A first element that is not an object makes getJSONObject throw; the
						// object probe below then fails on the array text as well, so the value
						// stays a result.
						JSONObject jjson=array.getJSONObject(i);
						jjson.has("e");
						if(jjson.has("e"))
						{
							prb.setIsErrorExist(true);
							prb.setErrorCode(jjson.getString("e"));
						}
						else 
						{
							// Reads the same key as jsns again, so the stored result text does not
							// change.
							String jsbb=jsb.getString(value);
							prb.setIsErrorExist(false);
							prb.setResultDate(jsbb);
						}
						break;
					}
				}
				catch (JSONException e)
				{
					//判断是否为对象
					try 
					{
						// Reached when the value is not an array. A plain string or number fails
						// here too and stays the result.
						JSONObject jsn=new JSONObject(jsns);
						if(jsn.has("e"))
						{
							prb.setIsErrorExist(true);
							prb.setErrorCode(jsn.getString("e"));
						}
						else 
						{
							String jsbb=jsb.getString(value);
							prb.setIsErrorExist(false);
							prb.setResultDate(jsbb);
						}
					}
					catch (JSONException e1) 
					{
						
					}
				}
			}
		}
		catch (JSONException e)
		{
			
		}
		return prb;
	}
	
	public static void ParseHomeRecommendList(String jsonString)
	{
		ParseManage.errorTest(jsonString, "activity_home_recommend");
		// Read straight away, since the next errorTest call anywhere overwrites this shared flag.
		boolean isErrorExist=ParseResultBean.getIsErrorExist();
		//否为正常解析
		if(isErrorExist==false)
		{
			try 
			{
				JSONObject jsb=new JSONObject(jsonString);
				// A boolean false under the key comes back from getString as the text "false" and
				// means there is nothing to show; the UserBean lists then keep whatever they held
				// before.
				if(!jsb.getString("activity_home_recommend").equals("false"))
				{
					ArrayList<ActivityBean> re_list=new ArrayList<ActivityBean>();
					ArrayList<ActivityBean> new_list=new ArrayList<ActivityBean>();
					// Building a JSONObject from getString accepts both a nested object and a
					// string holding JSON, which getJSONObject would not.
					JSONObject obj = new JSONObject(jsb.getString("activity_home_recommend"));
					JSONArray recommend = new JSONArray(obj.getString("recommend"));
					for(int i=0;i<recommend.length();i++)
					{
						ActivityBean jab=new ActivityBean();
						JSONObject jsoo=recommend.getJSONObject(i);
						jab.setActivityId(jsoo.getInt("id"));
						jab.setBigLogo(jsoo.getString("bigLogo"));
						jab.setSmallLogo(jsoo.getString("smallLogo"));
						jab.setTitle(jsoo.getString("title"));
						jab.setContent(jsoo.getString("content"));
						jab.setCateName(jsoo.getString("cateName"));
						Log.i("new_list", jab.getTitle());
						re_list.add(jab);
					}
					// Stored before newlist is parsed, so a bad newlist entry leaves the new
					// recommend list set while UserBean's earlier new-activity list stays in
					// place.
					UserBean.setRecommendActivity(re_list);
					JSONArray newlist = new JSONArray(obj.getString("newlist"));
					for(int i=0;i<newlist.length();i++)
					{
						ActivityBean jab=new ActivityBean();
						JSONObject jsoo=newlist.getJSONObject(i);
						jab.setActivityId(jsoo.getInt("id"));
						jab.setBigLogo(jsoo.getString("bigLogo"));
						jab.setSmallLogo(jsoo.getString("smallLogo"));
						jab.setTitle(jsoo.getString("title"));
						jab.setContent(jsoo.getString("content"));
						jab.setCateName(jsoo.getString("cateName"));
						Log.i("new_list2", jab.getTitle());
						new_list.add(jab);
					}
					UserBean.setNewActivity(new_list);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void ParseAboutInfo(String jsonString)
	{
		// Same flow as the home list: only a value other than "false" replaces the AboutBean on
		// UserBean, otherwise the earlier one stays.
		ParseManage.errorTest(jsonString, "about_getinfo");
		//否为正常解析
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try {
				Log.d("aboutinfo", jsonString);
				JSONObject jsb=new JSONObject(jsonString);
				if(!jsb.getString("about_getinfo").equals("false"))
				{
					JSONObject jsa = new JSONObject(jsb.getString("about_getinfo"));
					AboutBean aboutBean = new AboutBean();
					aboutBean.setShareIndex(jsa.getString("share_index"));
					aboutBean.setSharePlay(jsa.getString("share_play"));
					UserBean.setAboutBean(aboutBean);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	//解析联合活动列表
	public static ArrayList<JointActionBean> ParseJaList(String jsonString)
	{
		// Returned empty on a server error or a "false" value; entries added before a malformed
		// element are kept because the catch sits outside the loop.
		ArrayList<JointActionBean> ja_list=new ArrayList<JointActionBean>();
		ParseManage.errorTest(jsonString,"ja_list");
		//否为正常解析
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try 
			{
				JSONObject jsb=new JSONObject(jsonString);
				if(!jsb.getString("ja_list").equals("false"))
				{
					JSONArray jsa=new JSONArray(jsb.getString("ja_list"));
					for(int i=0;i<jsa.length();i++)
					{
						JointActionBean jab=new JointActionBean();
						JSONObject jsoo=jsa.getJSONObject(i);
						jab.setJa_Id(jsoo.getString("id"));
						jab.setJa_Url(jsoo.getString("imgUrl"));
						ja_list.add(jab);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return ja_list;
	}
	
	//解析“联合活动的优惠券”
	public static ArrayList<JointActionBean> ParseJAInfo(String jsonString)
	{
		ArrayList<JointActionBean> jaArrayList=new ArrayList<JointActionBean>();
		ParseManage.errorTest(jsonString, "ja_detail");
		//否为正常解析
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try
			{
				JSONObject jsb=new JSONObject(jsonString);
				// Reads the same ja_detail object that ParseJAdetail reads, but only its coupons
				// array; each coupon is filled in through the jaCouponBean field of a new
				// JointActionBean.
				JSONObject jsa=new JSONObject(jsb.getString("ja_detail"));
				
				JSONArray jsacoupons=new JSONArray(jsa.getString("coupons"));
				for(int i=0;i<jsacoupons.length();i++)
				{
					JointActionBean jab=new JointActionBean();
					JSONObject jssa=jsacoupons.getJSONObject(i);
					jab.jaCouponBean.setC_Id(jssa.getString("id"));
					jab.jaCouponBean.setC_url(jssa.getString("counpon_url"));
					jab.jaCouponBean.setCounpon_Name(jssa.getString("counpon_name"));
					jab.jaCouponBean.setStart_Date(jssa.getString("start_time"));
					jab.jaCouponBean.setStop_Date(jssa.getString("stop_time"));
					jab.jaCouponBean.setLogoM(jssa.getString("coupon_img_m"));
					jab.jaCouponBean.setLogoB(jssa.getString("coupon_img_b"));
					jab.jaCouponBean.setShot_Name(jssa.getString("compnay_shot_name"));
					jaArrayList.add(jab);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return jaArrayList;
	}
	//解析“联合活动详情”
	public static JointActionBean ParseJAdetail(String jsonString)
	{
		// Returned even on error, with only the fields set before any failure filled in.
		JointActionBean jab=new JointActionBean();
		ParseManage.errorTest(jsonString, "ja_detail");
		//判断解析是否正常
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try 
			{
				JSONObject jsb=new JSONObject(jsonString);
				JSONObject jsa=new JSONObject(jsb.getString("ja_detail"));
				jab.setJoined(jsa.getBoolean("joined"));
				// The activity's own text sits one level down, under a "detail" key inside the
				// "detail" object.
				JSONObject jadetail=new JSONObject(jsa.getString("detail"));
				jab.setJa_detail(jadetail.getString("detail"));
				jab.setJa_start_date(jadetail.getString("start_date"));
				jab.setJa_end_date(jadetail.getString("end_date"));
				jab.setJa_name(jadetail.getString("name"));
				jab.setDetail_url(jadetail.getString("detail_url"));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return jab;
	}
	
	//解析“优惠活动列表”推荐
	public static ArrayList<CouponBean> ParseCRecomment(String jsonString)
	{
		ArrayList<CouponBean> couponList=new ArrayList<CouponBean>();
		ParseManage.errorTest(jsonString, "a_recomment");
		boolean isErrorExist=ParseResultBean.getIsErrorExist();
		//判断解析是否正常
		if(isErrorExist==false)
		{
			try 
			{
				JSONObject jsb=new JSONObject(jsonString);
				// There is no "false" check here: a value that is not an array throws, and the
				// list comes back empty.
				JSONArray jsa=new JSONArray(jsb.getString("a_recomment"));
				for(int i=0;i<jsa.length();i++)
				{
					CouponBean couponBean=new CouponBean();
					JSONObject jsbb=jsa.getJSONObject(i);
					couponBean.setC_Id(jsbb.getString("id"));
					couponBean.setLogoM(jsbb.getString("coupon_img"));
					couponBean.setCounpon_Name(jsbb.getString("coupon_name"));
					couponList.add(couponBean);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return couponList;
	}
	
	//解析“优惠活动详情”
	public static CouponBean PraseAdetail(String jsonString)
	{
		CouponBean couponBean=new CouponBean();
		ParseManage.errorTest(jsonString, "a_detail");
		//判断解析是否正常
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try 
			{
				JSONObject jsaJsonObject=new JSONObject(jsonString);
				JSONObject jsaa=new JSONObject(jsaJsonObject.getString("a_detail"));
				couponBean.setA_Id(jsaa.getString("a_id"));
				couponBean.setStart_Date(jsaa.getString("start_time"));
				couponBean.setStop_Date(jsaa.getString("stop_time"));
				couponBean.setCounpon_Name(jsaa.getString("counpon_name"));
				couponBean.setShot_Name(jsaa.getString("shot_name"));
				couponBean.setC_url(jsaa.getString("counpon_url"));
				couponBean.setCounpon_Detail(jsaa.getString("counpon_detail"));
				// The nested logo object supplies both images: "b" goes to setLogoB and "m" to
				// setLogoM.
				JSONObject jsb=new JSONObject(jsaa.getString("logo"));
				couponBean.setLogoB(jsb.getString("b"));
				couponBean.setLogoM(jsb.getString("m"));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return couponBean;
	}
	
	
	//解析优惠卷领取数据
	public static CouponBean PraseCsave(String jsonString)
	{
		CouponBean couponBean=new CouponBean();
		ParseManage.errorTest(jsonString, "c_save_2");
		//判断解析是否正常
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(jsonString);
				// getJSONObject needs a real nested object here; a string holding JSON, which the
				// other parsers accept, throws and leaves the bean unfilled.
				JSONObject jsa=jsonObject.getJSONObject("c_save_2");
				
				// Collect is set before any field read can throw, so it is false on every path
				// past the error check.
				couponBean.setCollect(false);
				couponBean.setA_Id(jsa.getString("a_id"));
				couponBean.setC_Id(jsa.getString("c_id"));
				couponBean.setStart_Date(jsa.getString("start_date"));
				couponBean.setStop_Date(jsa.getString("stop_date"));
				couponBean.setCounpon_Name(jsa.getString("counpon_name"));
				couponBean.setShot_Name(jsa.getString("shot_name"));
				couponBean.setC_url(jsa.getString("counpon_url"));
				couponBean.setCounpon_Detail(jsa.getString("counpon_detail"));
				couponBean.setDetail_url(jsa.getString("detail_url"));
				JSONObject jsb=jsa.getJSONObject("logo");
				couponBean.setLogoB(jsb.getString("b"));
				couponBean.setLogoM(jsb.getString("m"));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return couponBean;
	}
	
	//解析优惠券Swall
	public static ArrayList<CouponBean> ParseSWall(String jsonString)
	{
		ArrayList<CouponBean> cbList=new ArrayList<CouponBean>();
		ParseManage.errorTest(jsonString, "b_shopinfo_2");
		boolean isErrorExit=ParseResultBean.getIsErrorExist();
		//判断解析是否正常
		if(isErrorExit==false)
		{
			try 
			{
				JSONObject jsJsonObject=new JSONObject(jsonString);
				JSONObject jsa=jsJsonObject.getJSONObject("b_shopinfo_2");
				// Each action's "id" is stored as the A_Id, not the C_Id.
				JSONArray jsb=jsa.getJSONArray("actions");
				for(int i=0;i<jsb.length();i++)
				{
					CouponBean couponBean=new CouponBean();
					JSONObject jobb=jsb.getJSONObject(i);
					couponBean.setA_Id(jobb.getString("id"));
					couponBean.setCounpon_Name(jobb.getString("counpon_name"));
					couponBean.setLogoM(jobb.getString("coupon_img_m"));
					couponBean.setStart_Date(jobb.getString("start_time"));
					couponBean.setStop_Date(jobb.getString("stop_time"));
					couponBean.setShot_Name(jobb.getString("compnay_shot_name"));
					cbList.add(couponBean);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return cbList;
	}
	
	//解析添加的的商家的地址
	public static ArrayList<ShopBean> ParseShopAddr(String jsonString)
	{
		ArrayList<ShopBean> sblist=new ArrayList<ShopBean>();
		ParseManage.errorTest(jsonString,"a_addr");
		boolean isErrorExist=ParseResultBean.getIsErrorExist();
		//判断服务器解析是否正常
		if(isErrorExist==false)
		{
			try 
			{
				JSONObject jObject=new JSONObject(jsonString);
				// The has check lets a response without the key return an empty list instead of
				// throwing here.
				if(jObject.has("a_addr"))
				{
					JSONArray jsaArray=jObject.getJSONArray("a_addr");
					for(int i=0;i<jsaArray.length();i++)
					{
						ShopBean shopBean=new ShopBean();
						JSONObject jsb=jsaArray.getJSONObject(i);
						shopBean.setShopName(jsb.getString("shop_name"));
						shopBean.setShopAddr(jsb.getString("shop_addr"));
						shopBean.setShopTel(jsb.getString("shop_tel"));
						//添加反向经纬度获取距离
						
						double lat=jsb.getDouble("latitude");
						double lng=jsb.getDouble("longitude");
						// Distance runs from the user's stored position, parsed from strings, to
						// the shop. A null or non-numeric user coordinate throws
						// NullPointerException or NumberFormatException, which the JSONException
						// catch does not handle, so it reaches the caller.
						double distance=Tools.gps2m(Double.parseDouble(UserBean.myInfoBean.getLat()), 
								Double.parseDouble(UserBean.myInfoBean.getLng()),
								lat, lng);
						shopBean.setDistance(distance);
						shopBean.setShopLat(jsb.getDouble("latitude"));
						shopBean.setShopLng(jsb.getDouble("longitude"));
						sblist.add(shopBean);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return sblist;
	}
	
	//解析分享文字
	public static String ParseShareText(String jsonString)
	{
		// Stays empty when the server reports an error or the key cannot be read as a string.
		String share_text="";
		ParseManage.errorTest(jsonString, "get_text");
		//判断服务器解析是否正常
		if(ParseResultBean.getIsErrorExist()==false)
		{
			try 
			{
				JSONObject jsObject=new JSONObject(jsonString);
				share_text=jsObject.getString("get_text");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return share_text;
	}
	
	//解析腾讯微博用户信息
	public static ArrayList<UserBean> ParseTXweiboUseInfo(String jsonString)
	{
		ArrayList<UserBean> userList=new ArrayList<UserBean>();
		try 
		{
			// No errorTest call here: users sit under data.info, and a parse failure returns the
			// users collected so far.
			JSONObject jObject=new JSONObject(jsonString);
			JSONObject joData=jObject.getJSONObject("data");
			JSONArray jsa=joData.getJSONArray("info");
			for(int i=0;i<jsa.length();i++)
			{
				JSONObject jsonObject2=jsa.getJSONObject(i);
				UserBean userBean=new UserBean();
				userBean.setNickName(jsonObject2.getString("nick"));
				userBean.setTcName(jsonObject2.getString("name"));
				userBean.setIcon(jsonObject2.getString("head")+"/50");
				userList.add(userBean);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return userList;
	}
	
	//解析品牌
	public static ArrayList<BrandBean> ParseBrand(String jsonString)
	{
		ArrayList<BrandBean> bbList=new ArrayList<BrandBean>();
		ParseManage.errorTest(jsonString, "b_list");
		//判断服务器解析是否正常
		boolean isErrorExist=ParseResultBean.getIsErrorExist();
		if(isErrorExist==false)
		{
			try 
			{
				JSONObject jbJsonObject=new JSONObject(jsonString);
				JSONArray jsa=jbJsonObject.getJSONArray("b_list");
				// An empty b_list gives null, while a server error gives an empty list, so callers
				// must handle both.
				if(jsa.length()<=0)
				{
					bbList=null;
				}
				else 
				{
					for(int i=0;i<jsa.length();i++)
					{
						JSONObject obj=jsa.getJSONObject(i);
						BrandBean brand=new BrandBean();
						brand.setShop_Id(obj.getString("shop_id"));
						brand.setShot_name(obj.getString("shot_name"));
						brand.setTag_Id(obj.getString("tag_id"));
						brand.setFollowing(obj.getBoolean("following"));
						brand.setNewCount(obj.getString("update_count"));
						JSONObject logo =new JSONObject(obj.getString("logo"));
						brand.setBigLogo(logo.getString("b"));
						brand.setSmallLogo(logo.getString("m"));
						JSONObject action=new JSONObject(obj.getString("last_action"));
						// The sort key comes from "solt" on the brand object itself, not from
						// last_action.
						brand.setPrivior(obj.getInt("solt"));
						// A last_time of "-1" clears the time and leaves the content unset.
						if(action.getString("last_time").equals("-1"))
						{
							brand.setLast_time("");
						}
						else 
						{
							brand.setContent(action.getString("content"));
							brand.setLast_time(action.getString("last_time"));
						}
						//按优先级从高到低插入
						int t=0;
						// Inserts before the first brand with a lower solt, which keeps the list
						// in descending order with ties in arrival order. Example: solt values 2,
						// 5, 2 give [2], then [5, 2] with t=0, then [5, 2, 2] with t=2, the new 2
						// going after the old one.
						for(t=0;t<bbList.size();t++)
						{
							if(bbList.get(t).getPrivior()<brand.getPrivior())
							{
								break;
							}
						}
						bbList.add(t, brand);
					}
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return bbList;
	}
	
	
}
