/*
 * Click listener that loads the item a recommendation points at and opens the matching screen, but
 * only when the recommendation allows navigation. onClick picks a loader by the recommendation's
 * type. Type 1 opens a web page at once. Types 2 to 5 show a loading view and start a worker
 * thread, which fills one of the Vector fields and posts a result code to the Handler. The Handler
 * runs on the thread that built the listener and reads the field the worker wrote. It starts an
 * activity for the first element, or shows a toast when the list is empty, and then dismisses the
 * loading view. Active items take two chained threads: the first loads the item and the second
 * checks whether the user joined it.
 */
package com.zendato.weight_lose.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zendato.weight_lose.ac.ActiveDetailActivity;
import com.zendato.weight_lose.ac.ExpertDetailActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceDetailActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceToTaoBaoActivity;
import com.zendato.weight_lose.ac.WebViewActivity;
import com.zendato.weight_lose.view.LoadingView;
import com.zendato.weight_lose.vo.ActiveVo;
import com.zendato.weight_lose.vo.ExpertVo;
import com.zendato.weight_lose.vo.GoodsVo;
import com.zendato.weight_lose.vo.MagazineVo;
import com.zendato.weight_lose.vo.RecommendVo;

import java.util.HashMap;
import java.util.Vector;

public class MyClickListener implements View.OnClickListener{
	
	private RecommendVo _RecommendVo;
	private Context _context;
	
	
	private LoadingView loadingView;
	private View _showLoadingView;
	
	
	
	/**
	 * The LoadingView is created once here and reused by every click: it is shown over
	 * showLoadingView before a load and dismissed in the Handler.
	 */
	public MyClickListener(Context context, View showLoadingView, RecommendVo recommendVo){
		
		_RecommendVo = recommendVo;
		_context = context;
		_showLoadingView = showLoadingView;
		
		loadingView = new LoadingView(context);
			
	}
	


	@Override
	public void onClick(View v) {
		
		// Nothing happens unless the recommendation is marked as navigable, and types outside 1 to
		// 5 are ignored.
		if(_RecommendVo.isGoTo()){
			
			switch(_RecommendVo.getType()){
			// Type 1 needs no fetch, so it shows no loading view and opens the page directly.
			case 1: this.loadSpecialData(_RecommendVo.getId());break;
			case 2:{loadingView.show(_showLoadingView);this.loadGoodVoData(_RecommendVo.getId());break;}
			case 3: {loadingView.show(_showLoadingView);this.loadActiveData(_RecommendVo.getId());break;}
			case 4:{loadingView.show(_showLoadingView);this.loadExpertData(_RecommendVo.getId());break;} 
			case 5: {loadingView.show(_showLoadingView);this.getRecommendMagazineList(_RecommendVo.getId());break;} 
			}
			
		}
	
	}
	
	
	/**
	 * These Handler codes are private to this listener. Their values overlap Global's load codes,
	 * so they only mean something to this Handler.
	 */
	private  final int Load_GoodVo_Success = 1;
	private final int Load_GoodVo_Failed = 2;
	private final int Load_ActiveVo_Success = 3;
	private final int Load_ActiveVo_Failed = 4;
	private final int Load_ExpertVo_Success = 5;
	private final int Load_ExpertVo_Failed = 6;
	private final int Load_MagazineVo_Success = 7;
	private final int Load_MagazineVo_Failed = 8;
	private final int Load_SpecialVo_Success = 9;
	private final int Load_SpecialVo_Failed = 10;
	private final int Net_Error = 0;
	
