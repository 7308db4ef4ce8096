/*
 * Scans HTML passed to getHTML for six digits followed by "</", hands the digits to u.a().a(...)
 * and then calls a.a() on the object given to the constructor. After a() marks failure, each later
 * getHTML call skips the scan, calls onError on the listener set through a(AuthorizeListener), if
 * there is one, and still calls a.a().
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.AuthorizeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** JS的回调函数处理类 */
public class JavaScriptInterface {
    private boolean authorizeFailed;
    private AuthorizeListener listener;
    private b a;

    public JavaScriptInterface(b a) {
        this.a = a;
    }

    /** 标识授权失败 */
    public final void a() {
        authorizeFailed = true;
    }

    /** 设置一个授权监听器 */
    public final void a(AuthorizeListener listener) {
        this.listener = listener;
    }

    /**
     * 从页面HTML中取出6位数字的授权码并存储
     */
    public void getHTML(String html) {
        if (authorizeFailed) {
            // 授权失败,通知监听器并结束
            if (listener != null) {
                listener.onError(new Throwable("error receive"));
            }
            a.a();
        } else {
            Pattern pattern = Pattern.compile("[0-9]{6}</");
            Matcher matcher = pattern.matcher(html);
            // With no match, nothing is stored and a.a() is not called.
            if (matcher.find()) {
                String code = matcher.group(0);
                // Drops the trailing "</" that the pattern requires, so "123456</" becomes
                // "123456".
                code = code.substring(0, code.length() - 2);
                if (code != null && code.length() > 0) {
                    // 存储code
                    u.a().a(code);
                    a.a();
                }
            }
        }
    }
}
