/*
 * Data holder for one list group: a title string and the list of child items shown under it, both
 * set and read through plain accessors.
 */
package view.custom_listview.vo;

import java.util.List;

/**
 * Listview 组元素
 */
public class GroupListItem {
    // 组标题
    private String groupTitle;
    // 子元素
    private List<ChildListItem> childListItems;

    public List<ChildListItem> getChildListItems() {
        return childListItems;
    }

    public void setChildListItems(List<ChildListItem> childListItems) {
        this.childListItems = childListItems;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
