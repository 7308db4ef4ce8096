package cn.sharesdk.netease.microblog;

/**
 * Receives a request's outcome: onSuccess with the returned data, or onError with a code and
 * message.
 */
public interface RequestCallback {
	
	/**
	 * 请求数据返回成功时回调
	 * @param obj 接口返回的数据对象
	 */
	public void onSuccess(Object obj);
	
	/**
	 * 请求数据发生错误时回调
	 * @param errCode 错误码
	 * @param err 错误信息
	 */
	public void onError(int errCode, String err);
}
