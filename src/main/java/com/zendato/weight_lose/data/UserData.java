/*
 * Serves as the app's static client for a form-POST JSON web API and also holds the signed-in
 * user's state. Most methods build a list of name/value pairs, send them through HttpResquest to
 * PROTOCOL plus a relative endpoint path, and then either read the body as an integer status (0 on
 * any failure) or map a JSON array into value objects. The shared static userVo is filled by
 * login, getUidByQQ_OpenId or loadUserInfo, and many later requests read its uid, so they depend
 * on one of those having run first. The record-list loaders also write a delimited text cache to
 * app-private files, read it back when the network fails, and add an age and area per uid to the
 * static userTable as they go.
 */
package com.zendato.weight_lose.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zendato.weight_lose.mymsg.ChildReplyMsg;
import com.zendato.weight_lose.mymsg.ReplyMsg;
import com.zendato.weight_lose.vo.ActiveVo;
import com.zendato.weight_lose.vo.BusinessVo;
import com.zendato.weight_lose.vo.ChildReplyVo;
import com.zendato.weight_lose.vo.ExpertVo;
import com.zendato.weight_lose.vo.GoodsVo;
import com.zendato.weight_lose.vo.MagazineVo;
import com.zendato.weight_lose.vo.RecommendVo;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.RemindVo;
import com.zendato.weight_lose.vo.ReplyExpertVo;
import com.zendato.weight_lose.vo.ReplyVo;
import com.zendato.weight_lose.vo.UserVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.CBase64;
import tools.Tools;

/**
 * Holds only static members, so all callers share one userVo, one userTable and one skin id for
 * the whole process.
 */
public class UserData {
	public static Vector<RemindVo> MyRemindVos;
	/**
	 * Base address for every endpoint below. The "weight_lose.host" system property overrides it,
	 * and each constant is a relative "index.php?m=...&a=..." path appended to it.
	 */
	public static final String PROTOCOL = System.getProperty("weight_lose.host", "http://api.slimlife.example/");
	private static final String TAG_URL = "index.php?m=index&a=getMarkAsk";
	public static final String REG_URL = "index.php?m=index&a=doAddUser";
	private static final String CHECK_USERNAME_URL = "index.php?m=index&a=judgeUserName";
	public static final String LOGIN_URL = "index.php?m=SecondVersion&a=userLogin";
	public static final String GET_UID_BY_QQ_OPENID = "index.php?m=SecondVersion&a=UseOpenIdLogin";
	/**
	 * These two values are the same strings as the JSON count keys that the record parsers read
	 * into flowers ("jingdian") and eggs ("xiudou").
	 */
	public static final String CLASSIC_RECORD = "jingdian";
	public static final String FUNNY_RECORD = "xiudou";
	private static final String GET_MAIN_RECORD_LIST_URL = "index.php?m=ThirdVersion&a=getRecommend";
	private static final String UPLOAD_ICON_URL = "index.php?m=index&a=alterPortrait";
	private static final String EDIT_USER_INFO_URL = "index.php?m=index&a=doAlterUserInfo";
	private static final String CHANGE_PASSWORD_URL = "index.php?m=index&a=doChangePw&uid=";
	private static final String WRITE_RECORD_URL = "index.php?m=index&a=doAddAsk";
	private static final String RECORD_COMMENT_URL = "index.php?m=index&a=ask_action";
	private static final String RECORD_COMMENT_LIST_URL = "index.php?m=index&a=replyListInfo";
	private static final String RECORD_COMMENT_CHILD_LIST_URL = "index.php?m=SecondVersion&a=lookReplyMore";
	private static final String ADD_RECORD_COMMENT_CHILD_LIST_URL = "index.php?m=SecondVersion&a=addRelyMore";
	private static final String GET_NEW_REPLY1 = "index.php?m=index&a=getNews1";
	private static final String GET_NEW_CHILD_REPLY1 = "index.php?m=SecondVersion&a=getNews2";
	private static final String RECORD_ABOUT_ME_URL = "index.php?m=index&a=getReply";
	private static final String GET_UNREAD_REPLY = "index.php?m=index&a=newReply";
	private static final String GET_UNREAD_REMIND = "index.php?m=index&a=newTagReply";
	private static final String GET_NEW_COUNT = "index.php?m=ThirdVersion&a=getCountMessage";
	private static final String ADD_REPLY_RECORD_URL = "index.php?m=index&a=doAddReply";
	private static final String EXPERT_JOIN_URL = "index.php?m=ThirdVersion&a=addExpert";
	private static final String Expert_LIST_URL = "index.php?m=port&a=getExpertList";
	private static final String Expert_ADD_REPLY_URL = "index.php?m=port&a=doAddReplyExpert";
	private static final String Expert_REPLY_LIST_URL = "index.php?m=port&a=replyExpertList";
	private static final String EXPERT_MORE_LIST_URL = "index.php?m=ThirdVersion&a=getExpertReplyMore";
	private static final String ADD_MORE_EXPERT_REPLY_URL = "index.php?m=ThirdVersion&a=addExpertRelyMore";
	/**
	 * Field separator in the per-uid files written by saveUserInfoByUid and split by
	 * loadUserInfoByUid. Stored fields must not contain it, or the fields after it shift position.
	 */
	public static final String UserSplit = "#&#";
	private static final String RECORD_FROM_ME_URL = "index.php?m=index&a=getMyAsk";
	private static final String GET_USERINFO_BY_UID = "index.php?m=SecondVersion&a=userInfo";
	private static final String GET_PHOTO_BY_UID = "index.php?m=SecondVersion&a=useUidGetPortrait";
	private static final String SHARE_REMIND_URL = "index.php?m=port&a=addTag";
	private static final String GET_REMIND_LIST_URL = "index.php?m=port&a=getTagList";
	private static final String REMIND_COMMENT_URL = "index.php?m=port&a=optionTag";
	private static final String GET_GOODS_LIST_URL = "index.php?m=port&a=getDrugList";
	private static final String BUY_GOODS_URL = "index.php?m=port&a=doAddDrugtBuy";
	private static final String GET_GOODS_BUY_COUNT_URL = "index.php?m=ThirdVersion&a=getCountBuyDrug";
	private static final String GET_RECOMMEND_MAGAZINE_COVER_LIST_URL = "index.php?m=ThirdVersion&a=getLibrary";
	private static final String GET_RECOMMEND_LIST_URL = "index.php?m=index&a=flashMap";
	private static final String TAG_IMAGE_URL = "index.php?m=index&a=flashMap";
	private static final String GET_MAGAZINE_COVER_LIST_URL = "index.php?m=port&a=getCoverList";
	private static final String GET_ACTIVE_LIST_URL = "index.php?m=port&a=getActivityList";
	private static final String GET_JIONED_ACTIVE_LIST_URL = "index.php?m=port&a=myOrderActivity";
	private static final String GET_ACTIVE_JOIN_COUNT = "index.php?m=Port&a=getJoinActivity";
	private static final String I_WANT_TO_JOIN_URL = "index.php?m=port&a=orderActivity";
	private static final String RECORD_LIST = "index.php?m=index&a=askListInfo";
	/**
	 * Unlike the other endpoints, this one is a full address built once at class load. It reads
	 * the same "weight_lose.host" property but has its own default base.
	 */
	private static final String COMMIT_USER_FEEDBACK_URL = System.getProperty("weight_lose.host", "http://feedback.slimlife.example/") + "index.php?m=port&a=doAddmessage";
	private static final String DELETE_RECORD_BY_AID = "index.php?m=ThirdVersion&a=delAsk";
	private static final String GET_RECORD_IMG_URL_BY_AID = "index.php?m=ThirdVersion&a=getAskpic";
	private static final String GET_COUNT_URL = "index.php?m=index&a=getUserData";
	private static final String ADD_PIC = "index.php?m=ThirdVersion&a=askPic";
	private static final String GET_HOMEPAGE_DATA_URL = "index.php?m=ThirdVersion&a=getHome";
	private static final String GET_BUSINESS_LIST_URL = "index.php?m=ThirdVersion&a=getMerchant";
	/**
	 * Process-wide current skin id, starting at 3. saveSkin persists a chosen id separately per
	 * uid.
	 */
	public static int currentSkinId = 3;

