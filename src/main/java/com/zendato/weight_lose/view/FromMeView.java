/*
 * Shows the replies to the user's own records in a pull-to-refresh list and fills in each row with
 * further background requests. getFromMeMsg fetches the reply list on a worker thread and posts
 * LOAD_SUCCESS_1; the handler rebuilds the adapter and then, for each row, asks for the full
 * record and the replying user's info. User info arrives as SourceManager.USERINFO and triggers an
 * icon lookup that posts GET_PHOTO_URL_SUCCESS. Each reply message carries the row index in arg1
 * and is applied on the main thread only if that row still holds the matching id. Tapping a row
 * opens CommentActivity with its record.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.CommentActivity;
import com.zendato.weight_lose.adapter.MyAdapter;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.mymsg.ReplyMsg;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import view.pullToRefresh.MyListView;

public class FromMeView extends LinearLayout
{
	private MyListView fromMe_lv;
	/**
	 * These codes share one switch with SourceManager.USERINFO, so they must differ from it;
	 * duplicate case labels do not compile.
	 */
	private static final byte LOAD_SUCCESS_1 = 1;
	private static final byte GET_PHOTO_URL_SUCCESS = 3;
	private static final byte LOAD_SUCCESS_2 = 2;
	private static final byte NET_ERROR = 0;
	private ImageView img_Msg;
	private PopupWindow rightPopupWindow;
	List<Map<String, String>> moreList;
	private TitlePopWindowListener _popWindowListener;
	/**
	 * Replaced as a whole by each fetch on a worker thread; the handler and click listener read it
	 * by row index.
	 */
	private Vector<ReplyMsg> fromMeMsgs;
	private MyAdapter adapter;
	private SourceManager _sMgr;
	private ProgressView progressView;
	private Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{

			switch (message.what)
			{
			case LOAD_SUCCESS_1:
				progressView.dismiss();

				// An empty result shows img_Msg instead of the list, and clears the old rows.
				adapter = new MyAdapter(_context, fromMeMsgs);
				fromMe_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				fromMe_lv.onRefreshComplete();
				if (fromMeMsgs.size() > 0)
				{
					img_Msg.setVisibility(View.GONE);

					for (int i = 0; i < fromMeMsgs.size(); i++)
					{
						ReplyMsg replyMsg = fromMeMsgs.get(i);
						// One record request and one user request are sent per row; replies come
						// back out of order and are matched by index in arg1, and taken only while
						// that row still asks for them (a refresh may have replaced the list).
						getRecordByAid(i, replyMsg.getMyRecordVo().getId());
						_sMgr.getUserInfoByUid(i,replyMsg.getrUserVo().getUid(),handler);

					}
				} else
				{
					img_Msg.setVisibility(View.VISIBLE);
				}
				break;

			case LOAD_SUCCESS_2:
				if (message.arg1 < fromMeMsgs.size() && fromMeMsgs.get(message.arg1).getMyRecordVo()
						.getId().equals(((RecordVo) message.obj).getId()))
				{
					fromMeMsgs.get(message.arg1).setMyRecordVo(
							(RecordVo) message.obj);

					adapter.notifyDataSetChanged();
				}
				break;
			case GET_PHOTO_URL_SUCCESS:
				// obj holds the icon URL found by getUserIcon, for the uid in its data.
				if (message.arg1 < fromMeMsgs.size() && fromMeMsgs.get(message.arg1).getrUserVo()
						.getUid().equals(message.getData().getString("uid")))
				{
					fromMeMsgs.get(message.arg1).getrUserVo()
							.setIcon(message.obj.toString());
					adapter.notifyDataSetChanged();
				}
				break;

			case NET_ERROR:
				// Failed per-row record or icon requests also post NET_ERROR, so any single
				// failure ends the refresh state again.
				progressView.dismiss();
				fromMe_lv.onRefreshComplete();
				break;
			case SourceManager.USERINFO: // user info delivered by SourceManager.getUserInfoByUid
				UserVo userVo = (UserVo) message.obj;
				int i = message.arg1;
				if (i < fromMeMsgs.size() && fromMeMsgs.get(i).getrUserVo().getUid().equals(userVo.getUid()))
				{
					fromMeMsgs.get(i).setrUserVo(userVo);
					adapter.notifyDataSetChanged();
					getUserIcon(i, userVo.getUid());
				}
				break;

			}
		}
	};
	private Activity _context;

	/**
	 * Data is fetched at once only for a user with a non-null, non-empty uid; otherwise nothing
	 * loads until the user pulls to refresh.
	 */
	public FromMeView(Activity context,
			TitlePopWindowListener popWindowListener)
	{
		super(context);
		_context = context;
		_popWindowListener = popWindowListener;
		_sMgr			= SourceManager.GetSingleton();
		_sMgr.setContext(_context);
		LayoutInflater.from(context).inflate(R.layout.from_me, this);
		iniRightPopupWindow();

		fromMe_lv = (MyListView) findViewById(R.id.from_msg_list);
		img_Msg = (ImageView) findViewById(R.id.img_msg);

		fromMe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3)
			{
				Intent intent = new Intent();
				// List positions are offset by one, so tapping position 1 sends fromMeMsgs.get(0).
				intent.putExtra("recordVo", fromMeMsgs.get(index - 1)
						.getMyRecordVo());

				intent.setClass(_context, CommentActivity.class);
				_context.startActivityForResult(intent, Global.RETURN_FROM_COMMENT);

			}

		});

		progressView = (ProgressView) findViewById(R.id.progress);
		progressView.showLoading();

		fromMe_lv.setOnRefreshListener(new MyListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				getFromMeMsg();
			}
		});
		if (UserData.userVo.getUid() != null
				&& !UserData.userVo.getUid().equals(""))
		{
			getFromMeMsg();
		}

	}

	private void getFromMeMsg()
	{

		new Thread()
		{
			public void run()
			{
				try
				{
					fromMeMsgs = UserData.getNewRecordReply();

					handler.sendEmptyMessage(LOAD_SUCCESS_1);
				} catch (Exception e)
				{
					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		}.start();
	}

	/**
	 * 初始化右菜单
	 */
	private void iniRightPopupWindow()
	{
		PopView pv = new PopView(_context);
		rightPopupWindow = new PopupWindow(pv);
		pv.initRes(rightPopupWindow);
	}

	/**
	 * 根据aid获取record对象
	 */
	private void getRecordByAid(final int i, final String aid)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					Vector<RecordVo> listRecordVo = UserData
							.getListRecordVoFromNet(_context, "fr", 0, 1, aid);
					RecordVo recordVo = listRecordVo.get(0);

					Message message = new Message();
					message.obj = recordVo;
					message.what = LOAD_SUCCESS_2;
					message.arg1 = i;
					handler.sendMessage(message);

				} catch (Exception e)
				{
					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		}.start();
	}

	/**
	 * A null URL posts nothing; the uid goes into the message data so the handler can check the
	 * row still belongs to that user.
	 */
	private void getUserIcon(final int i, final String uid)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					String url = UserData.getUserIconByUid(uid);
					if (url != null)
					{
						Message message = new Message();
						message.obj = url;
						message.what = GET_PHOTO_URL_SUCCESS;
						message.arg1 = i;
						message.getData().putString("uid", uid);
						handler.sendMessage(message);
					}

				} catch (Exception e)
				{

					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		}.start();
	}

}
