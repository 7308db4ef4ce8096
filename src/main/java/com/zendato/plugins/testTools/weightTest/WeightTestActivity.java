/*
 * Lets the user enter height, weight and sex, works out a standard weight from height and sex, and
 * swaps the input scroll view for a result panel that shows that value and a verdict. The fields
 * start from UserData.userVo, and the radio group keeps isMan current. Pressing the result button
 * runs showResult, which also prepares two share texts. The share buttons then hand those texts to
 * ISayRecordActivity or SharePage, so a result must be computed before sharing carries any text.
 */
package com.zendato.plugins.testTools.weightTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.weibo.SharePage;

import java.text.DecimalFormat;

/**
 * 测量标准体重页面
 * 
 */
public class WeightTestActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout resultView_lLayout;	//测量完显示结果
	private ScrollView testView_sc;	//测量前的界面
	
	private Button left_btn, right_btn;
	private EditText ed_height, ed_weight;	//高度，体重
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	private Button btnResult;
	private TextView st_weight_tv, result1_tv, result2_tv;
	
	private Button shareLifeSoo_btn,shareSina_btn,shareTencent_btn;
	/**
	 * True for the first radio button; set from the stored sex in initTestView, then kept current
	 * by the radio group listener, and read by showResult.
	 */
	boolean isMan;
	/**
	 * shareText goes to ISayRecordActivity and shareText1 to SharePage; both stay null until
	 * showResult reaches its branches, and each later run overwrites them.
	 */
	private String shareText,shareText1;
	
	float realHeight; //真实身高
	float realWeight; //真实体重
	
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weight_test);
		initTestView();
		initResultView();
	}	
	
	protected void onResume() {
		super.onResume();
	}

	private void initTestView() {
		left_btn = (Button)findViewById(R.id.left_btn);
		right_btn = (Button)findViewById(R.id.right_btn);
		testView_sc = (ScrollView)findViewById(R.id.test_view);
		btnResult = (Button)findViewById(R.id.btn_result);
		ed_height = (EditText)findViewById(R.id.height_edit);
		ed_weight = (EditText)findViewById(R.id.weight_edit);
		radioGroup = (RadioGroup)findViewById(R.id.radio_group);
		radioButton1 = (RadioButton)findViewById(R.id.rad_1);
		radioButton2 = (RadioButton)findViewById(R.id.rad_2);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		btnResult.setOnClickListener(this);
		ed_height.setText(UserData.userVo.getHeight());
        ed_weight.setText(UserData.userVo.getWeight());
        // Sex code 0 selects the first button and means male, and any other value selects the
        // second; setChecked runs before the listener is attached, so isMan is set by hand here.
        if (UserData.userVo.getSex()==0) {
        	radioButton1.setChecked(true);
        	isMan = true;
        }else{
        	radioButton2.setChecked(true);
        	isMan = false;
        }
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radioButton1.getId()) {
					isMan = true;
				}else{
					isMan = false;
				}
			}
		});
	}
	
	
	/**
	 * Returns (height − 100) × 0.9 for men and (height − 105) × 0.9 for women, so a height of 170
	 * gives 63 or 58.5; heights below 100 or 105 give a negative result, which is not clamped.
	 */
	private float GetStandardWeight(boolean isBoy, float height)
	{
		if (isBoy)
		{
			return (height-100)*0.9f;
		}
		else
		{
			return (height-105)*0.9f;
		}
	}
	
	
	private void initResultView() {
		resultView_lLayout = (LinearLayout)findViewById(R.id.test_view2);
		st_weight_tv = (TextView)findViewById(R.id.tv_st_weight);
		result1_tv = (TextView)findViewById(R.id.tv_result1);
		result2_tv = (TextView)findViewById(R.id.tv_result2);
		shareLifeSoo_btn = (Button)findViewById(R.id.share_lifesoo);
		shareSina_btn = (Button)findViewById(R.id.share_sina);
		shareTencent_btn = (Button)findViewById(R.id.share_tencent);
		shareLifeSoo_btn.setOnClickListener(this);
		shareSina_btn.setOnClickListener(this);
		shareTencent_btn.setOnClickListener(this);
	}
	
	private void showResult() {
		
		// The pattern #.00 always prints two decimals and drops a zero integer part, so 63 becomes
		// 63.00 and 0.5 becomes .50.
		DecimalFormat df = new DecimalFormat("#.00");
		String height_str =  ed_height.getText().toString();
		String weight_str = ed_weight.getText().toString();
		// Only completely empty fields stop here, leaving both panels as they were; text that is
		// not a number makes parseFloat throw NumberFormatException, which this method does not
		// catch.
		if (height_str.equals("") || weight_str.equals("")) {
			return;
		}
		realHeight = Float.parseFloat(height_str);
		realWeight = Float.parseFloat(weight_str);
		
		// The panels are swapped only after both values have parsed.
		resultView_lLayout.setVisibility(View.VISIBLE);
		testView_sc.setVisibility(View.GONE);
		
		float stWeight = GetStandardWeight(isMan, realHeight);
		String stWeight_str = df.format(stWeight);
		st_weight_tv.setText(Html.fromHtml(getString(R.string.standard_weight_text) + "<font color=\"#53aefb\">" + stWeight_str + "公斤</font>"));
		// A band of 1 on each side counts as normal: with a standard of 63, a weight of 64.5 takes
		// this branch, 61.5 takes the next, and anything from 62 to 64 inclusive takes the last.
		if (realWeight > stWeight+1) {
			result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text) + "<font color=\"#53aefb\">" + getString(R.string.weight_test_result11) + "</font>"));
			result2_tv.setText(getString(R.string.weight_test_result1));
			
			shareText = "我刚才用更多里面的小工具测了一下，原来我的正常体重应该是"+stWeight_str+"公斤，我要继续努力，大家也和我一起加油，我们争取更快达到理想目标，开始“享瘦生活”！";
			shareText1 = getString(R.string.weight_test_result111);
		}else if(realWeight < stWeight-1) {
			result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text) + "<font color=\"#53aefb\">" + getString(R.string.weight_test_result22) + "</font>"));
			result2_tv.setText(getString(R.string.weight_test_result2));
			
			shareText = "我刚才用更多里面的小工具测了一下，原来我已经偏瘦了，享瘦生活支持健康减肥，我需要多补充营养，让我的身材更加完美，想知道我变瘦的秘诀吗？那就来问我吧，哈哈...";
			shareText1 = getString(R.string.weight_test_result222);
		}else {
			result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text) + "<font color=\"#53aefb\">" + getString(R.string.weight_test_result33) + "</font>"));
			result2_tv.setText(getString(R.string.weight_test_result3));
			
			// Unlike the other two branches, this text quotes the entered weight rather than the
			// standard weight.
			shareText = "我刚才用更多里面的小工具测了一下，我已经是正常水准啦，体重"+df.format(realWeight)+"公斤，你们要赶紧努力哦，想要知道我减肥的秘诀吗？看就赶快支持我吧！";
			shareText1 = getString(R.string.weight_test_result333);
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		// Opens ISayRecordActivity with no content extra and closes this screen.
		case R.id.right_btn:
			Intent intent = new Intent();
			intent.setClass(this, ISayRecordActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.btn_result:
			showResult();
			break;
		// Shares through ISayRecordActivity and closes this screen, while the two weibo buttons
		// below leave it open after starting SharePage.
		case R.id.share_lifesoo:
			Intent it = new Intent(WeightTestActivity.this,
					ISayRecordActivity.class);
			it.putExtra("content", shareText);
			startActivity(it);
			this.finish();
			break;
		case R.id.share_sina:
			Intent i1 = new Intent(WeightTestActivity.this,
					SharePage.class);
			// Both weibo buttons start SharePage the same way and differ only in the platform
			// string.
			i1.putExtra("platform", "SinaWeibo");
			i1.putExtra("content", shareText1);
			startActivity(i1);
			break;
		case R.id.share_tencent:
			Intent i2 = new Intent(WeightTestActivity.this,
					SharePage.class);
			i2.putExtra("platform", "TencentWeibo");
			i2.putExtra("content", shareText1);
			startActivity(i2);
			break;
		default:
			break;
		}
	}
	
}
