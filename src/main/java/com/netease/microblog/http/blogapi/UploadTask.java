/*
 * Uploads a local file. buildHttpRequest reads the file at path fully into memory and makes it the
 * body of a request to the upload endpoint. The access and refresh tokens go in header fields
 * rather than in the URL. The reply bytes are returned as a string.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class UploadTask extends AbstractHttpTask {
	private String path;
	protected String mUrl;
	public UploadTask(String path) {
		this.path = path;
	}

	@Override
	protected int buildType() {
		return 6;
	}
	 String getUrl() {
	        return ConstUrl.UPLOAD;
	    }
	@Override
	protected HttpRequest buildHttpRequest() {
		try {
			// Read the whole file into memory as the request body
			FileInputStream fis =new FileInputStream(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = fis.read(buffer);
			// read returns -1 at end of stream, and the loop stops on any count that is not
			// positive.
			while (len > 0) {
				baos.write(buffer, 0, len);
				len = fis.read(buffer);
			}
			baos.flush();
			fis.close();
			byte[] data = baos.toByteArray();
			baos.close();
		    // No query string is appended, matching the upload path's lack of '?'.
		    mUrl = ConstUrl.NETEASE_HOST + getUrl();
	        HttpRequest request = new HttpRequest(mUrl,data);
	        request.addHeaderField("access_token", Oauth2.getInstance().getAccessToken());
	        request.addHeaderField("refresh_token", Oauth2.getInstance().getRefreshToken());
	        return request;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
		
	}

	@Override
	protected Object buildResponseObject(HttpResponse hr) {
		return new String(hr.data);
	}

}
