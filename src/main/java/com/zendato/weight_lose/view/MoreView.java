/*
 * Builds the grouped menu from four parallel arrays and hands it to a CustomListView, whose
 * selections go to MoreSelect. getGroupList rewrites slots of those arrays in place for the login
 * state and the app version, so the arrays are shared, mutable state, and isLogined must be set
 * before it runs. The constructor only inflates the layout; nothing appears until reFresh reads
 * the login state from UserData and builds the list. Selecting the logout item clears the user,
 * and the menu is then rebuilt in its logged-out form.
 */
package com.zendato.weight_lose.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zendato.plugins.SooToolsActivity;
import com.zendato.weight_lose.Interface.TitlePopWindowListener;
import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.AboutActivity;
import com.zendato.weight_lose.ac.ActiveListActivity;
import com.zendato.weight_lose.ac.BusinessActivity;
import com.zendato.weight_lose.ac.ExpertListActivity;
import com.zendato.weight_lose.ac.ISayRecordActivity;
import com.zendato.weight_lose.ac.InfoActivity;
import com.zendato.weight_lose.ac.LoginActivity;
import com.zendato.weight_lose.ac.SpecialPreferenceListActivity;
import com.zendato.weight_lose.ac.UserFeedbackActivity;
import com.zendato.weight_lose.ac.VersionInfoActivity;
import com.zendato.weight_lose.data.Global;
import com.zendato.weight_lose.data.SystemData;
import com.zendato.weight_lose.data.UserData;
import com.zendato.weight_lose.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import view.custom_listview.CustomListView;
import view.custom_listview.vo.ChildListItem;
import view.custom_listview.vo.GroupListItem;

public class MoreView extends LinearLayout implements OnClickListener {
	private Activity _context;
	CustomListView customListView;
	/**
	 * The arrays are indexed [group][child] and must stay in step: each row of clilds, childsIds
	 * and childsImgRes needs the same length, or getChildItem runs past the shorter one. Each id
	 * indexes MoreSelect.selcls, which has 13 slots, so ids must stay within 0 to 12.
	 */
	String[] groupTitle = { "", "", "", "" };
	String[][] clilds = { { "登录" }, { "享瘦专家", "享瘦工具", "特约商户", "享瘦特惠" ,"享瘦活动"}, { "官方微博", "给我评分", "问题反馈", "版本说明 ", "关于" }, { "退出当前账号" } };
	int[][] childsIds = { { 1 }, { 2, 3, 12,10  ,11 }, { 9, 4, 5, 6, 7 }, { 8 } };
	int[][] childsImgRes = { { R.drawable.more_item0 }, { R.drawable.more_item1, R.drawable.more_item2,R.drawable.more_item11,R.drawable.more_item9,R.drawable.more_item10 }, { R.drawable.more_item8,R.drawable.more_item3, R.drawable.more_item4, R.drawable.more_item5, R.drawable.more_item6 }, { R.drawable.more_item7 } };

	List<Map<String, String>> itemList;
	private LinearLayout layout;
	private Button rightBtn, leftBtn;
	private boolean isLogined;
	List<GroupListItem> list;
	private ScrollView scrollView;
	private List<GroupListItem> groupListItems, groupListItems1;

