package cn.sharesdk.sina.weibo;

import android.content.Context;

/**
 * 异步请求服务器的类
 */
public final class AsyncWeiboRunner {

	HttpClient client;
	
	/**
	 * 提供一个带有HttpClient参数的构造器
	 * @param client 用于发送请求的客户端
	 */
	public AsyncWeiboRunner(HttpClient client) {
		this.client = client;
	}
	
	/**
	 * 请求服务器
	 * @param url 请求的网址
	 * @param params 请求参数
	 * @param method 请求方法
	 * @param listener 请求回调监听器
	 */
	public final void execute(String url, RequestParams params, String method, RequestListener listener) {
		// run() is called directly, so the request task starts on the caller's thread, not a new
		// one.
		new RequestTask(this, listener, url, params, method).run();
	}
	
	/**
	 * 请求回调监听器
	 */
	public interface RequestListener {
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

}
