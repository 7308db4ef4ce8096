/*
 * Home screen that loads the home page data on a background thread, shows its two texts and its
 * main image, and shows the user's icon or a placeholder based on login state. onCreate stores the
 * display size, starts the share SDK, face data, user info and SourceManager, then starts the
 * load. Results come back through Handlers on the main thread, and the main image fetch is chained
 * from the data handler. onResume refreshes the icon each time the screen returns. Clicks open the
 * section lists, the banner's web page, or the info or login screen, and Back shows an exit
 * dialog.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.zendato.weight_lose.MainActivity1;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;

import tools.ProgressDialogUtil;
import tools.Tools;

public class LoadActivity extends Activity implements View.OnClickListener {
    private Button quanzi_btn, active_btn, expert_btn, goods_btn;
    private ImageView main_iv, icon;
    private TextView text1_tv,text2_tv;
    /**
     * Home page fields from UserData.getHomePageData. This class uses index 0 as the main image
     * source, 2 and 3 as the texts, 5 as a link flag, 6 as the page title and 7 as the URL. It is
     * null until the load thread assigns it.
     */
    private String[] strs;
    /**
     * Recomputed in each onResume; the icon click uses it to choose between the info and login
     * screens.
     */
    private boolean loginState = false;

    private SourceManager sMgr;

    /**
     * Message codes for handler; it acts only on LOAD_DATA_SUCC, so a failed load leaves the texts
     * and main image unchanged.
     */
    private final byte LOAD_DATA_SUCC = 1;
    private final byte LOAD_DATA_FAILED = 2;

    /**
     * Created during construction on the main thread, so it runs there and may touch views. strs
     * is assigned before the message is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_SUCC:
                    text1_tv.setText(strs[2]);
                    text2_tv.setText(strs[3]);
                    // The main image can only be fetched once data has arrived, since its source
                    // is strs[0].
                    sMgr.getImage(strs[0], imgHandler);
                    break;
            }
        }
    };
    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SourceManager.IMAGE:
                    main_iv.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
        }
    };
    /**
     * Icon images are cropped to a circle before they are shown, unlike the main image.
     */
    private Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SourceManager.IMAGE:
                    icon.setImageBitmap(toRoundBitmap((Bitmap) msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display size is stored globally before the layout is set.
        Display display = getWindowManager().getDefaultDisplay();
        SystemData.DisplayHeight = display.getHeight();
        SystemData.DisplayWidth = display.getWidth();
        setContentView(R.layout.load);

        /** 初始化组件 */
        initView();
        AbstractWeibo.initSDK(this);// 初始化 shareSDK
        SystemData.initFace(this);// 初始化表情数据
        UserData.loadUserInfo(this);
        // The SourceManager gets this context before initData starts the load, which later leads
        // to image fetches through it.
        sMgr = SourceManager.GetSingleton();
        sMgr.setContext(this);
        initData();
    }

    @Override
    protected void onResume() {
        loginState = isLogin();
        if (loginState) {
            // An icon address that contains "portrait" shows the bundled image instead of being
            // fetched.
            if (UserData.userVo.getIcon().indexOf("portrait") != -1) {
                icon.setImageResource(R.drawable.load_img2);
            } else {
                sMgr.getImage(UserData.userVo.getIcon(), iconHandler);
            }
        } else {
            icon.setImageResource(R.drawable.load_img1);
        }
        super.onResume();
    }

    private void initView() {
        main_iv = (ImageView) findViewById(R.id.main_img);
        icon = (ImageView) findViewById(R.id.icon);
        text1_tv = (TextView) findViewById(R.id.text1);
        text2_tv = (TextView) findViewById(R.id.text2);
        quanzi_btn = (Button) findViewById(R.id.quanzi);
        active_btn = (Button) findViewById(R.id.active);
        expert_btn = (Button) findViewById(R.id.expert);
        goods_btn = (Button) findViewById(R.id.goods);

        quanzi_btn.setOnClickListener(this);
        active_btn.setOnClickListener(this);
        expert_btn.setOnClickListener(this);
        goods_btn.setOnClickListener(this);
        main_iv.setOnClickListener(this);
        icon.setOnClickListener(this);
    }

    private void initData() {
        new Thread() {
            public void run() {
                try {
                    // Any exception thrown by the load is caught and turned into LOAD_DATA_FAILED.
                    strs = UserData.getHomePageData();
                    handler.sendEmptyMessage(LOAD_DATA_SUCC);
                } catch (Exception e) {
                    handler.sendEmptyMessage(LOAD_DATA_FAILED);
                }
            }

            ;
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.quanzi:
                showLoading();
                intent.setClass(this, MainActivity1.class);
                startActivity(intent);
                break;
            case R.id.active:
                showLoading();
                intent.setClass(this, ActiveListActivity.class);
                startActivity(intent);
                break;
            case R.id.expert:
                showLoading();
                intent.setClass(this, ExpertListActivity.class);
                startActivity(intent);
                break;
            case R.id.goods:
                showLoading();
                intent.setClass(this, SpecialPreferenceListActivity.class);
                startActivity(intent);
                break;
            case R.id.main_img:
                // strs is null until loaded; only a flag of "1" at index 5 opens the web page,
                // with title strs[6] and URL strs[7].
                if (strs != null && strs[5].equals("1")) {
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("url", strs[7]);
                    intent.putExtra("title", strs[6]);
                    startActivity(intent);
                }
                break;
            case R.id.icon:
                if (loginState) {
                    intent.setClass(this, InfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 重写返回键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Tools.showExitDialog(this);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed, so it shows the exit dialog instead of finishing the activity; other
        // keys (volume ...) go on to the system.
        return true;
    }

    private void showLoading() {
        ProgressDialogUtil.showLoading(this, R.string.loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Crops the bitmap to a centered square whose side is the shorter edge, and returns a new
     * bitmap with only a circle inside that square kept. Example: a 200x100 input gives radius 50,
     * a clip of 50, source (50,0,150,100) and destination (0,0,100,100), so the output is 100x100.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division runs before the result goes to float, so an odd width of 101 gives
            // a radius of 50.
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;

            height = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // Integer division again: 201x100 gives a clip of 50 and source columns 50 to 151.
            // That 101-pixel span is scaled into the 100-pixel destination.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);


        paint.setAntiAlias(true);

        // Starts fully transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A rounded rect with radius half its side is a circle; only its opaque alpha matters, not
        // the color.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    private boolean isLogin() {
        // Logged in means the stored uid is neither null nor empty.
        return UserData.userVo.getUid() != null && !UserData.userVo.getUid().equals("");
    }
}