	/**
	 * Worker threads write these fields and the Handler reads them after the matching message
	 * arrives; each new load replaces the earlier list.
	 */
	private Vector<GoodsVo> goodsVos;
	private Vector<ActiveVo> activeVos;
	private Vector<ExpertVo> expertVos;
	private Vector<MagazineVo> magazineVos;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each branch ends by dismissing the loading view, whether data arrived, the list was
			// empty or the load failed.
			switch(msg.what){
			case Load_GoodVo_Success:
			{
				Intent intent = new Intent();
				if(goodsVos == null || goodsVos.isEmpty()){
					
					Toast.makeText(_context, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
					
				}else{
					GoodsVo goodsVo = goodsVos.get(0);
					// hos_id picks the target. 1 opens the in-app goods detail with all its
					// fields, and 2 opens the external store page with only the name and URL. Any
					// other value starts nothing and only dismisses the loading view.
					switch (goodsVo.getHos_id()) {
					case 1:// 如果是自有商品的话，则直接进入商品详情页面
						intent.setClass(_context,
								SpecialPreferenceDetailActivity.class);
						intent.putExtra("name", goodsVo.getName());
						intent.putExtra("about", goodsVo.getAbout());
						// Only the first image is passed on, so getImgs() must return a non-empty
						// array here or this throws on the main thread.
						intent.putExtra("imgUrl", goodsVo.getImgs()[0]);
						intent.putExtra("price", goodsVo.getPrice());
						intent.putExtra("goodId", goodsVo.getId());
						intent.putExtra("hosId", goodsVo.getHos_id());
						_context.startActivity(intent);
						break;
					case 2:// 如果是淘宝的话，则进入指向淘宝的商品详情页面
						intent.setClass(_context,
								SpecialPreferenceToTaoBaoActivity.class);
						intent.putExtra("name", goodsVo.getName());
						intent.putExtra("goodUrl", goodsVo.getGoodUrl());
						_context.startActivity(intent);
						break;
					}
				}
				loadingView.dialogDismiss();
				
			}
			break;
			case Load_GoodVo_Failed:
			{
				loadingView.dialogDismiss();
			}
			break;
			case Load_ActiveVo_Success:
			{
				if(activeVos == null || activeVos.isEmpty()){
					
					Toast.makeText(_context, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
				}else{
					// arg1 为是否已参加活动的结果
					activeVos.get(0).setState(msg.arg1+1);
					
					// The state was set just above to arg1 plus one, so a join result of 0 becomes
					// state 1 and a result of 1 becomes 2 before it reaches the detail screen.
					ActiveVo activeVo = activeVos.get(0);
					// 进入活动详情页面
					Intent intent = new Intent(_context,
							ActiveDetailActivity.class);
					intent.putExtra("id", activeVo.getId());
					intent.putExtra("imgUrl", activeVo.getIconUrl());
					intent.putExtra("title", activeVo.getTitle());
					intent.putExtra("state", activeVo.getState());
					intent.putExtra("detail", activeVo.getInfo());
					intent.putExtra("price", activeVo.getPrice());
					intent.putExtra("startTime", activeVo.getStartTime());
					intent.putExtra("endTime", activeVo.getEndTime());
					intent.putExtra("detailArea", activeVo.getDetailArea());
					intent.putExtra("organizer", activeVo.getOrganizer());
					intent.putExtra("phone", activeVo.getPhone());
					intent.putExtra("activeStartTime",
							activeVo.getActiveStartTime());
					_context.startActivity(intent);
				}
				
				loadingView.dialogDismiss();

			}
			break;
			case Load_ActiveVo_Failed:
			{
				loadingView.dialogDismiss();
			}
			break;
			case Load_ExpertVo_Success:
			{
				if(expertVos == null || expertVos.isEmpty()){
					
					Toast.makeText(_context, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					ExpertVo expVo = expertVos.get(0);
					// Builds a string map on the expert object from its own getters, then passes
					// the whole object as the extra, so the map travels with it.
					expVo.map = new HashMap<String,String>();
					expVo.map.put("id", expVo.getId());
					expVo.map.put("icon",expVo.getIcon());
					expVo.map.put("info",expVo.getInfo());
					expVo.map.put("name",expVo.getExpName());
					expVo.map.put("position",expVo.getPosition());
					expVo.map.put("expertUserId", expVo.getExpert_user_id());
					intent.putExtra("expertVo", expVo);
					intent.setClass(_context, ExpertDetailActivity.class);
					_context.startActivity(intent);
				}
				
				loadingView.dialogDismiss();
			}
			break;
			case Load_ExpertVo_Failed:
			{
				loadingView.dialogDismiss();
			}
			break;
			case Load_MagazineVo_Success:
			{
				if(magazineVos == null || magazineVos.isEmpty()){
					
					Toast.makeText(_context, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
				}else{
					
					// Magazine items open in the web view with a title and content rather than a
					// URL.
					Intent intent = new Intent(_context, WebViewActivity.class);
					MagazineVo magazineVo = magazineVos.get(0);
					intent.putExtra("title", magazineVo.getTitle());
					intent.putExtra("content", magazineVo.getContent());
					_context.startActivity(intent);
				}
				
				loadingView.dialogDismiss();
			}
			break;
			case Load_MagazineVo_Failed:
			{
				loadingView.dialogDismiss();
			}
			break;
			// The join check and the expert loader post Net_Error when they throw; it only
			// dismisses the loading view and shows no message.
			case Net_Error:
			{
				loadingView.dialogDismiss();
			}
			break;
			}
		}
		
		
	};
	
	
	/**
	 * Passes 1, Integer.MAX_VALUE and the id to UserData. Success is posted even for a null or
	 * empty list, and the Handler turns that into a toast. Any exception becomes
	 * Load_GoodVo_Failed.
	 */
	private void loadGoodVoData(final int goodId){
		new Thread(){

			@Override
			public void run() {
				try {
					
					goodsVos = UserData.getGoodsVosList(1, Integer.MAX_VALUE, goodId);
					
					handler.sendEmptyMessage(Load_GoodVo_Success);
					
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_GoodVo_Failed);
				}
			}
			
		}.start();
	}
	
	
	/**
	 * Success is not posted here. Once the list loads, isJoined starts a second thread whose
	 * message carries the join state, so the Handler opens the screen only after both calls
	 * succeed.
	 */
	private void loadActiveData(final int activeId){
		new Thread(){

			@Override
			public void run() {
				try {
					
					activeVos = UserData.getActiveVoList(1, Integer.MAX_VALUE, activeId);
					
					isJoined(activeId);
					
				} catch (Exception e) {
					
					handler.sendEmptyMessage(Load_ActiveVo_Failed);
				}
			}
			
		}.start();
	}
	
	
	/**
	 * Reads the uid from UserData.userVo. If userVo is null, or the query fails, the exception is
	 * caught and Net_Error is posted rather than Load_ActiveVo_Failed.
	 */
	private void isJoined(final int activeId){
		new Thread(){

			@Override
			public void run() {
				try {
					
					int state = UserData.getIsJoinedActive(activeId, UserData.userVo.getUid());
					
					Message message = new Message();
					message.arg1 = state;
					message.what = Load_ActiveVo_Success;
					
					handler.sendMessage(message);
					
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			}
			
		}.start();
	}
	
	/**
	 * Like the goods loader, this posts success even when the list is null or empty, and leaves
	 * the check to the Handler.
	 */
	private void getRecommendMagazineList(final int magezineId){
		new Thread(){

			@Override
			public void run() {
				try {
					
					magazineVos = UserData.getRecommendMagazineVoList(0, magezineId);
						
					handler.sendEmptyMessage(Load_MagazineVo_Success);
					
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_MagazineVo_Failed);
				}
			}
			
		}.start();
	}
	
	/**
	 * Unlike the other loaders, this reports a null list as failure, so the Handler shows its
	 * toast only for an empty list; exceptions post Net_Error.
	 */
	private void loadExpertData(final int expertId){
		new Thread(){

			@Override
			public void run() {
				try {
					expertVos = UserData.getExpertVoList(_context, 1, Integer.MAX_VALUE, expertId);
					
					if(expertVos == null){
						handler.sendEmptyMessage(Load_ExpertVo_Failed);
					}else{
					handler.sendEmptyMessage(Load_ExpertVo_Success);
					}
				} catch (Exception e) {
					
					handler.sendEmptyMessage(Net_Error);
				}
			}
			
		}.start();
	}
	
	/**
	 * Runs on the calling thread with no loading view. The page address is the weight_lose.host
	 * system property, or a default host when it is unset, plus the special id as webid.
	 */
	private void loadSpecialData(final int specialId){

		Intent intent = new Intent(_context, WebViewActivity.class);
		// The specialId is the webid of the special page.
		intent.putExtra("url", System.getProperty("weight_lose.host", "http://app.example/") + "index.php?m=web&a=index&webid="+specialId);
		_context.startActivity(intent);
	}

}
