/*
 * List of replies other users made to the current user's records, backed by the reply vector from
 * MyMessage and reloaded by pulling down. One handler takes every result. LOAD_SUCCESS_1 rebuilds
 * the adapter and, for each row, starts a record fetch and a user-info request tagged with the row
 * index. USERINFO swaps in the fuller user, then asks for that user's icon URL, which arrives as
 * GET_PHOTO_URL_SUCCESS. Each late answer is checked against the row's current id or uid before it
 * edits the entry in place. Tapping a row opens CommentActivity on its record.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.sinadd.MyMessage;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.mymsg.ChildReplyMsg;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import tools.Tools;

import view.pullToRefresh.MyListView;

public class AboutMeView extends LinearLayout{
	
	private Activity _context;
	private PopupWindow rightPopupWindow;
	private MyListView fromMe_lv;
	private TitlePopWindowListener _popWindowListener;
	private MyAdapter adapter;
	private MyMessage _myMsg;
	private SourceManager _sMgr;//资源管理器
	private ProgressView progressView;
	private ImageView img_Msg;
	

	List<Map<String, String>> moreList;
	public AboutMeView(Activity context,TitlePopWindowListener popWindowListener) {
		super(context);
		this._context = context;
		this._popWindowListener = popWindowListener;
		// Takes the shared SourceManager and gives it this activity as context; MyAdapter later
		// does the same with its own context.
		_sMgr = SourceManager.GetSingleton();
		_sMgr.setContext(_context);
		this._myMsg = MyMessage.getInstance();
		// Field initializers run before this constructor body, so the handler stored here is
		// already non-null. It overwrites whatever handler the MyMessage instance held, so
		// messages MyMessage sends through that field reach this view.
		this._myMsg.handler = handler;
		LayoutInflater.from(context)
				.inflate(R.layout.from_me, this);
		iniRightPopupWindow();
		fromMe_lv = (MyListView) findViewById(R.id.from_msg_list);
		img_Msg = (ImageView) findViewById(R.id.img_msg);
		// A pull-down starts the same fetch as the constructor. The refresh indicator ends when
		// the NET_ERROR or LOAD_SUCCESS_1 branch calls onRefreshComplete.
		fromMe_lv.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				_myMsg.getFromNet();
			}
		});
		fromMe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// List positions are one ahead of the vector, so position 1 opens the first reply.
				// The row's RecordVo sent here is the fuller one once LOAD_SUCCESS_2 has replaced
				// it. The result comes back to the activity under Global.RETURN_FROM_COMMENT.
				intent.putExtra("recordVo", _myMsg.getReplys().get(position-1).getRecordVo());
				intent.setClass(_context, CommentActivity.class);
				_context.startActivityForResult(intent, Global.RETURN_FROM_COMMENT);
			}
		
		}); 
		progressView = (ProgressView) findViewById(R.id.progress);
		// Only the NET_ERROR and LOAD_SUCCESS_1 branches hide this loading view.
		progressView.showLoading();
		// Without a uid no fetch starts here, and the list stays empty until a pull-to-refresh.
		if(UserData.userVo.getUid() != null && UserData.userVo.getUid().length() > 0)
		{
			_myMsg.getFromNet();
		}
	}

	/**
	 * 设定右侧菜单属性
	 * 
	 */
	private void iniRightPopupWindow() {
		/** 右侧菜单实体 */
		PopView popView = new PopView(_context);
		rightPopupWindow = new PopupWindow(popView);
		popView.initRes(rightPopupWindow);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Read afresh on every message, so the range and id checks below compare with the list
			// as it is now, not as it was when a fetch began.
			Vector<ChildReplyMsg> aboutMeMsgs = _myMsg.getReplys();
			switch (msg.what) {
			// Sent when a background fetch fails; it hides the loading view and ends a pull-to-refresh.
			case MyMessage.NET_ERROR:
				progressView.dismiss();
				fromMe_lv.onRefreshComplete();
				break;
			case MyMessage.LOAD_SUCCESS_1:
				progressView.dismiss();
				int size = aboutMeMsgs.size(); 
				// A new adapter each load, wrapping the shared vector, so later edits to
				// entries show on notify; an empty load clears the old rows.
				adapter = new MyAdapter(_context,aboutMeMsgs); 
				fromMe_lv.setAdapter(adapter);
				fromMe_lv.onRefreshComplete();
				// img_Msg marks an empty result: hidden when at least one reply loaded, shown when
				// none did.
				if(size > 0)
				{
	                // Each row starts two requests tagged with its index. With 3 replies that is 3
	                // record threads and 3 user-info calls, and each accepted user-info answer
	                // then adds one icon fetch.
	                for(int i = 0 ; i < size; i++)
	                {
	                	ChildReplyMsg aboutMeMsg = aboutMeMsgs.get(i);
	                	getRecordByAid(i, aboutMeMsg.getRecordVo().getId());
	                	_sMgr.getUserInfoByUid(i,aboutMeMsg.getrUserVo().getUid(), handler);
	                }
	                img_Msg.setVisibility(View.GONE);
				}
				else
				{
					img_Msg.setVisibility(View.VISIBLE);
				}
			    break;
			case MyMessage.LOAD_SUCCESS_2: //获取说说的回调
				// rv is null only when the first fetched element itself is null. A failed or empty
				// fetch is sent as NET_ERROR instead.
				RecordVo rv = (RecordVo)msg.obj;
				if(rv != null)
				{
					// The row must still be the one asked for, as the list can reload while a
					// fetch is running.
					if(msg.arg1 >= 0 && msg.arg1 < aboutMeMsgs.size()
							&& rv.getId().equals(aboutMeMsgs.get(msg.arg1).getRecordVo().getId()))
					{
						ChildReplyMsg cremsg = aboutMeMsgs.get(msg.arg1);
						cremsg.setRecordVo(rv);
						adapter.notifyDataSetChanged();  
					}
				}
				break;
			case MyMessage.GET_PHOTO_URL_SUCCESS://图像
				// Checked like LOAD_SUCCESS_2 and USERINFO: the row must still show the user asked for.
				if(msg.obj != null && msg.arg1 >= 0 && msg.arg1 < aboutMeMsgs.size()
						&& aboutMeMsgs.get(msg.arg1).getrUserVo().getUid().equals(msg.getData().getString("uid")))
				{
					ChildReplyMsg cremsg = aboutMeMsgs.get(msg.arg1);
					UserVo uv = cremsg.getrUserVo();
					// msg.obj is the URL string from getUserIcon. Storing it on the UserVo lets
					// the next bind pass it to SourceManager.getImage.
					uv.setIcon(msg.obj.toString());
					adapter.notifyDataSetChanged();
				}
				break;
			case SourceManager.USERINFO:	//用户信息返回
				UserVo userVo = (UserVo) msg.obj; 
				if(userVo != null)
				{
					if(msg.arg1 >= 0 && msg.arg1 < aboutMeMsgs.size()
							&& aboutMeMsgs.get(msg.arg1).getrUserVo().getUid().equals(userVo.getUid()))
					{
						ChildReplyMsg cremsg = aboutMeMsgs.get(msg.arg1);
						cremsg.setrUserVo(userVo);
						adapter.notifyDataSetChanged();  
						// Started only after the row is confirmed, with the same index, so its
						// answer faces the same uid check.
						getUserIcon(msg.arg1, userVo.getUid());
					}
				}
				break;
			}
		}

	};

	/**
	 * 获取说说
	 * @param position
	 * @param aid
	 */
	private void getRecordByAid(final int position,final String aid) {
		// One new thread per call. The result goes back through handler with the row index in
		// arg1.
		new Thread() {
			public void run() {
				try {
					// Asks for one record by aid and takes the first. An empty list throws at
					// get(0) and is reported the same way as a network failure.
					RecordVo recordVo = UserData.getListRecordVoFromNet(_context, "ab", 0, 1,aid).get(0);
					Message message = new Message();
					message.obj = recordVo;
					message.what = MyMessage.LOAD_SUCCESS_2;
					message.arg1 = position;
					handler.sendMessage(message);
				} catch (Exception e) {
					// NET_ERROR also dismisses the progress view and ends any pull-to-refresh,
					// even when the list itself has already loaded.
					handler.sendEmptyMessage(MyMessage.NET_ERROR);
				}
			}
		}.start();
	}
	
	/**
	 * 获取用户小头像
	 * @param position
	 * @param uid
	 */
	private void getUserIcon(final int position,final String uid)
	{
		new Thread(){
			public void run() {
				try
				{
					String url = UserData.getUserIconByUid(uid);
					Message message = new Message();
					message.obj = url;
					message.what = MyMessage.GET_PHOTO_URL_SUCCESS;
					message.arg1 = position;
					// The uid travels in the data bundle, so the handler can reject a URL meant
					// for a row that now holds another user.
					message.getData().putString("uid", uid);
					handler.sendMessage(message);
				} 
				catch (Exception e) 
				{
					handler.sendEmptyMessage(MyMessage.NET_ERROR);
				}
			}
		}.start();
	}
	
	
	/**
	 * adapter stays null until the first LOAD_SUCCESS_1, so a call before then does nothing.
	 */
	public void notifyAdapterSetChanged()
	{
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
    /**
     * Adapter over the very vector the handler edits; it keeps that reference, so in-place changes
     * appear after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
    private Context context;
	private SourceManager sMgr;//资源管理器
    private Vector<ChildReplyMsg> aboutMeMsgs ;
            public MyAdapter(Context context,Vector<ChildReplyMsg> aboutMeMsgs) { 
                    this.context = context; 
                    sMgr = SourceManager.GetSingleton();
            		sMgr.setContext(context);
            		this.aboutMeMsgs = aboutMeMsgs;
            } 
            @Override 
            public int getCount() { 
            	// A null vector and an empty one both give zero rows.
            	if(aboutMeMsgs != null && !aboutMeMsgs.isEmpty())
            	{
            		return aboutMeMsgs.size(); 
            	}
            	return 0;
            } 
            @Override 
            public Object getItem(int position) { 
            	if(aboutMeMsgs != null && !aboutMeMsgs.isEmpty())
            	{
            		return aboutMeMsgs.get(position); 
            	}
            	return null;
            } 
            @Override 
            public long getItemId(int position) { 
                    return position; 
            } 
            @Override 
            public View getView(final int position, View convertView, ViewGroup parent) { 
            	Holder holder;
            	// Rows are inflated once and reused. The holder kept in the view's tag spares the
            	// findViewById lookups on each rebind.
            	if (convertView == null) { 
                    holder = new Holder(); 
                    
                    convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null); 
                   
                    holder.tv_mycontent = (TextView) convertView.findViewById(R.id.my_content); 
                    holder.content = (TextView) convertView.findViewById(R.id.reply_content); 
                    holder.tv_time= (TextView) convertView .findViewById(R.id.reply_time); 
                    holder.tv_nick= (TextView) convertView.findViewById(R.id.user_nick); 
                    holder.tv_area = (TextView) convertView.findViewById(R.id.user_area);
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(holder);
                   
            } else {
            	holder = (Holder) convertView.getTag();
            }
            	ChildReplyMsg childReplyMsg = aboutMeMsgs.get(position);
            	UserVo uv = childReplyMsg.getrUserVo();
            	holder.tv_area.setText(uv.getArea());
            	holder.tv_nick.setText(uv.getNickName());
            	// calculateTime1 returns two strings from msgTime and the two patterns. Index 1 is
            	// shown first, then index 0.
            	String[] times = Tools.calculateTime1(childReplyMsg.msgTime, "MM月dd日", "kk:mm");
            	holder.tv_time.setText(times[1]+" "+times[0]);
            	// A new loader per bind; only the row's latest loader sets its icon, so a recycled
            	// row does not take a late bitmap meant for its earlier item.
            	IconLoader iconLoader = new IconLoader(holder);
            	holder.loader = iconLoader;
        		// Until the icon URL arrives, this passes whatever icon the current UserVo holds.
        		// Each notifyDataSetChanged rebinds and asks again with the newer value.
        		sMgr.getImage(uv.getIcon(), iconLoader);
        		// getFace renders the reply text into holder.content. getFace1 renders the user's
        		// own text into tv_mycontent after a fixed styled lead-in.
        		SystemData.getFace(context, childReplyMsg.getReply_content(), holder.content);
        		SystemData.getFace1(context, childReplyMsg.getMy_content(),
				"<font size=\"20px\" color=\"#466b91\">评论了我的说说:", holder.tv_mycontent);
            	return convertView;
            } 
            public  class Holder { 
                    private TextView tv_nick;//昵称
                    private TextView tv_area;//地区
                    private TextView content;//回复内容
                    private TextView tv_mycontent;//我的说说内容
                    private TextView tv_time;//回复时间
                    private ImageView icon;//头像
                    private IconLoader loader;//最近一次绑定的头像加载
            } 
    	/**
    	 * SourceManager.getImage answers this handler with the bitmap in msg.obj.
    	 */
    	class IconLoader extends Handler
	    {
	    	private Holder _holder;
	    	public IconLoader(Holder holder)
	    	{
	    		this._holder = holder;
	    	}
	    	@Override
	    	public void handleMessage(Message msg) {
	    		if (_holder.loader == this) {
	    			_holder.icon.setImageBitmap((Bitmap) msg.obj);
	    		}
	    	}
	    } 
            } 
}
