/*
 * Lazily created singleton that fetches bitmaps and user records on worker threads and replies
 * through the caller's Handler. An image is looked up first in an in-memory map, then in a file in
 * the app cache directory named after the last segment of its path, and finally downloaded from
 * the weight_lose.host base plus the given name. Each image loaded on a worker thread goes into
 * the map and is recorded in bitmap_mark, so release can recycle it. setContext must be called
 * before any image load, because getBitmap reads the cache directory from the context. User
 * lookups start a thread on every call and tag the reply with the caller's indices.
 */
package com.zendato.weight_lose.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zendato.weight_lose.vo.UserVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SourceManager {

	public final static int IMAGE = 9000000;
	public final static int USERINFO = 9000001;
	public final static int USERICON = 9000002;

	private static SourceManager _instance = null;

	private Vector<String> bitmap_mark;
	private Map<String, Bitmap> bitmaps; // 这里用来存储所有所需的bitmap（多个下载线程同时存入，须同步）

	private Context _context;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static SourceManager GetSingleton() {

		if (_instance == null) {

			_instance = new SourceManager();

		}

		return _instance;
	}

	public void setContext(Context context) {

		_context = context;
	}

	private SourceManager() {

		bitmap_mark = new Vector<String>();

		// The map is wrapped because several download threads put into it; bitmap_mark is a Vector
		// for the same reason.
		bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	}

	public void getImage(final String name, final Handler handler) {

		this.getImage(name, handler, false);
	}

	/**
	 * A cache hit replies at once on the caller's thread and always sends the Bitmap, even when
	 * cachename is true. A miss starts a thread, and when cachename is true that reply carries the
	 * name instead. A failed load sends no message at all.
	 */
	public void getImage(final String name, final Handler handler,
			final boolean cachename) {
		if (bitmaps.containsKey(name)) {
			Message msg = new Message();
			msg.what = IMAGE;

			msg.obj = bitmaps.get(name);

			handler.sendMessage(msg);

			return;
		}

		Thread t = new Thread() {

			@Override
			public void run() {

				final Bitmap bitmap = getBitmap(_context,
						System.getProperty("weight_lose.host", "http://app.example/") + name);

				if (bitmap != null) {

					Message msg = new Message();
					msg.what = IMAGE;
					msg.obj = cachename ? name : bitmap;

					handler.sendMessage(msg);

					bitmap_mark.add(name);

					bitmaps.put(name, bitmap);

				}
			}

		};

		t.start();

	}

	/**
	 * Same lookup as getImage, but the reply carries position in arg1 and obj is always the
	 * Bitmap.
	 */
	public void getImageWithPosition(final int position, final String name,
			final Handler handler) {

		if (bitmaps.containsKey(name)) {
			Message msg = new Message();
			msg.arg1 = position;
			msg.what = IMAGE;
			msg.obj = bitmaps.get(name);

			handler.sendMessage(msg);
			return;
		}

		Thread t = new Thread() {

			@Override
			public void run() {

				final Bitmap bitmap = getBitmap(_context,
						System.getProperty("weight_lose.host", "http://app.example/") + name);

				if (bitmap != null) {

					Message msg = new Message();
					msg.arg1 = position;
					msg.what = IMAGE;
					msg.obj = bitmap;

					handler.sendMessage(msg);

					bitmap_mark.add(name);

					bitmaps.put(name, bitmap);
				}

			}
		};

		t.start();

	}

	public Bitmap getImageInMap(String key) {

		return bitmaps.get(key);
	}

	/**
	 * Always queries on a new thread with no cache, and posts USERINFO even when the user comes
	 * back null.
	 */
	public void getUserInfoByUid(final int posiotn, final String uid,
			final Handler handler) {

		Thread t = new Thread() {

			@Override
			public void run() {

				UserVo user = UserData.getUserInfoByUid(uid);

				Message msg = new Message();
				msg.what = USERINFO;

				msg.obj = user;
				msg.arg1 = posiotn;

				handler.sendMessage(msg);

			}
		};

		t.start();
	}

	/**
	 * Two-level variant that puts the group index in arg1 and the child index in arg2.
	 */
	public void getUserInfoByUid(final String uid, final Handler handler,
			final int groupId, final int childId) {
		Thread t = new Thread() {

			@Override
			public void run() {

				UserVo user = UserData.getUserInfoByUid(uid);

				Message msg = new Message();
				msg.what = USERINFO;

				msg.obj = user;
				msg.arg1 = groupId;
				msg.arg2 = childId;

				handler.sendMessage(msg);
			}

		};

		t.start();

	}

	/**
	 * Recycles each bitmap named in bitmap_mark, then empties both collections; drawing a bitmap
	 * after it has been recycled throws.
	 */
	public void release() {

		int _size = bitmap_mark.size();

		for (int k = 0; k < _size; k++) {

			String key = bitmap_mark.get(k);

			Bitmap b = bitmaps.get(key);

			b.recycle();
		}

		bitmaps.clear();
		bitmap_mark.clear();

	}

	// 获取指定Url图片的信息
	public Bitmap getBitmap(Context context, String str) {
		// The cache file name is the URL from its last slash onward. For example, host plus
		// img/a.png gives /a.png, which resolves to a.png under the cache directory.
		String pathStr = "";
		if (str != null && str.length() > 0) {
			if (str == null || str.length() == 0) {
				pathStr = "";
			} else {
				pathStr = str.substring(str.lastIndexOf("/"));
			}
			File file = new File(context.getCacheDir(), pathStr);
			Bitmap bitmap = null;
			// 没有缓存文件时从网络下载并写入缓存
			if (!file.exists()) {
				// On a miss, this downloads the image, decodes it and writes it to the cache as
				// PNG. Any exception is swallowed and leaves the result null.
				try {
					InputStream inputStream = getRequest(str);
					byte[] data = readInputStream(inputStream);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					FileOutputStream out = new FileOutputStream(file);
					boolean saved = bitmap != null
							&& bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					if (!saved) {
						// 不是图片或写入失败：不留空的缓存文件，下次重新下载
						file.delete();
					}
				} catch (Exception e) {
				}
			} else {
				// On a hit, this decodes the cached file; if decoding fails it returns null and
				// keeps the file.
				try {
					FileInputStream in = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}
		return null;
	}

	// 获取指定Url图片数据的字节流
	public InputStream getRequest(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		InputStream inStream = null;
		// Only a 200 response yields a stream. Any other status returns null, so readInputStream
		// throws, and getBitmap swallows that.
		if (conn.getResponseCode() == 200) {
			inStream = conn.getInputStream();

		}

		return inStream;
	}

	// 将inStream转换为byte[]数组
	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		// Copies in 4096-byte chunks until the end of the stream, then closes both streams,
		// including the caller's.
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();

	}

}
