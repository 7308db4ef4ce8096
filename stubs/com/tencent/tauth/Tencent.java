// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (old API; the SDK is not served).
// A plain stand-in: login() answers at once with an openid made once on this device and kept
// in the stand-in's own preferences; logout() forgets the session. No network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final String PREFS = "tencent_standin";

	private final String appId;
	private final Context context;
	private boolean session;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String openId = sp.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openId).commit();
		}
		// Only openid is answered here; the QQ SDK's login response also carries access_token and
		// expires_in.
		JSONObject values = new JSONObject();
		try {
			values.put("openid", openId);
		} catch (JSONException e) {
		}
		session = true;
		System.out.println("[QQ stand-in] login to " + appId + " (" + scope + "): openid " + openId);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return session;
	}

	public void logout(Context context) {
		session = false;
	}

	// the stand-in starts no activity, so no result is its own
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim) {
		System.out.println("[QQ stand-in] setAvatar " + params.getString("picture") + ": not sent anywhere");
	}
}
