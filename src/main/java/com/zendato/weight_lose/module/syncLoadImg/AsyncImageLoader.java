/*
 * Loads images by URL off the UI thread and keeps the results in a memory cache of soft references
 * keyed by the URL string. A caller asks through loadDrawable or loadDrawable1: a hit returns the
 * drawable at once, while a miss starts a thread that runs loadImageFromUrl or loadImageFromUrl1,
 * stores the result and posts it to a Handler that calls the ImageCallback. The Handler is built
 * inside the calling method, so it binds to the calling thread's Looper, and callers must be on a
 * thread that has one, such as the UI thread.
 */
package com.zendato.weight_lose.module.syncLoadImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * Keyed by the URL exactly as passed in; the VM may clear a soft reference under memory
	 * pressure, so a present key can still yield no drawable.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	private Context _context;

	public AsyncImageLoader(Context context) {
		_context = context;
		// Synchronized: the load threads write it while the UI thread reads it.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	// Returns the cached drawable, or null after starting a background load
	// whose result is delivered to the callback on the handler's thread.
	public Drawable loadDrawable(final String imageUrl,
			final boolean isSmallImg, final ImageCallback imageCallback) {
		// A key whose reference was cleared falls through to a new load instead of being returned
		// as a hit.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Made on the caller's thread so handleMessage, and with it the callback, runs there; the
		// worker thread only posts to it.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl, isSmallImg);
				// A null drawable is cached too, which later reads as a miss.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				// The drawable rides in obj and handleMessage casts it back; it may be null when
				// the load failed.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	// Same as loadDrawable, but downloads through the downsampling loader.
	public Drawable loadDrawable1(final String imageUrl,
			final boolean isSmallImg, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl1(imageUrl, isSmallImg);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public Drawable loadImageFromUrl(String url, boolean isSmallImg) {
		if (url == null) {
			return null;
		}
		// The name keeps the slash: url "avatar/a.png" gives "/a.png", or "small_/a.png" for a
		// small image, which File resolves under a "small_" subdirectory; a url with no '/' makes
		// lastIndexOf return -1 and substring(-1) throw StringIndexOutOfBoundsException.
		String fileName = "";
		if (url != null && url.length() != 0) {
			if (isSmallImg) {
				fileName = "small_" + url.substring(url.lastIndexOf("/"));
			} else {
				fileName = url.substring(url.lastIndexOf("/"));
			}
		}
		String cachePath = _context.getCacheDir() + "/" + fileName;
		File bitmapFile = new File(_context.getCacheDir(), fileName);
		Drawable d = null;
		// An existing file in the cache dir is decoded from disk; otherwise the image is
		// downloaded.
		if (!bitmapFile.exists()) {
			URL m;
			InputStream i = null;
			try {
				// The address is the weight_lose.host system property, or its default, followed by
				// url unchanged.
				m = new URL(System.getProperty("weight_lose.host", "http://images.example/") + url);
				i = (InputStream) m.getContent();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decodes at full resolution, unlike loadImageFromUrl1.
			d = Drawable.createFromStream(i, "src");
			closeStream(i);
		} else {
			try {

				// If opening the file fails, the exception is only logged and d stays null.
				d = new BitmapDrawable(new FileInputStream(bitmapFile));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * Same name, lookup and download steps as loadImageFromUrl; only a downloaded image is
	 * downsampled, and a file already in the cache dir is decoded without it.
	 */
	public Drawable loadImageFromUrl1(String url, boolean isSmallImg) {
		if (url == null) {
			return null;
		}
		String fileName = "";
		if (url != null && url.length() != 0) {
			if (isSmallImg) {
				fileName = "small_" + url.substring(url.lastIndexOf("/"));
			} else {
				fileName = url.substring(url.lastIndexOf("/"));
			}
		}
		String cachePath = _context.getCacheDir() + "/" + fileName;
		File bitmapFile = new File(_context.getCacheDir(), fileName);
		Drawable d = null;
		if (!bitmapFile.exists()) {
			URL m;
			InputStream i = null;
			try {
				m = new URL(System.getProperty("weight_lose.host", "http://images.example/") + url);
				i = (InputStream) m.getContent();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decode at a third of the original size
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeStream(i, null, option);
			closeStream(i);
			// A failed download stays null, a miss, not an empty drawable cached as a hit.
			d = bitmap == null ? null : new BitmapDrawable(bitmap);
		} else {
			try {
				d = new BitmapDrawable(new FileInputStream(bitmapFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * Runs on the Handler's thread; imageDrawable is null when the load failed, and imageUrl is
	 * the key the request used.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Accepts null; a failing close is only logged.
	 */
	private void closeStream(InputStream i) {
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Throws ClassCastException for any Drawable that is not a BitmapDrawable.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
