package cn.sharesdk.framework.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class R {
	private static float density;
	private static HashMap<String, String> strings;
	private static final String[] LANGUAGES = {"eng", "chs", "cht"};
	private static final int BITMAP_DPI = 240;
	
	/**
	 * 根据dip值转换为当前设备的像素
	 * @param context 上下文
	 * @param dip 像素
	 * @return 当前设备的像素
	 */
	public static int dipToPx(Context context, int dip) {
		if (density <= 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return (int) (dip * density + 0.5f);
	}
	
	public static Bitmap getBitmap(Context context, String name) {
		Bitmap bitmap = null;
		try {
			Class<R> cls = R.class;
			String path = "/" + R.class.getName().replace('.', '/');
			path = path.substring(0, path.length() - 1) + name + ".png";
			InputStream in = cls.getResourceAsStream(path);
			bitmap = getBitmap(in);
			in.close();
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap getBitmap(File file) throws Throwable {
		FileInputStream fin = new FileInputStream(file);
		Bitmap Bitmap = getBitmap(fin);
		fin.close();
		return Bitmap;
	}
	
	private static Bitmap getBitmap(InputStream in) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(in, null, opt);
	}
	
	public static Bitmap getBitmap(String path) throws Throwable {
		return getBitmap(new File(path));
	}
	
	public static float getBitmapScale(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float dpi = 160f * density;
		return dpi / BITMAP_DPI;
	}
	
	public static Drawable getDrawable(Context context, String name) {
		Drawable drawable = null;
		Bitmap bitmap = getBitmap(context, name);
		if (bitmap != null && !bitmap.isRecycled()) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}
	
	private static int getLanguageIndex(Context context) {
		String lan = Locale.getDefault().getLanguage() + "_";
		String lcl = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
		lan += lcl;
		int index = 0;
		if(lan.indexOf("zh") > -1) {
			index = lan.indexOf("cn") > -1 ? 1 : 2;
		}
		return index;
	}
	
	public static String getString(Context context, String name) {
		if (strings == null) {
			initString();
		}
		int index = getLanguageIndex(context);
		String key = name + "_" + LANGUAGES[index];
		String str = null;
		if (strings != null) {
			str = strings.get(key);
		}
		if(str == null && strings != null) {
			key = name + "_" + LANGUAGES[0];
			str = strings.get(key);
		}
		return str != null ? str : "";
	}
	
	private static void initString() {
		try {
			strings = new HashMap<String, String>();
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser pullParser = parserFactory.newPullParser();
			Class<R> cls = R.class;
			String path = "/" + R.class.getName().replace('.', '/');
			path = path.substring(0, path.length() - 1) + "strings.xml";
			InputStream ins = cls.getResourceAsStream(path);
			pullParser.setInput(ins, "utf-8");
			int parserEvent = pullParser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				if (parserEvent == XmlPullParser.START_TAG) {
					String name = pullParser.getName();
					if ("string".equals(name)) {
						String key = pullParser.getAttributeValue(0);
						String val = null;
						if (pullParser.next() == XmlPullParser.TEXT) {
							val = pullParser.getText();
						}
					    strings.put(key, val);
					}
				}
				parserEvent = pullParser.next();
			}
			ins.close();
		} catch (Throwable t) {
			t.printStackTrace();
			strings = null;
		}
	}
}
