/*
 * Posts a new status. buildHttpRequest joins the host, the update path and the current OAuth
 * access token into the URL, then attaches the text as the "status" parameter. buildResponseObject
 * turns the raw reply bytes into a string.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.util.Hashtable;

public class SendblogTask extends AbstractHttpTask {
	private String content;
	
	protected String mUrl;
    public SendblogTask(String content){
    	this.content=content;
    }
	@Override
	protected int buildType() {
		return 4;
	}
    String getUrl() {
        return ConstUrl.Sendblog;
    }
    @Override
    public HttpRequest buildHttpRequest() {
        // mUrl is rebuilt on every call, so the token read below is the current one each time.
        mUrl = ConstUrl.NETEASE_HOST + getUrl();
        // Sendblog ends in '?', so the token becomes the first query parameter.
        mUrl += "access_token=" + Oauth2.getInstance().getAccessToken();
        HttpRequest request = new HttpRequest(mUrl, "POST");
        request.addHttpParams(getParameter());
        return request;
    }

    @Override
    protected String buildResponseObject(HttpResponse hr) {
        // Decodes with the platform default charset.
        return new String(hr.data);
    }
    Hashtable<String, String> getParameter() {
        Hashtable<String, String> hs = new Hashtable<String, String>();
        hs.put("status", content);
        return hs;
    }
}
