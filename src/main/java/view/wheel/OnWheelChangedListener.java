package view.wheel;

/**
 * 滚轮变化事件
 */
public interface OnWheelChangedListener {

    /**
     * 监听滚轮事件，这个事件是在滚轮项改变后调用的
     * 
     * @param wheel the wheel view whose state has changed
     *            滚轮视图，而其中状态改变的滚轮
     *            
     * @param oldValue the old value of current item
     *            旧值，当前项的旧值
     * @param newValue the new value of current item
     *            新值，当前项的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
