/*
 * Runs a body-weight test. The inputs start from the user's stored height, weight and sex.
 * Pressing the result button computes a standard weight from height and sex, swaps the input
 * scroll view for the result layout and writes a verdict. The verdict also sets two share texts:
 * shareText goes to ISayRecordActivity and shareText1 goes to SharePage with a platform name.
 * isMan follows the radio group, and both share texts stay null until a verdict has been shown.
 */
package com.zendato.plugins;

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

public class WeightTestActivity extends Activity implements View.OnClickListener {
    private Button left_btn, right_btn, btnResult;
    private ScrollView testView_sc;
    private LinearLayout resultView_lLayout;
    private EditText ed_height, ed_weight;
    private RadioButton radioButton1, radioButton2;
    boolean isMan;
    private RadioGroup radioGroup;
    float realHeight, realWeight;
    private TextView st_weight_tv, result1_tv, result2_tv;
    private Button shareLifeSoo_btn, shareSina_btn, shareTencent_btn;
    /**
     * Set only by showResult, in one of its three verdict branches.
     */
    private String shareText;
    private String shareText1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weight_test);
        initTestView();
        initResultView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTestView() {
        left_btn = (Button) findViewById(R.id.left_btn);
        right_btn = (Button) findViewById(R.id.right_btn);

        testView_sc = (ScrollView) findViewById(R.id.test_view);
        btnResult = (Button) findViewById(R.id.btn_result);
        ed_height = (EditText) findViewById(R.id.height_edit);
        ed_weight = (EditText) findViewById(R.id.weight_edit);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioButton1 = (RadioButton) findViewById(R.id.rad_1);
        radioButton2 = (RadioButton) findViewById(R.id.rad_2);

        left_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);

        btnResult.setOnClickListener(this);

        // Prefills the inputs from UserData.userVo so a test can run without typing.
        ed_height.setText(UserData.userVo.getHeight());
        ed_weight.setText(UserData.userVo.getWeight());
        // Sex code 0 checks the first radio button and counts as male; any other value checks the
        // second.
        if (UserData.userVo.getSex() == 0) {
            radioButton1.setChecked(true);
            isMan = true;
        } else {
            radioButton2.setChecked(true);
            isMan = false;
        }

        // Keeps isMan in step with later choices; any checked id other than rad_1 counts as not
        // male.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioButton1.getId()) {
                    isMan = true;
                } else {
                    isMan = false;
                }
            }
        });

    }

    /**
     * Returns (height − 100) × 0.9 for men and (height − 105) × 0.9 otherwise; for example, 170
     * gives 63.0 for a man and 58.5 for a woman.
     */
    private float GetStandardWeight(boolean mansex, float num) {
        if (mansex) {
            return (num - 100) * 0.9f;
        } else {
            return (num - 105) * 0.9f;
        }
    }

    private void initResultView() {
        resultView_lLayout = (LinearLayout) findViewById(R.id.test_view2);
        st_weight_tv = (TextView) findViewById(R.id.tv_st_weight);
        result1_tv = (TextView) findViewById(R.id.tv_result1);
        result2_tv = (TextView) findViewById(R.id.tv_result2);
        shareLifeSoo_btn = (Button) findViewById(R.id.share_lifesoo);
        shareSina_btn = (Button) findViewById(R.id.share_sina);
        shareTencent_btn = (Button) findViewById(R.id.share_tencent);
        shareLifeSoo_btn.setOnClickListener(this);
        shareSina_btn.setOnClickListener(this);
        shareTencent_btn.setOnClickListener(this);

    }

    private void showResult() {
        // "#.00" always prints two decimals, so 63 becomes "63.00", and it drops a leading zero,
        // so 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String heightStr = ed_height.getText().toString();
        String weightStr = ed_weight.getText().toString();
        // Empty fields, or text that is not a number (a lone "."), leave the test view unchanged.
        if (!heightStr.equals("") && !weightStr.equals("")) {
            try {
                realHeight = Float.parseFloat(heightStr);
                realWeight = Float.parseFloat(weightStr);
            } catch (NumberFormatException e) {
                return;
            }

            // Runs only after both numbers parse; nothing in this class switches back to the input
            // view.
            resultView_lLayout.setVisibility(View.VISIBLE);
            testView_sc.setVisibility(View.GONE);
            
            // Uses the sex selected at the moment of pressing, not the stored sex, if the user
            // changed the radio group.
            float stWeight = GetStandardWeight(isMan, realHeight);
            String stWeight_str = df.format(stWeight);
            st_weight_tv.setText(Html.fromHtml(getString(R.string.standard_weight_text)
                    + "<font color=\"#53aefb\">"
                    + stWeight_str + "公斤" + "</font>"));

            // A ±1 band around the standard counts as normal. With a standard of 63.0, 64.5 is
            // over, 61.5 is under, and anything from 62.0 to 64.0 inclusive falls to the normal
            // branch.
            if (realWeight > stWeight + 1) {
                result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text)
                        + "<font color=\"#53aefb\">"
                        + getString(R.string.weight_test_result11) + "</font>"));
                result2_tv.setText(getString(R.string.weight_test_result1));
                // The over-weight text quotes the standard weight, formatted as above.
                shareText = "我刚才用更多里面的小工具测了一下，原来我的正常体重应该是" + stWeight_str + "公斤，我要继续努力，大家也和我一起加油，我们争取更快达到理想目标，开始“享瘦生活”！";
                shareText1 = getString(R.string.weight_test_result111);
            } else if (realWeight < stWeight - 1) {
                result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text)
                        + "<font color=\"#53aefb\">"
                        + getString(R.string.weight_test_result22) + "</font>"));
                result2_tv.setText(getString(R.string.weight_test_result2));
                shareText = "我刚才用更多里面的小工具测了一下，原来我已经偏瘦了，享瘦生活支持健康减肥，我需要多补充营养，让我的身材更加完美，想知道我变瘦的秘诀吗？那就来问我吧，哈哈...";
                shareText1 = getString(R.string.weight_test_result222);
            } else {
                result1_tv.setText(Html.fromHtml(getString(R.string.current_weight_text)
                        + "<font color=\"#53aefb\">"
                        + getString(R.string.weight_test_result33) + "</font>"));
                result2_tv.setText(getString(R.string.weight_test_result3));
                // The normal text quotes the entered weight rather than the standard one.
                shareText = "我刚才用更多里面的小工具测了一下，我已经是正常水准啦，体重" + df.format(realWeight) + "公斤，你们要赶紧努力哦，想要知道我减肥的秘诀吗？看就赶快支持我吧！";
                shareText1 = getString(R.string.weight_test_result333);
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // This branch finishes the screen after starting ISayRecordActivity, while the two
            // SharePage branches leave it open.
            case R.id.right_btn:// 说一说
                i = new Intent();
                i.setClass(this, ISayRecordActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.btn_result:// 测量
                // Pressing again recomputes from the current inputs, overwriting the result texts
                // and both share texts.
                showResult();
                break;

            // Sends shareText as the "content" extra; it is null if no verdict has been reached
            // yet.
            case R.id.share_lifesoo:// 生活微说
                i = new Intent(this, ISayRecordActivity.class);
                i.putExtra("content", shareText);
                startActivity(i);
                finish();
                break;
            // Both weibo branches send shareText1 with a "platform" extra naming the target, and
            // differ only in that name.
            case R.id.share_sina:// 新浪微博
                i = new Intent(this, SharePage.class);
                i.putExtra("platform", "SinaWeibo");
                i.putExtra("content", shareText1);
                startActivity(i);
                break;
            case R.id.share_tencent:// 腾讯微博
                i = new Intent(this, SharePage.class);
                i.putExtra("platform", "TencentWeibo");
                i.putExtra("content", shareText1);

                startActivity(i);
                break;
        }

    }
}
