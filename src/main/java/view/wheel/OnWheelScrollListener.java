package view.wheel;

/**
 * 滚动滚轮时，事件通知.
 */
public interface OnWheelScrollListener {

    /**
     * 滚动滚轮引擎，伴随这个事件
     * 
     * @param wheel 正在滚动的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 在滚动结束后，跟随这个事件
     * 
     * @param wheel 滚轮视图，它宣布滚动是完成的
     */
    void onScrollingFinished(WheelView wheel);
}
