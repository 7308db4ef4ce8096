// Stand-in for ShareSDK's cn.sharesdk.framework.WeiboActionListener (the SDK is not served):
// the callbacks a share answers with.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface WeiboActionListener {
	void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res);

	void onCancel(AbstractWeibo weibo, int action);

	void onError(AbstractWeibo weibo, int action, Throwable t);
}
