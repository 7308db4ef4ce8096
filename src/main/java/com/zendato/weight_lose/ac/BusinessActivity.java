/*
 * Lists businesses fetched on a worker thread; the handler sets the adapter on success and only
 * closes the loading dialog on error. Each row shows a name and an address, and a logo loaded by
 * AsyncImageLoader. The logo's ImageView is tagged with its URL so the async callback can find the
 * view by tag. Tapping the phone icon opens a dialog with the business's phone number, and tapping
 * a row opens BusinessDetailActivity with the description, image URL and app-link extras.
 */
package com.zendato.weight_lose.ac;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.weight_lose.BaseActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.module.syncLoadImg.AsyncImageLoader;
import com.zendato.weight_lose.module.syncLoadImg.AsyncImageLoader.ImageCallback;
import com.zendato.weight_lose.vo.BusinessVo;

import java.util.Vector;

import tools.ProgressDialogUtil;
import tools.Tools;

/**
 * 产品页面
 * 
 */
public class BusinessActivity extends BaseActivity implements OnClickListener {
	private ListView listView;
	private Button left_btn;
	/**
	 * One loader per activity, created in onCreate before any adapter can request images.
	 */
	private AsyncImageLoader asyncImageLoader; // 异步图片加载
	private Vector<BusinessVo> businessVos;
	
	/**
	 * Message codes that the loader thread posts to the handler.
	 */
	private final int Net_Error = 0;
	private final int Load_Data_Success = 1;
	private final int Load_Data_Failed = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_activity);
		asyncImageLoader = new AsyncImageLoader(this);
		
		initView();
		
		// The dialog is shown before the thread starts; the handler closes it on either outcome.
		showLoading();
		loadBusinessList();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.business_list);
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BusinessVo businessVo = businessVos.get(position);
				Intent intent = new Intent(BusinessActivity.this,
						BusinessDetailActivity.class);
				intent.putExtra("content", businessVo.getDescription());
				intent.putExtra("imgUrl", businessVo.getImgUrl());
				intent.putExtra("iosUrl", businessVo.getIosUrl());
				intent.putExtra("androidUrl", businessVo.getAndroidUrl());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取列表
	 */
	private void loadBusinessList(){
		new Thread(){
			public void run() {
				try {
					// The handler reads businessVos only after Load_Data_Success, so the adapter
					// never sees it before the assignment.
					businessVos = UserData.getBusinessVoList(BusinessActivity.this,1, Integer.MAX_VALUE, 0);
					handler.sendEmptyMessage(Load_Data_Success);
				} catch (Exception e) {
					// Any exception maps to Net_Error; no adapter is set, so the list stays empty.
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Net_Error:
				ProgressDialogUtil.dismissAll();
				break;
				
			case Load_Data_Success:
				ProgressDialogUtil.dismissAll();
				// The adapter is created only here, after businessVos is filled, because getCount
				// reads its size.
				listView.setAdapter(new BusinessAdapter());
				break;
				
			default:
				break;
			}
		};
	};

	private void showLoading() {
		ProgressDialogUtil.showLoading(this, R.string.loading,
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private class BusinessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return businessVos.size();
		}

		@Override
		public Object getItem(int position) {
			return businessVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(BusinessActivity.this)
						.inflate(R.layout.business_list_item, null);
				holder.logo_iv = (ImageView) convertView
						.findViewById(R.id.business_logo);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.business_name);
				holder.address_tv = (TextView) convertView
						.findViewById(R.id.business_address);
				holder.phone_tv = (ImageView) convertView
						.findViewById(R.id.business_tel);
				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}
			final BusinessVo businessVo = businessVos.get(position);
			holder.name_tv.setText(businessVo.getName());
			holder.address_tv.setText(businessVo.getAddress());
			// The listener is rebound on every getView and captures this row's BusinessVo, so a
			// recycled row dials the business it shows now.
			holder.phone_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tools.showDialog(BusinessActivity.this,businessVo.getPhone());
				}
			});
			
			String imageUrl = businessVo.getLogoUrl();
			// Rows with a null URL or the literal '' skip image loading and show the placeholder,
			// with no tag, so a late callback for the recycled view's last URL finds no row.
			if (imageUrl != null && !imageUrl.trim().equals("''")) {
				holder.logo_iv.setTag(imageUrl);
				// Returns a cached drawable, or null and later calls the callback. The callback
				// looks the view up by URL tag instead of holding the holder, so a recycled view
				// now tagged with another URL is not overwritten.
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						false, new ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								// A null result means no visible row still carries that URL, for
								// example because it was scrolled out and rebound.
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});

				// A null result means the image is not cached yet; the placeholder shows until the
				// callback arrives.
				if (cachedImage == null) {
					holder.logo_iv.setImageResource(R.drawable.portrait);
				}
				else {
					holder.logo_iv.setImageDrawable(cachedImage);
				}
			} else {
				holder.logo_iv.setTag(null);
				holder.logo_iv.setImageResource(R.drawable.portrait);
			}
			return convertView;
		}
	}

	/**
	 * Views of one row, kept in the row's tag by getView.
	 */
	private class Holder {
		private ImageView logo_iv;
		private TextView name_tv;
		private ImageView phone_tv;
		private TextView address_tv;
	}
}
