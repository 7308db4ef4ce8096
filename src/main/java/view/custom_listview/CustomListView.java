package view.custom_listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.weight_lose.R;

import java.util.List;

import view.custom_listview.vo.ChildListItem;
import view.custom_listview.vo.GroupListItem;

/**
 * 分组菜单：每组一个标题和一列子项，点子项时把它的itemId交给IItemClick。
 */
public class CustomListView extends LinearLayout {
	private List<GroupListItem> groupListItems;

	public CustomListView(Context context, List<GroupListItem> groupListItems) {
		super(context);
		this.groupListItems = groupListItems;
		setOrientation(VERTICAL);
	}

	/**
	 * 按组生成各行，点击回调iItemClick。
	 */
	public void addListView(final IItemClick iItemClick) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (GroupListItem group : groupListItems) {
			View groupView = inflater.inflate(R.layout.custom_listview, this, false);
			TextView title = (TextView) groupView.findViewById(R.id.custom_item_title);
			String groupTitle = group.getGroupTitle();
			// 空标题不占位置
			if (groupTitle == null || groupTitle.length() == 0) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(groupTitle);
			}
			LinearLayout list = (LinearLayout) groupView.findViewById(R.id.custom_item_list);
			for (final ChildListItem child : group.getChildListItems()) {
				View item = inflater.inflate(R.layout.more_list_item, list, false);
				((ImageView) item.findViewById(R.id.more_icon)).setImageResource(child.getImgRes());
				((TextView) item.findViewById(R.id.more_item_title)).setText(child.getChildItemTitle());
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						iItemClick.OnSelected(child.getItemId());
					}
				});
				list.addView(item);
			}
			addView(groupView);
		}
	}

	public interface IItemClick {
		void OnSelected(int childId);
	}
}