	public MoreView(Activity context, TitlePopWindowListener popWindowListener) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.more1, this);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.scrollBy(0, -100);
		layout = (LinearLayout) findViewById(R.id.list_layout);
		rightBtn = (Button) findViewById(R.id.right_btn);
		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each call builds a new list; the first list built for each login state is also kept in
	 * groupListItems or groupListItems1, but the view always receives the freshly built one.
	 */
	public void reFresh() {
		String uid = UserData.userVo.getUid();
		if (uid == null || uid.trim().equals("")) {
			isLogined = false;
			list = getGroupList();
			if (groupListItems == null) {
				groupListItems = list;
			}
		} else {
			isLogined = true;
			list = getGroupList();
			if (groupListItems1 == null) {
				groupListItems1 = list;
			}
		}
		customListView = new CustomListView(_context, list);
		customListView.addListView(new MoreSelect(_context));
		// The old CustomListView is removed before the new one is added, so repeated refreshes
		// leave exactly one menu in the layout.
		layout.removeAllViews();
		layout.addView(customListView);
	}

	/**
	 * For example, logged out gives three groups, and the first item is login with id 1, which
	 * opens LoginActivity; logged in gives all four groups, adding the logout item with id 8, and
	 * the first item gets id 0, which opens InfoActivity.
	 */
	public List<GroupListItem> getGroupList() {
		// Slot [2][3] holds the version entry with id 6, so its title is rebuilt from
		// SystemData.Current_Version on every call.
		clilds[2][3] = "当前版本  V" + SystemData.Current_Version;
		List<GroupListItem> groupListItems = new ArrayList<GroupListItem>();

		// the last group (logout) is only shown when logged in
		int len;
		if (isLogined) {
			len = groupTitle.length;
			clilds[0][0] = "我的资料";
			childsIds[0][0] = 0;
		} else {
			len = groupTitle.length - 1;
			clilds[0][0] = "登录";
			childsIds[0][0] = 1;
		}
		for (int i = 0; i < len; i++) {
			GroupListItem groupListItem = new GroupListItem();
			groupListItem.setChildListItems(getChildItem(i));
			groupListItem.setGroupTitle(groupTitle[i]);
			groupListItems.add(groupListItem);
		}
		return groupListItems;
	}

	private List<ChildListItem> getChildItem(int groupId) {
		List<ChildListItem> childListItems = new ArrayList<ChildListItem>();
		for (int i = 0; i < clilds[groupId].length; i++) {
			ChildListItem childListItem = new ChildListItem();
			childListItem.setChildItemTitle(clilds[groupId][i]);
			childListItem.setItemId(childsIds[groupId][i]);
			childListItem.setImgRes(childsImgRes[groupId][i]);
			childListItems.add(childListItem);
		}
		return childListItems;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			Intent intent = new Intent();
			if (UserData.userVo.getUid() == null || UserData.userVo.getUid().trim().equals("")) {
				Toast.makeText(_context, "请登录后再执行此操作！", Toast.LENGTH_LONG).show();
				intent.setClass(_context, LoginActivity.class);
				_context.startActivity(intent);
				return;
			}
			intent.setClass(_context, ISayRecordActivity.class);
			_context.startActivity(intent);
			break;
		case R.id.left_btn:
			_context.finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	public class MoreSelect implements CustomListView.IItemClick {
		private Context _context;
		// activities indexed by child item id; ids 4, 8 and 9 are handled directly
		Class selcls[] = new Class[13];
		{
			selcls[0] = InfoActivity.class;
			selcls[1] = LoginActivity.class;
			selcls[2] = ExpertListActivity.class;
			selcls[3] = SooToolsActivity.class;
			selcls[5] = UserFeedbackActivity.class;
			selcls[6] = VersionInfoActivity.class;
			selcls[7] = AboutActivity.class;
			selcls[10] =SpecialPreferenceListActivity.class;
			selcls[11] = ActiveListActivity.class;
			selcls[12] = BusinessActivity.class;
		}

		public MoreSelect(Context context) {
			_context = context;
		}

		@Override
		public void OnSelected(int childId) {
			switch (childId) {
			case 8:
				// logout already rebuilds the menu; reFresh then reads the cleared uid from
				// UserData and builds it once more.
				logout();
				reFresh();
				break;
			case 3:
				// Here only a null uid counts as logged out and gets the toast; any other uid
				// opens selcls[3].
				if (UserData.userVo.getUid() == null) {
					Toast.makeText(_context, "登录后才能进行享瘦", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(_context, selcls[childId]);
					_context.startActivity(intent);
				}
				break;
			case 4:
				// Opens the app's store listing through the market scheme; if no installed app
				// handles that scheme, startActivity throws ActivityNotFoundException.
				Uri uri = Uri.parse("market://details?id=" + Global.pkgName);
				_context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case 9:
				Uri u = Uri.parse("http://weibo.com/example");
				_context.startActivity(new Intent(Intent.ACTION_VIEW, u));
				break;
			// Every other id opens the activity stored at that index of selcls.
			default:
				Intent intent = new Intent();
				intent.setClass(_context, selcls[childId]);
				_context.startActivity(intent);
				break;
			}

		}
	}

	/**
	 * isLogined is cleared before getGroupList runs, so the rebuilt menu drops the logout group
	 * and turns the first item back into login with id 1.
	 */
	public void logout() {
		UserData.clearUserInfo(_context);
		UserData.userVo = new UserVo();
		isLogined = false;
		customListView = new CustomListView(_context, getGroupList());
		layout.removeAllViews();
		layout.addView(customListView);
	}

}
