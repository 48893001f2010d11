/*
 * Feeds ParseManage hand-written JSON replies, one test per kind of reply, and checks the beans or
 * the static UserBean and ParseResultBean fields each parser fills. Results and error state live
 * in statics, so reset() clears the error flag, the error code and the two activity lists before
 * each test. The keys in the JSON are the ones the parsers read and must stay exactly as written.
 * The error cases show how an "e" code, an error item in a list, or a 'false' value is reported.
 */
package com.sylario.app.huhutv.bean;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseManageTest
{
	/** JSON written with single quotes, for readability. */
	private static String j(String s)
	{
		// Swaps every ' for ", so no test string can hold an apostrophe inside its text.
		return s.replace('\'', '"');
	}

	@Before
	public void reset()
	{
		ParseResultBean.setIsErrorExist(false);
		ParseResultBean.setErrorCode(null);
		UserBean.setRecommendActivity(null);
		UserBean.setNewActivity(null);
	}

	@Test
	public void homeRecommendListsGoToUserBean()
	{
		// A template with id and title placeholders. For example, (2, 2) gives id 2 and title t2.
		String item = "{'id':%d,'bigLogo':'b','smallLogo':'s','title':'t%d','content':'c','cateName':'k'}";
		ParseManage.ParseHomeRecommendList(j("{'activity_home_recommend':{'recommend':[" + String.format(item, 1, 1)
				+ "],'newlist':[" + String.format(item, 2, 2) + "," + String.format(item, 3, 3) + "]}}"));
		// The JSON id becomes the activity's activityId.
		assertEquals(1, UserBean.getRecommendActivity().get(0).getActivityId());
		assertEquals(2, UserBean.getNewActivity().size());
		// List order follows the JSON array, so the second newlist item is t3.
		assertEquals("t3", UserBean.getNewActivity().get(1).getTitle());
	}

	@Test
	public void aboutInfo()
	{
		ParseManage.ParseAboutInfo(j("{'about_getinfo':{'share_index':'si','share_play':'sp'}}"));
		assertEquals("si", UserBean.getAboutBean().getShareIndex());
		assertEquals("sp", UserBean.getAboutBean().getSharePlay());
	}

	@Test
	public void jointActions()
	{
		// The id and imgUrl keys map onto Ja_Id and Ja_Url.
		ArrayList<JointActionBean> list = ParseManage.ParseJaList(j("{'ja_list':[{'id':'7','imgUrl':'u7'}]}"));
		assertEquals("7", list.get(0).getJa_Id());
		assertEquals("u7", list.get(0).getJa_Url());

		// One reply feeds two parsers. ParseJAInfo reads its coupons, and ParseJAdetail reads the
		// joined flag and the detail object.
		String detail = j("{'ja_detail':{'joined':true,"
				+ "'detail':{'detail':'d','start_date':'s','end_date':'e','name':'n','detail_url':'du'},"
				+ "'coupons':[{'id':'c1','counpon_url':'cu','counpon_name':'cn','start_time':'st','stop_time':'et',"
				+ "'coupon_img_m':'m','coupon_img_b':'b','compnay_shot_name':'sn'}]}}");
		// The coupon sits in the first entry's jaCouponBean. coupon_img_b becomes LogoB and
		// compnay_shot_name becomes Shot_Name.
		CouponBean coupon = ParseManage.ParseJAInfo(detail).get(0).jaCouponBean;
		assertEquals("c1", coupon.getC_Id());
		assertEquals("b", coupon.getLogoB());
		assertEquals("sn", coupon.getShot_Name());
		JointActionBean ja = ParseManage.ParseJAdetail(detail);
		assertTrue(ja.isJoined());
		assertEquals("n", ja.getJa_name());
		assertEquals("du", ja.getDetail_url());
	}

	@Test
	public void coupons()
	{
		// In recommendations, coupon_img becomes the middle logo, LogoM.
		ArrayList<CouponBean> rec = ParseManage.ParseCRecomment(
				j("{'a_recomment':[{'id':'1','coupon_img':'img','coupon_name':'cn'}]}"));
		assertEquals("img", rec.get(0).getLogoM());

		String fields = "'a_id':'a9','start_time':'s','stop_time':'e','counpon_name':'cn','shot_name':'sh',"
				+ "'counpon_url':'cu','counpon_detail':'cd','logo':{'b':'big','m':'mid'}";
		// The nested logo object gives LogoB from "b" and LogoM from "m".
		CouponBean detail = ParseManage.PraseAdetail(j("{'a_detail':{" + fields + "}}"));
		assertEquals("a9", detail.getA_Id());
		assertEquals("big", detail.getLogoB());

		// The save reply sits under c_save_2 and uses start_date and stop_date where the detail
		// reply uses start_time and stop_time.
		CouponBean saved = ParseManage.PraseCsave(j("{'c_save_2':{'a_id':'a9','c_id':'c3','start_date':'s',"
				+ "'stop_date':'e','counpon_name':'cn','shot_name':'sh','counpon_url':'cu','counpon_detail':'cd',"
				+ "'detail_url':'du','logo':{'b':'big','m':'mid'}}}"));
		// The reply has no collect field, and isCollect reads false.
		assertFalse(saved.isCollect());
		assertEquals("c3", saved.getC_Id());
		assertEquals("mid", saved.getLogoM());
	}

	@Test
	public void shopWall()
	{
		// Actions sit one level down, under b_shopinfo_2.actions, and each action's id becomes
		// A_Id.
		ArrayList<CouponBean> wall = ParseManage.ParseSWall(j("{'b_shopinfo_2':{'actions':[{'id':'4',"
				+ "'counpon_name':'cn','coupon_img_m':'m','start_time':'s','stop_time':'e','compnay_shot_name':'sn'}]}}"));
		assertEquals("4", wall.get(0).getA_Id());
		assertEquals("sn", wall.get(0).getShot_Name());
	}

	@Test
	public void shopAddrDistanceFromUser()
	{
		// Creates UserBean.myInfoBean before its coordinates are set. The distance is measured
		// from the position stored there.
		new UserBean().myInfoBean();
		UserBean.myInfoBean.setLat("30");
		UserBean.myInfoBean.setLng("120");
		// Only latitude differs between user and shop: 0.001° × π/180 × 6378137 ≈ 111.32, checked
		// within 0.01.
		ShopBean shop = ParseManage.ParseShopAddr(j("{'a_addr':[{'shop_name':'n','shop_addr':'a','shop_tel':'t',"
				+ "'latitude':30.001,'longitude':120}]}")).get(0);
		// 0.001 degree of latitude on a 6378137 m sphere
		assertEquals(111.32, shop.getDistance(), 0.01);
		assertEquals(30.001, shop.getShopLat(), 1e-9);
	}

	@Test
	public void shareText()
	{
		// Raises the error flag first, to show that ParseShareText still returns the text while
		// the flag is set.
		ParseManage.errorTest(j("{'e':'E0004'}"), "get_text");
		assertEquals("hi", ParseManage.ParseShareText(j("{'get_text':'hi'}")));
	}

	@Test
	public void tencentWeiboUsers()
	{
		// User info sits under data.info, where nick, name and head fill NickName, TcName and
		// Icon.
		UserBean user = ParseManage.ParseTXweiboUseInfo(
				j("{'data':{'info':[{'nick':'Nick','name':'tc','head':'http://h/x'}]}}")).get(0);
		assertEquals("Nick", user.getNickName());
		assertEquals("tc", user.getTcName());
		assertEquals("http://h/x/50", user.getIcon());
	}

	@Test
	public void brandsSortedByPriority()
	{
		// A brand template with shop id, "solt" priority and last_time. For example, ("a", 3,
		// "-1").
		String b = "{'shop_id':'%s','shot_name':'x','tag_id':'t','following':true,'update_count':'0',"
				+ "'logo':{'b':'B','m':'M'},'solt':%d,'last_action':{'last_time':'%s','content':'c'}}";
		// Priorities a=3, b=5, c=3 and d=4 come out as b, d, a, c: highest first, with the tied a
		// and c kept in input order.
		ArrayList<BrandBean> brands = ParseManage.ParseBrand(j("{'b_list':[" + String.format(b, "a", 3, "-1") + ","
				+ String.format(b, "b", 5, "9") + "," + String.format(b, "c", 3, "9") + ","
				+ String.format(b, "d", 4, "9") + "]}"));
		StringBuilder order = new StringBuilder();
		for (BrandBean brand : brands)
		{
			order.append(brand.getShop_Id());
		}
		assertEquals("bdac", order.toString());
		// Brand a, now third, had last_time "-1", which comes back as an empty string.
		assertEquals("", brands.get(2).getLast_time());
		assertEquals("c", brands.get(3).getContent());

		// An empty b_list gives null, not an empty list.
		assertNull(ParseManage.ParseBrand(j("{'b_list':[]}")));
	}

	@Test
	public void errorTestPaths()
	{
		ArrayList<ActivityBean> kept = new ArrayList<ActivityBean>();
		UserBean.setRecommendActivity(kept);
		// A 'false' value is not an error. The flag stays clear, and the recommend list already in
		// UserBean is left as the same object.
		ParseManage.ParseHomeRecommendList(j("{'activity_home_recommend':'false'}"));
		assertFalse(ParseResultBean.getIsErrorExist());
		assertSame(kept, UserBean.getRecommendActivity());

		// An object whose only key is "e" raises the flag and stores its code.
		ParseManage.errorTest(j("{'e':'E0004'}"), "ja_list");
		assertTrue(ParseResultBean.getIsErrorExist());
		assertEquals("E0004", ParseResultBean.getErrorCode());

		// Cleared by hand, because the flag stays set after a reported error.
		ParseResultBean.setIsErrorExist(false);
		// An error item inside the list is reported and not added, which leaves the list empty.
		assertTrue(ParseManage.ParseJaList(j("{'ja_list':[{'e':'E0009'}]}")).isEmpty());
		assertTrue(ParseResultBean.getIsErrorExist());
		assertEquals("E0009", ParseResultBean.getErrorCode());
	}
}
