/*
 * Describes the credential-verification request by supplying the endpoint path and, when an
 * account is given, a user_id parameter for the inherited task code to use.
 */
package com.netease.microblog.http.blogapi;

import java.util.Hashtable;

public class GetAccountInfoTask extends OauthAbstractTask {

    private String account;

    public GetAccountInfoTask(String account) {
        this.account = account;
    }

    @Override
    String getUrl() {
        return ConstUrl.getAccountInfo;
    }

    @Override
    Hashtable<String, String> getParameter() {
        // With a null account this returns null, not an empty table.
        Hashtable<String, String> hs = null;
        if (account != null) {
            hs = new Hashtable<String, String>();
            hs.put("user_id", account);
        }
        return hs;
    }

    @Override
    protected int buildType() {
        return 2;
    }

}
