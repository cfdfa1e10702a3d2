/*
 * Builds a chart widget by placing a scrolling container, which holds the plotting view inside a
 * linear layout, beneath a Y-axis view aligned to the left. Most public setters forward to the
 * plotting view, and those that change axis labels or range also go to the Y-axis view so the two
 * stay in step; execute then runs both. Touch handling compares the distance between the first two
 * fingers with its value at the start of the pinch and reports a pinch-in or pinch-out through
 * listeners stored on the container. One popup is tracked and is dismissed whenever the container
 * scrolls.
 */
package com.zenbevia.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class ChartView extends RelativeLayout {
    private Context context;
    private ChartBuilderView chartBuilderView; // 图表构建View
    private AxisYView axisYView; // Y轴的视图
    private ChartContainerView chartContainerView; // 图表构建View的容器
    private LinearLayout linearLayout; // chartContainerView的子布局
    /**
     * Popup last opened by showPopupWindow; it stays null until the first call.
     */
    private PopupWindow pw;

    /**
     * Pixels by which the finger distance must shrink before a pinch-in fires.
     */
    private float rangeShut = 150f; // 收缩手势的有效范围
    private float rangeStretch = 150f; // 放大手势的有效范围

    /**
     * A value of -1 means no two-finger distance has been recorded yet in this touch sequence.
     */
    private float rStart; // 手指两点初始距离
    /**
     * Once true, the remaining moves of the same touch sequence return early, so one pinch fires
     * at most one callback.
     */
    private boolean isGesture = false; // 是否手势事件

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors call this, so every view field is non-null once construction
     * finishes.
     */
    private void init(Context context) {
        this.context = context;
        linearLayout = new LinearLayout(context);
        chartBuilderView = new ChartBuilderView(context);
        axisYView = new AxisYView(context);
        chartContainerView = new ChartContainerView(context);

        ViewGroup.LayoutParams rlp_l = new ViewGroup.LayoutParams(//
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.addView(chartBuilderView, new LinearLayout.LayoutParams(//
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The builder view sits inside the container, so it scrolls with the container instead of
        // staying fixed.
        chartContainerView.addView(linearLayout, rlp_l);

        LayoutParams rlp_c = new LayoutParams(//
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chartContainerView.setFillViewport(true);
        chartContainerView.setFadingEdgeLength(0);
        chartContainerView.setHorizontalScrollBarEnabled(false);
        // The container is added before the Y-axis view, and RelativeLayout draws later children
        // on top, so the axis is painted over the scrolled chart.
        addView(chartContainerView, rlp_c);

        LayoutParams rlp = new LayoutParams(//
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(axisYView, rlp);

        chartBuilderView.bindContainerView(chartContainerView);
        // Any scroll closes the popup, so a popup placed for the earlier scroll position does not
        // linger.
        chartContainerView.setOnScrollChangedListener(new ChartContainerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                dismissPopupWindow();
            }
        });
    }

    /**
     * 滑动到最右边
     */
    public void scrollToRight() {
        // Scrolling by the builder's full measured width plus 50 overshoots whatever is left to
        // scroll; if the builder has not been measured yet, its width is 0 and the call moves only
        // 50 pixels.
        int x = chartBuilderView.getMeasuredWidth() + 50;
        chartContainerView.scrollBy(x, 0);
    }

    /**
     * 添加线
     *
     * @see com.zenbevia.chart.ChartLine
     */
    public void addLine(ChartLine chartLine) {
        chartBuilderView.addLine(chartLine);
    }

    /**
     * 清空线
     */
    public void clearLine() {
        chartBuilderView.clearLine();
    }

    /**
     * 设置X轴
     *
     * @param oneScreenCount 一个屏幕内显示的数据点
     * @param zoomMin        X轴放大缩小最小大小
     * @param zoomMax        X轴放大缩小默认大小
     * @param zoomInterval   X轴放大缩小跳动大小
     * @param start          X轴第一个刻度的数值
     */
    public void setAxisX(int oneScreenCount, int zoomMin, int zoomMax, int zoomInterval, int start) {
        chartBuilderView.setAxisX(oneScreenCount, zoomMin, zoomMax, zoomInterval, start);
    }

    /**
     * 设置Y轴数据范围
     *
     * @param start    精度开始
     * @param end      精度结束
     * @param interval 精度间隔
     */
    public void setAxisY(float start, float end, float interval) {
        // The range is sent to both views, so the plotting view and the separate axis view use the
        // same scale.
        chartBuilderView.setAxisY(start, end, interval);
        axisYView.setAxisY(start, end, interval);
    }

    /**
     * 设置Axis Label字体颜色
     *
     * @param color 颜色值
     */
    public void setAxisTextColor(int color) {
        chartBuilderView.setAxisTextColor(color);
        axisYView.setAxisTextColor(color);
    }

    /**
     * 设置Axis Label字体颜色
     *
     * @param color 颜色值
     */
    public void setAxisTextColor(String color) {
        chartBuilderView.setAxisTextColor(color);
        axisYView.setAxisTextColor(color);
    }

    /**
     * 设置Axis Label字体大小
     *
     * @param size Px(应用分辨率)
     */
    public void setAxisTextSize(float size) {
        chartBuilderView.setAxisTextSize(size);
        axisYView.setAxisTextSize(size);
    }

    /**
     * 设置是否显示点文本
     *
     * @param isShow 是否显示
     */
    public void showPointText(boolean isShow) {
        chartBuilderView.showPointText(isShow);
    }

    /**
     * 设置是否显示X轴
     *
     * @param isShow 是否显示
     */
    public void showAxisX(boolean isShow) {
        chartBuilderView.showAxisX(isShow);
    }

    /**
     * 设置是否显示Y轴
     *
     * @param isShow 是否显示
     */
    public void showAxisY(boolean isShow) {
        axisYView.showAxisY(isShow);
        if (isShow) {
            // getWidth is 0 until the axis view has been laid out, so calling this earlier leaves
            // a zero left margin.
            chartBuilderView.setMargin(axisYView.getWidth() / 2, 0, 0, 0);
        } else {
            chartBuilderView.setMargin(0, 0, 0, 0);
        }
    }

    /**
     * X轴放大
     */
    public void xZoomIn() {
        chartBuilderView.xZoomIn();
    }

    /**
     * X轴缩小
     */
    public void xZoomOut() {
        chartBuilderView.xZoomOut();
    }

    /**
     * 显示所有X轴数据
     */
    public void showAllX() {
        chartBuilderView.showAllX();
    }

    /**
     * 保持一个屏幕固定数目X数据
     */
    public void keepDataCountX(int count) {
        chartBuilderView.keepDataCountX(count);
    }

    /**
     * 动态添加X轴以及Y轴数据点的时候，是否保持固定个数数据在屏幕中显示
     *
     * @param keep 是否保持
     */
    public void setKeepDataCountX(boolean keep) {
        chartBuilderView.setKeepDataCountX(keep);
    }

    /**
     * 执行
     */
    public void execute() {
        // The builder runs first and then the axis view, with no data passed between the two
        // calls.
        chartBuilderView.execute();
        axisYView.execute();
    }

    /**
     * 获取ChartBuilderView
     */
    public ChartBuilderView getBuilderView() {
        return chartBuilderView;
    }

    /**
     * 获取ChartContainerView
     */
    public ChartContainerView getContainerView() {
        return chartContainerView;
    }

    /**
     * 点击点的回调接口
     */
    public interface OnPointClickListener extends ChartBuilderView.OnPointClickListener {
        void onClick(float rawX, float rawY, ChartPoint point, int pos);
    }

    /**
     * 放大手势的回调接口
     */
    public interface OnGestureStretchListener extends ChartContainerView.OnGestureStretchListener {
        void onStretch();
    }

    /**
     * 收缩手势的回调接口
     */
    public interface OnGestureShutListener extends ChartContainerView.OnGestureShutListener {
        void onShut();
    }

    public void showPopupWindow(View popView, int x, int y) {
        showPopupWindow(popView, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * The popView must already have layout params, because their width and height size the window;
     * without them getLayoutParams returns null and this throws.
     */
    public void showPopupWindow(View popView, int gravity, int x, int y) {
        // 直接隐藏掉 popwindow
        if (pw != null && pw.isShowing()) {
            // Any popup still showing is closed first, so at most one popup is on screen.
            pw.dismiss();
            pw = null;
        }
        pw = new PopupWindow(//
                popView, popView.getLayoutParams().width, popView.getLayoutParams().height, false);
        pw.showAtLocation(this, gravity, x, y);
    }

    /**
     * The reference is kept after dismissing; the next showPopupWindow replaces it.
     */
    public void dismissPopupWindow() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    public void setOnPointClickListener(OnPointClickListener onPointClickListener) {
        chartBuilderView.onPointClickListener = onPointClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // getAction is not masked, so a second finger's down event carries its pointer index
            // and matches neither case, while move events always match ACTION_MOVE.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch sequence clears the recorded distance and the gesture flag.
                    rStart = -1f;
                    isGesture = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isGesture) return true;

                    if (ev.getPointerCount() > 1) {
                        float r = spacing(ev);
                        if (r != -1f) {
                            // The first two-finger move with a readable distance only records the
                            // baseline, and later moves are compared against it.
                            if (rStart == -1f) {
                                rStart = r;
                                break;
                            }

                            // Example with both ranges at 150: a start of 400 and a current 230
                            // gives 170 > 150, so a pinch-in fires; a start of 200 and a current
                            // 360 gives -160 < -150, so a pinch-out fires; changes between -150
                            // and 150 fire nothing and keep the baseline.
                            if (rStart - r > rangeShut) {
                                isGesture = true;
                                if (chartContainerView.onGestureShutListener != null) chartContainerView.onGestureShutListener.onShut();
                            } else if (rStart - r < -rangeStretch) {
                                isGesture = true;
                                if (chartContainerView.onGestureStretchListener != null) chartContainerView.onGestureStretchListener.onStretch();
                            }
                        }
                    }
                    break;
            }

            // Multi-finger events are always consumed, while single-finger events go to the
            // default RelativeLayout handling.
            return ev.getPointerCount() > 1 ? true : super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the straight-line distance between pointers 0 and 1, for example 300 for offsets of
     * 180 and 240.
     */
    private float spacing(MotionEvent ev) {
        try {
            float x = ev.getX(0) - ev.getX(1);
            float y = ev.getY(0) - ev.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        // If the second pointer cannot be read, getX(1) throws and -1 is returned; a real distance
        // is never negative, so callers can tell the two cases apart.
        return -1f;
    }

    public void setRangeShut(float range) {
        rangeShut = range;
    }

    public void setRangeStretch(float range) {
        rangeStretch = range;
    }

    /**
     * The listener is stored on the container's field, and onTouchEvent reads it from there.
     */
    public void setOnGestureShutListener(OnGestureShutListener onGestureShutListener) {
        chartContainerView.onGestureShutListener = onGestureShutListener;
    }

    public void setOnGestureStretchListener(OnGestureStretchListener onGestureStretchListener) {
        chartContainerView.onGestureStretchListener = onGestureStretchListener;
    }
}
