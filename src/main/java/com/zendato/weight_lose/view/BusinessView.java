/*
 * Shows two server lists of recommendations: a banner set in an image pager and a two-column grid
 * of clickable images. The constructor inflates the layout and calls initView, which adds the
 * pager and starts the banner fetch. The main-thread handler then builds the banner bitmaps,
 * starts the grid fetch and, when that succeeds, builds the grid. Worker threads only write the
 * list fields and post message codes, so later view changes run in handler callbacks.
 * LoadDrawableSyn gets each bitmap from AsyncImageLoader, stores it in a shared array slot and
 * posts a show message.
 */
package com.zendato.weight_lose.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.MyClickListener;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.module.syncLoadImg.AsyncImageLoader;
import com.zendato.weight_lose.vo.RecommendVo;

import java.util.Vector;

import view.image_pager.ImagePager;

public class BusinessView extends LinearLayout
{
	/**
	 * Grid items from getRecommendVoList(0), written on a worker thread and read by initLayout
	 * only after Load_Data_Succ is handled.
	 */
	private Vector<RecommendVo> recommendVos;
	/**
	 * Banner items from getRecommendVoList(2), read by initBannerLayout and the pager after
	 * Load_Banner_Data_Succ.
	 */
	private Vector<RecommendVo> banner_recommendVos;
	/**
	 * Message codes for handler; they must stay distinct because handleMessage switches on
	 * msg.what.
	 */
	private final byte Load_Data_Succ = 1;
	private final byte Load_Data_Failed = 2;
	private final byte Load_Banner_Data_Succ = 3;
	private final byte Load_Banner_Data_Failed = 4;
	private final byte Show_Banner_img = 5;
	private final byte Net_Error = 0;
	private final byte Show_img = 6;
	private SourceManager _sMgr;
	private LinearLayout imgPager_lLayout;
	private LinearLayout expert_lLayout;
	private ImagePager imagePager;	
	private Context _context;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * One entry per grid item, indexed like recommendVos; handler1, handler2 and the Show_img case
	 * all write into it by that index.
	 */
	private ImageView[] imageViews;
	/**
	 * Banner slots stay null until initBannerLayout allocates them, so the pager is first built
	 * with a null array.
	 */
	private Bitmap[] bitmaps; // for banner img
	/**
	 * Grid bitmap buffer, same length and order as recommendVos, filled by LoadDrawableSyn and
	 * copied to imageViews on Show_img.
	 */
	private Bitmap[] mBitmaps;
	/**
	 * Receives left-column images from SourceManager.getImageWithPosition: arg1 is the item index
	 * into imageViews and obj is the Bitmap.
	 */
	private Handler handler1 = new Handler()
	{
		public void handleMessage(Message message)
		{
			
			int i = message.arg1;
			imageViews[i].setImageBitmap((Bitmap)message.obj);
		}
	};
	
	/**
	 * Same job as handler1, for the right-column images.
	 */
	private Handler handler2 = new Handler()
	{
		public void handleMessage(Message message)
		{
			
			int i = message.arg1;
			imageViews[i].setImageBitmap((Bitmap)message.obj);
		}
	};
	
