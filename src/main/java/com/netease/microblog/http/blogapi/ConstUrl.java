/*
 * Holds the API host and the relative endpoint paths that the tasks join to build request URLs.
 */
package com.netease.microblog.http.blogapi;

public class ConstUrl {
    public static final String NETEASE_HOST = "https://api.t.163.com/";

	  public static final String Sendblog = "statuses/update.json?";
	  public static final String getAccountInfo = "account/verify_credentials.json?";
	  public static final String getTimeline = "statuses/home_timeline.json?";
	  public static final String getPublic = "statuses/public_timeline.json?";
	  /**
	   * Unlike the other paths this has no trailing '?', since UploadTask sends its tokens as
	   * headers.
	   */
	  public static final String UPLOAD = "statuses/upload.json";
}
