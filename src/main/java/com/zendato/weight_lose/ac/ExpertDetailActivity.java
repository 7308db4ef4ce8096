/*
 * Shows one expert's profile, taken from the "expertVo" intent extra, above an expandable list of
 * replies to that expert. Each group is a reply and its children are that reply's sub-replies.
 * Every network fetch runs on a new thread and reports back to the single handler, which changes
 * the views and the reply vector on the main thread. A load goes loadData, then loadChildData to
 * fill each reply's children, then Load_Child_Data_Success, which rebuilds the adapter, expands
 * the groups and requests each child author's user info. Scrolling to the bottom fetches the next
 * page through loadMore, gated by isEnd, and a result of 1 from a started screen reloads from page
 * 1.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.ChildReplyVo;
import com.zendato.weight_lose.vo.ExpertVo;
import com.zendato.weight_lose.vo.ReplyExpertVo;
import com.zendato.weight_lose.vo.UserVo;

import java.util.Vector;

import tools.ProgressDialogUtil;
import tools.Tools;

import view.LoadMoreView;

public class ExpertDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes handled by the handler below; the numbering has gaps, so match new codes
	 * against all the cases, including SourceManager.IMAGE and SourceManager.USERINFO.
	 */
	private static final byte Load_Data_Failed = 0;
	private static final byte Load_Data_Success = 1;

	private static final byte Refresh_Data_Success = 2;
	private static final byte Refresh_Data_Failed = 3;

	private static final byte Net_Error = 8;
	private static final byte Load_Child_Data_Success = 9;
	private static final byte Load_More_Success = 10;
	private static final byte Load_More_Failed = 11;

	/**
	 * Page number passed to getExpertReplyList; it starts at 1, is raised by onScroll before
	 * loadMore, and is set back to 1 by onActivityResult.
	 */
	private int curPage = 1;
	private int pageItemCount = 10;

	private SourceManager sMgr;
	private ExpertVo expertVo;
	private String expertUserId;
	private TextView content;
	private ImageView icon;
	private Button ask_btn;
	private Button leftBtn;
	private Button join_btn;
	private TextView nick_tv;
	private TextView position_tv;
	private ExpandableListView replyList;
	private Vector<ReplyExpertVo> replyExpertVos;
	/**
	 * Holds only the latest page fetched by loadMore until Load_More_Success appends it to
	 * replyExpertVos.
	 */
	private Vector<ReplyExpertVo> tempReplyExpertVos;
	private ReplyAdapter adapter;
	private LinearLayout loadMore_lLayout;
	private View lLayout_header;

	private LoadMoreView loadMoreView;

	/**
	 * Gates paging: while true, onScroll starts no loadMore. It begins true so nothing pages
	 * before the first load, is set true when a page request starts, and goes false after
	 * Load_Child_Data_Success, Load_Data_Failed or Net_Error.
	 */
	private boolean isEnd = true;

	/**
	 * First visible list position, kept by onScroll so that rebuilding the adapter after a load
	 * can scroll back to it.
	 */
	private int selection = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_detail);
		sMgr = SourceManager.GetSingleton();

		// The shared SourceManager is given this activity before initView makes its first image
		// request.
		sMgr.setContext(this);

		// initView must run before loadData, because loadData reads expertVo, which initView takes
		// from the intent.
		initView();
		showLoading();
		loadData();

	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private void initView() {
		lLayout_header = LayoutInflater.from(this).inflate(
				R.layout.expert_reply_header, null);
		// Every field below is read from this extra's map with toString, so the extra and each of
		// those keys must be present.
		expertVo = (ExpertVo) getIntent().getParcelableExtra("expertVo");
		leftBtn = (Button) findViewById(R.id.left_btn);
		loadMore_lLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		loadMoreView = new LoadMoreView(this);
		loadMoreView.setVisibility(View.GONE);
		loadMore_lLayout.addView(loadMoreView);

		content = (TextView) lLayout_header.findViewById(R.id.info);
		icon = (ImageView) lLayout_header.findViewById(R.id.icon);
		ask_btn = (Button) lLayout_header.findViewById(R.id.btn_ask);
		join_btn = (Button) lLayout_header.findViewById(R.id.btn_join);
		nick_tv = (TextView) lLayout_header.findViewById(R.id.name);
		position_tv = (TextView) lLayout_header.findViewById(R.id.position);
		replyList = (ExpandableListView) findViewById(R.id.reply_list);
		replyList.setGroupIndicator(null);
		// The header holds the expert's profile and buttons, so it scrolls with the replies and
		// counts as one row of the list.
		replyList.addHeaderView(lLayout_header);

		replyExpertVos = new Vector<ReplyExpertVo>();
		adapter = new ReplyAdapter(this, replyExpertVos);
		replyList.setAdapter(adapter);

		leftBtn.setOnClickListener(this);
		ask_btn.setOnClickListener(this);
		join_btn.setOnClickListener(this);

		content.setText(expertVo.map.get("info").toString());
		// The icon comes back later as a SourceManager.IMAGE message on handler.
		sMgr.getImage(expertVo.map.get("icon").toString(), handler);
		position_tv.setText(expertVo.map.get("position").toString());
		// Compared with the logged-in uid to decide whether the current user may answer any reply
		// as the expert.
		expertUserId = expertVo.map.get("expertUserId").toString();
		nick_tv.setText(expertVo.map.get("name").toString());
		
		if(expertVo.map.get("id").toString().equals("5")){
			join_btn.setVisibility(View.VISIBLE);
		}

		// Returning true consumes group clicks, so groups never collapse by tapping; they are
		// expanded in code. The reply's author opens the sub-reply screen with isExpert false, the
		// expert opens it with isExpert true, and anyone else gets a refusal toast. With no uid, a
		// login toast shows instead.
		replyList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						String uid = UserData.userVo.getUid();

						if (uid != null) {
							ReplyExpertVo replyExpertVo = replyExpertVos
									.get(groupPosition);
							if (uid.equals(replyExpertVo.getReplyUserId())) {
								Intent intent = new Intent(
										ExpertDetailActivity.this,
										ISayChildExpertReplyActivity.class);
								intent.putExtra("expert_id", expertVo.map.get(
										"id").toString());
								intent.putExtra("reply_id",
										replyExpertVo.getId());
								intent.putExtra("reply_uid",
										replyExpertVo.getReplyUserId());
								intent.putExtra("isExpert", false);
								startActivityForResult(intent, 1);
							} else {
								if (uid.equals(expertUserId)) {
									Intent intent = new Intent(
											ExpertDetailActivity.this,
											ISayChildExpertReplyActivity.class);
									intent.putExtra("expert_id",
											expertVo.map.get("id").toString());
									intent.putExtra("reply_id",
											replyExpertVo.getId());
									intent.putExtra("reply_uid",
											replyExpertVo.getReplyUserId());
									intent.putExtra("isExpert", true);
									startActivityForResult(intent, 1);
								} else {
									Toast.makeText(ExpertDetailActivity.this,
											"对不起，您没有权限回复此内容",
											Toast.LENGTH_SHORT).show();
								}
							}

						} else {
							Toast.makeText(ExpertDetailActivity.this,
									R.string.please_login, Toast.LENGTH_LONG).show();

						}
						return true;
					}
				});

		replyList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				selection = firstVisibleItem;
				// Example: with 11 rows in all (header plus 10 replies) and 7 rows showing from
				// position 4, 4 + 7 equals 11, so the last row is on screen and the next page is
				// requested.
				int visibleCount = firstVisibleItem + visibleItemCount;
				if (!isEnd && (visibleCount == totalItemCount)) {
					loadMoreView.setVisibility(View.VISIBLE);
					// Set before the thread starts, so the further onScroll calls that arrive
					// while it runs do not request the same page again.
					isEnd = true;
					curPage++;
					loadMore();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_ask:
			Intent intent = new Intent(ExpertDetailActivity.this,
					ReplyExpertActivity.class);
			// Only the expert id is passed; a result of 1 from this screen reloads the replies.
			intent.putExtra("expertId", expertVo.map.get("id").toString());

			startActivityForResult(intent, 1);

			break;

		case R.id.btn_join:
			Intent intent2 = new Intent(ExpertDetailActivity.this,ExpertJoinActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 reloads. The list restarts at page 1 and its contents are replaced.
		if (resultCode == 1) {
			showLoading();
			curPage = 1;
			loadData();
		}
	}

	/**
	 * Fetches page curPage into tempReplyExpertVos on a worker thread. An empty or null page sends
	 * Load_More_Failed, which hides the footer; isEnd stays true, which stops further paging.
	 */
	private void loadMore(){
		new Thread() {
			public void run() {
				try {
					// The worker writes tempReplyExpertVos before sending its message, and the
					// handler reads it only on that message.
					tempReplyExpertVos = UserData.getExpertReplyList(ExpertDetailActivity.this,
							expertVo.map.get("id").toString(), curPage,
							pageItemCount);
					if (null == tempReplyExpertVos || tempReplyExpertVos.isEmpty()) {
						handler.sendEmptyMessage(Load_More_Failed);
					} else {
						handler.sendEmptyMessage(Load_More_Success);
					}
				} catch (Exception e) {
					curPage--; // 这一页没取到，下次滚动再取它
					handler.sendEmptyMessage(Net_Error);
				}
			}

		}.start();
	}
	
	/**
	 * Replaces replyExpertVos for curPage, then sends Load_Data_Success; a failure sends only
	 * Net_Error and keeps the list as it was.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				try {
					// A new vector is assigned here, so the current adapter keeps showing the old
					// one until Load_Child_Data_Success builds a new adapter.
					replyExpertVos = UserData.getExpertReplyList(ExpertDetailActivity.this,
							expertVo.map.get("id").toString(), curPage,
							pageItemCount);
					handler.sendEmptyMessage(Load_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			}

		}.start();
	}

	/**
	 * Fetches the sub-replies of each reply in turn, stores them on that reply, then sends
	 * Load_Child_Data_Success; any exception sends Load_Data_Failed instead. It walks the whole of
	 * replyExpertVos, so after a loadMore the children of earlier pages are fetched again too.
	 */
	private void loadChildData() {

		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < replyExpertVos.size(); i++) {
						Vector<ChildReplyVo> childReplyVos = new Vector<ChildReplyVo>();
						childReplyVos = UserData
								.getChildExpertReplyListByReplyId(replyExpertVos
										.get(i).getId());
						replyExpertVos.get(i).setChildReplyVos(childReplyVos);
					}
					handler.sendEmptyMessage(Load_Child_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}

		}.start();
	}

	/**
	 * The dialog closes through ProgressDialogUtil.dismissAll in the handler, or when the user
	 * cancels it.
	 */
	private void showLoading() {
		ProgressDialogUtil.showLoading(this, R.string.loading,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Created on the main thread, so messages from the worker threads and from SourceManager are
	 * handled there, where views and replyExpertVos may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			UserVo userVo;
			switch (msg.what) {
			case Load_Data_Failed:
				ProgressDialogUtil.dismissAll();
				Toast.makeText(ExpertDetailActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();

				loadMoreView.setVisibility(View.GONE);
				// Paging is allowed again, so the next scroll to the bottom retries.
				isEnd = false;
				break;
			case Load_Data_Success:
				// Nothing is shown yet: children are filled in first, so the adapter built
				// afterwards sees each reply with its sub-replies.
				loadChildData();
				break;

			case Load_Child_Data_Success: // 评论
				// A new adapter is needed because loadData may have replaced replyExpertVos with
				// another vector.
				adapter = new ReplyAdapter(ExpertDetailActivity.this, replyExpertVos);
				replyList.setAdapter(adapter);
				replyList.setSelection(selection);
				ProgressDialogUtil.dismissAll();

				if (replyExpertVos.size() > 0) {
					// getCount includes the header row and, with a freshly set adapter and nothing
					// expanded yet, one row per group. Subtracting 1 gives the group count, so
					// each group is expanded.
					int count = replyList.getCount() - 1;
					for (int i = 0; i < count; i++) {
						replyList.expandGroup(i);
					}
				}

				// Each child author's info is requested with the group and child index, which come
				// back as arg1 and arg2 of a SourceManager.USERINFO message.
				for (int i = 0; i < replyExpertVos.size(); i++) {
					Vector<ChildReplyVo> tm_childReplyVos = replyExpertVos.get(
							i).getChildReplyVos();
					for (int j = 0; j < tm_childReplyVos.size(); j++) {
						sMgr.getUserInfoByUid(
								tm_childReplyVos.get(j).getUserVo().getUid(),
								handler, i, j);
					}
				}

				isEnd = false;
				break;
			case Load_More_Success:
				loadMoreView.setVisibility(View.GONE);
				if (tempReplyExpertVos != null && replyExpertVos != null) {
					// Appending to the vector the adapter already holds lets notifyDataSetChanged
					// show the new page. loadChildData then fills the new replies' children and,
					// when it succeeds, rebuilds the adapter.
					replyExpertVos.addAll(replyExpertVos.size(), tempReplyExpertVos);
					adapter.notifyDataSetChanged();
					loadChildData();
				}
				break;
				
			case Load_More_Failed:
				loadMoreView.setVisibility(View.GONE);
				break;
			case Net_Error:
				// Reopens paging, so a page that failed, with curPage already moved back by
				// loadMore, is requested again on the next scroll.
				loadMoreView.setVisibility(View.GONE);
				isEnd = false;
				ProgressDialogUtil.dismissAll();
				Toast.makeText(ExpertDetailActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				break;
			case SourceManager.IMAGE: // expert icon loaded
				icon.setImageBitmap((Bitmap) msg.obj);
				break;
			case SourceManager.USERINFO: // user info of a child reply loaded
				int groupId = msg.arg1;
				int childId = msg.arg2;
				userVo = (UserVo) msg.obj;
				// The indices refer to positions at the time of the request; a reload may have
				// changed the list since, so the info goes only to a child still there and of this
				// user.
				Vector<ChildReplyVo> childs = groupId < replyExpertVos.size() ? replyExpertVos
						.get(groupId).getChildReplyVos() : null;
				if (childs != null && childId < childs.size()
						&& childs.get(childId).getUserVo().getUid().equals(userVo.getUid())) {
					childs.get(childId).setUserVo(userVo);
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Adapter over the reply vector given at construction. Groups are replies and children are
	 * each reply's sub-replies. Ids are plain positions, and hasStableIds reports false.
	 */
	public class ReplyAdapter extends BaseExpandableListAdapter {

		private Vector<ReplyExpertVo> replyExpertVos;
		private Context context;

		public ReplyAdapter(Context context, Vector<ReplyExpertVo> replyExpertVos) {
			this.context = context;
			this.replyExpertVos = replyExpertVos;
		}

		@Override
		public int getGroupCount() {
			return replyExpertVos.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each shown reply needs a non-null child vector here, as set by loadChildData.
			return replyExpertVos.get(groupPosition).getChildReplyVos()
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return replyExpertVos.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return replyExpertVos.get(groupPosition).getChildReplyVos()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.reply_icon);
				holder.nick = (TextView) convertView
						.findViewById(R.id.reply_nick);
				holder.content = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.replyTime = (TextView) convertView.findViewById(R.id.time);
				holder.area = (TextView) convertView.findViewById(R.id.reply_area);
				holder.groupLine_iv = (ImageView) convertView.findViewById(R.id.div);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ReplyExpertVo replyExpertVo = replyExpertVos.get(groupPosition);
			// The divider under a group shows only when the group has no children.
			if(replyExpertVo.getChildReplyVos()!=null&&replyExpertVo.getChildReplyVos().size()!=0){
				holder.groupLine_iv.setVisibility(View.GONE);
			}else{
				holder.groupLine_iv.setVisibility(View.VISIBLE);
			}

			// A new Handler is made for each bind and holds this holder. With recycled views, only
			// the last one (the icon's tag) draws, so an earlier, slower request cannot overwrite
			// the icon of a row that has been rebound since.
			IconLoader iconLoader = new IconLoader(holder);
			holder.icon.setTag(iconLoader);
			sMgr.getImage(replyExpertVo.getReplyUserIcon(), iconLoader);

			// Tapping a reply's icon opens the profile of the user who wrote it.
			holder.icon.setOnClickListener(new MyOnclickListener(replyExpertVo
					.getReplyUserId()));

			holder.area.setText(replyExpertVo.getReplyUserArea());
			holder.nick.setText(replyExpertVo.getReplyUserName());

			SystemData.getFace(context, replyExpertVo.getReplyContent(),
					holder.content);

			String times[] = Tools.calculateTime1(replyExpertVo.getReplyTime(),
					"MM-dd", "kk:mm");
			holder.replyTime.setText(times[1] + " " + times[0]);

			return convertView;
		}

		/**
		 * Shared by both row kinds. Group rows fill icon, nick, content, replyTime, area and
		 * groupLine_iv. Child rows fill reply_child_tv, child_lLayout and childLine_iv.
		 */
		class Holder {
			ImageView icon;
			private TextView nick;
			private TextView content;
			private TextView reply_child_tv;
			private TextView replyTime;
			private TextView area;

			private ImageView groupLine_iv;
			private ImageView childLine_iv;

			private LinearLayout child_lLayout;
		}

		class IconLoader extends Handler {
			private Holder _holder;

			public IconLoader(Holder holder) {
				_holder = holder;
			}

			public void handleMessage(Message msg) {
				if (_holder.icon.getTag() == this) {
					_holder.icon.setImageBitmap((Bitmap) msg.obj);
				}
			}

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			Holder holder;

			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_child_item, null);
				holder.reply_child_tv = (TextView) convertView
						.findViewById(R.id.reply_child_content);

				holder.child_lLayout = (LinearLayout) convertView
						.findViewById(R.id.child_layout);
				holder.childLine_iv = (ImageView) convertView
						.findViewById(R.id.child_line);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Vector<ChildReplyVo> childReplyVos = replyExpertVos.get(
					groupPosition).getChildReplyVos();
			ChildReplyVo childReplyVo = childReplyVos.get(childPosition);

			int size = childReplyVos.size();

			// The bottom line shows only under the last child of a group.
			if (childPosition == size - 1) {
				holder.childLine_iv.setVisibility(View.VISIBLE);
			} else {
				holder.childLine_iv.setVisibility(View.GONE);
			}

			// The background follows the child's position. A lone child gets reply_child_bg. Of
			// two, the first gets bg1 and the second bg3. With three or more, the first gets bg1,
			// the last bg3 and the rest bg2. Example: 4 children give bg1, bg2, bg2, bg3.
			switch (size) {
			case 1:
				holder.child_lLayout
						.setBackgroundResource(R.drawable.reply_child_bg);
				break;

			case 2:
				if (childPosition == 0) {
					holder.child_lLayout
							.setBackgroundResource(R.drawable.reply_child_bg1);
				} else {
					holder.child_lLayout
							.setBackgroundResource(R.drawable.reply_child_bg3);
				}

				break;

			default:
				if (childPosition == 0) {
					holder.child_lLayout
							.setBackgroundResource(R.drawable.reply_child_bg1);
				} else {
					if (childPosition == size - 1) {
						holder.child_lLayout
								.setBackgroundResource(R.drawable.reply_child_bg3);
					} else {
						holder.child_lLayout
								.setBackgroundResource(R.drawable.reply_child_bg2);
					}
				}
				break;
			}

			// The author's nickname, which USERINFO messages may replace later, is shown coloured
			// before the content, and the whole string is parsed as HTML.
			holder.reply_child_tv.setText(Html
					.fromHtml("<font color=\"#466b91\">"
							+ childReplyVo.getUserVo().getNickName() + ":"
							+ "</font>" + childReplyVo.getContent()));

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * 放入UserID
	 * 
	 */
	class MyOnclickListener implements View.OnClickListener {
		/**
		 * The uid is fixed when the row is bound, so the listener opens the author of the reply
		 * shown at that time.
		 */
		private String _uid;

		public MyOnclickListener(String uid) {
			_uid = uid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ExpertDetailActivity.this,
					InfoOtherUserActivity.class);
			intent.putExtra("uid", _uid);
			startActivity(intent);
		}
	}

}
