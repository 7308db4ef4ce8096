// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (old API; the SDK is not served).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
