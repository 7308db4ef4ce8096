/*
 * Sends an HTTP request built by a subclass and routes the outcome back to callbacks by request
 * ID. execute asks the subclass for a type and a request, records the type under the task and the
 * task under the request's ID, then hands the request to HttpManager. The static dispatch methods
 * look the task up by the response's request ID, remove both map entries, and pass the ID, type
 * and payload or message to CallBackManager.
 */
package com.netease.microblog.framework.net.task;

import com.netease.microblog.framework.net.http.HttpManager;
import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;

import java.util.HashMap;

/**
 * 任务抽象类
 */
public abstract class AbstractHttpTask {

    /**
     * Set by execute from buildType; stays 0 until execute runs.
     */
    protected int TASK_TYPE;
    protected HttpRequest mHttpRequest;
    /**
     * Maps a request ID to its task. Entries are added on execute and removed when its result or
     * error is dispatched.
     */
    private static HashMap<Integer, AbstractHttpTask> httpMap = new HashMap<Integer, AbstractHttpTask>();

    /**
     * 以任务实例为 key 记录其类型
     */
    private static HashMap<AbstractHttpTask, Integer> mTypeMap = new HashMap<AbstractHttpTask, Integer>();

    public int getType() {
        return TASK_TYPE;
    }

    public int execute() {
        // The type is stored in mTypeMap under this task, so a dispatch can find it again through
        // httpMap.
        TASK_TYPE = buildType();
        mTypeMap.put(this, TASK_TYPE);
        mHttpRequest = buildHttpRequest();
        if (mHttpRequest == null) {
            throw new IllegalArgumentException("argument illegal exception");
        }
        // Registered before the request is pushed, so a response that arrives for this ID can find
        // its task.
        httpMap.put(mHttpRequest.getRequestID(), this);
        HttpManager.pushHttp(mHttpRequest);
        return mHttpRequest.getRequestID();
    }

    public void cancel() {
        if (mHttpRequest != null)
            mHttpRequest.doCancel();
    }

    public static void dispatchError(HttpResponse hr) {
        // The body bytes, if any, become the message; the four codes below replace it with fixed
        // text, and any other code keeps the body or the empty string.
        String err = "";
        if (hr.data != null)
            err = new String(hr.data);

        switch (hr.errorcode) {
            case 6001:
                err = "网络安全错误";
                break;
            case 6002:
                err = "无网络";
                break;
            case 6003:
                err = "未知错误";
                break;
            case 6004:
                err = "取消该请求";
                break;
        }
        // Removing the ID from httpMap yields the task, and removing that task from mTypeMap
        // yields its type; after this call neither map holds this request.
        CallBackManager.notifyError(hr.request.getRequestID(), mTypeMap.remove(httpMap.remove(hr.request.getRequestID())), err);
    }

    public static void dispatchSuccess(HttpResponse hr) {
        // The task is read before its entries are removed, because its buildResponseObject turns
        // the raw response into the payload.
        Object obj = httpMap.get(hr.request.getRequestID()).buildResponseObject(hr);
        CallBackManager.notifySuccess(hr.request.getRequestID(), mTypeMap.remove(httpMap.remove(hr.request.getRequestID())), obj);
    }

    public static void dispatchUploadProcess(HttpResponse hr) {
    }

    protected abstract int buildType();

    protected abstract HttpRequest buildHttpRequest();

    protected abstract Object buildResponseObject(HttpResponse response);
}
