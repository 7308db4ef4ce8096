/*
 * Checks a server for a newer app build, offers it in a dialog, downloads the package to external
 * storage under a progress dialog, and keeps it only if it is signed like the installed app.
 * Results go to the caller's Handler as byte codes: getNetState sends GetNewVersion,
 * WirelessSetting or CheckFinish, getNewVerSion sends FindNewVersion or CheckFinish, and a
 * verified download sends CheckUpdate, after which Update builds the install intent. setContext
 * must be called first, and _handler is only assigned in getNewVerSion while every other method
 * sends to it.
 */
package com.zendato.sinadd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendato.weight_lose.data.SystemData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class VersionMachine {
	Context _context;
	ProgressDialog pd = null;// 进度条对话框
	ProgressBar bar = null;// 进度条
	/**
	 * Stays -1 until a server reply is parsed; compared against the installed versionCode.
	 */
	int newVerCode = -1;// 最新版本的版本号
	String newVerName = ""; // 最新版本的版本名
	String newVersionInfo = "";// 更新内容的介绍
	/**
	 * Default file name; getServerVer replaces it with the last path segment of apkUrl, and
	 * downFile, the signature check and Update all use this same name.
	 */
	String UPDATE_SERVERAPK = "update.apk"; // 保存的更新包名字
	String apkUrl = ""; // 更新包的下载路径名
	Handler _handler;

	public static final byte CheckFinish = 7;
	public static final byte CheckUpdate = 5;
	public static final byte FindNewVersion = 6;
	public static final byte WirelessSetting = 8;
	public static final byte GetNewVersion = 9;

	// set Context
	public void setContext(Context context) {
		_context = context;
	}

	// get verCode
	private int getVerCode() {
		// Stays -1 if the package is not found, so any server verCode of 0 or more then counts as
		// newer.
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(
			"com.zendato.weight_lose", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verCode;
	}

	// get verName
	public String getVerName() {
		String verName = "";
		try {
			verName =_context.getPackageManager().getPackageInfo(
			"com.zendato.weight_lose", 0).versionName;
			// Side effect: publishes the installed version name to the shared SystemData field.
			SystemData.Current_Version = verName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verName;
	}

	private boolean getServerVer() {
		try {
			// The host comes from the weight_lose.host system property, with a built-in default,
			// and the script path is appended to it.
			URL url = new URL(System.getProperty("weight_lose.host", "http://www.update-server.example/") + "apkdownload/update.php");
			HttpURLConnection httpConnection = (HttpURLConnection) url
			.openConnection();
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();
			InputStreamReader reader = new InputStreamReader(httpConnection
			.getInputStream());
			BufferedReader bReader = new BufferedReader(reader);
			// Only the first line of the response is read, so the whole JSON object must arrive on
			// one line.
			String json = bReader.readLine();
			bReader.close();
			httpConnection.disconnect();

			JSONObject jsonObj = new JSONObject(json);
			// verCode is read as a string and parsed, so a non-numeric value throws and the method
			// returns false.
			newVerCode = Integer.parseInt(jsonObj.getString("verCode"));
			newVerName = jsonObj.getString("verName");
			newVersionInfo = jsonObj.getString("verInfo");
			apkUrl = jsonObj.getString("apkurl");
			// Takes the text after the last slash, e.g. an apkurl ending in /files/app-2.apk gives
			// app-2.apk; with no slash lastIndexOf returns -1 and the whole URL is kept.
			UPDATE_SERVERAPK = apkUrl.substring(apkUrl.lastIndexOf("/") + 1,
			apkUrl.length());
			return true;
		} catch (Exception err) {

		}
		// Any network, JSON or parse failure ends up here and is reported only as false.
		return false;
	}

	public void getNewVerSion(Handler handler) {
		_handler = handler;

		new Thread() {
			public void run() {
				try {
					// A failed server check and an up-to-date install both send CheckFinish, so
					// the caller cannot tell them apart.
					if (getServerVer()) {
						int vercode = getVerCode();
						// Example: server verCode 12 against installed 11 sends FindNewVersion; an
						// equal or lower server code sends CheckFinish.
						if (newVerCode > vercode) {
							_handler.sendEmptyMessage(FindNewVersion);
						} else {
							_handler.sendEmptyMessage(CheckFinish);
						}
					} else {
						_handler.sendEmptyMessage(CheckFinish);
					}
				} catch (Exception ex) {

				}
			}

		}.start();
	}

	public void DoNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("发现版本：").append(newVerName).append(
		"\n" + newVersionInfo);

		// Pressing the negative button and cancelling with back both send CheckFinish, so
		// declining either way ends the check the same way.
		Dialog dialog = new AlertDialog.Builder(_context).setTitle("软件更新")
		.setMessage(sb.toString()).setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// pd is built here on the UI thread before downFile runs; downFile and
				// CancelProgressDialog both require pd to be set first.
				pd = new ProgressDialog(_context);
				pd.setTitle("正在下载");
				pd.setMessage("请稍后...");
				pd
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMax(100);
				downFile(apkUrl);
			}
		}).setNegativeButton("暂不更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						_handler.sendEmptyMessage(CheckFinish);
					}
				}).setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_handler.sendEmptyMessage(CheckFinish);
							}
						}).create();

		dialog.show();
	}

	// 下载函数
	public void downFile(final String url) {
		pd.show();// 显示进度条对话框
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					// Content length is -1 when the server sends none; the progress bar then stays
					// where it is.
					long fileSize = entity.getContentLength();
					if (is != null) {
						File file = new File(Environment
								.getExternalStorageDirectory(),
								UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);

						byte[] b = new byte[1024];
						int charb = -1;
						long count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							if (fileSize > 0) {// 没有长度时不显示进度
								// 100L forces long arithmetic so the product cannot overflow int;
								// e.g. 51,200 of 204,800 bytes gives 25.
								int result = (int) (100L * count / fileSize);// 其中result就是进度条读到的数值
								pd.setProgress(result);// 设置进度条
							}
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					File apkFile = new File(Environment
							.getExternalStorageDirectory(), UPDATE_SERVERAPK);
					// The saved file is reopened by name and checked before the caller is told it
					// can be installed; a mismatch deletes it and ends the check with CheckFinish.
					if (hasSameSigner(apkFile)) {
						down();
					} else {
						apkFile.delete();
						CancelProgressDialog();
						_handler.sendEmptyMessage(CheckFinish);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 下载失败：关闭进度条并通知
					CancelProgressDialog();
					_handler.sendEmptyMessage(CheckFinish);
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	// 校验下载的更新包与当前应用出自同一签名
	private boolean hasSameSigner(File apk) {
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			// Rejects an unreadable archive, one with no signatures, or one whose package name
			// differs from the installed app.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !"com.zendato.weight_lose".equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(
					"com.zendato.weight_lose", PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// their contents and order must match.
			return installed != null && Arrays.equals(installed, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	private void down() {
		// Sends CheckUpdate so the caller can act on the verified package, for example with the
		// intent from Update.
		new Thread() {
			public void run() {
				_handler.sendEmptyMessage(CheckUpdate);
			}
		}.start();
	}

	public Intent Update() {

		// ACTION_VIEW with the package-archive MIME type asks the system installer to open the
		// file saved under the same UPDATE_SERVERAPK name the download used.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), UPDATE_SERVERAPK)),
				"application/vnd.android.package-archive");
		return intent;
	}

	public void getNetState() {

		ConnectivityManager connManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// No active network: ask the user, sending WirelessSetting on confirm or CheckFinish on
		// cancel.
		if (networkInfo == null) {
			Toast.makeText(_context, "当前的网络连接不可用",
					Toast.LENGTH_SHORT).show();
			new AlertDialog.Builder(_context).setTitle("连接网络").setMessage(
					"是否连接网络？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 进入无线网络配置界面
							dialog.dismiss();
							_handler
									.sendEmptyMessage(WirelessSetting);
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							_handler
							.sendEmptyMessage(CheckFinish);
						}
					}).show();
		} else {
			if (networkInfo.isAvailable()) {
				_handler.sendEmptyMessage(GetNewVersion);
			} else {
				// A present but unavailable network only shows a toast and sends no message.
				Toast.makeText(_context, "当前的网络连接不可用",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void CancelProgressDialog()
	{
		pd.cancel();
	}
}
