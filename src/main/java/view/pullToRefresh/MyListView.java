package view.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.weight_lose.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：第0行是刷新头部，列表项从位置1开始。
 */
public class MyListView extends ListView {
	// 手指移动距离与头部拉出距离之比
	private static final int RATIO = 3;
	/**
	 * State values. DONE is also setState's default branch, which hides the header. The two pull
	 * states leave the header's padding to onTouchEvent.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

	/**
	 * 第一个可见项的下标，只有为0（头部可见）时才能下拉。调用者换掉滚动监听时由它自己写入。
	 */
	public int firstItemIndex;

	private View headView;
	private TextView tipsTextView, lastUpdatedTextView;
	private ProgressBar progressBar;
	/**
	 * The header is measured once. Hidden means a top padding of minus this height.
	 */
	private int headContentHeight;
	private int state = DONE;
	/**
	 * Set once the current gesture has started at, or reached, the top of the list. A pull is
	 * measured from startY only while this is set.
	 */
	private boolean isRecored;
	private int startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.refresh, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// The header is measured before any layout so headContentHeight is known for the hiding
		// padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Not selectable, so row 0 never acts as an item.
		addHeaderView(headView, null, false);
		setState(DONE);
		setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisibleItem;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If a scroll reaches the top mid-gesture, the pull starts from that point.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Example with a 60 px header: a 240 px drag gives dist 80, padding 20 and
				// RELEASE_TO_REFRESH. A 120 px drag gives dist 40, padding -20 and
				// PULL_TO_REFRESH.
				int dist = (y - startY) / RATIO;
				if (dist > 0) {
					setState(dist >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, dist - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The listener runs inside the touch event. The header stays out until
			// onRefreshComplete.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecored = false;
			break;
		}
		// Always forwarded, so ordinary scrolling still works.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 刷新完成：收起头部，记下更新时间。
	 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		// Until this runs the state stays REFRESHING and onTouchEvent ignores further pulls.
		setState(DONE);
	}
}
