/*
 * Shows one record passed in as the "recordVo" extra: its author header, flower and egg counts and
 * image, plus an expandable list of its replies, each with child replies. Worker threads post byte
 * codes to handler, which updates the views on the main thread. loadData fetches page 1, then
 * loadChildData fills the children of every reply, then Load_Child_Data_Success rebuilds the
 * adapter and asks sMgr for each child author's user info. Scrolling to the last row while isEnd
 * is false makes loadMore append the next page, which goes through loadChildData again. Voting,
 * deleting and sharing go through the same handler.
 */
package com.zendato.weight_lose.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendato.weight_lose.FristActivity;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.data.SourceManager;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.view.BigPicWindow;
import com.zendato.weight_lose.view.GroupView;
import com.zendato.weight_lose.view.ProgressView;
import com.zendato.weight_lose.view.SelectPicPopupWindow;
import com.zendato.weight_lose.vo.ChildReplyVo;
import com.zendato.weight_lose.vo.RecordVo;
import com.zendato.weight_lose.vo.ReplyVo;
import com.zendato.weight_lose.vo.UserVo;
import com.zendato.weight_lose.weibo.SharePage;

import java.util.Vector;

import tools.ProgressDialogUtil;
import tools.Tools;

import view.LoadMoreView;

public class CommentActivity extends Activity implements OnClickListener {
	private ExpandableListView replyList;
	private ReplyAdapter adapter;
	private Vector<ReplyVo> replyVos;
	private RecordVo recordVo;
	private Button leftBtn;
	/**
	 * 1-based page number of the last page requested; loadData resets it to 1, and loadMore's
	 * failure paths take it back by one.
	 */
	private int curPage = 1;
	/**
	 * Page size sent with each request; a reply list shorter than this is treated as the end of
	 * the data.
	 */
	private int pageItemCount = 10;
	/**
	 * While true, onScroll starts no load. It starts true, so nothing pages before the first load
	 * finishes; Load_Child_Data_Success then sets it from the list size, e.g. 10 replies gives
	 * false and 7 gives true.
	 */
	private boolean isEnd = true;
	private LoadMoreView loadMoreView;
	/**
	 * First visible row, kept by onScroll and restored after the adapter is rebuilt so the list
	 * does not jump to the top.
	 */
	private int selection = 0;
	/**
	 * Message codes shared by the worker threads and handler; they sit in one switch with
	 * SourceManager.IMAGE and USERINFO, so all of them must differ.
	 */
	private final byte Load_Data_Success = (byte) 1;
	private final byte Load_Data_Failed = (byte) 0;
	private final byte Refresh_Data_Success = (byte) 2;
	private final byte Refresh_Data_Failed = (byte) 3;
	private final byte Post_Success = (byte) 5;
	private final byte Already_Post = (byte) 6;
	private final byte Post_Failed = (byte) 7;
	private final byte Net_Error = (byte) 8;

	private final byte Load_Child_Data_Success = (byte) 9;
	private final byte Load_More_Success = (byte) 10;
	private final byte Load_More_Failed = (byte) 11;
	private final byte Load_End_Success = (byte) 12;

