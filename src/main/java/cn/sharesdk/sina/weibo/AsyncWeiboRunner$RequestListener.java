package cn.sharesdk.sina.weibo;

import android.content.Context;

/**
 * 请求回调监听器
 */
public interface AsyncWeiboRunner$RequestListener {
	/**
	 * 请求完成后调用该方法
	 * @param response 返回数据
	 */
	void onComplete(String response);
	
	/**
	 * 请求出错时调用该方法
	 */
	void onError(Throwable t);
	
	/**
	 * 获取当前场景的Context
	 * @return 当前场景的Context
	 */
	Context getContext();
}
