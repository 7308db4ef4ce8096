package view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：中间一行是当前项，上下各显示两项。拖动或甩动换项，循环时首尾相接。
 */
public class WheelView extends View {
	// 可见项数
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素），调用者直接设置 */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private boolean isCyclic;
	private String label;
	private int currentItem;
	// 拖动中不满一项的偏移（像素），正数是内容往下移
	private int offset;
	private int lastFlingY;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valPaint = new Paint();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		valPaint.setColor(0x4033a0ff);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling.
				scroller.forceFinished(true);
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y. Negated, it is positive when
				// the finger moves down.
				doScroll((int) -distanceY);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// The fling starts at 0, and computeScroll passes each step's change from
				// lastFlingY to doScroll. The bounds are unlimited; doScroll stops a non-cyclic
				// wheel at its ends.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Width depends on the longest item, so layout is requested again.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 标签显示在当前项后面，如“时”
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界时循环的滚轮取模，不循环的不变
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int n = adapter.getItemsCount();
		if (index < 0 || index >= n) {
			if (!isCyclic) {
				return;
			}
			// Also wraps negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % n + n) % n;
		}
		// Listeners fire only on a real change, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// 24 px text gives 48 px rows and a 240 px tall wheel.
		return TEXT_SIZE * 2;
	}

	// index项的文字，不循环时越界为null
	private String getText(int index) {
		int n = adapter.getItemsCount();
		// n > 0 keeps the modulo from dividing by zero.
		if (isCyclic && n > 0) {
			index = (index % n + n) % n;
		}
		return adapter.getItem(index);
	}

	/**
	 * 内容移动delta像素，满一项就换当前项
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int n = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		offset += delta;
		// Division truncates toward zero, so offset keeps its sign and stays under one row. With
		// 48 px rows, offset 10 plus delta 100 is 110: two items pass, currentItem drops by 2 and
		// offset becomes 14.
		int count = offset / itemHeight;
		offset -= count * itemHeight;
		int pos = currentItem - count;
		if (isCyclic) {
			pos = (pos % n + n) % n;
		} else {
			// 不循环时停在两端
			if (pos < 0 || pos == 0 && offset > 0) {
				// At the first item content may not move further down, and at the last not further
				// up. The leftover offset is dropped.
				pos = 0;
				offset = 0;
			}
			if (pos > n - 1 || pos == n - 1 && offset < 0) {
				pos = n - 1;
				offset = 0;
			}
		}
		setCurrentItem(pos);
		invalidate();
	}

	// 停到最近的一项上
	private void justify() {
		int h = getItemHeight();
		// Rolls to the nearer item. With 48 px rows, offset 30 moves by 18 to the next item, and
		// offset 10 moves back by 10.
		doScroll(offset > h / 2 ? h - offset : offset < -h / 2 ? -h - offset : -offset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling consumes the up event, so snapping then waits for computeScroll to end the
		// fling.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		// Always true so the view receives the whole gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastFlingY);
			lastFlingY = y;
			// Redrawing calls computeScroll again for the next fling step.
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + (label == null ? 0 : label.length());
		// One TEXT_SIZE per character plus one spare. An item length of 2 with a one-character
		// label at 24 px gives 96 px.
		setMeasuredDimension(resolveSize((chars + 1) * TEXT_SIZE, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int cy = getHeight() / 2;
		// 当前项的底色
		canvas.drawRect(0, cy - itemHeight / 2, getWidth(), cy + itemHeight / 2, valPaint);
		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		// Draws one row past each visible edge, from -3 to 3, so rows sliding in with offset are
		// already there.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getText(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text += label;
			}
			textPaint.setColor(i == 0 ? 0xff222222 : 0xff999999);
			canvas.drawText(text, getWidth() / 2, cy + i * itemHeight + offset + TEXT_SIZE / 3, textPaint);
		}
	}
}
