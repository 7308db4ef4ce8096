/*
 * Shows a screen of tool entries inside a CustomListView added to the layout's list container,
 * with the left button closing the screen. getGroupList builds one group per entry of groupTitle,
 * and getChildItem fills each group from the same row of the parallel arrays clilds, childsIds and
 * childsImgRes. Selecting an entry starts the activity at that index in selcls.
 */
package com.zendato.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendato.weight_lose.R;
import com.zendato.weight_lose.ac.SettingRemindActivity;

import java.util.ArrayList;
import java.util.List;

import view.custom_listview.CustomListView;
import view.custom_listview.vo.ChildListItem;
import view.custom_listview.vo.GroupListItem;

public class SooToolsActivity extends Activity implements CustomListView.IItemClick, View.OnClickListener {

    /**
     * The two blank titles give two groups, each taking the row of clilds at the same index, so
     * both arrays need the same number of rows.
     */
    String[] groupTitle = { "", "" };
    String[][] clilds = { { "肥胖测试", }, {
            "减肥计划",
    } };
    /**
     * Each row here and in childsImgRes must be at least as long as the matching row of clilds,
     * since getChildItem loops over clilds and indexes these with the same i.
     */
    int[][] childsIds = { { 0 }, { 1 } };
    int[][] childsImgRes = { { R.drawable.more_item13 }, { R.drawable.more_item14 } };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools);
        ScrollView sc = (ScrollView) findViewById(R.id.scroll);
        sc.scrollBy(0, -100);
        LinearLayout ll = (LinearLayout) findViewById(R.id.list_layout);

        ((Button) findViewById(R.id.left_btn)).setOnClickListener(this);
        CustomListView cumlv = new CustomListView(this, getGroupList());
        cumlv.addListView(this);
        ll.addView(cumlv);
    }

    public List<GroupListItem> getGroupList() {
        List<GroupListItem> list = new ArrayList<GroupListItem>();
        GroupListItem item;
        for (int i = 0, len = groupTitle.length; i < len; i++) {
            item = new GroupListItem();
            item.setChildListItems(getChildItem(i));
            item.setGroupTitle(groupTitle[i]);
            list.add(item);
        }
        return list;
    }

    private List<ChildListItem> getChildItem(int id) {
        List<ChildListItem> clilistitem = new ArrayList<ChildListItem>();
        ChildListItem cli = null;
        for (int i = 0; i < clilds[id].length; i++) {
            cli = new ChildListItem();
            cli.setChildItemTitle(clilds[id][i]);
            cli.setItemId(childsIds[id][i]);
            cli.setImgRes(childsImgRes[id][i]);
            clilistitem.add(cli);
        }
        return clilistitem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }

    }

    /**
     * Order follows the entries: index 0 opens WeightTestActivity and index 1 opens
     * SettingRemindActivity; any other index throws ArrayIndexOutOfBoundsException.
     */
    Class[] selcls = { WeightTestActivity.class, SettingRemindActivity.class };

    @Override
    public void OnSelected(int index) {
        Intent i = new Intent();
        i.setClass(this, selcls[index]);
        startActivity(i);
    }
}
