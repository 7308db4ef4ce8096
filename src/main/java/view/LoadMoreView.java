/*
 * Footer view that inflates a progress-bar layout and starts hidden with GONE, so it takes no
 * space until a caller makes it visible.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendato.weight_lose.R;

/**
 * 底部加载view
 */
public class LoadMoreView extends RelativeLayout {
    private ProgressBar bar1;

    /**
     * The XML-inflation constructor only calls super, so it inflates no layout and leaves bar1
     * null.
     */
    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context) {
        super(context);
        inflate(context,R.layout.load_more,this);
        initView();
        setVisibility(GONE);
    }

    private void initView() {
        bar1 = (ProgressBar) findViewById(R.id.progressBar1);
    }
}
