/*
 * Turns a numeric task type and payload into a call on one named hook, which a subclass overrides;
 * every hook here has an empty body. onSuccess casts the payload by type: types 0 and 2 to 6
 * expect a String, and type 1 expects an Object array holding a Long size and an InputStream.
 * onError adds an "err:" prefix to the message and routes by the same numbers. handlerSuccess and
 * handlerError forward to these unchanged, and the progress methods do nothing.
 */
package com.netease.microblog.framework.net.task;

import java.io.InputStream;

/**
 * 回调类
 *  <br />当 Task 成功 回调 onSuccess 调用 onGetXXX <br />
 *  当 Task 失败 回调 onError 调用  onGetXXXError
 */
public class TaskCallBack{

    public void onGetBaidu(int id, String result) {

    }

    public void onGetBaiduError(int id, String errMsg) {

    }

    public void onGetFile(int id, long totalSize,
            InputStream inputStream) {

    }

    public void onGetFileError(int id, String errMsg) {

    }

    public void onGetAccountInfo(int id, String result) {
    }

    public void onGetAccountInfoError(int id, String errMsg) {
    }

    public void onGetTimeline(int id, String result) {
    }

    public void onGetTimelineError(int id, String errMsg) {
    }

    public void onSendblog(int id, String result) {
    }

    public void onSendblogError(int id, String err) {
    }

    public void onGetPublic(int id, String result) {
    }

    public void onGetPublicError(int id, String err) {
    }
    
    public void onUploadError(int id, String err) {
    }
    
    public void onUpload(int id, String result) {
    }

    /**
     * A payload of the wrong class for its type throws ClassCastException at the cast.
     */
    public void onSuccess(int id, int type, Object obj) {
        // A type outside 0 to 6 matches no case, so the payload is dropped without any hook being
        // called.
        switch (type) {
            case 0:
                onGetBaidu(id, (String) obj);
                break;

            case 1:
                // Example: for type 1 with {Long 2048, stream}, onGetFile is called as (id, 2048,
                // stream).
                Object[] obj1 = (Object[]) obj;
                long totalSize = ((Long) obj1[0]).longValue();
                InputStream is = (InputStream) obj1[1];
                onGetFile(id, totalSize, is);
                break;

            case 2:
                onGetAccountInfo(id, (String) obj);
                break;

            case 3:
                onGetTimeline(id, (String) obj);
                break;

            case 4:
                onSendblog(id, (String) obj);
                break;

            case 5:
                onGetPublic(id, (String) obj);
                break;    

            case 6:
                onUpload(id, (String) obj);
                break;
        }
    }

    public void onError(int id, int type, String errStr) {
        // Example: message "无网络" for type 3 reaches onGetTimelineError as "err:无网络".
        errStr = "err:" + errStr;
        switch (type) {
            case 0:
                onGetBaiduError(id, errStr);
                break;

            case 1:
                onGetFileError(id, errStr);
                break;

            case 2:
                onGetAccountInfoError(id, errStr);
                break;

            case 3:
                onGetTimelineError(id, errStr);
                break;

            case 4:
                onSendblogError(id, errStr);
                break;

            case 5:
                onGetPublicError(id, errStr);
                break;   
                
            case 6:
                onUploadError(id, errStr);
                break;    
        }
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onProcess(int id, int type, long currentBytes, long maxBytes) {
    }

    /**
     * Passes the raw message on; the "err:" prefix is added by onError.
     */
    public void handlerError(int id, int type, String errStr) {
        onError(id, type, errStr);
    }

    public void handlerSuccess(int id, int type, Object obj) {
        onSuccess(id, type, obj);
    }

    /**
     * Takes type before id, unlike the other handler methods; the body is empty.
     */
    public void handlerProcess(int type, int id, int curr, int max) {
    }
}
