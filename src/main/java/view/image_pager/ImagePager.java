/*
 * Shows a swiping image carousel with a row of tappable indicator icons below it. The resource
 * path in the constructor, or a call to initView, fills imagePageViews with one page per image and
 * imgViews with one indicator per image. It then sets a fresh SlideImageAdapter and page listener
 * on the ViewPager. The adapter serves pages straight from imagePageViews, the page listener
 * updates the indicators on each page change, and each indicator's click moves the pager to its
 * own index.
 */
package view.image_pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.MyClickListener;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.vo.RecommendVo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 图片轮播
 *
 */
public class ImagePager extends RelativeLayout {
    private Bitmap[] _bitmaps;

    private int PageIndex = 0;
    /**
     * Indicator icons, one per page, in the same order as imagePageViews.
     */
    private ImageView[] imgViews;
    private LinearLayout imgIcon_lLayout;
    private Context _context ;
    private int _currIconRes;
    private int _otherIconRes;

    private ArrayList<View> imagePageViews = null;

    private ViewPager viewPager = null;

    /**
     * With bitmaps null, images holds resource ids and needs at least one entry, since images[0]
     * is decoded to size the pager; otherwise bitmaps goes to initView with no click data.
     */
    public ImagePager(Context context,int[] images, Bitmap[] bitmaps,int currIconRes,int otherIconRes) {
        super(context);
        inflate(context, R.layout.image_pager_layout,this);
        _currIconRes = currIconRes;
        _otherIconRes = otherIconRes;
        _context = context;
        imagePageViews = new ArrayList<View>();
        viewPager = (ViewPager)findViewById(R.id.image_slide_page);
        imgIcon_lLayout = (LinearLayout)findViewById(R.id.layout);

        if(bitmaps == null){
            Bitmap btp = BitmapFactory.decodeResource(getResources(), images[0]);
            int srcHeight = btp.getHeight();
            // The pager height is DisplayWidth*srcHeight/srcWidth in integer math; for example, a
            // 640x320 image on a 720-pixel-wide display gives 720*320/640 = 360.
            int srcWidth = btp.getWidth();
            //根据轮播图片大小，设置轮播框高度
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(SystemData.DisplayWidth,SystemData.DisplayWidth*srcHeight/srcWidth));
            // 新建“加载前”图片数量的imageview，用以显示各张图片
            imgViews = new ImageView[images.length];
            //每个图片按钮布局样式
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // One LayoutParams object is shared by every indicator, so all icons get the same
            // 20-pixel side margins.
            iconLp.setMargins(20, 1, 20, 1);

            for (int i = 0; i < images.length; i++) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(images[i]);
                iv.setAdjustViewBounds(true);
                imagePageViews.add(iv);
                imgViews[i] = new ImageView(context);
                imgViews[i].setOnClickListener(new MyOnClickListener(i));
                // Only the first indicator starts with the current-page background, which matches
                // the pager's initial item 0.
                if (i == 0) {
                    imgViews[i].setBackgroundResource(currIconRes);
                } else {
                    imgViews[i].setBackgroundResource(otherIconRes);
                }
                imgViews[i].setLayoutParams(iconLp);
                imgIcon_lLayout.addView(imgViews[i]);
            }
            // 设置当前控件适配器
            viewPager.setAdapter(new SlideImageAdapter());

            // 监听viewpager变动
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }else{
            initView(bitmaps, null);
        }

    }

    /**
     * Rebuilds the carousel from bitmaps, which must be non-empty because bitmaps[0] sets the
     * height. When listimgVo is non-empty, page i gets a MyClickListener for listimgVo.get(i), so
     * listimgVo then needs at least as many entries as bitmaps.
     */
    public void initView(Bitmap[] bitmaps, Vector<RecommendVo> listimgVo){
        // Old indicators and pages are dropped first, so a repeated call replaces the carousel
        // instead of appending to it.
        imgIcon_lLayout.removeAllViews();
        imagePageViews.clear();
        imgViews = null;

        Bitmap btp = bitmaps[0];
        int srcHeight = btp.getHeight();
        int srcWidth = btp.getWidth();
        //根据轮播图片大小，设置轮播框高度
        this.viewPager.setLayoutParams(new RelativeLayout.LayoutParams(SystemData.DisplayWidth,SystemData.DisplayWidth*srcHeight/srcWidth));
        imgViews = new ImageView[bitmaps.length];
        //每个图片按钮布局样式
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.setMargins(20, 1, 20, 1);

        for (int i = 0; i < bitmaps.length; i++) {
            ImageView iv = new ImageView(_context);
            iv.setImageBitmap(bitmaps[i]);
            iv.setAdjustViewBounds(true);
            imagePageViews.add(iv);

            imgViews[i] = new ImageView(_context);

            if(listimgVo!=null&&!listimgVo.isEmpty()){
                iv.setOnClickListener(new MyClickListener(_context, this, listimgVo.get(i)));
            }

            imgViews[i].setOnClickListener(new MyOnClickListener(i));

            if (i == 0) {
                imgViews[i].setBackgroundResource(_currIconRes);
            } else {
                imgViews[i].setBackgroundResource(_otherIconRes);
            }
            imgViews[i].setLayoutParams(iconLp);
            imgIcon_lLayout.addView(imgViews[i]);
        }
        // A new adapter is set instead of notifying the old one, so the pager rebuilds its pages
        // from the refilled list.
        viewPager.setAdapter(new SlideImageAdapter());
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // 轮播控件监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        /**
         * Stores the selected page and hands the indicator array, that index and both background
         * resources to SystemData.changeBtnBgImg.
         */
        public void onPageSelected(int index) {
            PageIndex = index;
            SystemData.changeBtnBgImg(imgViews, PageIndex, _currIconRes, _otherIconRes);
        }
    }



    // 继承PagerAdapter适配器
    private class SlideImageAdapter extends PagerAdapter {
        /**
         * The page count follows imagePageViews, which initView clears and refills.
         */
        @Override
        public int getCount() {
            return imagePageViews.size();
        }

        /**
         * Pages are keyed by the view itself, because instantiateItem returns the stored view, so
         * an identity check pairs them.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Skips removal when position is past the end of imagePageViews, for example after
            // initView has refilled it with fewer pages.
            if (imagePageViews.size() > position) {
                ((ViewPager) container).removeView(imagePageViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imagePageViews.get(position));
            return imagePageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private class MyOnClickListener implements OnClickListener {
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        /**
         * Tapping indicator i moves the pager to page i; when the page changes, onPageSelected
         * updates the indicators.
         */
        public void onClick(View v){
            viewPager.setCurrentItem(index);
        }
    };
}
