package cn.sharesdk.tencent.weibo;

/**
 * 用于异步返回的回调类，使用该类的子类之后不能阻塞调用的线程
 */
public interface QAsyncHandler {

	/**
	 * 异步调用的返回结果
	 * 
	 * @param returnCode
	 *            返回码
	 * @param data
	 *            从服务器返回的数据
	 * @param tag
	 *            发起调用时传入的tag，如果调用时没有传入tag，此处回值为null
	 */
	public void onCompleted(int returnCode, String data, Object tag);

	/**
	 * 异步调用发生异常
	 * 
	 * @param throwable
	 *            发生的异常
	 * @param tag
	 *            发起调用时传入的tag，如果调用时没有传入tag，此处回值为null
	 */
	public void onThrowable(Throwable throwable, Object tag);

}
