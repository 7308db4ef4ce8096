/*
 * Shows the details of one special offer, taken from intent extras, and opens the buy screen from
 * its button. It also starts two loads: the offer image through SourceManager, and the purchase
 * count on a background thread. Both results come back as messages on handler, which writes them
 * into the views on the UI thread.
 */
package com.zendato.weight_lose.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;

/**
 * 特惠节目的详情Activity
 */
public class SpecialPreferenceDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView price_tv;
    private TextView buyCount_tv;
    private Button buy_btn;
    private TextView about_tv;
    private TextView name_tv;
    private Button leftBtn;
    private ImageView goodIcon_iv;
    private SourceManager sMgr;
    private String name;
    private String about;
    private String price;
    private int goodId;
    
    private final int GET_COUNT_SUCCESS = 1;
    private final int GET_COUNT_FAILED = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_preference_detail);
        
        sMgr   = SourceManager.GetSingleton();
        // The singleton is given this activity's context before getImage is called in initView.
        sMgr.setContext(this);
        name = this.getIntent().getStringExtra("name");
        about = this.getIntent().getStringExtra("about");
        price = this.getIntent().getStringExtra("price");
        // Defaults to 0 when absent; it is sent to the server as a string.
        goodId = this.getIntent().getIntExtra("goodId", 0);
        initView();
    }

    /** 初始化视图 */
    private void initView(){
        goodIcon_iv = (ImageView) findViewById(R.id.icon);
        name_tv = (TextView) findViewById(R.id.name);
        about_tv = (TextView) findViewById(R.id.detail);
        buy_btn = (Button) findViewById(R.id.buy);
        buyCount_tv = (TextView) findViewById(R.id.buy_count);
        price_tv = (TextView) findViewById(R.id.price);
        leftBtn = (Button)findViewById(R.id.left_btn);
        
        // The image URL is read straight from the intent. The bitmap is delivered to handler under
        // the SourceManager.IMAGE code.
        sMgr.getImage( this.getIntent().getStringExtra("imgUrl"), handler);
        
        name_tv.setText(name);//名称
        about_tv.setText(about);//关于特惠节目的说明
        price_tv.setText("现价："+price);//特惠活动的价格
        buy_btn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        // Started only after buyCount_tv has been looked up, because the handler writes into it.
        getCountByGoodId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            this.finish();
            break;
        case R.id.buy:
            Intent intent = new Intent(this,BuyActivity.class);
            intent.putExtra("goodName",name);
            intent.putExtra("price",price);
            // goodId and hosId are re-read from the intent, with hosId defaulting to 1 when
            // absent.
            intent.putExtra("goodId",this.getIntent().getIntExtra("goodId", 0));
            intent.putExtra("hosId",this.getIntent().getIntExtra("hosId", 1));
            startActivity(intent);
            break;
        default:break;
        
        }
    }
    private Handler handler = new Handler(){
        public void handleMessage(final Message msg) { 
            switch (msg.what) {
            case GET_COUNT_SUCCESS:
                // arg1 holds the count returned by the server, e.g. 25 shows as 已有25人购买.
                buyCount_tv.setText(" 已有"+msg.arg1+"人购买");
                break;
            case GET_COUNT_FAILED:
                // When the count request throws, a fixed figure of 10000 is shown.
                buyCount_tv.setText(" 已有10000人购买");
                break;
            case SourceManager.IMAGE:
                goodIcon_iv.setImageBitmap((Bitmap) msg.obj);
                break;
            
            default:break;
            }
            
        }
    };
    /**
     * 获取特惠节目的购买次数
     * */
    private void getCountByGoodId() {
        new Thread(){
            public void run() {
                try {
                    // The numeric id is turned into a string for the request, e.g. 7 becomes "7".
                    int result = UserData.getCountByGoodId(goodId+"");
                    Message message = new Message();
                    message.arg1 = result;
                    message.what = GET_COUNT_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_COUNT_FAILED);
                }
            };
        }.start();
    }

}