	/**
	 * The layout must be inflated before initView, which looks up child views by id.
	 */
	public BusinessView(Context context)
	{
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.business_view_layout, this);
		asyncImageLoader = new AsyncImageLoader(_context);
		_sMgr	= SourceManager.GetSingleton();
		_sMgr.setContext(_context);
		initView();
		
	}
	private void initView()
	{
		imgPager_lLayout = (LinearLayout) findViewById(R.id.imagePager_layout);
		expert_lLayout = (LinearLayout) findViewById(R.id.expert_layout);
		
		int[] imgPaths = new int[]{
			      R.drawable.banner3
			    };
		// bitmaps is still null here, so the pager starts with only the one local drawable until
		// Show_Banner_img passes real bitmaps.
		imagePager = new ImagePager(_context,imgPaths,bitmaps,R.drawable.selected_icon,R.drawable.default_icon); 	
		imgPager_lLayout.addView(imagePager);
		// Starts the load chain; the grid fetch is started only from the handler once the banner
		// fetch ends.
		getBannerRecommendVoList();
	}
	/**
	 * Any exception, including a network failure, posts Load_Data_Failed, which shows a toast and
	 * builds no grid.
	 */
	private void getRecommendVoList()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					recommendVos = UserData.getRecommendVoList(0);
					handler.sendEmptyMessage(Load_Data_Succ);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}
		}.start();
	}
	/**
	 * Banner items are fetched first; the recommend list is fetched only after
	 * Load_Banner_Data_Succ (or Load_Banner_Data_Failed) arrives, so both loads never run at once.
	 */
	private void getBannerRecommendVoList()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					banner_recommendVos = UserData.getRecommendVoList(2);
					handler.sendEmptyMessage(Load_Banner_Data_Succ);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(Load_Banner_Data_Failed);
				}
			}
		}.start();
	}
	/**
	 * Allocates one slot per banner item and starts one load each; for example three items give a
	 * length-3 array and three loads. An empty list gives an empty array and no loads, so the
	 * pager is never refreshed.
	 */
	private void initBannerLayout()
	{
		int size = banner_recommendVos.size();
		bitmaps = new Bitmap[size];
		
		for(int i = 0; i < size; i++)
		{
			new LoadDrawableSyn(i,banner_recommendVos.get(i).getImgUrl(),bitmaps,Show_Banner_img);
		}
	}
	/**
	 * Builds rows of two: with 5 items rows start at i = 0, 2 and 4, and the last row fills only
	 * img1 because 5 is not below 5. Each image first shows the banner2 placeholder, then gets its
	 * picture from SourceManager and a click listener for its item.
	 */
	private void initLayout()
	{
		int size = recommendVos.size();
		imageViews = new ImageView[size];
		
		mBitmaps = new Bitmap[size];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 5);
		// two images per row
		for (int i = 0; i < size; i += 2)
		{
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					_context).inflate(R.layout.recommend_img_item_layout, null);
			
			ImageView img1 = (ImageView) linearLayout
					.findViewById(R.id.img1);
			
			ImageView img2 = (ImageView) linearLayout
					.findViewById(R.id.img2);
			
			imageViews[i] = img1;
			img1.setImageResource(R.drawable.banner2);
			_sMgr.getImageWithPosition(i, recommendVos.get(i).getImgUrl(),
					handler1);
			img1.setOnClickListener(new MyClickListener(_context,this,recommendVos.get(i)));
			
			if (i + 1 < size)
			{
				imageViews[i+1] = img2;
				img2.setImageResource(R.drawable.banner2);
				_sMgr.getImageWithPosition(i+1, recommendVos.get(i+1).getImgUrl(),
						handler2);
				img2.setOnClickListener(new MyClickListener(_context,this,recommendVos.get(i+1)));
			}
			expert_lLayout.addView(linearLayout);
			linearLayout.setLayoutParams(params);
		}
		
		// for buffer Bitmaps
		for(int i = 0; i < size;i++)
		{
			new LoadDrawableSyn(i,recommendVos.get(i).getImgUrl(),mBitmaps,Show_img);
		}
	}
	/**
	 * Does all its work in the constructor, so creating it is enough and no reference is kept. A
	 * cached image fills the slot and posts the show message at once; otherwise the slot gets the
	 * banner3 placeholder and the loader callback may replace it later.
	 */
	private class LoadDrawableSyn
	{
		private String _imgUrl;
		private int _i;
		private Bitmap[] _bmps;
		private byte _msgtype;
		public LoadDrawableSyn(int i, String imgUrl, Bitmap[] bmps,byte callback_msgtype)
		{
			_imgUrl = imgUrl;
			_i = i;
			_bmps = bmps;
			_msgtype = callback_msgtype;
			loadDrawableSyn();
		}
		private void loadDrawableSyn()
		{
			Drawable cacheImg = asyncImageLoader.loadDrawable(_imgUrl, false,
					new AsyncImageLoader.ImageCallback(){
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Only replaces a slot that is already filled, so a callback arriving
							// first does not write a bitmap; a failed load keeps the placeholder.
							if(_bmps[_i] != null && imageDrawable != null) _bmps[_i] = drawableToBitmap(imageDrawable);
							dispatechShow(_msgtype);
						}});
			
			if(cacheImg == null)
			{
				// The placeholder makes the slot non-null, which the callback needs before it will
				// store the loaded bitmap.
				_bmps[_i] = BitmapFactory.decodeResource(getResources(),
						R.drawable.banner3);
			}	
			else 
			{
				_bmps[_i] = drawableToBitmap(cacheImg);
				dispatechShow(_msgtype);
			}		
		}
		/**
		 * Show_Banner_img posts one empty message; Show_img posts a message carrying the index in
		 * arg1 and then an empty one, and the handler's Show_img case refreshes all grid images
		 * either way.
		 */
		private void dispatechShow(byte msgtype)
		{
			switch(msgtype)
			{
			case Show_Banner_img:
				// Every banner load refreshes the pager, so one banner shows too.
				handler.sendEmptyMessage(msgtype);
				break;
			case Show_img:
				Message message = new Message();
    			message.what = Show_img;
    			message.arg1 = _i;
    			handler.sendMessage(message);

    			handler.sendEmptyMessage(msgtype);
				break;
			}
		}
	}
	/**
	 * Runs on the main thread and drives the load order: banner result, then grid fetch, then grid
	 * build, then image refreshes.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case Show_Banner_img:
					imagePager.initView(bitmaps,banner_recommendVos);
					break;
			case Load_Banner_Data_Succ:
				// Banner loads start before the grid fetch thread does; both paths still lead to
				// getRecommendVoList.
				initBannerLayout();
				getRecommendVoList();
				break;
			case Load_Banner_Data_Failed:// 没有横幅也加载推荐列表
				getRecommendVoList();
				break;
			case Load_Data_Failed:
				Toast.makeText(_context, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case Load_Data_Succ:
				initLayout();
				break;
			case Show_img:
				for(int i = 0; i < imageViews.length; i++)
				{	
					imageViews[i].setImageBitmap(mBitmaps[i]);
				}
				break;
			}
		}
	};
	/**
	 * Returns the wrapped bitmap, or null for a null drawable; any drawable that is not a
	 * BitmapDrawable throws ClassCastException.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable)drawable;
		return bd != null ? bd.getBitmap() : null;
	}
}