	/**
	 * Sends one form-encoded UTF-8 POST and returns the body only when the status is 200. Any
	 * other status, a connect timeout or an I/O or parse error returns null, so callers treat null
	 * as "no answer". Each String[] in values is read as {name, value}, and only indexes 0 and 1
	 * are used. A new DefaultHttpClient is created on every call.
	 */
	private static String HttpResquest(String url, Vector<String[]> values) {
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int len = values.size();
		for (int i = 0; i < len; i++) {
			String[] value = values.get(i);
			params.add(new BasicNameValuePair(value[0], value[1]));
		}
		try {
			// The form body is encoded as UTF-8 so that Chinese nicknames, areas and content reach
			// the server intact. The response is decoded with the same charset below.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResp = httpClient.execute(httpPost);
			// Only an exact 200 yields a body. Redirects and errors leave result null, just as a
			// network failure does.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
			}
		} catch (ConnectTimeoutException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 瘦身主页动态
	public static String[] getHomePageData(){
		// Returns eight slots in a fixed order: picture, icon, title, describe, addtime in ms,
		// home, stitle, stitle_url. The response is fetched with a plain GET through
		// Tools.getTextFromUrl. If the response is missing, empty or not a JSON object, all eight
		// slots stay null.
		String[] strs = new String[8];
		String result = Tools.getTextFromUrl(PROTOCOL + GET_HOMEPAGE_DATA_URL);
		if (result != null && result.length() >= 1) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				strs[0] = jsonObject.optString("apic");
				strs[1] = jsonObject.optString("icon");
				strs[2] = jsonObject.optString("title");
				strs[3] = jsonObject.optString("describe");
				// The server sends seconds, and appending "000" turns the text into milliseconds
				// without parsing it. For example, "12" becomes "12000". A missing key gives
				// optString's empty value, so the slot becomes "000".
				strs[4] = jsonObject.optString("addtime")+"000";
				strs[5] = jsonObject.optString("home");
				strs[6] = jsonObject.optString("stitle");
				strs[7] = jsonObject.optString("stitle_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}
	
	// userTable
	public static HashMap<String, UserVo> userTable = new HashMap<String, UserVo>();
	// 当前登录用户数据
	public static UserVo userVo = new UserVo();

	/**
	 * Same login without a Handler. The handler parameter of the full overload is not read in its
	 * body.
	 */
	public static int login(Context context, String username, String password,String qqOpenId) {
		return login(null, context, username, password,qqOpenId);
	}

	// 登录接口
	public static int login(Handler hand, Context context, String username,String password, String qqOpenId) {
		// The request carries username, the plain password, the app version from
		// SystemData.Current_Version, apply=0 and the QQ open id. It also carries "check": the
		// value of Tools.getTodayBaseTime() divided by 1000, concatenated with a fixed string and
		// hashed by Tools.toMd5, so the value only changes when that base time changes.
		Vector<String[]> values = new Vector<String[]>();
		String[] usernamePair = new String[] { "username", username };
		String[] passwordPair = new String[] { "password", password };
		String[] versionsPair = new String[] { "versions",SystemData.Current_Version };
		String[] applyPair = new String[] { "apply", String.valueOf(0) }; // 默认注册的是普通用户
																		// 1表示医院用户
		String[] checkPair = new String[] {
				"check",
				Tools.toMd5((Tools.getTodayBaseTime() / 1000 + "CHECK_SALT_PLACEHOLDER")
						.getBytes()) };
		String[] openIdPair = new String[] { "open_id", qqOpenId};
		values.add(usernamePair);
		values.add(passwordPair);
		values.add(versionsPair);
		values.add(applyPair);
		values.add(checkPair);
		values.add(openIdPair);
		// Result codes: 0 means no answer, an empty body or an unparsable body. 2 means the
		// trimmed body is exactly "2". 3 means the user was parsed and saved.
		String result = HttpResquest(PROTOCOL + LOGIN_URL, values);
		int i = 0;
		if (result == null) {
			i = 0;
		} else if (result.length() < 1) {
			i = 0;
		} else {
			JSONObject jsonObject = null;
			// A bare "2" is the only non-JSON reply given its own code. Any other non-JSON text
			// throws JSONException below and leaves the code at 0.
			boolean passworld_warng = result.trim().equals("2") ;
			if (result != null
					&& !passworld_warng) {
				try {
					jsonObject = new JSONObject(result);
					// Only id, aname and username come from the reply. The other userVo fields
					// keep whatever values they held before this login.
					userVo.setUid(jsonObject.optString("id"));
					userVo.setNickName(jsonObject.optString("aname"));
					userVo.setUserName(jsonObject.optString("username"));
					userVo.setPwd(password);
					// The uid must be set before this line, because the icon is fetched in a
					// second request keyed by that uid. If the icon request fails, the icon
					// becomes null.
					userVo.setIcon(getUserIconByUid(userVo.getUid()));
					// The profile is saved first and the icon after it, under its own key. Both go
					// to the same "user_info" preferences that loadUserInfo later reads.
					saveUserInfo(context, userVo);
					saveUserIcon(context, userVo.getIcon());
					i = 3;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (passworld_warng) {
					i = 2;
				}
			}
		}
		return i;
	}

	/**
	 * Logs in by open id alone and uses the same result codes as login: 0 for no answer or bad
	 * JSON, 2 for a bare "2", 3 for success. No password is sent or set, so saveUserInfo writes
	 * whatever pwd userVo already held.
	 */
	public static int getUidByQQ_OpenId(Context context, String qqOpenId) {
		Vector<String[]> values = new Vector<String[]>();
		String[] openIdPair = new String[] { "open_id", qqOpenId };
		String[] versionsPair = new String[] { "versions",
				SystemData.Current_Version };
		String[] applyPair = new String[] { "apply", String.valueOf(0) }; // 默认注册的是普通用户
																			// 1表示医院用户
		values.add(openIdPair);
		values.add(versionsPair);
		values.add(applyPair);
		String result = HttpResquest(PROTOCOL + GET_UID_BY_QQ_OPENID, values);
		int i = 0;
		if (result != null && result.length() >= 1) {

			JSONObject jsonObject = null;
			boolean passworld_warng = result.trim().equals("2");
			// The null test repeats the outer one. What actually decides this branch is whether
			// the body is the bare "2".
			if (result != null && !passworld_warng) {
				try {
					jsonObject = new JSONObject(result);
					userVo.setUid(jsonObject.optString("id"));
					userVo.setNickName(jsonObject.optString("aname"));
					userVo.setUserName(jsonObject.optString("username"));
					userVo.setIcon(getUserIconByUid(userVo.getUid()));
					saveUserInfo(context, userVo);
					saveUserIcon(context, userVo.getIcon());
					i = 3;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (passworld_warng) {
					i = 2;
				}
			}
		}
		return i;
	}
	
	/**
	 * Writes the profile under fixed keys in the private "user_info" preferences. loadUserInfo
	 * reads exactly these keys back, so a key renamed here must be renamed there too. The icon is
	 * not written here; saveUserIcon writes it.
	 */
	public static void saveUserInfo(Context context, UserVo userVo) {
		SharedPreferences preferences = context.getSharedPreferences(
				"user_info", context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("uid", userVo.getUid());
		editor.putString("pwd", userVo.getPwd()); // 密码
		editor.putString("username", userVo.getUserName()); // 登录名
		editor.putString("nickname", userVo.getNickName()); // 昵称
		editor.putString("constellation", userVo.getConstellation()); // 星座
		editor.putString("area", userVo.getArea()); // 地区
		editor.putString("email", userVo.getEmail());
		editor.putString("height", userVo.getHeight());
		editor.putString("weight", userVo.getWeight());
		editor.putString("phone",userVo.getTel());
		editor.putString("qq", userVo.getQQ_No());
		editor.putInt("age", userVo.getAge()); // 年龄
		editor.putInt("sex", userVo.getSex()); // 性别
		// commit() writes synchronously, so the values are on disk before the method returns.
		editor.commit();
	}
	
	/**
	 * Clears every key in "user_info", including "portrait" written by saveUserIcon. A later
	 * loadUserInfo therefore restores a null uid and null pwd.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"user_info", context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Stored under "portrait" in the same preferences file, so loadUserInfo restores it together
	 * with the profile.
	 */
	public static void saveUserIcon(Context context, String icon) {
		SharedPreferences preferences = context.getSharedPreferences(
				"user_info", context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("portrait", icon); // 头像
		editor.commit();
	}
	
	/**
	 * Copies the saved profile back into the shared userVo. Call it before any method that reads
	 * userVo.getUid().
	 */
	public static void loadUserInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"user_info", context.MODE_PRIVATE);
		// uid and pwd default to null and the other strings to "". A null uid after this call
		// therefore means nothing was saved. Age and sex default to 0.
		userVo.setUid(preferences.getString("uid", null));
		userVo.setPwd(preferences.getString("pwd", null)); // 密码
		userVo.setUserName(preferences.getString("username", "")); // 登录名
		userVo.setNickName(preferences.getString("nickname", "")); // 昵称
		userVo.setConstellation(preferences.getString("constellation", "")); // 星座
		userVo.setArea(preferences.getString("area", "")); // 地区
		userVo.setAge(preferences.getInt("age", 0)); // 年龄
		userVo.setSex(preferences.getInt("sex", 0)); // 性别
		userVo.setTel(preferences.getString("phone", "")); // phone
		userVo.setQQ_No(preferences.getString("qq", "")); //qq
		userVo.setEmail(preferences.getString("email", ""));
		userVo.setWeight(preferences.getString("weight", ""));
		userVo.setHeight(preferences.getString("height", ""));
		userVo.setIcon(preferences.getString("portrait", ""));
	}
	
	/**
	 * Decodes the text with CBase64 and then reads the bytes as an image. BitmapFactory returns
	 * null when the bytes are not a decodable image.
	 */
	public static Bitmap stringToBitmap(String encode) {
		byte[] bs = CBase64.decode(encode);
		return BitmapFactory.decodeStream(new ByteArrayInputStream(bs));
	}
	
	/**
	 * 查询用户名可用否
	 * 
	 * @param username
	 * @return 0:用户名存在 1：用户名可用
	 */
	public static int checkUserName(String username) {
		// Returns the integer the server replies with: 0 means the name exists and 1 means it is
		// free. A missing or non-numeric reply also gives 0, so a failed request looks the same as
		// a taken name.
		Vector<String[]> values = new Vector<String[]>();
		String[] usernamePair = new String[] { "username", username };
		values.add(usernamePair);
		String result = HttpResquest(PROTOCOL + CHECK_USERNAME_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				// The untrimmed body is parsed, so it must be bare digits. Anything else throws
				// inside the try and leaves 0.
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}

		return i;
	}
	
	/**
	 * 注册用户
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static int regData(String username, String password) {
		// Registers the username and password and returns the server's integer reply. It returns 0
		// when the request fails or the body is not a bare integer.
		Vector<String[]> values = new Vector<String[]>();
		String[] usernamePair = new String[] { "username", username };
		String[] passwordPair = new String[] { "password", password };
		values.add(usernamePair);
		values.add(passwordPair);
		String result = HttpResquest(PROTOCOL + REG_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
	
	/**
	 * 根据AskId获取问题图片地址
	 */
	public static String[] getRecordImgUrlByAid(String aid)
			throws JSONException {
		// Returns the "pic" value of each object in the reply array, in order. A reply that is not
		// a JSON array makes JSONArray throw, and that exception is passed to the caller rather
		// than caught.
		Vector<String[]> values = new Vector<String[]>();
		String[] aidPair = new String[] { "aid", aid };
		values.add(aidPair);
		String result = HttpResquest(PROTOCOL + GET_RECORD_IMG_URL_BY_AID, values);
		JSONArray array = new JSONArray(result);
		int strLen = array.length();
		String[] strings = new String[strLen];
		for (int i = 0; i < strLen; i++) {
			strings[i] = array.getJSONObject(i).optString("pic");
		}
		return strings;
	}
	
	/**
	 * 瘦身首页的 数据
	 */
	public static Vector<RecordVo> getMainListRecordVoFromNet(Context context) {
		// Loads the home record list with a GET. On success, it rebuilds the list from JSON and
		// saves the same records to "main_record.qx". If the request fails or the JSON cannot be
		// parsed, it rebuilds the list from that file instead.
		Vector<RecordVo> recordVos = new Vector<RecordVo>();
		String result = Tools
				.getTextFromUrl(PROTOCOL + GET_MAIN_RECORD_LIST_URL);
		// noinit marks "fall back to the cache". It is set when the request returns null or when
		// parsing throws. An empty body only clears result, so that case returns an empty list
		// without reading the cache.
		boolean noinit = false;
		if (result != null) {
			if (result.length() < 1) {
				result = null;
			}
		} else {
			noinit = true; // 网络失败时读缓存
		}
		if (result != null) {
			try {
				String localString = "";
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					// A record separator is added before every record except the first. For three
					// records the text is "r1bc:cbr2bc:cbr3".
					if (!localString.trim().equals("")) {
						localString += "bc:cb";
					}
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RecordVo recordVo = new RecordVo();
					String uid = jsonObject.optString("uid");
					recordVo.setId(jsonObject.optString("id"));
					recordVo.setUid(uid);
					recordVo.setUserNick(jsonObject.optString("aname"));
					recordVo.setContent(jsonObject.optString("content"));
					// add_time is in seconds and RecordVo keeps milliseconds. A missing key gives
					// 0.
					long time = jsonObject.optLong("add_time", 0) * 1000;
					recordVo.setTime(time);
					// calculateTime1 is given a month-day pattern and an hour-minute pattern. The
					// two results are joined in reverse order with a trailing " |" to make the
					// display string.
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(jsonObject.optInt("jingdian", 0));
					recordVo.setEggs(jsonObject.optInt("xiudou", 0));
					// The total is xiudou + hot + jingdian. For example, 4 + 2 + 5 gives 11. The
					// count is not written into the cache line, so records rebuilt from the cache
					// never have setCount called.
					recordVo.setCount(jsonObject.optInt("xiudou", 0)
							+ jsonObject.optInt("hot", 0)
							+ jsonObject.optInt("jingdian", 0)); // 赞的
																	// 鸡蛋的和好玩的
					recordVo.setReply(jsonObject.optInt("hot", 0)); // 评论数
					recordVo.setUserIcon(jsonObject
							.optString("portrait_small"));
					// Apostrophes and their HTML entity "&#039;" are removed from the area, both
					// for display and before the area goes into the cache line.
					String area = jsonObject.optString("area")
							.replaceAll("'", "").replaceAll("&#039;", "");
					recordVo.setUserArea(area);
					recordVos.add(recordVo);
					// Builds one cache record of 11 fields joined by "ac:ca", indexes 0 to 10: id,
					// uid, nick, content, time in ms, flowers, eggs, reply, age (default 20),
					// area, icon. The cache reader below relies on exactly this order.
					localString += recordVo.getId() + "ac:ca"
							+ recordVo.getUid() + "ac:ca"
							+ recordVo.getUserNick() + "ac:ca"
							+ recordVo.getContent() + "ac:ca"
							+ recordVo.getTime() + "ac:ca"
							+ recordVo.getFlowers() + "ac:ca"
							+ recordVo.getEggs() + "ac:ca" + recordVo.getReply()
							+ "ac:ca" + jsonObject.optInt("age", 20) + "ac:ca"
							+ area + "ac:ca"
							+ recordVo.getUserIcon();
					// Only a uid's first occurrence adds an entry. An existing UserVo in userTable
					// is never replaced here, even if the new record shows a different age or
					// area.
					if (!userTable.containsKey(uid)) {
						UserVo userVo = new UserVo();
						userVo.setAge(jsonObject.optInt("age", 20));
						userVo.setArea(area);
						userTable.put(uid, userVo);
					}
				}
				// The cache is overwritten only after the whole array has parsed. A parse error
				// partway through skips the save and falls back to the previous file.
				DataCache.saveData(context, "main_record.qx", localString);
			} catch (Exception e) {
				e.printStackTrace();
				noinit = true;
			}

		}
		// Reads the whole cache file into memory, splits it into records and then into fields. A
		// missing file or read error is swallowed, which leaves whatever records were added before
		// it.
		if (noinit) {
			try {
				FileInputStream inStream = context
						.openFileInput("main_record.qx");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}

				stream.close();
				inStream.close();
				result = stream.toString();
				String[] strings = result.split("bc:cb");
				for (int i = 0; i < strings.length; i++) {
					RecordVo recordVo = new RecordVo();
					// The limit -1 keeps trailing empty strings. A record with an empty icon still
					// splits into 11 parts, so itemExpert[10] exists.
					String[] itemExpert = strings[i].split("ac:ca", -1);
					recordVo.setId(itemExpert[0]);
					recordVo.setUid(itemExpert[1]);
					recordVo.setUserNick(itemExpert[2]);
					recordVo.setContent(itemExpert[3]);
					long time = Long.parseLong(itemExpert[4]);
					recordVo.setTime(time);
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(Integer.parseInt(itemExpert[5]));
					recordVo.setEggs(Integer.parseInt(itemExpert[6]));
					recordVo.setReply(Integer.parseInt(itemExpert[7]));
					// The indexes follow the field order written by the cache line above: 10 is
					// the icon, 9 the area, and 8 (used below) the age.
					recordVo.setUserIcon(itemExpert[10]);
					recordVo.setUserArea(itemExpert[9]);
					recordVos.add(recordVo);
					// The fallback fills userTable the same way as the network path, with first
					// occurrence winning. Here the age comes from cached field 8.
					if (!userTable.containsKey(itemExpert[1])) {
						UserVo userVo = new UserVo();
						userVo.setAge(Integer.parseInt(itemExpert[8]));
						userVo.setArea(itemExpert[9]);
						userTable.put(itemExpert[1], userVo);
					}
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return recordVos;
	}
	
	public static Vector<RecordVo> getListRecordVoFromNet(Context context,
			String type, int currentPage, int pageItemCount, String aid) {
		// This is the same network-then-cache flow as getMainListRecordVoFromNet, but sent as a
		// POST with cs (page), pagenum (page size) and aid. The cache file name is built from
		// type, page and aid.
		Vector<RecordVo> recordVos = new Vector<RecordVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] aidPair = new String[] { "aid", aid };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(aidPair);
		String result = HttpResquest(PROTOCOL + RECORD_LIST, values);
		boolean noinit = false;
		if (result != null) {
			if (result.length() < 1) {
				result = null;
			}
		} else {
			noinit = true; // 网络失败时读缓存
		}
		if (result != null) {
			try {
				String localString = "";
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					if (!localString.trim().equals("")) {
						localString += "bc:cb";
					}
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RecordVo recordVo = new RecordVo();
					String uid = jsonObject.optString("uid");
					recordVo.setId(jsonObject.optString("id"));
					recordVo.setUid(uid);
					recordVo.setUserNick(jsonObject.optString("aname"));
					recordVo.setContent(jsonObject.optString("content"));
					long time = jsonObject.optLong("add_time", 0) * 1000;
					recordVo.setTime(time);
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(jsonObject.optInt("jingdian", 0));
					recordVo.setCount(jsonObject.optInt("xiudou", 0)
							+ jsonObject.optInt("hot", 0)
							+ jsonObject.optInt("jingdian", 0)); // 赞的
																	// 鸡蛋的和好玩的
					recordVo.setEggs(jsonObject.optInt("xiudou", 0));
					recordVo.setReply(jsonObject.optInt("hot", 0)); // 评论数
					recordVo.setUserIcon(jsonObject
							.optString("portrait_small"));
					String area = jsonObject.optString("area")
							.replaceAll("'", "").replaceAll("&#039;", "");
					recordVo.setUserArea(area);
					recordVos.add(recordVo);
					localString += recordVo.getId() + "ac:ca"
							+ recordVo.getUid() + "ac:ca"
							+ recordVo.getUserNick() + "ac:ca"
							+ recordVo.getContent() + "ac:ca"
							+ recordVo.getTime() + "ac:ca"
							+ recordVo.getFlowers() + "ac:ca"
							+ recordVo.getEggs() + "ac:ca" + recordVo.getReply()
							+ "ac:ca" + jsonObject.optInt("age", 20) + "ac:ca"
							+ area + "ac:ca"
							+ recordVo.getUserIcon();
					if (!userTable.containsKey(uid)) {
						UserVo userVo = new UserVo();
						userVo.setAge(jsonObject.optInt("age", 20));
						userVo.setArea(area);
						userTable.put(uid, userVo);
					}
				}
				// The cache key is the plain concatenation type + page + aid + "record.qx". For
				// example, "jingdian", 3 and "15" give "jingdian315record.qx". Calls with
				// different arguments therefore keep separate caches.
				DataCache.saveData(context, type + currentPage + aid + "record.qx",
						localString);
			} catch (Exception e) {
				e.printStackTrace();
				noinit = true;
			}

		}
		if (noinit) {
			try {
				// The same name as the save above must be rebuilt here. If either expression
				// changes alone, the fallback will find no file.
				FileInputStream inStream = context.openFileInput(type
						+ currentPage + aid + "record.qx");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}

				stream.close();
				inStream.close();
				result = stream.toString();
				String[] strings = result.split("bc:cb");
				for (int i = 0; i < strings.length; i++) {
					RecordVo recordVo = new RecordVo();
					String[] itemExpert = strings[i].split("ac:ca", -1);
					recordVo.setId(itemExpert[0]);
					recordVo.setUid(itemExpert[1]);
					recordVo.setUserNick(itemExpert[2]);
					recordVo.setContent(itemExpert[3]);
					long time = Long.parseLong(itemExpert[4]);
					recordVo.setTime(time);
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(Integer.parseInt(itemExpert[5]));
					recordVo.setEggs(Integer.parseInt(itemExpert[6]));
					recordVo.setReply(Integer.parseInt(itemExpert[7]));
					recordVo.setUserIcon(itemExpert[10]);
					recordVo.setUserArea(itemExpert[9]);
					recordVos.add(recordVo);
					if (!userTable.containsKey(itemExpert[1])) {
						UserVo userVo = new UserVo();
						userVo.setAge(Integer.parseInt(itemExpert[8]));
						userVo.setArea(itemExpert[9]);
						userTable.put(itemExpert[1], userVo);
					}
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return recordVos;
	}
	
	public static Vector<RecordVo> getListRecordVoFromNet(Context context,
			int currentPage, int pageItemCount, int markId, String aid) {
		// This variant filters by markId, sent as "b", and keys its cache only by markId and page.
		// aid is sent but is not part of the file name.
		Vector<RecordVo> recordVos = new Vector<RecordVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		// Sent under the short name "b"; writeRecord sends the tag id under the same name.
		String[] markPair = new String[] { "b", String.valueOf(markId) };
		String[] aidPair = new String[] { "aid", aid };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(markPair);
		values.add(aidPair);
		String result = HttpResquest(PROTOCOL + RECORD_LIST, values);
		boolean noinit = false;
		if (result != null) {
			if (result.length() < 1) {
				result = null;
			}
		} else {
			noinit = true; // 网络失败时读缓存
		}
		if (result != null) {
			try {
				String localString = "";
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					if (!localString.trim().equals("")) {
						localString += "bc:cb";
					}
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RecordVo recordVo = new RecordVo();
					String uid = jsonObject.optString("uid");
					recordVo.setId(jsonObject.optString("id"));
					recordVo.setUid(uid);
					recordVo.setUserNick(jsonObject.optString("aname"));
					recordVo.setContent(jsonObject.optString("content"));
					long time = jsonObject.optLong("add_time", 0) * 1000;
					recordVo.setTime(time);
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(jsonObject.optInt("jingdian", 0));
					recordVo.setEggs(jsonObject.optInt("xiudou", 0));
					recordVo.setCount(jsonObject.optInt("xiudou", 0)
							+ jsonObject.optInt("hot", 0)
							+ jsonObject.optInt("jingdian", 0)); // 赞的
																	// 鸡蛋的和好玩的
					recordVo.setReply(jsonObject.optInt("hot", 0)); // 评论数
					String area = jsonObject.optString("area")
							.replaceAll("'", "").replaceAll("&#039;", "");
					recordVo.setUserArea(area);
					recordVo.setUserIcon(jsonObject
							.optString("portrait_small"));
					recordVos.add(recordVo);
					localString += recordVo.getId() + "ac:ca"
							+ recordVo.getUid() + "ac:ca"
							+ recordVo.getUserNick() + "ac:ca"
							+ recordVo.getContent() + "ac:ca"
							+ recordVo.getTime() + "ac:ca"
							+ recordVo.getFlowers() + "ac:ca"
							+ recordVo.getEggs() + "ac:ca" + recordVo.getReply()
							+ "ac:ca" + jsonObject.optInt("age", 20) + "ac:ca"
							+ area + "ac:ca"
							+ recordVo.getUserIcon();
					if (!userTable.containsKey(uid)) {
						UserVo userVo = new UserVo();
						userVo.setAge(jsonObject.optInt("age", 20));
						userVo.setArea(area);
						userTable.put(uid, userVo);
					}
				}
				// For example, markId 2 on page 1 gives "2_1record.qx". Two calls with the same
				// mark and page but different aid share one cache file.
				DataCache.saveData(context, markId + "_" + currentPage
						+ "record.qx", localString);
			} catch (Exception e) {
				e.printStackTrace();
				noinit = true;
			}

		}
		if (noinit) {
			try {
				FileInputStream inStream = context.openFileInput(markId + "_"
						+ currentPage + "record.qx");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}

				stream.close();
				inStream.close();
				result = stream.toString();
				String[] strings = result.split("bc:cb");
				for (int i = 0; i < strings.length; i++) {
					RecordVo recordVo = new RecordVo();
					String[] itemExpert = strings[i].split("ac:ca", -1);
					recordVo.setId(itemExpert[0]);
					recordVo.setUid(itemExpert[1]);
					recordVo.setUserNick(itemExpert[2]);
					recordVo.setContent(itemExpert[3]);
					long time = Long.parseLong(itemExpert[4]);
					recordVo.setTime(time);
					String[] times = Tools.calculateTime1(time, "MM月dd日",
							"kk:mm");
					recordVo.setTimeStr(times[1] + " " + times[0] + " |");
					recordVo.setFlowers(Integer.parseInt(itemExpert[5]));
					recordVo.setEggs(Integer.parseInt(itemExpert[6]));
					recordVo.setReply(Integer.parseInt(itemExpert[7]));
					recordVo.setUserIcon(itemExpert[10]);
					recordVo.setUserArea(itemExpert[9]);
					recordVos.add(recordVo);
					if (!userTable.containsKey(itemExpert[1])) {
						UserVo userVo = new UserVo();
						userVo.setAge(Integer.parseInt(itemExpert[8]));
						userVo.setArea(itemExpert[9]);
						userTable.put(itemExpert[1], userVo);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return recordVos;
	}
	
	/**
	 * 获取我发布的内容列表
	 * 
	 * @param cs
	 * @param pagenum
	 * @return
	 */
	public static Vector<RecordVo> getListRecordVoFromMe(int cs, int pagenum) {
		// Fetches the signed-in user's own records for a page. The author's icon, area and
		// nickname are taken from the local userVo rather than the reply. This method has no
		// cache, and a failure returns an empty list.
		Vector<RecordVo> recordVos = new Vector<RecordVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", userVo.getUid() };
		String[] csPair = new String[] { "cs", String.valueOf(cs) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pagenum) };
		values.add(uidPair);
		values.add(csPair);
		values.add(pagenumPair);
		String result = HttpResquest(PROTOCOL + RECORD_FROM_ME_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RecordVo recordVo = new RecordVo();
					recordVo.setId(jsonObject.optString("id"));
					recordVo.setUid(jsonObject.optString("uid"));
					recordVo.setContent(jsonObject.optString("content"));
					recordVo.setFlowers(jsonObject.optInt("jingdian", 0));
					recordVo.setEggs(jsonObject.optInt("xiudou", 0));
					// add_time is stored here as received, without the ×1000 that the list loaders
					// apply, and msgTime holds the same raw value.
					recordVo.setTime(jsonObject.optLong("add_time"));
					recordVo.setReply(jsonObject.optInt("hot"));
					recordVo.setUserIcon(userVo.getIcon());
					recordVo.setUserArea(userVo.getArea());
					recordVo.setUserNick(userVo.getNickName());
					// msgType 2 tags these records as the user's own when they are mixed with
					// other message kinds. The unread-reply list uses 3 and the remind lists use 1
					// and 4.
					recordVo.msgType = 2; // 为自己发布的消息
					recordVo.msgTime = jsonObject.optLong("add_time");
					recordVos.add(recordVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return recordVos;
	}
	
	/**
	 * 结存文件的赞和鸡蛋 开始
	 */
	public static int postAgreeOrOppositionCount(int type, String aid,
			String uid) {
		// Sent as a GET with action, aid and uid in the query string, not through HttpResquest.
		String str = Tools.getTextFromUrl(PROTOCOL + RECORD_COMMENT_URL + "&action="
				+ type + "&aid=" + aid + "&uid=" + uid);
		// The body is parsed with no null or number check, so a failed or non-numeric reply throws
		// NumberFormatException to the caller.
		return Integer.parseInt(str);
	}

	/**
	 * 结存文件的赞和鸡蛋 结束
	 */
	
	/**
	 * 评论列表 开始
	 */
	public static Vector<ReplyVo> getListRecordReply(Context context,
			String aid, int currentPage, int itemCount, int readFlag) {
		// Loads one page of replies to record aid. The read flag (1 means fetched on purpose) is
		// forwarded to the server. A failed request or bad JSON returns the replies parsed so far,
		// or an empty list.
		Vector<ReplyVo> replyVos = new Vector<ReplyVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] aidPair = new String[] { "aid", aid };
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(itemCount) };
		String[] readPair = new String[] { "read", String.valueOf(readFlag) }; // 为1
																				// 表示主动获取
		values.add(aidPair);
		values.add(csPair);
		values.add(pagenumPair);
		values.add(readPair);
		String result = HttpResquest(PROTOCOL + RECORD_COMMENT_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					ReplyVo replyVo = new ReplyVo();
					replyVo.setId(jsonObject.optString("rid"));
					replyVo.setUid(jsonObject.optString("uid"));
					replyVo.setNick(jsonObject.optString("aname"));
					replyVo.setTime(jsonObject.optLong("reply_time") * 1000); // 时间戳单位为秒
					// The entity is removed before the apostrophe here. This order is the reverse
					// of the record parsers, but for these two patterns the result is the same.
					String area = jsonObject.optString("area")
							.replaceAll("&#039;", "").replaceAll("'", "");
					replyVo.setArea(area);
					replyVo.setIcon(jsonObject.optString("portrait_small"));
					replyVo.setContent(jsonObject.optString("reply"));
					replyVos.add(replyVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return replyVos;
	}

	/**
	 * 评论列表 结束
	 */
	
	/**
	 * 根据replyId获取子评论列表
	 * 
	 * @param reply_id
	 * @return
	 */
	public static Vector<ChildReplyVo> getChildReplyListByReplyId(
			String reply_id) {
		// Returns the child replies of one reply. Each one carries only its id, content and a
		// UserVo holding just the replier's uid, so names and icons must be found elsewhere, for
		// example in userTable.
		Vector<ChildReplyVo> childReplyVos = new Vector<ChildReplyVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] replyIdPair = new String[] { "reply_id", reply_id };
		values.add(replyIdPair);
		String result = HttpResquest(PROTOCOL + RECORD_COMMENT_CHILD_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					ChildReplyVo childReplyVo = new ChildReplyVo();
					childReplyVo.setId(jsonObject.optInt("id"));
					UserVo userVo = new UserVo();
					userVo.setUid(jsonObject.optString("uid"));
					childReplyVo.setUserVo(userVo);
					childReplyVo.setContent(jsonObject
							.optString("reply_more_content"));
					childReplyVos.add(childReplyVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return childReplyVos;
	}

	/**
	 * 添加文件的子评论
	 * 
	 * @param aid
	 * @param reply_id
	 * @param reply_uid
	 * @param content
	 * @return
	 */
	public static int addChildReply(String aid, String reply_id,
			String reply_uid, String content) {
		// Posts a child reply as the signed-in user, using userVo's uid together with the same
		// "check" hash that login sends. It returns the server's integer, or 0 when there is no
		// answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", userVo.getUid() };
		String[] replyIdPair = new String[] { "reply_id", reply_id };
		String[] replyUidPair = new String[] { "reply_uid", reply_uid };
		String[] replyMoreContentPair = new String[] { "reply_more_content",
				content };
		String[] aidPair = new String[] { "aid", aid };
		String[] checkPair = new String[] {
				"check",
				Tools.toMd5((Tools.getTodayBaseTime() / 1000 + "CHECK_SALT_PLACEHOLDER")
						.getBytes()) };
		values.add(uidPair);
		values.add(aidPair);
		values.add(replyIdPair);
		values.add(replyUidPair);
		values.add(replyMoreContentPair);
		values.add(checkPair);
		String result = HttpResquest(PROTOCOL + ADD_RECORD_COMMENT_CHILD_LIST_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
	
	/**
	 * 提醒中 我收到的 获取未读回复列表 Start
	 */
	public static Vector<RecordVo> getUnreadReply() {
		// Builds unread-reply messages for the signed-in user, each holding the usernames of the
		// people who replied. Each message is tagged msgType 3, with msgTime taken raw from
		// push_time.
		Vector<RecordVo> tempVos = new Vector<RecordVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", userVo.getUid() };
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_UNREAD_REPLY, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RecordVo recordVo = new RecordVo();
					// The uid is set to the current user because these are replies to the user's
					// own records. The reply does not carry the author.
					recordVo.setUid(userVo.getUid());
					recordVo.setId(jsonObject.optString("id"));
					recordVo.setContent(jsonObject.optString("content"));
					recordVo.setFlowers(jsonObject.optInt("jingdian"));
					recordVo.setEggs(jsonObject.optInt("xiudou"));
					recordVo.setTime(jsonObject.optLong("add_time"));
					recordVo.setReply(jsonObject.optInt("hot"));
					recordVo.msgTime = jsonObject.optLong("push_time");
					JSONArray array = jsonObject.optJSONArray("username");
					String[] reply = new String[array.length()]; // 回复者的用户名
					int len = reply.length;
					// The first item with an empty "username" array ends the whole method. It
					// returns only the items already collected and skips the rest of the array.
					if (len == 0) {
						return tempVos;
					}
					for (int j = 0; j < len; j++) {
						reply[j] = array.optString(j);
					}
					recordVo.setReplyUser(reply);
					recordVo.msgType = 3; // 为3表示未读消息
					recordVo.setUserIcon(userVo.getIcon());
					tempVos.add(recordVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempVos;
	}

	/**
	 * 提醒中 我收到的 获取未读回复列表 END
	 */
	public static int getNewCount(int flag) {
		// Sends the flag as "mark" together with the current uid and returns the parsed count. The
		// untrimmed body goes straight to parseInt, so a missing or non-numeric reply throws
		// NumberFormatException.
		Vector<String[]> values = new Vector<String[]>();
		String[] markPair = new String[] { "mark", String.valueOf(flag) };
		String[] uidPair = new String[] { "uid", userVo.getUid() };
		values.add(markPair);
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_NEW_COUNT, values);
		return Integer.parseInt(result);
	}
	
	/**
	 * 提醒中 我发布的 获取新回复列表 Start
	 */
	public static Vector<ReplyMsg> getNewRecordReply() {
		// Lists new replies to records the current user posted. Each ReplyMsg pairs the replier's
		// uid with the record's id and content and the reply text.
		Vector<ReplyMsg> replyMsgs = new Vector<ReplyMsg>();
		Vector<String[]> values = new Vector<String[]>();
		String[] aUidPair = new String[] { "a_uid", userVo.getUid() };
		values.add(aUidPair);
		String result = HttpResquest(PROTOCOL + GET_NEW_REPLY1, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					ReplyMsg replyMsg = new ReplyMsg();
					UserVo rUserVo = new UserVo();
					rUserVo.setUid(jsonObject.optString("r_uid"));
					replyMsg.setrUserVo(rUserVo);
					RecordVo recordVo = new RecordVo();
					recordVo.setId(jsonObject.optString("aid"));
					recordVo.setContent(jsonObject.optString("content"));
					replyMsg.setMyRecordVo(recordVo);
					replyMsg.setReply_content(jsonObject.optString("reply"));
					// news_time_1 is in seconds, and multiplying by 1000 makes msgTime comparable
					// with the ms times of the other message lists.
					replyMsg.msgTime = jsonObject.optLong("news_time_1") * 1000;
					replyMsg.msgType = 1; // 为1表示评论消息
					replyMsgs.add(replyMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return replyMsgs;
	}
	
	/**
	 * 提醒中 我发布的 获取新回复列表 END
	 */

	/**
	 * 提醒中 我发布的 获取新评论列表 Start
	 */
	public static Vector<ChildReplyMsg> getNewRecordChildReply() {
		// Lists new child replies to the current user's replies. Each item holds the record id,
		// the replier's uid, the user's own reply text and the child reply text.
		Vector<ChildReplyMsg> tempVos = new Vector<ChildReplyMsg>();
		Vector<String[]> values = new Vector<String[]>();
		String[] rUidPair = new String[] { "r_uid", userVo.getUid() };
		values.add(rUidPair);
		String result = HttpResquest(PROTOCOL + GET_NEW_CHILD_REPLY1, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					ChildReplyMsg childReplyMsg = new ChildReplyMsg();
					RecordVo recordVo = new RecordVo();
					String aid = jsonObject.optString("aid");
					recordVo.setId(aid);
					childReplyMsg.setRecordVo(recordVo);
					UserVo rUserVo = new UserVo();
					rUserVo.setUid(jsonObject.optString("rm_uid"));
					childReplyMsg.setrUserVo(rUserVo);
					childReplyMsg.setMy_content(jsonObject.optString("reply")); // 我评论的内容
					childReplyMsg.setReply_content(jsonObject
							.optString("reply_more_content"));
					if (aid.equals("0")) {

					}
					// This list uses news_time_2, also in seconds and converted to ms, and msgType
					// 2 marks it as a child-reply message.
					childReplyMsg.msgTime = jsonObject.optLong("news_time_2") * 1000;
					childReplyMsg.msgType = 2; // 为2 表示 子回复消息
					tempVos.add(childReplyMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempVos;
	}
	
	/**
	 * 提醒中 我发布的 获取新评论列表 END
	 */

	public static Vector<RemindVo> getNewRemindMsgLis() {
		// Lists unread reminders for the current user, all shown with the user's own icon.
		// tag_time and add_time are stored raw, without ×1000, unlike getRemindListFromNet, which
		// scales tag_time.
		Vector<RemindVo> remindVos = new Vector<RemindVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", userVo.getUid() };
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_UNREAD_REMIND, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					RemindVo remindVo = new RemindVo();
					remindVo.setTag(jsonObject.optString("tag"));
					remindVo.setUserIcon(userVo.getIcon());
					remindVo.setMsg(jsonObject.optString("content"));
					remindVo.setFlowers(jsonObject.optInt("jingdian"));
					remindVo.setEggs(jsonObject.optInt("xiudou"));
					remindVo.setTime(jsonObject.optLong("tag_time"));
					remindVo.msgType = 4; // 为4表示提醒消息
					remindVo.msgTime = jsonObject.optLong("add_time");
					remindVos.add(remindVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return remindVos;
	}
	
	/**
	 * 向文章里添加一条新的评论 start
	 */
	public static int addReplyRecord(String aid, String uid, String a_uid,
			String replyContent) {
		// Adds a top-level reply: uid is the replier and a_uid the record's author. It returns the
		// server's integer, or 0 when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] aidPair = new String[] { "aid", aid };
		String[] uidPair = new String[] { "uid", uid };
		String[] replyPair = new String[] { "reply", replyContent };
		String[] aUidPair = new String[] { "a_uid", a_uid };
		values.add(aidPair);
		values.add(uidPair);
		values.add(replyPair);
		values.add(aUidPair);
		String result = HttpResquest(PROTOCOL + ADD_REPLY_RECORD_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
	
	/**
	 * 添加问题内容
	 * 
	 * @param uid
	 *            用户id
	 * @param content
	 *            用户编辑的内容
	 * @param flag
	 *            0 表示普通用户设置false 1 医生用户 设置true
	 * @param markId
	 *            瘦说用户选择的智能标签 （如果用户没有选择标签，则为0 ；１＝圈圈；２＝月经；３＝排斥；　４＝怀孕；５＝偏食；６＝暴饮暴食　）
	 * @return 问题的 aid 0：表示添加失败
	 */
	public static int writeRecord(String uid, String content, int flag,
			int markId, String picString) {
		// Posts a record and returns the new aid, with 0 meaning failure. The username comes from
		// the shared userVo even though uid is passed in, so both should belong to the same
		// account.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		String[] contentPair = new String[] { "content", content };
		String[] usernamePair = new String[] { "username", userVo.getUserName() };
		String[] regPair = new String[] { "reg", String.valueOf(flag) };
		String[] markPair = new String[] { "b", String.valueOf(markId) };
		// picString is sent as given. An empty or null value still adds the "pic" field.
		String[] picPair = new String[] { "pic", picString };
		values.add(uidPair);
		values.add(contentPair);
		values.add(usernamePair);
		values.add(regPair);
		values.add(markPair);
		values.add(picPair);
		String result = HttpResquest(PROTOCOL + WRITE_RECORD_URL, values);
		int i = 0;
		try {
			// The body must be bare digits. A trailing newline or any other text makes the parse
			// fail and returns 0, the same code as a refused post.
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 加入专家
	 * 
	 * @param name
	 *            专家名字
	 * @param position
	 *            职务
	 * @param phone
	 *            电话号码
	 * @param msg
	 *            个人介绍
	 * @return
	 */
	public static int applyExpert(String name, String position, String phone,
			String msg) {
		// Sends an expert application with name, unit, phone and introduction. It returns the
		// server's integer, or 0 when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] expertNamePair = new String[] { "expert_name", name };
		String[] expertUnitPair = new String[] { "expert_unit", position };
		String[] phonePair = new String[] { "phone", phone };
		String[] expertInfoPair = new String[] { "expert_info", msg };
		values.add(expertNamePair);
		values.add(expertUnitPair);
		values.add(phonePair);
		values.add(expertInfoPair);
		String result = HttpResquest(PROTOCOL + EXPERT_JOIN_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 获取专家列表Vo 如果id 不需要可以填0
	 * 
	 * @param currentPage
	 * @param pageItemCount
	 * @param expertId
	 * @return
	 */
	public static Vector<ExpertVo> getExpertVoList(Context context,
			int currentPage, int pageItemCount, int expertId) {
		// Loads one page of experts. Per the doc, expertId 0 means no specific expert. Results are
		// not cached, even though a Context is passed.
		Vector<ExpertVo> expertVos = new Vector<ExpertVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] idPair = new String[] { "id", String.valueOf(expertId) };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(idPair);
		String result = HttpResquest(PROTOCOL + Expert_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = new JSONObject(array.optString(i));
					ExpertVo expertVo = new ExpertVo();
					expertVo.setId(jsonObject.optString("id"));
					expertVo.setExpName(jsonObject.optString("expert_name"));
					expertVo.setPosition(jsonObject.optString("expert_unit"));
					expertVo.setTel_No(jsonObject.optString("phone"));
					// Two ideographic spaces are prepended after trimming, so every introduction
					// starts with the same first-line indent however the server padded it.
					expertVo.setInfo("　　"
							+ jsonObject.optString("expert_info").trim());
					String icon = jsonObject.optString("expert_img");
					expertVo.setExpert_user_id(jsonObject
							.optString("expert_user_id"));
					expertVo.setIcon(icon);
					expertVos.add(expertVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return expertVos;
	}
	
	/**
	 * 专家提交回复 start
	 */

	public static int addExpertReply(String expertId, String uid, String content) {
		// Posts a top-level reply to an expert's thread. It returns the server's integer, or 0
		// when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] expertIdPair = new String[] { "expert_id", expertId };
		String[] replyContentPair = new String[] { "reply_content", content };
		String[] uidPair = new String[] { "uid", uid };
		values.add(expertIdPair);
		values.add(replyContentPair);
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + Expert_ADD_REPLY_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
	
	/**
	 * 专家提交回复 end
	 */

	/**
	 * 对专家评论的子评论 start
	 */
	public static int addChildExpertReply(String expertId, String reply_id,
			String reply_uid, String content) {
		Vector<String[]> values = new Vector<String[]>();
		String[] expertIdPair = new String[] { "expert_id", expertId };
		String[] expertReplyIdPair = new String[] { "expert_reply_id", reply_id };
		String[] expertReplyUidPair = new String[] { "expert_reply_uid",
				reply_uid };
		// The replier is always the signed-in user from userVo. expert_reply_uid is the author of
		// the reply being answered. The same "check" hash as login is added below.
		String[] expertReplyMoreUidPair = new String[] {
				"expert_reply_more_uid", userVo.getUid() };
		String[] expertReplyMoreContentPair = new String[] {
				"expert_reply_more_content", content };
		String[] checkPair = new String[] {
				"check",
				Tools.toMd5((Tools.getTodayBaseTime() / 1000 + "CHECK_SALT_PLACEHOLDER")
						.getBytes()) };
		values.add(expertIdPair);
		values.add(expertReplyIdPair);
		values.add(expertReplyUidPair);
		values.add(expertReplyMoreUidPair);
		values.add(expertReplyMoreContentPair);
		values.add(checkPair);
		String result = HttpResquest(PROTOCOL + ADD_MORE_EXPERT_REPLY_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
	
	public static Vector<ReplyExpertVo> getExpertReplyList(Context context,
			String expertId, int currentPage, int pageItemCount) {
		// Loads one page of replies in an expert's thread, stripping apostrophes and "&#039;" from
		// the area. It returns an empty list when there is no answer or the JSON is bad.
		Vector<ReplyExpertVo> replyExpertVos = new Vector<ReplyExpertVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] expertIdPair = new String[] { "expert_id",
				String.valueOf(expertId) };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(expertIdPair);
		String result = HttpResquest(PROTOCOL + Expert_REPLY_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = new JSONObject(array.optString(i));
					ReplyExpertVo replyExpertVo = new ReplyExpertVo();
					replyExpertVo.setId(jsonObject.optString("rid"));
					replyExpertVo.setExpertId(jsonObject.optString("expert_id"));
					replyExpertVo.setReplyUserId(jsonObject.optString("uid"));
					replyExpertVo
							.setReplyUserName(jsonObject.optString("aname"));
					replyExpertVo.setReplyUserArea(jsonObject.optString("area")
							.replaceAll("'", "").replaceAll("&#039;", ""));
					replyExpertVo.setReplyContent(jsonObject
							.optString("reply_content"));
					// reply_time is in seconds and is stored in ms. The icon is read from
					// "portrait", not "portrait_small" as in the record lists.
					replyExpertVo.setReplyTime(jsonObject.optLong("reply_time") * 1000);
					replyExpertVo.setReplyUserIcon(jsonObject.optString("portrait"));
					replyExpertVos.add(replyExpertVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return replyExpertVos;
	}
	
	/**
	 * 根据replyId获取子评论列表
	 * 
	 * @param reply_id
	 * @return
	 */
	public static Vector<ChildReplyVo> getChildExpertReplyListByReplyId(
			String reply_id) {
		// Same as getChildReplyListByReplyId but for expert threads. The replier uid and content
		// come from the expert_reply_more_* keys.
		Vector<ChildReplyVo> childReplyVos = new Vector<ChildReplyVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] expertReplyIdPair = new String[] { "expert_reply_id", reply_id };
		values.add(expertReplyIdPair);
		String result = HttpResquest(PROTOCOL + EXPERT_MORE_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray
							.optString(i));
					ChildReplyVo childReplyVo = new ChildReplyVo();
					childReplyVo.setId(jsonObject.optInt("id"));
					UserVo userVo = new UserVo();
					userVo.setUid(jsonObject.optString("expert_reply_more_uid"));
					childReplyVo.setUserVo(userVo);
					childReplyVo.setContent(jsonObject
							.optString("expert_reply_more_content"));
					childReplyVos.add(childReplyVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return childReplyVos;
	}

	/**
	 * 根据用户uid获取用户头像
	 * 
	 * @param uid
	 * @return
	 */
	public static String getUserIconByUid(String uid) {
		// Returns the "portrait_small" value for uid. It returns null when the request fails, the
		// body is empty or the body is not a JSON object. Login and the open-id login store this
		// result as the user's icon.
		String iconUrl = null;
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_PHOTO_BY_UID, values);
		if (result != null && result.length() >= 1) {
			try {
				iconUrl = new JSONObject(result).optString("portrait_small");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return iconUrl;
	}

	/**
	 * 根据uid获取用户信息
	 * 
	 * @param uid
	 * @return
	 */
	public static UserVo getUserInfoByUid(String uid) {
		// Always returns a new UserVo. If the request fails, no field is set, not even uid, so
		// callers cannot tell a failure from an empty profile by the fields alone.
		UserVo userVo = new UserVo();
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_USERINFO_BY_UID, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONObject object = new JSONObject(result);
				userVo.setUid(uid);
				// Text fields go through Tools.replaceHtmlStr, and apostrophes are removed first
				// for all of them except the nickname.
				userVo.setNickName(Tools.replaceHtmlStr(object.optString("aname")));
				userVo.setAge(object.optInt("age"));
				userVo.setArea(Tools.replaceHtmlStr(object.optString("area").replaceAll("'", "")));
				userVo.setEmail(Tools.replaceHtmlStr(object.optString("email").replaceAll("'", "")));
				userVo.setSex(object.optInt("sex"));
				userVo.setConstellation(Tools.replaceHtmlStr(object
						.optString("constellation").replaceAll("'", "")));
				userVo.setTel(Tools.replaceHtmlStr(object.optString("phone").replaceAll("'", "")));
				userVo.setQQ_No(Tools.replaceHtmlStr(object.optString("qq").replaceAll("'", "")));
				userVo.setWeight(Tools.replaceHtmlStr(object.optString("weight").replaceAll("'", "")));
				userVo.setHeight(Tools.replaceHtmlStr(object.optString("height").replaceAll("'", "")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userVo;
	}

	public static void saveUserInfoByUid(Context context, UserVo userVo) {
		// Writes five fields to the private file "user_info_<uid>": uid, nickname, age, area,
		// icon, joined by UserSplit. For example, "7#&#Ann#&#30#&#Beijing#&#" when the icon is
		// empty. A write error is only printed.
		String userInfo = userVo.getUid() + UserSplit + userVo.getNickName()
				+ UserSplit + userVo.getAge() + UserSplit + userVo.getArea()
				+ UserSplit + userVo.getIcon();
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any earlier file for this uid rather than appending to it.
			fos = context.openFileOutput("user_info_" + userVo.getUid(),
					Context.MODE_PRIVATE);
			fos.write(userInfo.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadUserInfoByUid(Context context, String uid) {

		try {
			// Reads "user_info_<uid>" back into userTable under the uid argument. A missing file
			// or read error does nothing.
			FileInputStream inStream = context.openFileInput("user_info_"
					+ uid);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}

			stream.close();
			inStream.close();
			String result = stream.toString();
			UserVo userVo = new UserVo();
			// The limit -1 keeps an empty trailing icon, so strItem[4] exists for a line like
			// "7#&#Ann#&#30#&#Beijing#&#". A non-numeric age makes Integer.valueOf throw
			// NumberFormatException, which these catches do not handle.
			String[] strItem = result.split(UserSplit, -1);
			userVo.setUid(strItem[0]);
			userVo.setNickName(strItem[1]);
			userVo.setAge(Integer.valueOf(strItem[2]));
			userVo.setArea(strItem[3]);
			userVo.setIcon(strItem[4]);
			// Unlike the list parsers, this put replaces any existing entry for the uid.
			userTable.put(uid, userVo);

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	// 修改个人信息
	public static int editUserInfo(UserVo userVo) {
		// Sends age, nickname, sex, constellation, area and email of the given UserVo in one
		// request. The uid goes in the query string and is taken from the shared userVo, not from
		// the argument.
		Vector<String[]> values = new Vector<String[]>();
		String[] agePair = new String[] { "age", String.valueOf(userVo.getAge()) };
		String[] anamePair = new String[] { "aname", userVo.getNickName() };
		String[] sexPair = new String[] { "sex", String.valueOf(userVo.getSex()) };
		String[] constellationPair = new String[] { "constellation", userVo.getConstellation() };
		String[] areaPair = new String[] { "area", userVo.getArea() };
		String[] emailPair = new String[] { "email", userVo.getEmail() };
		values.add(agePair);
		values.add(anamePair);
		values.add(sexPair);
		values.add(constellationPair);
		values.add(areaPair);
		values.add(emailPair);
		// The uid is appended to a URL that already holds "?m=...&a=...", so it is added with
		// "&uid=".
		String result = HttpResquest(PROTOCOL + EDIT_USER_INFO_URL + "&uid="
				+ UserData.userVo.getUid(), values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 修改个人信息中的某一项
	 * 
	 * @param value
	 * @param flag
	 *            0：昵称、1：年龄、2：性别、3：地区、4：身高、5：体重、6：星座、7：电话、8：qq、9：email
	 * @return 0:修改失败 1：修改成功
	 */
	public static int editUserInfo(String value, int flag) {

		// Updates one field, named by flag, with value. For example, flag 4 with "170" sends
		// height=170. It returns the server's integer, or 0 when there is no answer or the answer
		// is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String parameter = "";
		switch (flag) {
		case 0:
			parameter = "aname";
			break;
		case 1:
			parameter = "age";
			break;
		case 2:
			parameter = "sex";
			break;
		case 3:
			parameter = "area";
			break;
		case 4:
			parameter = "height";
			break;
		case 5:
			parameter = "weight";
			break;
		case 6:
			parameter = "constellation";
			break;
		case 7:
			parameter = "phone";
			break;
		case 8:
			parameter = "qq";
			break;
		case 9:
			parameter = "email";
			break;
		// Any flag outside 0 to 9 leaves the name empty, so the request carries a field with an
		// empty name.
		default:
			break;
		}
		String[] parameterPair = new String[] { parameter, value };
		// Judge=1 is sent with every single-field edit and never with the full edit above.
		String[] judgePair = new String[] { "Judge", "1" };
		values.add(parameterPair);
		values.add(judgePair);
		String result = HttpResquest(PROTOCOL + EDIT_USER_INFO_URL + "&uid="
				+ UserData.userVo.getUid(), values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	// 修改密码
	public static int changePwd(String newPwd) {
		// Sends only the new password. The uid completes CHANGE_PASSWORD_URL, which ends in
		// "&uid=". It returns the server's integer, or 0 when there is no answer or the answer is
		// not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] newPwPair = new String[] { "new_pw", newPwd };
		values.add(newPwPair);
		String result = HttpResquest(PROTOCOL + CHANGE_PASSWORD_URL + userVo.getUid(),
				values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	// 上传头像
	public static int uploadIcon(String uid, String encode) {
		// Sends the encoded image text as "portrait" for uid and returns the server's integer, or
		// 0 when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		String[] portraitPair = new String[] { "portrait", encode };
		values.add(uidPair);
		values.add(portraitPair);
		String result = HttpResquest(PROTOCOL + UPLOAD_ICON_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	// 分享提醒
	public static int sharedRemind(String uid, String tag, String content,
			long remindTime) {
		// Shares a reminder with a tag, content and time. It returns the server's integer, or 0
		// when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		String[] tagPair = new String[] { "tag", tag };
		String[] contentPair = new String[] { "content", content };
		// remindTime is sent as given. getRemindListFromNet multiplies the returned tag_time by
		// 1000, which shows that the server treats it as seconds.
		String[] tagTimePair = new String[] { "tag_time",
				String.valueOf(remindTime) };
		values.add(uidPair);
		values.add(tagPair);
		values.add(contentPair);
		values.add(tagTimePair);
		String result = HttpResquest(PROTOCOL + SHARE_REMIND_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 获取提醒列表voList
	 * 
	 * @param context
	 * @param currentPage
	 * @param pageItemCount
	 * @param type
	 * @param uid
	 * @return
	 */
	public static Vector<RemindVo> getRemindListFromNet(Context context,
			int currentPage, int pageItemCount, int type, String uid) {
		// Loads one page of reminders. type 1 asks for featured items and 0 for all, as the
		// existing comment says. A failed request or bad JSON returns the reminders parsed so far.
		Vector<RemindVo> remindVos = new Vector<RemindVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] jxPair = new String[] { "jx", String.valueOf(type) }; // 1 检查精选
																		// 0
																		// 检查全部
		String[] uidPair = new String[] { "uid", uid };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(jxPair);
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_REMIND_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					RemindVo remindVo = new RemindVo();
					remindVo.setId(jsonObject.optInt("tid"));
					remindVo.setTag(jsonObject.optString("tag"));
					remindVo.setUid(jsonObject.optString("uid"));
					remindVo.setUserNick(jsonObject.optString("aname"));
					remindVo.setMsg(jsonObject.optString("content"));
					remindVo.setTime(jsonObject.optLong("tag_time") * 1000); // 时间戳单位为秒
					remindVo.setFlowers(jsonObject.optInt("jingdian"));
					remindVo.setEggs(jsonObject.optInt("xiudou"));
					// msgType is 1 here, while getNewRemindMsgLis tags reminders with 4. msgTime
					// keeps add_time raw, in seconds.
					remindVo.msgType = 1; // 为1表示提醒消息
					remindVo.msgTime = jsonObject.optLong("add_time");
					remindVo.setUserIcon(jsonObject.optString("portrait"));
					remindVos.add(remindVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return remindVos;
	}

	/**
	 * 提交点赞或点鸡蛋
	 * 
	 * @param type
	 * @param tid
	 * @param uid
	 * @return
	 */
	public static int postAgreeOrOppositionRemindCount(int type, int tid,
			String uid) {
		// Sends a vote on reminder tid. type goes under "record" and is passed through unchanged.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		String[] tidPair = new String[] { "tid", String.valueOf(tid) };
		String[] recordPair = new String[] { "record", String.valueOf(type) };
		values.add(uidPair);
		values.add(tidPair);
		values.add(recordPair);
		String result = HttpResquest(PROTOCOL + REMIND_COMMENT_URL, values);
		int i = 0;
		// There is no try here, so a non-numeric body throws NumberFormatException to the caller
		// instead of returning 0.
		if (result != null && !result.trim().equals("")) {
			i = Integer.parseInt(result);
		}
		return i;
	}

	/**
	 * 
	 * GoodsVo 集合
	 * 
	 * @param currentPage
	 * @param pageItemCount
	 * @param goodId
	 * @return
	 */
	public static Vector<GoodsVo> getGoodsVosList(int currentPage,
			int pageItemCount, int goodId) {
		// Loads one page of goods. Each item's "drug_img" array is copied into a String[] of image
		// addresses in order.
		Vector<GoodsVo> goodsVos = new Vector<GoodsVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] idPair = new String[] { "id", String.valueOf(goodId) };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(idPair);
		String result = HttpResquest(PROTOCOL + GET_GOODS_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					GoodsVo goodsVo = new GoodsVo();
					goodsVo.setId(jsonObject.optInt("id"));
					goodsVo.setName(jsonObject.optString("drug_title"));
					goodsVo.setPrice(jsonObject.optString("drug_price"));
					goodsVo.setOriginalPrice(jsonObject
							.optString("drug_original_price"));
					goodsVo.setGoodUrl(jsonObject.optString("drug_taobao_sid"));
					goodsVo.setAbout(jsonObject.optString("drug_about"));
					goodsVo.setAddTime(jsonObject.optLong("drug_addtime"));
					goodsVo.setHos_id(jsonObject.optInt("hospital"));
					JSONArray array2 = jsonObject.optJSONArray("drug_img");
					String[] strs = new String[array2.length()];
					for (int j = 0; j < strs.length; j++) {
						strs[j] = array2.optString(j);
					}
					goodsVo.setImgs(strs);
					goodsVos.add(goodsVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return goodsVos;
	}

	/**
	 * 购买商品
	 * 
	 * @param uid
	 * @param goodsId
	 * @param phone
	 * @param name
	 * @param address
	 * @param hos_id
	 * @return
	 */
	public static int buyGoods(String uid, int goodsId, String phone,
			String name, String address, int hos_id) {
		// Places an order for goodsId with contact details and the hospital id from GoodsVo's
		// hos_id. It returns the server's integer, or 0 when there is no answer or the answer is
		// not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		String[] drugIdPair = new String[] { "drug_id", String.valueOf(goodsId) };
		String[] buyPhonePair = new String[] { "buy_phone", phone };
		String[] buyNamePair = new String[] { "buy_name", name };
		String[] buyAddressPair = new String[] { "buy_address", address };
		String[] hospitalPair = new String[] { "hospital",
				String.valueOf(hos_id) };
		values.add(uidPair);
		values.add(drugIdPair);
		values.add(buyPhonePair);
		values.add(buyNamePair);
		values.add(buyAddressPair);
		values.add(hospitalPair);
		String result = HttpResquest(PROTOCOL + BUY_GOODS_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Returns the purchase count the server reports for goodId, or 0 when there is no answer or
	 * the answer is not numeric.
	 */
	public static int getCountByGoodId(String goodId) {
		Vector<String[]> values = new Vector<String[]>();
		String[] drugIdPair = new String[] { "drug_id", goodId }; 
		values.add(drugIdPair);
		String result = HttpResquest(PROTOCOL + GET_GOODS_BUY_COUNT_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	public static Vector<MagazineVo> getRecommendMagazineVoList(int type,
			int magazineId) {
		// Loads recommended library entries with id, title, description and content. type is sent
		// as "recommend" and magazineId as "id".
		Vector<MagazineVo> magazineVos = new Vector<MagazineVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] recommendPair = new String[] { "recommend",
				String.valueOf(type) };
		String[] idPair = new String[] { "id", String.valueOf(magazineId) };
		values.add(recommendPair);
		values.add(idPair);
		String result = HttpResquest(PROTOCOL + GET_RECOMMEND_MAGAZINE_COVER_LIST_URL,
				values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// id library_title library_describe library_content
					// recommend library_addtime
					MagazineVo magazineVo = new MagazineVo();
					magazineVo.setId(object.optInt("id"));
					magazineVo.setTitle(object.optString("library_title"));
					magazineVo.setDetail(object.optString("library_describe"));
					magazineVo.setContent(object.optString("library_content"));
					magazineVos.add(magazineVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return magazineVos;
	}

	public static Vector<RecommendVo> getRecommendVoList(int location) {
		// Loads banner entries for one location. Each entry holds an id, an image address, a mark
		// type and two boolean flags.
		Vector<RecommendVo> recommendVos = new Vector<RecommendVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] locationPair = new String[] { "location",
				String.valueOf(location) };
		values.add(locationPair);
		String result = HttpResquest(PROTOCOL + GET_RECOMMEND_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// file_url url mark
					RecommendVo recommendVo = new RecommendVo();
					recommendVo.setId(object.optInt("id_value"));
					recommendVo.setImgUrl(object.optString("file_url"));
					recommendVo.setType(object.optInt("mark"));
					// "yse_no" is read with that exact spelling. Only the value 1 turns a flag on;
					// a missing key gives 0 and leaves it off. The web flag below works the same
					// way.
					if (object.optInt("yse_no") == 1) {
						recommendVo.setGoTo(true);
					} else {
						recommendVo.setGoTo(false);
					}
					if (object.optInt("yes_no_web") == 1) {
						recommendVo.setGoToWeb(true);
					} else {
						recommendVo.setGoToWeb(false);
					}
					recommendVos.add(recommendVo);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return recommendVos;
	}

	public static Vector<MagazineVo> getMagazineVoList(Context context,
			int currentPage, int pageItemCount, int type) {
		// Loads one page of magazine covers with id, cover image and title. Per the existing
		// comment, type 1 asks for the newest issues.
		Vector<MagazineVo> magazineVos = new Vector<MagazineVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] rPair = new String[] { "r", String.valueOf(type) }; // 1
																		// 最新杂志
																		// 否则
																		// 其他
		values.add(csPair);
		values.add(pagenumPair);
		values.add(rPair);
		String result = HttpResquest(PROTOCOL + GET_MAGAZINE_COVER_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					MagazineVo magazineVo = new MagazineVo();
					magazineVo.setId(object.optInt("id"));
					magazineVo.setImg(object.optString("cover"));
					magazineVo.setTitle(object.optString("title"));
					magazineVos.add(magazineVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return magazineVos;
	}

	public static Vector<ActiveVo> getActiveVoList(int currentPage,
			int pageItemCount, int activeId) {
		// Loads one page of activities and works out each one's state from the device clock at
		// parse time. The state is not updated later.
		Vector<ActiveVo> activeVos = new Vector<ActiveVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] idPair = new String[] { "id", String.valueOf(activeId) };
		values.add(csPair);
		values.add(pagenumPair);
		values.add(idPair);
		String result = HttpResquest(PROTOCOL + GET_ACTIVE_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					ActiveVo activeVo = new ActiveVo();
					activeVo.setId(jsonObject.optInt("id"));
					activeVo.setTitle(jsonObject.optString("activity_title"));
					activeVo.setInfo(jsonObject.optString("details"));
					activeVo.setArea(jsonObject.optString("activity_area"));
					activeVo.setDetailArea(jsonObject
							.optString("activity_detail_area"));
					activeVo.setIconUrl(jsonObject.optString("activity_img"));
					activeVo.setOrganizer(jsonObject.optString("organization"));
					activeVo.setPhone(jsonObject.optString("activity_phone"));
					activeVo.setPrice(jsonObject.optString("consumption"));
					// The start and end times that decide the state come from
					// "activity_start_time" and "activity_end_time", both in seconds and converted
					// to ms. "activity_starttime" is read separately into activeStartTime.
					long startTime = jsonObject.optLong("activity_start_time") * 1000;
					long endTime = jsonObject.optLong("activity_end_time") * 1000;
					activeVo.setActiveStartTime(jsonObject
							.optLong("activity_starttime") * 1000);
					activeVo.setAddTime(jsonObject
							.optLong("activity_add_time") * 1000);
					activeVo.setStartTime(startTime);
					activeVo.setEndTime(endTime);
					// Worked example: start = 1000, end = 5000. now = 500 gives 0, now = 3000
					// gives 1, and now = 6000 gives 3. A missing end time gives 0, so an activity
					// that has started reads as 3.
					long nowTime = System.currentTimeMillis();
					if (nowTime < startTime) {
						activeVo.setState(0);// 未开始
					} else if (nowTime > startTime && nowTime < endTime) {
						activeVo.setState(1);// 进行中
					} else {
						activeVo.setState(3);// 已结束
					}
					activeVos.add(activeVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activeVos;
	}

	/**
	 * Sends the activity id and uid to the same endpoint getActiveJoinCount uses and returns its
	 * integer. It returns 0 when there is no answer or the answer is not numeric.
	 */
	public static int getIsJoinedActive(int activeId, String uid) {
		Vector<String[]> values = new Vector<String[]>();
		String[] activityIdPair = new String[] { "activity_id",
				String.valueOf(activeId) };
		String[] uidPair = new String[] { "uid", uid };
		values.add(activityIdPair);
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_ACTIVE_JOIN_COUNT, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Sends only the activity id and returns the integer reply as the join count, or 0 when there
	 * is no answer or the answer is not numeric.
	 */
	public static int getActiveJoinCount(String activeId) {
		Vector<String[]> values = new Vector<String[]>();
		String[] activityIdPair = new String[] { "activity_id", activeId };
		values.add(activityIdPair);
		String result = HttpResquest(PROTOCOL + GET_ACTIVE_JOIN_COUNT, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 我要参加活动
	 * 
	 * @param activeId
	 * @param name
	 * @param phone
	 * @param age
	 * @param sex
	 *            1男 0女
	 * @param address
	 * @return
	 */
	public static int JoinActive(int activeId, String name, String phone,
			String age, int sex, String address) {
		// Registers the signed-in user, taken from userVo, for an activity with the entered
		// contact details. sex is 1 for male and 0 for female. It returns the server's integer, or
		// 0 when there is no answer or the answer is not numeric.
		Vector<String[]> values = new Vector<String[]>();
		String[] orderUidPair = new String[] { "order_uid", userVo.getUid() };
		String[] activityIdPair = new String[] { "activity_id",
				String.valueOf(activeId) };
		String[] orderPhonePair = new String[] { "order_phone", phone };
		String[] orderNamePair = new String[] { "order_name", name };
		String[] orderSexPair = new String[] { "order_sex",
				String.valueOf(sex) };
		String[] orderAgePair = new String[] { "order_age", age };
		String[] orderAddressPair = new String[] { "order_address", address };
		values.add(orderUidPair);
		values.add(activityIdPair);
		values.add(orderPhonePair);
		values.add(orderNamePair);
		values.add(orderSexPair);
		values.add(orderAgePair);
		values.add(orderAddressPair);
		String result = HttpResquest(PROTOCOL + I_WANT_TO_JOIN_URL, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 收藏数 评论数 提问数
	 * 
	 * @param uid
	 * @return
	 */
	public static int[] getCounts(String uid) {
		// Returns three counts in the order {jingdian, xiudou, ask}. The array starts as {0, 0,
		// 0}, so a failed request returns zeros.
		int[] counts = new int[3];
		Vector<String[]> values = new Vector<String[]>();
		String[] uidPair = new String[] { "uid", uid };
		values.add(uidPair);
		String result = HttpResquest(PROTOCOL + GET_COUNT_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				// The reply is an array, and only its first object is read. Any other elements are
				// ignored.
				JSONObject jsonObject = new JSONArray(result)
						.optJSONObject(0);
				counts[0] = jsonObject.optInt("jingdian");
				counts[1] = jsonObject.optInt("xiudou");
				counts[2] = jsonObject.optInt("ask");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return counts;
	}

	/**
	 * Sends feedback text with fixed app, name and phone values that identify the Android client
	 * rather than the user.
	 */
	public static void commitUserFeedback(String content) {
		Vector<String[]> values = new Vector<String[]>();
		String[] messagePair = new String[] { "message", content };
		String[] appPair = new String[] { "app",
				"3" };
		String[] namePair = new String[] { "name",
				"享瘦生活_安卓" };
		String[] phonePair = new String[] { "phone",
				"13800000000" };
		values.add(messagePair);
		values.add(appPair);
		values.add(namePair);
		values.add(phonePair);
		// The reply is discarded, so the caller cannot tell whether the feedback arrived.
		HttpResquest(COMMIT_USER_FEEDBACK_URL, values);
	}

	/**
	 * 获取网络图片接口
	 * 
	 * @param url
	 *            网络图片的网址
	 * @return Bitmap 图片
	 */
	public static Bitmap returnBitMap(String url) {
		// Downloads an image with a plain GET and decodes it. It returns null when the download or
		// decoding fails.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			// A malformed url leaves myFileUrl null, and the exception raised here is caught by
			// the general catch, so the method still returns null.
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 保存皮肤
	public static void saveSkin(Context context, int id) {
		// Stores the chosen skin id in a preferences file named "skin_options_" plus the current
		// uid, so each account keeps its own skin. Call it after userVo holds the uid.
		SharedPreferences preferences = context.getSharedPreferences(
				"skin_options_" + userVo.getUid(), context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("id", id);
		editor.commit();
	}

	public static Vector<BusinessVo> getBusinessVoList(Context context,
			int currentPage, int pageItemCount, int id) {
		// Loads one page of merchants. Each one holds a name, description, logo, phone, app
		// download address, picture and street address. The merchant id is not read into the
		// result.
		Vector<BusinessVo> businessVos = new Vector<BusinessVo>();
		Vector<String[]> values = new Vector<String[]>();
		String[] csPair = new String[] { "cs", String.valueOf(currentPage) };
		String[] pagenumPair = new String[] { "pagenum",
				String.valueOf(pageItemCount) };
		String[] idPair = new String[] { "id", String.valueOf(id) }; 
		values.add(csPair);
		values.add(pagenumPair);
		values.add(idPair);
		String result = HttpResquest(PROTOCOL + GET_BUSINESS_LIST_URL, values);
		if (result != null && result.length() >= 1) {
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					BusinessVo businessVo = new BusinessVo();
					businessVo.setName(object.optString("merchant_name"));
					businessVo
							.setDescription(object.optString("merchant_content"));
					businessVo.setLogoUrl(object.optString("merchant_logo"));
					businessVo.setPhone(object.optString("merchant_phone"));
					businessVo.setAndroidUrl(object.optString("merchant_app_url"));
					businessVo.setImgUrl(object.optString("merchant_pic"));
					businessVo.setAddress(object.optString("merchant_address"));
					businessVos.add(businessVo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return businessVos;
	}

	/**
	 * 根据aid 删除我发布的文章
	 * 
	 * @param aid
	 * @return 0 失败 1 成功
	 */
	public static int delRecordByAid(String aid) {
		// Deletes the record aid. Per the doc, the reply is 1 for success and 0 for failure, and a
		// missing or non-numeric body also returns 0.
		Vector<String[]> values = new Vector<String[]>();
		String[] aidPair = new String[] { "aid", aid };
		// The request carries the same "check" hash as login and the child-reply posts.
		String[] checkPair = new String[] {
				"check",
				Tools.toMd5((Tools.getTodayBaseTime() / 1000 + "CHECK_SALT_PLACEHOLDER")
						.getBytes()) };
		values.add(aidPair);
		values.add(checkPair);
		String result = HttpResquest(PROTOCOL + DELETE_RECORD_BY_AID, values);
		int i = 0;
		try {
			if (result != null && !result.trim().equals("")) {
				i = Integer.parseInt(result);
			}
		} catch (Exception e) {

		}
		return i;
	}
}
