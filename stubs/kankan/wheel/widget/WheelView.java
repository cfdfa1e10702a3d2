/*
 * Stand-in for the kankan wheel widget library, which no registry serves: a small working
 * picker. It draws the current item in the middle with its neighbours above and below, and a
 * vertical drag moves the current item one row per row height dragged.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float dragStartY;
	private int dragStartItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		if (adapter == null || currentItem >= adapter.getItemsCount()) {
			currentItem = 0;
		}
		invalidate();
	}

	/**
	 * Moves to index and tells the listeners when it changes; an index outside the adapter, or a
	 * wheel without items, is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	private float rowHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		int height = (int) (rowHeight() * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float row = rowHeight();
		float middle = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, middle - row / 2, getWidth(), middle + row / 2, paint);
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			if (i >= 0 && i < adapter.getItemsCount()) {
				paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				float y = middle + (i - currentItem) * row + paint.getTextSize() / 3;
				canvas.drawText(adapter.getItem(i), getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (adapter != null && adapter.getItemsCount() > 0) {
				int target = dragStartItem - Math.round((event.getY() - dragStartY) / rowHeight());
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
