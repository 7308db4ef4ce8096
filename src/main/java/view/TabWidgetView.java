/*
 * Tab button that inflates a layout holding an icon, a label and a message badge, which setRes
 * then fills in together.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.weight_lose.R;

/**
 * 跳转按钮
 */
public class TabWidgetView extends RelativeLayout{
	private ImageView msgIcon,icon;
	private TextView label;
	public TabWidgetView(Context context) {
		super(context);
		inflate(context, R.layout.tab_widght,this);
		initView();
	}
	private void initView(){
		msgIcon=(ImageView) findViewById(R.id.msg_icon);
		label=(TextView) findViewById(R.id.label);
		icon=(ImageView)findViewById(R.id.icon);
	}
	/**
	 * Sets the icon resource and the label text, and shows the badge only when isShowMsgIcon is
	 * true; otherwise it hides it with GONE so it takes no layout space.
	 */
	public void setRes(int imgRes,String labelStr,boolean isShowMsgIcon){
		icon.setImageResource(imgRes);
		label.setText(labelStr);
		if (isShowMsgIcon) {
			msgIcon.setVisibility(View.VISIBLE);
		}else{
			msgIcon.setVisibility(View.GONE);
		}
		invalidate();
	}
}
