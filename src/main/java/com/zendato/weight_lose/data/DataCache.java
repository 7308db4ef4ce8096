/*
 * Saves a string to a private app file, replacing whatever the file held before. Write errors pass
 * to the caller.
 */
package com.zendato.weight_lose.data;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 离线缓存：写入私有文件，UserData无网络时用openFileInput读回
 */
public class DataCache {

	public static void saveData(Context context, String fileName, String data) throws IOException {
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		fos.write(data.getBytes());
		fos.close();
	}
}
