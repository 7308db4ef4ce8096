package view.custom_listview.vo;

/**
 * Listview 子元素
 *
 */
public class ChildListItem {
	private String childItemTitle;//标题
	private int itemId;//id
	private int imgRes;//图标资源

	public String getChildItemTitle() {
		return childItemTitle;
	}
	public void setChildItemTitle(String childItemTitle) {
		this.childItemTitle = childItemTitle;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getImgRes() {
		return imgRes;
	}
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}
}
