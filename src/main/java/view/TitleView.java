/*
 * Title bar that inflates a layout holding a title text and previous and next buttons, and keeps
 * the owning activity, a name string and an id passed in by the caller. The full constructor sets
 * the title text, hides buttons according to a type code, then makes itself the click listener of
 * both buttons.
 */
package view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.weight_lose.R;

/**
 * 标题栏
 */
public class TitleView extends RelativeLayout implements View.OnClickListener
{
	private Button leftBtn, rightBtn;
	private TextView title;
	private Activity _context;
	private String _curr_activity;
	private int _pass_id;

	/**
	 * Type codes for the full constructor; hiding uses INVISIBLE, so a hidden button still keeps
	 * its space in the bar.
	 */
	public static final int SHOW_LEFT = 1;
	public static final int SHOW_RIGHT = 2;
	public static final int SHOW_LEFT_AND_RIGHT = 3;
	public static final int NO_BUTTON = 4;
	public int MainTitleBtnRes_index=0;
	/**
	 * 标题视图
	 * @param context 上下文
	 * @param curr_activity 当前activity
	 * @param pass_id 传递过来的ID
	 */
	public TitleView(Activity context, String curr_activity, int pass_id) {
		super(context);
		_context = context;
		_curr_activity = curr_activity;
		_pass_id = pass_id;
		// This constructor only inflates the layout; it does not look up the buttons or the title,
		// so those fields stay null.
		LayoutInflater.from(context).inflate(R.layout.title_view, this);
	}

	/**
	 * 构造函数(默认样式)
	 *
	 * @param context          上下文
	 * @param curr_activity    当前Activity
	 * @param pass_id          传递过来的ID
	 * @param titleStr         标题栏里面的文字
	 * @param type             按钮的状态
	 */
	public TitleView(Activity context, String curr_activity, int pass_id, String titleStr, int type) {
		super(context);
		_context = context;
		_curr_activity = curr_activity;
		_pass_id = pass_id;

		LayoutInflater.from(context).inflate(R.layout.title_view, this);
		//获取左右两边的按钮
		rightBtn = (Button)findViewById(R.id.next);
		leftBtn = (Button)findViewById(R.id.previous);
		//标题栏里的文字
		title = (TextView)findViewById(R.id.m_title);
		title.setText(titleStr);

		switch (type) {
		case SHOW_LEFT:
			rightBtn.setVisibility(View.INVISIBLE);
			break;
		case SHOW_RIGHT:
			leftBtn.setVisibility(View.INVISIBLE);
			break;
		case SHOW_LEFT_AND_RIGHT:
			break;
		case NO_BUTTON:
			rightBtn.setVisibility(View.INVISIBLE);
			leftBtn.setVisibility(View.INVISIBLE);
			break;
		// Any other type value leaves both buttons visible, just as SHOW_LEFT_AND_RIGHT does.
		default:
			break;
		}
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
}
