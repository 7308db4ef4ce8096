package view.wheel;

/**
 * “滚轮视图”适配器。提供 数字、内容和它们的布局。
 */
public interface WheelAdapter {

    /**
     * 获取滚轮项的数目
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 获取指定的数量项的排字
     * @param index 该项被返回的索引项目
     * @return       索引项的字符，如果item是无效的，则为空
     */
    String getItem(int index);

    /**
     * 包含所有项目的适配器的长度
     * 也就是说，包含最大字符组成的适配器所有的项目
     * @return the length of longest items
     */
    int getMaximumLength();
}
