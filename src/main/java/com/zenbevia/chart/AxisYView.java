package com.zenbevia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 控件类 显示数轴
 * 
 */
public class AxisYView extends View {
	private int width = 0;
	private int height = 0;
	private int width_visible = 0;
	private float axisY_max = 50;
	private float axisY_min = 30;
	private float axisY_interval = 5;
	private float axisY_width = 0;

	private boolean isShowAxisY = false;// 是否显示Y轴

	private int color_axis_text = Color.parseColor("#ffffff");// 坐标轴 文字颜色
	private float size_text_axis = 16f;// 坐标轴 文字大小
	private float size_axisY_line = 1;// 坐标轴线 大小

	public AxisYView(Context context) {
		super(context);
	}

	public AxisYView(Context context, AttributeSet attset) {
		super(context, attset);
	}

	/**
	 * 设置 坐标轴相关参数
	 * 
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @param num
	 *            刻度间隔
	 */
	public void setAxisY(float min, float max, float num) {
		// Widens the range by one interval on each side; for example min 30, max 50, num 5 gives
		// an axis from 25 to 55.
		axisY_min = min - num;
		axisY_max = max + num;
		axisY_interval = num;
	}

	/**
	 * 设置 坐标轴文字颜色
	 * 
	 * @param color
	 */
	public void setAxisTextColor(int color) {
		color_axis_text = color;
	}

	/**
	 * 设置 坐标轴文字颜色
	 * 
	 * @param color
	 */
	public void setAxisTextColor(String color) {
		color_axis_text = Color.parseColor(color);
	}

	/**
	 * 设置 坐标轴 文字大小
	 * 
	 * @param f
	 */
	public void setAxisTextSize(float f) {
		size_text_axis = f;
	}

	/**
	 * 显示或隐藏 Y 轴刻度
	 * 
	 * @param isShow
	 */
	public void showAxisY(boolean isShow) {
		isShowAxisY = isShow;
	}

	/**
	 * 界面刷新
	 */
	public void execute() {
		super.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initArgument();
		// Moves the origin to the bottom edge, so labels are drawn at negative y going up from
		// there.
		canvas.translate(0, height);
		if (isShowAxisY) {
			drawAxisY(canvas);// 绘制时 坐标轴
		}
	}

	/**
	 * 将刻度值换算为相对于最小值的像素高度
	 * 
	 * @param num
	 * @return
	 */
	private float numTemp(float num) {
		// Maps a value to pixels above the minimum; with axis 25 to 55 and height 300, the value
		// 40 maps to 150. An equal min and max divides by zero.
		return Math.abs((num - axisY_min) / (axisY_max - axisY_min) * height);
	}

	/**
	 * 转为画布纵坐标（向上为负）
	 * 
	 * @param num
	 * @return
	 */
	private float numY(float num) {
		return -1.0f * num;
	}

	/**
	 * 以视图高度为基准翻转纵坐标
	 * 
	 * @param num
	 * @return
	 */
	private float numPointY(float num) {
		return Math.abs(height - num);
	}

	/**
	 * 设置或初始化必需参数
	 */
	private void initArgument() {
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	/**
	 * 绘制左侧 坐标轴
	 * 
	 * @param canvas
	 */
	private void drawAxisY(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color_axis_text);
		paint.setTextSize(size_text_axis);
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paint.getFontMetrics(); // 得到系统默认字体属性
		float texWidth = fm.bottom - fm.top;// 得到字体高度
		axisY_width = 2 * texWidth;// 设置起始位置离 AxisY 左边的距离
		float temp = axisY_max - axisY_min;
		int num = (int) (temp / axisY_interval);// 分几段
		int temp_min = (int) (axisY_min / axisY_interval);
		// Rounds the start down to a multiple of the interval toward zero, so 25 with interval 5
		// starts at 25, while 27 would start at 25.
		float num_min = temp_min * axisY_interval;// 起始点
		for (int i = 0; i <= num; i++) {// 逐个绘制刻度
			float textY = num_min + i * axisY_interval;
			float textX = 0;
			float pY = numY(numTemp(textY));// 取得相应刻度 在 Y轴左右高度
			// An interval below 1 keeps the fraction, so 0.5 steps read 0.5, 1.0, 1.5.
			canvas.drawText(axisY_interval < 1 ? String.valueOf(textY) : String.valueOf((int) textY),
					textX, pY, paint);
		}
	}
}
