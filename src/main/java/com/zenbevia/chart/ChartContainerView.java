/*
 * A horizontal scroll container that also watches two-finger gestures. A pinch that narrows by
 * more than rangeShut fires onShut, and one that widens by more than rangeStretch fires onStretch,
 * at most once per gesture. The finger distance at the first multi-pointer move is the baseline,
 * which each new press resets. Events with more than one pointer are kept from scrolling, and
 * scroll changes are reported to an optional listener.
 */
package com.zenbevia.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ChartContainerView extends HorizontalScrollView{

	/**
	 * -1 means no baseline has been taken for this gesture yet.
	 */
	private float rStart;//初始距离

	private float rangeShut = 150f;//距离

	private float rangeStretch = 150f;//距离

	/**
	 * Set once a pinch fires; until the next press, moves are consumed without scrolling.
	 */
	private boolean isGesture = false;

	public OnGestureShutListener onGestureShutListener = null;

	public OnGestureStretchListener onGestureStretchListener = null;

	/**
	 * 外部滚动方法监听
	 */
	public OnScrollChangedListener onScrollChangedListener;

	public ChartContainerView(Context context) {
		super(context);
	}

	public ChartContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		boolean result = true;
		try
		{
			float r;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(isGesture){
						return true;
					}
					if(ev.getPointerCount()>1){
						r = spacing(ev);
						if(r == -1)
						{
							break;
						}
						if(rStart == -1){
							rStart = r;
						}else{
							// Example: baseline 400 px and current 240 px narrow by 160, which is
							// over 150, so onShut fires.
							if((rStart - r)>rangeShut){
								isGesture = true;
								if(onGestureShutListener!=null){
									onGestureShutListener.onShut();
								}
								break;
							}
							if((rStart - r)<-rangeStretch){
								isGesture = true;
								if(onGestureStretchListener!=null){
									onGestureStretchListener.onStretch();
								}
								break;
							}
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					rStart = -1;
					isGesture = false;
					break;
				default:
					break;
			}
			// Only single-pointer events reach the base class, so a pinch does not scroll.
			if (ev.getPointerCount() <= 1) {
				result = super.onTouchEvent(ev);
			}
		}catch(Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Returns -1 when the second pointer cannot be read.
	 */
	private float spacing(MotionEvent event) {
        float fl = -1;
		try
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			fl = (float) Math.sqrt(x * x + y * y);
		}catch(Exception e)
		{

		}
		return fl;
    }

	public void setRangeShut(float range){
		this.rangeShut = range;
	}

	public void setRangeStretch(float range){
		this.rangeStretch = range;
	}

	public void setOnGestureShutListener(OnGestureShutListener listener){
		this.onGestureShutListener = listener;
	}

	public void setOnGestureStretchListener(OnGestureStretchListener listener){
		this.onGestureStretchListener = listener;
	}

	/**
	 * 缩小手势接口定义
	 */
	public interface OnGestureShutListener{
		public void onShut();
	}

	/**
	 * 放大手势接口定义
	 */
	public interface OnGestureStretchListener{
		public void onStretch();
	}

	/**
	 * 已经滑动事件监听
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener runs before the base class handles the change.
		if(onScrollChangedListener != null){
			onScrollChangedListener.onScrollChanged();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 设置滚动接口
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
		this.onScrollChangedListener = onScrollChangedListener;
	}

	/**
	 * 滚动事件的接口定义
	 */
	public interface OnScrollChangedListener{
		/**
		 * 已经滚动事件回调
		 */
		public void onScrollChanged();
	}
}
