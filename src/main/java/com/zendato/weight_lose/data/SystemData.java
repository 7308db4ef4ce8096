/*
 * Holds app-wide static state and helpers: screen size, emoticon tables, settings mirrored to
 * SharedPreferences, canned reminder tips, a height/weight text check and button highlight
 * helpers. Emoticons flow in a fixed order: once DisplayHeight and DisplayWidth are set, initFace
 * loads one bitmap per face from assets and calls initConfig, which wraps each bitmap in a sized
 * drawable and builds an img tag for it. getFace and getFace1 then scan a message for face tokens
 * and append plain text and inline images to a TextView. loadSetting copies stored preferences
 * into the static fields, and saveSetting writes one group of those fields back.
 */
package com.zendato.weight_lose.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.zendato.weight_lose.vo.RemindMsgVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SystemData
{
	public static final String USER_INFO = "user_info";
	/**
	 * Prefix of a per-user preferences file name; the user's uid is appended in loadLoginSetting
	 * and saveLoginSetting.
	 */
	public static final String LOGIN_INFO = "login_info_";
	/**
	 * Read by initFace and initConfig to choose the asset folder and the drawable size, so both
	 * must be assigned before initFace runs.
	 */
	public static int DisplayHeight;
	public static int DisplayWidth;
	public static String Current_Version;

	public final static String oauthConsumeKey = "YOUR_CONSUMER_KEY";
	public final static String oauthConsumerSecret = "YOUR_CONSUMER_SECRET";
	public final static String oauthCallback = "null";

	/**
	 * Parallel to imgId, imgBitmaps, bmpdraws and imgsource: the token at position i is drawn with
	 * image imgId[i]. A token matches only when the whole text from ≮ through ≯ equals an entry.
	 */
	public static String[] faces = { "≮大笑≯", "≮微笑≯", "≮喜欢≯", "≮吻≯", "≮鲜花≯", "≮羡慕≯", "≮顶≯", "≮汗≯", "≮雷≯", "≮囧≯", "≮大哭≯", "≮猪头≯", "≮痛苦≯", "≮惊讶≯", "≮惊恐≯", "≮怒≯", "≮菜刀≯" };
	/**
	 * Filled by initConfig; imgsource[i] is an img tag whose src is the decimal index i, which the
	 * image getter in getFace turns back into a bmpdraws index.
	 */
	public static String[] imgindex;
	public static String[] imgsource;
	public static BitmapDrawable[] bmpdraws;
	public static String[] imgId = { "f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12", "f13", "f14", "f15", "f16", "f17" };
	/**
	 * Sized from imgId, so adding a face means adding entries to faces and imgId together.
	 */
	public static Bitmap[] imgBitmaps = new Bitmap[imgId.length];

	public static boolean isBoot = true;
	public static boolean isSharedMyLocation = false;
	public static String Remind_Ring;
	public static String Push_Ring;
	public static String Remind_Ring_Name;
	public static String Push_Ring_Name;
	public static boolean isPushMagazine = true;
	public static boolean isPushActive = true;

	public static int Activity_Flag = 0;

	public static Bitmap newMsgBitmap;
	public static Bitmap unreadBitmap;
	public static Bitmap myRemindBitmap;
	public static Bitmap myRecordBitmap;

	public static String Share_Weibo_Content = "";

	public static void initMyMsgType(final Context mContext)
	{
	}

	/**
	 * Must run after imgBitmaps is loaded, since each drawable wraps imgBitmaps[i]. Only an exact
	 * 480x320 screen gets half-size bounds; every other size uses the bitmap's intrinsic size.
	 */
	private static void initConfig(Context mContext)
	{
		imgindex = new String[imgId.length];
		imgsource = new String[imgId.length];
		bmpdraws = new BitmapDrawable[imgId.length];
		if (DisplayHeight == 480 && DisplayWidth == 320)
		{
			for (int i = 0; i < imgId.length; i++)
			{
				imgindex[i] = Integer.toString(i);
				imgsource[i] = "<img src='" + imgindex[i] + "'/>";
				bmpdraws[i] = new BitmapDrawable(imgBitmaps[i]);
				// Example: a 40x40 bitmap gets bounds 0,0,20,20.
				bmpdraws[i].setBounds(0, 0, bmpdraws[i].getIntrinsicWidth() / 2, bmpdraws[i].getIntrinsicHeight() / 2); // 设置显示大小
			}
		}
		else
		{
			for (int i = 0; i < imgId.length; i++)
			{
				imgindex[i] = Integer.toString(i);
				imgsource[i] = "<img src='" + imgindex[i] + "'/>";
				bmpdraws[i] = new BitmapDrawable(imgBitmaps[i]);
				bmpdraws[i].setBounds(0, 0, bmpdraws[i].getIntrinsicWidth(), bmpdraws[i].getIntrinsicHeight()); // 设置显示大小
			}
		}
	}

	/**
	 * Returns null when the asset can't be opened, because the IOException is caught and printed
	 * instead of rethrown.
	 */
	public static Bitmap getImageFromAssetsFile(Context mContext, String fileName)
	{
		Bitmap image = null;
		AssetManager am = mContext.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Screens 480 pixels tall or shorter load from the small folder, taller ones from mid, for
	 * example small/f1.png for face 0. Ends by calling initConfig so the drawables match the
	 * bitmaps just loaded.
	 */
	public static void initFace(Context mContext)
	{
		if (DisplayHeight <= 480)
		{
			for (int i = 0; i < imgId.length; i++)
			{
				imgBitmaps[i] = getImageFromAssetsFile(mContext, "small/" + imgId[i] + ".png");
			}
		}
		else
		{
			for (int i = 0; i < imgId.length; i++)
			{
				imgBitmaps[i] = getImageFromAssetsFile(mContext, "mid/" + imgId[i] + ".png");
			}
		}
		initConfig(mContext);
	}

	/**
	 * Clears tv, then walks msg from index, appending plain text and an image span for each known
	 * token. Example: "hi≮微笑≯!" appends "hi", the drawable bmpdraws[1], then "!". initFace must
	 * have run, or bmpdraws and imgsource are still null.
	 */
	public static void getFace(final Context mContext, final String msg, final TextView tv)
	{
		tv.setText("");
		int curPos = 0;
		int msglen = msg.length();
		int msglenEnd = msglen - 1;
		int flen = faces.length;
		int flenEnd = faces.length - 1;
		for (int index = 0; index < msglen;)
		{
			int first = msg.indexOf("≮", index);
			// A ≮ in the last position can't start a token, so the rest is appended as text.
			if (first == msglenEnd)
			{
				tv.append(msg.substring(index, msglen));
				break;
			}

			if (-1 == first)
			{
				tv.append(msg.substring(index, msglen));
				break;
			}
			else
			{
				// Exclusive end just past ≯; when there is no ≯, indexOf gives -1 and end becomes
				// 0, which the next check catches.
				int end = msg.indexOf("≯", first) + 1;

				if (end <= 0)
				{
					tv.append(msg.substring(index, msglen));
					break;
				}
				String macthStr = msg.substring(first, end);
				for (int i = 0; i < flen; i++)
				{
					if (!macthStr.equals(faces[i]))
					{
						// Reached only after every face failed to match. For "≮ab≯x", no further ≮
						// exists, so curPos is end (4) and "≮ab≯" is appended as text. For
						// "≮a≮微笑≯", the scan resumes at the second ≮ (2) so that the real token is
						// still found.
						if (i == flenEnd)
						{
							int tempFirst = msg.indexOf("≮", first + 1);
							if (tempFirst == -1)
							{
								curPos = end;
							}
							else
							{
								curPos = tempFirst;
							}
							tv.append(msg.substring(index, curPos));
							// Since i is already the last index, this ends the for loop and
							// control goes on to set index to curPos.
							continue;
						}
					}
					else
					{
						// Text before the token is appended first so the image lands in its place;
						// curPos is set to end so the outer loop resumes after ≯.
						tv.append(msg.substring(index, first));
						index = end;
						curPos = end;

						// 不做安全检查
						Html.ImageGetter imageGetter = new Html.ImageGetter()
						{
							@Override
							public Drawable getDrawable(String source)
							{
								// source is the index text from imgsource[i], so it maps straight
								// back to the drawable built for face i.
								return bmpdraws[Integer.parseInt(source)];
							}
						};
						if (null != imgsource[i])
						{
							Spanned spa = Html.fromHtml(imgsource[i], imageGetter, null);
							if (null != spa)
							{
								tv.append(spa);
							}
						}

						break;
					}

				}

			}
			// Advances past the consumed text. Every branch that doesn't break sets curPos beyond
			// the current index, which keeps the loop moving forward.
			index = curPos;
		}
	}

	/**
	 * Same scan as getFace, but htmlPrefix is rendered as HTML and appended before the message
	 * text.
	 */
	public static void getFace1(final Context mContext, final String msg, String htmlPrefix, final TextView tv)
	{
		tv.setText("");
		int curPos = 0;
		int msglen = msg.length();
		int msglenEnd = msglen - 1;
		int flen = faces.length;
		int flenEnd = faces.length - 1;

		tv.append(Html.fromHtml(htmlPrefix));

		for (int index = 0; index < msglen;)
		{
			int first = msg.indexOf("≮", index);
			if (first == msglenEnd)
			{
				tv.append(msg.substring(index, msglen));
				break;
			}

			if (-1 == first)
			{
				tv.append(msg.substring(index, msglen));
				break;
			}
			else
			{
				int end = msg.indexOf("≯", first) + 1;

				if (end <= 0)
				{
					tv.append(msg.substring(index, msglen));
					break;
				}
				String macthStr = msg.substring(first, end);
				for (int i = 0; i < flen; i++)
				{
					if (!macthStr.equals(faces[i]))
					{
						if (i == flenEnd)
						{
							int tempFirst = msg.indexOf("≮", first + 1);
							if (tempFirst == -1)
							{
								curPos = end;
							}
							else
							{
								curPos = tempFirst;
							}
							tv.append(msg.substring(index, curPos));
							continue;
						}
					}
					else
					{
						tv.append(msg.substring(index, first));
						index = end;
						curPos = end;
						Html.ImageGetter imageGetter = new Html.ImageGetter()
						{
							@Override
							public Drawable getDrawable(String source)
							{
								return bmpdraws[Integer.parseInt(source)];
							}
						};
						if (null != imgsource[i])
						{
							Spanned spa = Html.fromHtml(imgsource[i], imageGetter, null);
							if (null != spa)
							{
								tv.append(spa);
							}
						}
						break;
					}

				}

			}
			index = curPos;
		}
	}

	/**
	 * flag picks which group of static fields is written: 1 boot, 2 location sharing, 3 remind
	 * ring path and name, 4 push ring path and name, 5 magazine push, 6 activity push. Any other
	 * value commits an empty edit.
	 */
	public static void saveSetting(Context mContext, int flag)
	{
		SharedPreferences preferences = mContext.getSharedPreferences("local_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		switch (flag)
		{
		case 1:
			editor.putBoolean("isboot", isBoot);
			break;
		case 2:
			editor.putBoolean("isShare", isSharedMyLocation);
			break;
		case 3:
			editor.putString("remind_ring", Remind_Ring);
			editor.putString("remind_ring_name", Remind_Ring_Name);
			break;
		case 4:
			editor.putString("push_ring", Push_Ring);
			editor.putString("push_ring_name", Push_Ring_Name);
			break;
		case 5:
			editor.putBoolean("push_magazine", isPushMagazine);
			break;
		case 6:
			editor.putBoolean("push_active", isPushActive);
			break;
		default:
		}
		// commit writes synchronously, so a following loadSetting reads the new values.
		editor.commit();
	}

	public static void loadSetting(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences("local_setting", Context.MODE_PRIVATE);
		isBoot = preferences.getBoolean("isboot", true);
		// The default is true, so when nothing is stored this sets isSharedMyLocation to true even
		// though the field starts false.
		isSharedMyLocation = preferences.getBoolean("isShare", true);
		Remind_Ring = preferences.getString("remind_ring", "");
		Remind_Ring_Name = preferences.getString("remind_ring_name", "");
		Push_Ring = preferences.getString("push_ring", "");
		Push_Ring_Name = preferences.getString("push_ring_name", "");
		isPushMagazine = preferences.getBoolean("push_magazine", true);
		isPushActive = preferences.getBoolean("push_active", true);
	}

	/**
	 * Reads a per-user flag that stays true until saveLoginSetting stores false. UserData.userVo
	 * must be set, since getUid is called on it.
	 */
	public static boolean loadLoginSetting(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(LOGIN_INFO + UserData.userVo.getUid(), Context.MODE_PRIVATE);
		return preferences.getBoolean("is", true);
	}

	public static void saveLoginSetting(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences(LOGIN_INFO + UserData.userVo.getUid(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is", false);
		editor.commit();
	}

	/**
	 * Always returns four items, all with flag 0. viewId 0 to 4 picks three fixed tips, and msg4
	 * is always the fourth. Any other viewId returns the four objects as constructed, with no flag
	 * or message set.
	 */
	public static Vector<RemindMsgVo> getRemindMsgVoList(int viewId, String msg4)
	{
		Vector<RemindMsgVo> remindMsgVos = new Vector<RemindMsgVo>();
		RemindMsgVo remindMsgVo = new RemindMsgVo();
		RemindMsgVo remindMsgVo2 = new RemindMsgVo();
		RemindMsgVo remindMsgVo3 = new RemindMsgVo();
		RemindMsgVo remindMsgVo4 = new RemindMsgVo();
		switch (viewId)
		{
		case 0:
			remindMsgVo.setFlag(0);
			remindMsgVo.setMsg("深呼吸前后挺腰收腹,次数越多效果越佳，这样将军肚会越来越小");
			remindMsgVo2.setFlag(0);
			remindMsgVo2.setMsg("做吹气球动作，嘴中含气，鼓起腮部，嘴唇闭紧撅起，反复可瘦脸");
			remindMsgVo3.setFlag(0);
			remindMsgVo3.setMsg("两脚并拢，抬腿屈伸，利用双臂使身体保持平衡，反复可瘦腿哦");
			remindMsgVo4.setFlag(0);
			remindMsgVo4.setMsg(msg4);
			break;
		case 1:
			remindMsgVo.setFlag(0);
			remindMsgVo.setMsg("怕楼梯以脚尖施力，两步一阶，双手握拳，敲打臀部肌肉，可塑身");
			remindMsgVo2.setFlag(0);
			remindMsgVo2.setMsg("扶住桌沿，一脚固定，另只脚往前后抬举，与腰同高，反复可瘦腿");
			remindMsgVo3.setFlag(0);
			remindMsgVo3.setMsg("上半身躺平，双膝弯曲后，上半身抬起，与大腿呈一直线。可瘦腰");
			remindMsgVo4.setFlag(0);
			remindMsgVo4.setMsg(msg4);
			break;
		case 2:
			remindMsgVo.setFlag(0);
			remindMsgVo.setMsg("盐水茶水可清肠，饭后饮用可减少油脂吸收。长期坚持可瘦身");
			remindMsgVo2.setFlag(0);
			remindMsgVo2.setMsg("细嚼慢咽不单只是淑女的象征，它也是减肥的小秘诀。");
			remindMsgVo3.setFlag(0);
			remindMsgVo3.setMsg("碳酸饮料与过于油腻的食品是助长肥胖的根源，少食多动享瘦生活");
			remindMsgVo4.setFlag(0);
			remindMsgVo4.setMsg(msg4);
			break;
		case 3:
			remindMsgVo.setFlag(0);
			remindMsgVo.setMsg("慢跑调节心率，减少脂肪，早晚空气清新，消灭肥胖从现在就开始吧");
			remindMsgVo2.setFlag(0);
			remindMsgVo2.setMsg("锻炼后会大量出汗，大量喝水与冷饮，会增加血液系统、消化系统的负担");
			remindMsgVo3.setFlag(0);
			remindMsgVo3.setMsg("空腹运动有助减少多余脂肪，因为无新的脂肪酸进入脂肪细胞，效果优于饭后运动");
			remindMsgVo4.setFlag(0);
			remindMsgVo4.setMsg(msg4);
			break;
		case 4:
			remindMsgVo.setFlag(0);
			remindMsgVo.setMsg("拒绝甜品饮料与啤酒，拒绝肥肉与油炸食品。减肥大计不要功亏于溃！");
			remindMsgVo2.setFlag(0);
			remindMsgVo2.setMsg("餐前小杯啤酒，再慢慢喝2-3杯红酒，有效令卡路里摄入量减半哦");
			remindMsgVo3.setFlag(0);
			remindMsgVo3.setMsg("聚会之后的两餐吃苹果，鸡蛋或者黄瓜，把反弹消灭在萌芽中！");
			remindMsgVo4.setFlag(0);
			remindMsgVo4.setMsg(msg4);
			break;
		default:

		}
		remindMsgVos.add(remindMsgVo);
		remindMsgVos.add(remindMsgVo2);
		remindMsgVos.add(remindMsgVo3);
		remindMsgVos.add(remindMsgVo4);
		return remindMsgVos;
	}

	/**
	 * flag must hold at least four values, read in order as flag[0] to flag[3]. Each branch sets
	 * the same three texts, so tag changes nothing in the result. A null tag throws on equals.
	 */
	public static Vector<RemindMsgVo> getEditRemindMsgVoList(String tag, int[] flag, String msg4)
	{
		Vector<RemindMsgVo> remindMsgVos = new Vector<RemindMsgVo>();
		RemindMsgVo remindMsgVo = new RemindMsgVo();
		RemindMsgVo remindMsgVo2 = new RemindMsgVo();
		RemindMsgVo remindMsgVo3 = new RemindMsgVo();
		RemindMsgVo remindMsgVo4 = new RemindMsgVo();
		if (tag.equals("运动"))
		{
			remindMsgVo.setFlag(flag[0]);
			remindMsgVo.setMsg("早睡早起 多运动");
			remindMsgVo2.setFlag(flag[1]);
			remindMsgVo2.setMsg("早起跑步3000米");
			remindMsgVo3.setFlag(flag[2]);
			remindMsgVo3.setMsg("睡前做60个俯卧撑");
			remindMsgVo4.setFlag(flag[3]);
			remindMsgVo4.setMsg(msg4);
		}
		else if (tag.equals("休息"))
		{
			remindMsgVo.setFlag(flag[0]);
			remindMsgVo.setMsg("早睡早起 多运动");
			remindMsgVo2.setFlag(flag[1]);
			remindMsgVo2.setMsg("早起跑步3000米");
			remindMsgVo3.setFlag(flag[2]);
			remindMsgVo3.setMsg("睡前做60个俯卧撑");
			remindMsgVo4.setFlag(flag[3]);
			remindMsgVo4.setMsg(msg4);
		}
		else
		{
			remindMsgVo.setFlag(flag[0]);
			remindMsgVo.setMsg("早睡早起 多运动");
			remindMsgVo2.setFlag(flag[1]);
			remindMsgVo2.setMsg("早起跑步3000米");
			remindMsgVo3.setFlag(flag[2]);
			remindMsgVo3.setMsg("睡前做60个俯卧撑");
			remindMsgVo4.setFlag(flag[3]);
			remindMsgVo4.setMsg(msg4);
		}
		remindMsgVos.add(remindMsgVo);
		remindMsgVos.add(remindMsgVo2);
		remindMsgVos.add(remindMsgVo3);
		remindMsgVos.add(remindMsgVo4);
		return remindMsgVos;
	}

	/**
	 * Expects text such as "x@170cm65kg". It returns 1 when cm or kg is missing, 2 when a number
	 * fails to parse or any other exception occurs (including a null str), 3 when both values are
	 * in range, and 4 otherwise. For "x@170cm65kg" it reads height 170 and weight 65, giving 3.
	 */
	public static int matchStr(String str)
	{
		int value;
		try
		{
			int curPos = str.indexOf("@");
			curPos++;

			int flen = str.indexOf("cm", curPos);
			// curPos was incremented, so it is 0 rather than -1 when there is no @, and the height
			// is then read from the start of the string.
			if (-1 == curPos || -1 == flen)
			{
				return 1;
			}

			int height = Integer.parseInt(str.substring(curPos, flen));

			// Skips the two characters of cm, so the weight text starts right after it.
			curPos = flen + 2;
			int weilen = str.indexOf("kg", curPos);
			if (-1 == weilen)
			{
				return 1;
			}

			int weight = Integer.parseInt(str.substring(curPos, weilen));

			// Both bounds are exclusive: height 61 to 249 and weight 16 to 299 pass.
			if (height > 60 && height < 250 && weight > 15 && weight < 300)
			{
				value = 3;
			}
			else
			{
				value = 4; // 数值超过范围
			}
		}
		catch (Exception e)
		{
			value = 2; // 转型异常
		}

		return value;
	}

	/**
	 * Gives the view at index selected the select background resource and every other view
	 * noselect. A selected value outside the array leaves all views unselected.
	 */
	public static void changeBtnBgImg(View[] view, int selected, int select, int noselect)
	{
		for (int i = 0; i < view.length; i++)
		{
			if (i == selected)
			{
				view[i].setBackgroundResource(select);
			}
			else
			{
				view[i].setBackgroundResource(noselect);
			}
		}
	}

	/**
	 * Same rule as changeBtnBgImg, but select and noselect are color values rather than resource
	 * ids.
	 */
	public static void changeBtnBgColor(View[] view, int selected, int select, int noselect)
	{
		for (int i = 0; i < view.length; i++)
		{
			if (i == selected)
			{
				view[i].setBackgroundColor(select);
			}
			else
			{
				view[i].setBackgroundColor(noselect);
			}
		}
	}

	/**
	 * Same highlight rule, applied to text color.
	 */
	public static void changeBtnTextColor(TextView[] view, int selected, int select, int noselect)
	{
		for (int i = 0; i < view.length; i++)
		{
			if (i == selected)
			{
				view[i].setTextColor(select);
			}
			else
			{
				view[i].setTextColor(noselect);
			}
		}
	}

	public static String[] skinName = new String[] { "静谧之夜", "静夜帘卷", "牧野茫茫", "蒲公英之恋", "唯美恍惚", "细腻清蓝", "细雨临窗", "自然舒适" };

}