	private View lLayout_header;
	private LinearLayout lLayout_refresh, lLayout_reply, lLayout_more;
	private LinearLayout loadMore_lLayout;
	private TextView content, nick, area, reply_time_tv;
	private TextView flowers, eggs;
	private ImageView icon, recordImg_iv;
	private LinearLayout noReply_lLayout;
	private final byte Del_Record_Success = (byte) 13;
	private final byte Del_Record_Failed = (byte) 14;
	private String shareText;
	private SelectPicPopupWindow menuWindow;// 菜单Window
	private ProgressView progressView;
	private SourceManager sMgr;
	/**
	 * Page fetched by loadMore, passed to the main thread through this field and merged on
	 * Load_More_Success.
	 */
	private Vector<ReplyVo> tempReplyVos;
	/**
	 * Record image, null until handler1 receives it; clicks on the image do nothing while it is
	 * null.
	 */
	private Bitmap _tempBitmap;
	private BigPicWindow bigPicWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.comment);
		// The shared SourceManager is given this activity as its context before any image or user
		// info request is made.
		sMgr = SourceManager.GetSingleton();
		sMgr.setContext(this);
		// The counters hold only what is added on this record.
		GroupView.addFlowers = GroupView.addEggs = GroupView.addCounts = 0;
		initView();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
		// Reloads from page 1 on every resume, so replies made in ReplyActivity or
		// ISayChildReplyActivity appear on return.
		loadData();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private void initView() {
		lLayout_header = LayoutInflater.from(this).inflate(
				R.layout.reply_header, null);

		// Everything below dereferences recordVo, so the activity needs the "recordVo" extra to
		// start.
		recordVo = getIntent().getParcelableExtra("recordVo");

		leftBtn = (Button) findViewById(R.id.left_btn);
		loadMore_lLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		loadMoreView = new LoadMoreView(this);
		loadMoreView.setVisibility(View.GONE);
		loadMore_lLayout.addView(loadMoreView);

		content = (TextView) lLayout_header.findViewById(R.id.content);
		icon = (ImageView) lLayout_header.findViewById(R.id.icon);

		recordImg_iv = (ImageView) lLayout_header.findViewById(R.id.img);
		recordImg_iv.setOnClickListener(this);

		nick = (TextView) lLayout_header.findViewById(R.id.nick);
		noReply_lLayout = (LinearLayout) lLayout_header
				.findViewById(R.id.no_reply_layout);

		replyList = (ExpandableListView) findViewById(R.id.reply_list);
		// Passing null removes the default expand arrow from the group rows.
		replyList.setGroupIndicator(null);
		// The header is added before setAdapter, because older ListView versions refuse headers
		// added after an adapter is set.
		replyList.addHeaderView(lLayout_header);

		// Empty placeholder; loadData later assigns a new vector to replyVos, which this first
		// adapter never sees, so Load_Child_Data_Success builds a new adapter.
		replyVos = new Vector<ReplyVo>();
		adapter = new ReplyAdapter(this, replyVos);
		replyList.setAdapter(adapter);

		flowers = (TextView) lLayout_header.findViewById(R.id.flowers);
		eggs = (TextView) lLayout_header.findViewById(R.id.eggs);
		area = (TextView) lLayout_header.findViewById(R.id.area);
		reply_time_tv = (TextView) lLayout_header.findViewById(R.id.time);
		lLayout_refresh = (LinearLayout) findViewById(R.id.text1);
		lLayout_reply = (LinearLayout) findViewById(R.id.text2);
		lLayout_more = (LinearLayout) findViewById(R.id.text3);

		flowers.setOnClickListener(this);
		eggs.setOnClickListener(this);

		leftBtn.setOnClickListener(this);
		lLayout_refresh.setOnClickListener(this);
		lLayout_reply.setOnClickListener(this);
		lLayout_more.setOnClickListener(this);

		// ----------------------获取用户相关信息
		shareText = recordVo.getContent();
		// Content goes through getFace only when it is non-empty; otherwise the header text is
		// left as inflated.
		if (shareText != null && shareText.length() > 0)
			SystemData.getFace(this, shareText, content);
		// The avatar reply goes to handler, and the record image goes to handler1, so the two
		// IMAGE messages cannot land in each other's view.
		sMgr.getImage(recordVo.getUserIcon(), handler);

		icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentActivity.this,
						InfoOtherUserActivity.class);
				intent.putExtra("uid", recordVo.getUid());
				CommentActivity.this.startActivity(intent);
			}
		});

		// 取图片
		String[] imgUrls = recordVo.getImgUrls();
		if (null != imgUrls && imgUrls.length > 0) {
			// Only the first image URL is shown, even when the record has several.
			sMgr.getImage(imgUrls[0], handler1);
		}
		nick.setText(recordVo.getUserNick());
		area.setText(recordVo.getUserArea());
		flowers.setText(Integer.toString(recordVo.getFlowers()));
		eggs.setText(Integer.toString(recordVo.getEggs()));
		long time = recordVo.getTime();
		String[] recordTime = Tools.calculateTime1(time, "MM-dd", "kk:mm");
		reply_time_tv.setText(Tools.formatTimeToString(time, recordTime[1] + " "
				+ recordTime[0]));
		progressView = (ProgressView) findViewById(R.id.comment_reply_progress);
		replyList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Returning true stops the group from toggling, so a tap opens the child reply
					// screen for that reply instead of collapsing it.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Intent intent = new Intent(CommentActivity.this,
								ISayChildReplyActivity.class);
						ReplyVo replyVo = replyVos.get(groupPosition);
						intent.putExtra("reply_id", replyVo.getId());
						intent.putExtra("reply_uid", replyVo.getUid());
						intent.putExtra("aid", recordVo.getId());
						intent.putExtra("nick", replyVo.getNick());
						CommentActivity.this.startActivity(intent);
						return true;
					}
				});

		replyList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				selection = firstVisibleItem; // 获取位置信息
				// Counts include the header and the expanded children. For example, first=5 and
				// visible=6 give last=11, which equals a total of 11, so the last row is on
				// screen.
				int last = firstVisibleItem + visibleItemCount;
				if (!isEnd && last == totalItemCount) {// 出现拉动定位到最后一行
					loadMoreView.setVisibility(View.VISIBLE);
					// isEnd is set at once so that the scroll callbacks that follow cannot start a
					// second request for the same page.
					isEnd = true;
					// curPage is advanced before the request and taken back when the page fails or
					// comes back empty; loadData starts again from 1.
					curPage++;
					loadMore();
				}
			}
		});

	}

	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SourceManager.IMAGE:
				// Kept in the field so that a later click on recordImg_iv can show it enlarged.
				_tempBitmap = (Bitmap) msg.obj;
				recordImg_iv.setImageBitmap(_tempBitmap);
				break;
			default:break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;

		case R.id.text1:// 刷新数据
			loadData();
			break;

		case R.id.text2: // 回复
			Intent intent = new Intent(CommentActivity.this,
					ReplyActivity.class);
			intent.putExtra("record_id", recordVo.getId());
			intent.putExtra("nick", recordVo.getUserNick());
			intent.putExtra("a_uid", recordVo.getUid());
			startActivity(intent);
			break;

		case R.id.text3:// 更多
			menuWindow = new SelectPicPopupWindow(CommentActivity.this,
					itemsOnClick, 8);
			menuWindow
					.showAtLocation(
							CommentActivity.this
									.findViewById(R.id.reply_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img:

			// 显示大图
			if(null != _tempBitmap){
				if(null == bigPicWindow){
					bigPicWindow = new BigPicWindow(CommentActivity.this);
				}
				bigPicWindow.show(findViewById(R.id.reply_layout));
				bigPicWindow.setImgBitmap(_tempBitmap);
			}
			break;
		case R.id.eggs: // 点踩
			// Voting needs a logged-in user, judged by a non-null, non-empty uid.
			if (UserData.userVo.getUid() != null
					&& !UserData.userVo.getUid().equals("")) {
				// isEnableClick stays false until handler gets Post_Success, Post_Failed,
				// Already_Post or Net_Error, each of which sets it back, so only one vote request
				// runs at a time.
				if (isEnableClick) {
					isEnableClick = false;
					// type is stored in the field because Post_Success reads it to know which
					// counter to bump: 0 for eggs, 1 for flowers.
					type = 0;
					postOpinion(type);
				}
			} else {
				Toast.makeText(this, "登录后才能进行此操作", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.flowers: // 点赞
			if (UserData.userVo.getUid() != null
					&& !UserData.userVo.getUid().equals("")) {
				if (isEnableClick) {
					isEnableClick = false;
					type = 1;
					postOpinion(type);
				}
			} else {
				Toast.makeText(this, "登录后才能进行此操作", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private int type;

	private void loadMore() {
		new Thread() {
			public void run() {
				try {
					tempReplyVos = UserData.getListRecordReply(
							CommentActivity.this, recordVo.getId(), curPage,
							pageItemCount, 1);
					// An empty or null page sends Load_More_Failed, which hides the load more view
					// and takes the page back.
					if (tempReplyVos != null && !tempReplyVos.isEmpty()) {
						// isEnd is already true from onScroll on both branches; after merging,
						// Load_Child_Data_Success sets it again from the total list size.
						if (tempReplyVos.size() < pageItemCount) {
							isEnd = true;
							handler.sendEmptyMessage(Load_More_Success);
							// 没有更多数据
						} else {
							handler.sendEmptyMessage(Load_More_Success);
						}
					} else {
						handler.sendEmptyMessage(Load_More_Failed);
					}
				} catch (Exception e) {
					// The page taken in onScroll is given back so the next scroll asks for it
					// again.
					curPage--;
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
	}

	private void loadData() {
		// Paging starts over, and the list built by earlier load-more calls is dropped when
		// replyVos is replaced below.
		curPage = 1;
		progressView.showLoading();
		new Thread() {
			public void run() {
				try {
					// replyVos is replaced on the worker thread, and the main thread only reads it
					// after Load_Data_Success.
					replyVos = UserData.getListRecordReply(CommentActivity.this,
							recordVo.getId(), curPage, pageItemCount, 1);
					handler.sendEmptyMessage(Load_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}
		}.start();
	}

	// 获取子回复
	private void loadChildData() {
		// Children are fetched one request per reply, in order, for every reply in the list,
		// including the pages already loaded when called after load more.
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < replyVos.size(); i++) {
						Vector<ChildReplyVo> childReplyVos = UserData
								.getChildReplyListByReplyId(replyVos.get(i)
										.getId());
						replyVos.get(i).setChildReplyVos(childReplyVos);
					}
					// One exception anywhere sends Load_Data_Failed, so the list is only
					// re-rendered when every reply's children were fetched.
					handler.sendEmptyMessage(Load_Child_Data_Success);
				} catch (Exception e) {
					handler.sendEmptyMessage(Load_Data_Failed);
				}
			}
		}.start();

	}

	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Load_Data_Success:
				loadMoreView.setVisibility(View.GONE);
				// The "no reply" notice shows only for a list that is present but empty; the
				// progress view stays until the child load answers.
				if (replyVos != null && replyVos.size() == 0) {
					noReply_lLayout.setVisibility(View.VISIBLE);
				} else {
					noReply_lLayout.setVisibility(View.GONE);
				}
				loadChildData();
				break;
			case Refresh_Data_Success:
				break;
			case Refresh_Data_Failed:
				break;
			case Load_Data_Failed:
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(CommentActivity.this, "加载失败", Toast.LENGTH_SHORT)
						.show();
				// Clearing isEnd lets a later scroll to the end try loading again.
				isEnd = false;
				progressView.dismiss();
				break;
			case Post_Success:
				Toast.makeText(CommentActivity.this,
						getString(R.string.post_egg_succ), Toast.LENGTH_SHORT)
						.show();
				switch (type) {
				case 0:
					GroupView.addEggs++;
					// The counter text is parsed and raised by one, e.g. "12" becomes "13", and
					// the GroupView count for this record grows too.
					eggs.setText(new StringBuilder().append(
							Integer.parseInt(eggs.getText().toString()) + 1)
							.toString());
					break;
				case 1:
					GroupView.addFlowers++;
					flowers.setText(new StringBuilder().append(
							Integer.parseInt(flowers.getText().toString()) + 1)
							.toString());
					break;
				default:
					break;
				}
				isEnableClick = true;
				break;
			case Post_Failed:
				Toast.makeText(CommentActivity.this,
						getString(R.string.post_egg_failed), Toast.LENGTH_SHORT)
						.show();
				isEnableClick = true;
				break;
			case Net_Error:
				loadMoreView.setVisibility(View.GONE);
				progressView.dismiss();
				isEnd = false;
				Toast.makeText(CommentActivity.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				isEnableClick = true;
				break;
			case Load_Child_Data_Success:
				loadMoreView.setVisibility(View.GONE);
				// A new adapter is needed because replyVos may be a new vector since the last one
				// was built.
				adapter = new ReplyAdapter(CommentActivity.this, replyVos);
				replyList.setAdapter(adapter);
				replyList.setSelection(selection);
				// getCount includes the header row, and all groups are collapsed in a new adapter,
				// so with 10 replies it is 11 and the loop expands groups 0 to 9.
				int groupCount = replyList.getCount();
				if (replyVos.size() > 0) {
					for (int m = 0; m < groupCount - 1; m++) {
						replyList.expandGroup(m);
					}
				}
				// One user info request per child, tagged with its group and child index, which
				// come back as arg1 and arg2 in USERINFO.
				for (int i = 0; i < replyVos.size(); i++) {
					Vector<ChildReplyVo> tm_childReplyVos = replyVos.get(i)
							.getChildReplyVos();
					for (int j = 0; j < tm_childReplyVos.size(); j++) {
						sMgr.getUserInfoByUid(tm_childReplyVos.get(j)
								.getUserVo().getUid(), handler, i, j);
					}
				}
				isEnd = replyVos.size() < (pageItemCount);
				progressView.dismiss();
				break;

			case Load_More_Success:
				loadMoreView.setVisibility(View.GONE);
				if (tempReplyVos != null && replyVos != null) {
					// The adapter shares this vector after Load_Child_Data_Success, so the new
					// page shows on notify; loadChildData then fills the children and rebuilds the
					// list.
					replyVos.addAll(replyVos.size(), tempReplyVos);
					adapter.notifyDataSetChanged();
					loadChildData();
				}
				break;
			case Load_More_Failed:
				loadMoreView.setVisibility(View.GONE);
				// An empty page ends paging and takes back the page number taken in onScroll.
				isEnd = true;
				curPage--;
				break;
			case Already_Post:
				Toast.makeText(CommentActivity.this, "已经操作过了，明天再试吧",
						Toast.LENGTH_SHORT).show();
				isEnableClick = true;
				break;
			case SourceManager.IMAGE:
				icon.setImageBitmap((Bitmap) msg.obj);
				break;
			case SourceManager.USERINFO:
				int p = msg.arg1;
				int q = msg.arg2;
				UserVo userVo = (UserVo) msg.obj;
				// The indices are of the list the request was made for; a reload may have replaced
				// it since, so the user is set only on a child that is still there and is his.
				if (p < replyVos.size() && q < replyVos.get(p).getChildReplyVos().size()
						&& replyVos.get(p).getChildReplyVos().get(q).getUserVo().getUid().equals(userVo.getUid())) {
					replyVos.get(p).getChildReplyVos().get(q).setUserVo(userVo);
					adapter.notifyDataSetChanged();
				}
				break;

			case Del_Record_Success:
				// The static flag on FristActivity is set before this screen closes.
				FristActivity.IsDelRecord = true;
				Toast.makeText(CommentActivity.this, "删除成功", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			case Del_Record_Failed:
				progressView.dismiss();
				Toast.makeText(CommentActivity.this, "删除失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			// Runs after every message, whatever its code.
			ProgressDialogUtil.dismissAll();
		}
	};

	private void delRecord(final String aid) {
		new Thread() {
			public void run() {
				try {
					// 3 leads to Del_Record_Success, 2 to Del_Record_Failed, and any other result
					// or an exception to Net_Error.
					int result = UserData.delRecordByAid(aid);
					if (result == 3) {
						handler.sendEmptyMessage(Del_Record_Success);
					} else if (result == 2) {
						handler.sendEmptyMessage(Del_Record_Failed);
					} else {
						handler.sendEmptyMessage(Net_Error);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();
	}

	// 发表点赞或点出
	private void postOpinion(final int type) {
		new Thread() {
			public void run() {
				try {
					// 3 leads to Post_Success, 2 to Post_Failed, 1 to Already_Post, and anything
					// else or an exception to Net_Error.
					int result = UserData.postAgreeOrOppositionCount(type,
							recordVo.getId(), UserData.userVo.getUid());
					if (result == 3) {
						handler.sendEmptyMessage(Post_Success);
					} else if (result == 2) {
						handler.sendEmptyMessage(Post_Failed);
					} else if (result == 1) {
						handler.sendEmptyMessage(Already_Post);
					} else {
						handler.sendEmptyMessage(Net_Error);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Net_Error);
				}
			};
		}.start();

	}

	/**
	 * Gate for the vote buttons; postOpinion's replies through handler reopen it.
	 */
	private boolean isEnableClick = true;

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed first so that it is gone whatever item was chosen.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.to_tencent_weibo:
				Intent intent1 = new Intent(CommentActivity.this,
						SharePage.class);
				intent1.putExtra("platform", "TencentWeibo");
				intent1.putExtra("content", shareText);
				startActivity(intent1);
				break;
			case R.id.to_sina_weibo:

				Intent intent2 = new Intent(CommentActivity.this,
						SharePage.class);
				intent2.putExtra("platform", "SinaWeibo");
				intent2.putExtra("content", shareText);
				startActivity(intent2);
				break;
			case R.id.del:
				// The progress view is dismissed on Del_Record_Failed; on success the activity
				// finishes instead.
				progressView.showLoading();
				delRecord(recordVo.getId());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Groups are replies and children are their child replies; ids are plain positions, so
	 * hasStableIds is false.
	 */
	public class ReplyAdapter extends BaseExpandableListAdapter {
		private Context context;
		private Vector<ReplyVo> replyVos;

		public ReplyAdapter(Context context, Vector<ReplyVo> replyVos) {
			this.context = context;
			this.replyVos = replyVos;
		}

		public int getGroupCount() {
			return this.replyVos.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Child counts come from each reply's child list, which loadChildData fills.
			return this.replyVos.get(groupPosition)
					.getChildReplyVos().size();
		}

		public Object getGroup(int groupPosition) {
			return replyVos.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return replyVos.get(groupPosition).getChildReplyVos()
					.get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are reused by the list, so views are looked up once per inflated row and kept
			// in the Holder tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.reply_icon);
				holder.nick = (TextView) convertView
						.findViewById(R.id.reply_nick);
				holder.content = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.replyTime = (TextView) convertView
						.findViewById(R.id.time);
				holder.area = (TextView) convertView
						.findViewById(R.id.reply_area);
				holder.groupLine_iv = (ImageView) convertView
						.findViewById(R.id.div);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (groupPosition >= 0 && groupPosition < replyVos.size()) {
				ReplyVo replyVo = replyVos.get(groupPosition);
				if (replyVo != null) {
					// The group divider shows only when the reply has no children, null or empty;
					// otherwise the child rows follow it.
					if (replyVo.getChildReplyVos() == null) {
						holder.groupLine_iv.setVisibility(View.VISIBLE);
					} else if (replyVo.getChildReplyVos().size() == 0) {
						holder.groupLine_iv.setVisibility(View.VISIBLE);
					} else {
						holder.groupLine_iv.setVisibility(View.GONE);
					}
					// Each bind makes a new loader tied to this row's holder, so the fetched icon
					// is set on whatever holder the row has.
					IconLoader iconLoader = new IconLoader(holder);
					sMgr.getImage(replyVo.getIcon(), iconLoader);

					// A new listener per bind carries this reply's uid, since a reused row may
					// have shown another reply before.
					holder.icon
							.setOnClickListener(new MyOnclickListener(replyVo
									.getUid()));

					holder.area.setText(replyVo.getArea());
					holder.nick.setText(replyVo.getNick());
					SystemData.getFace(context, replyVo.getContent(),
							holder.content);
					String[] replyTime = Tools.calculateTime1(
							replyVo.getTime(), "MM-dd", "kk:mm");
					holder.replyTime.setText(replyTime[1] + " " + replyTime[0]);
				}
			}

			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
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
			Vector<ChildReplyVo> childReplyVos = replyVos.get(groupPosition)
					.getChildReplyVos();
			ChildReplyVo childReplyVo = childReplyVos.get(childPosition);
			int tm_childCount = childReplyVos.size();

			// Only the last child of a group shows the closing line.
			if (childPosition == tm_childCount - 1) {
				holder.childLine_iv.setVisibility(View.VISIBLE);
			} else {
				holder.childLine_iv.setVisibility(View.GONE);
			}

			// Backgrounds join the children into one block: a single child gets bg; with two, bg1
			// on top and bg3 below; with more, e.g. four children, bg1, bg2, bg2, bg3.
			switch (tm_childCount) {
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
				} else if (childPosition == tm_childCount - 1) {
					holder.child_lLayout
							.setBackgroundResource(R.drawable.reply_child_bg3);
				} else {
					holder.child_lLayout
							.setBackgroundResource(R.drawable.reply_child_bg2);
				}
				break;
			}
			// The nickname comes from the child's UserVo, which USERINFO may replace once the full
			// user info arrives, and it is drawn colored before the colon.
			holder.reply_child_tv
					.setText(Html.fromHtml("<font color=\"#466b91\">"
							+ childReplyVo.getUserVo().getNickName()
							+ ":</font>" + childReplyVo.getContent()));
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable, so taps on them get no selection handling.
			return false;
		}

		/**
		 * One holder class serves both group and child rows; each row fills only the fields its
		 * layout has.
		 */
		class Holder {
			ImageView icon;
			private TextView nick, content, replyTime, area, reply_child_tv;
			private LinearLayout child_lLayout;
			private ImageView childLine_iv, groupLine_iv;
		}

		/**
		 * Sets whatever bitmap arrives without checking msg.what, because it is only used for icon
		 * requests.
		 */
		class IconLoader extends Handler {
			private Holder _holder;

			public IconLoader(Holder holder) {
				_holder = holder;
			}

			public void handleMessage(android.os.Message msg) {
				_holder.icon.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}

	/**
	 * 个人信息点击事件
	 */
	class MyOnclickListener implements OnClickListener {
		/**
		 * Uid of the user whose profile a tap on the icon opens in InfoOtherUserActivity.
		 */
		private String _uid;

		public MyOnclickListener(String uid) {
			_uid = uid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CommentActivity.this,
					InfoOtherUserActivity.class);
			intent.putExtra("uid", _uid);
			CommentActivity.this.startActivity(intent);
		}

	}
}
