/*
 * Draws one or more data lines, with optional point markers, value labels and axis labels, and
 * maps a tap back to the data point under the finger. Callers add ChartLine objects, set axis and
 * zoom values, then call execute(). The next onDraw paints every line and its points. Because
 * execute() set a flag, that draw also resizes the view's layout width so all points fit at the
 * current spacing. drawPoint refills a per-line list of hit rectangles on every draw; onTouchEvent
 * searches those lists on press and reports the matching point on release. Drawing uses a canvas
 * shifted down by the view height, so values are plotted at negative y measured up from the bottom
 * edge.
 */
package com.zenbevia.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <dl>
 * <dt><b>功能描述：</b></dt>
 * <dd> 绘制线条及坐标轴</dd>
 * </dl>
 */
public class ChartBuilderView extends View
{

    /**
     * Used by drawPoint to load the point image resource.
     */
    private Context context = null;

    /**
     * Width used for the layout; it is reset to the measured width at the start of each draw and
     * widened by computeWidth when the points need more room.
     */
    private int width = 0;

    private int height = 0;

    /**
     * Width of the first measured frame, captured once in initArgument and never updated, so point
     * spacing stays based on the original width even after computeWidth makes the view wider.
     */
    private int width_visible = 0;

    private ArrayList<SeriesPoint> seriesPointList = new ArrayList<SeriesPoint>(); // 数据集合
    /**
     * 折线上单个点被点击
     */
    public OnPointClickListener onPointClickListener = null;
    
    /**
     * Lines in drawing order; rectFs holds one hit list per line at the same index, so adding and
     * removing must keep both lists in step.
     */
    private ArrayList<ChartLine> chartLineList = new ArrayList<ChartLine>();//数据集合
    
    /**
     * Click rectangles in unshifted view coordinates, one list per line, with one entry per point
     * from the line's start index; missing values get an empty RectF so positions stay aligned
     * with the points.
     */
    private ArrayList<ArrayList<RectF>> rectFs = new ArrayList<ArrayList<RectF>>();//点区域

    private float axisX_max = 50.0F; // 横坐标终点

    private float axisX_min = 0.0F; // 横坐标起点

    private float axisX_interval = 5; // 横坐标间距

    private float axisX_width = 0;

    private int axisX_start = 1; // 横坐标起点数值
    
    /**
     * Number of point steps spanning width_visible; the spacing is width_visible divided by this,
     * e.g. 1000 px over 20 gives 50 px per point.
     */
    private int axisX_oneScreenCount = 20; // 一个屏幕数据量
    private int axisX_oneScreenCount_min = 5; //最小一个屏幕数据量
    private int axisX_oneScreenCount_max = 50; //最大一个屏幕数据量
    private int axisX_oneScreenCount_interval = 1; //缩放的数据量

    private float axisY_max = 50.0F; // 纵坐标终点

    private float axisY_min = 30.0F; // 纵坐标起点

    private float axisY_interval = 5; // 纵坐标间距

    private float axisY_width = 0;

    private float minEventX = 0;

    private float minEventY = 0;

    private float maxEventX = 0;

    private float maxEventY = 0;

    private int point_width = 20;

    private int point_height = 20;

    private Paint paint_line = null;

    private Paint paint_axisX = null;

    private Paint paint_axisY = null;

    private Paint paint_point = null;

    private Paint paint_point_text = null;

    /**
     * Set by execute() and cleared by the next draw after it resizes the layout.
     */
    private boolean isExecute = false; // 是否更新折线变化

    // 是否显示点的值
    private boolean isShowPointText = false;

    // 是否显示X坐标
    private boolean isShowAxisX = false;

    // 是否显示Y坐标
    private boolean isShowAxisY = false;
    
    /**
     * Makes execute() reapply showAllX after recounting the points.
     */
    private boolean isShowAll_x = false;
    
    private boolean isScrollToRight = false;

    private int color_axis_text = Color.parseColor("#ffffff");

    private float size_text_point = 10.0F;

    private float size_text_axis = 16.0F;

    private float size_line = 2.0F;

    private float size_point = 20.0F;

    private float size_divide_x = 0;
    
    private float size_axisY_line = 1.0F;
    
    /**
     * Extra pixels added on every side of a point's hit rectangle so that small markers are easier
     * to tap.
     */
    private float size_point_clickScope = 20.0F;
    
    /**
     * When above zero, only the last this-many points of each line are drawn and labelled; zero
     * shows all points.
     */
    private int size_keepDataCountX = 0;
    
    /**
     * Largest point count among the lines; addLine and execute only raise it, and only clearLine
     * resets it to zero.
     */
    private int dataMaxCount = 0;

    private ChartContainerView containerView;

    /**
     * Touch state kept from ACTION_DOWN to ACTION_UP: whether a point was hit, its hit-list
     * position and line, the rectangle centre and the rectangle itself.
     */
    boolean isPointClick = false;

    int pointIndex = 0;
    
    int chartLineIndex = 0;

    SeriesPoint sPoint = null;

    RectF rectF_downPoint = null;

    public ChartBuilderView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ChartBuilderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ChartBuilderView(Context context, List<ChartPoint> dataList)
    {
        super(context);
        this.context = context;
    }

    public void scrollToRight(boolean scrollToRight) {
        this.isScrollToRight = scrollToRight;
    }

    public void setMargin(int left,int top,int right,int bottom)
    {
        // The cast requires the parent to supply LinearLayout.LayoutParams, and the params must
        // already exist, so call this after the view is attached to a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        this.setLayoutParams(lp);
    }

    public void bindContainerView(ChartContainerView containerView)
    {
        this.containerView = containerView;
    }

    /**
     * Counts the new line's points toward dataMaxCount at once and appends an empty hit list,
     * which drawPoint fills on the next draw.
     */
    public void addLine(ChartLine chartLine)
    {
        chartLineList.add(chartLine);
        if(dataMaxCount < chartLine.getChartPoints().size())
        {
            dataMaxCount = chartLine.getChartPoints().size();
        }
        ArrayList<RectF> rectList = new ArrayList<RectF>();
        rectFs.add(rectList);
    }

    /**
     * Removes only the first line whose key matches, plus the hit list at the same index;
     * dataMaxCount is left as is, so the layout width keeps room for the removed line's points
     * until clearLine.
     */
    public boolean removeLine(String key)
    {
        boolean isRemove = false;
        for(int i = 0; i < chartLineList.size(); i++)
        {
            if(chartLineList.get(i).getKey().equals(key))
            {
                chartLineList.remove(i);
                chartLineList.trimToSize();
                // 点区域与折线一一对应，需同步移除
                if(i < rectFs.size())
                {
                    rectFs.remove(i);
                    rectFs.trimToSize();
                }
                isRemove = true;
                break;
            }
        }
        return isRemove;
    }

    public void clearLine()
    {
        chartLineList.clear();
        chartLineList.trimToSize();
        rectFs.clear();
        rectFs.trimToSize();
        // Resetting the count lets the next execute() size the view for the lines added afterwards
        // only.
        dataMaxCount = 0;
    }

    /**
     * Sets the points per screen, the zoom clamp range and step, and the number printed under the
     * first point.
     */
    public void setAxisX(int oneScreenCount, int zoomMin,int zoomMax, int zoomInterval,int start)
    {
        this.axisX_oneScreenCount = oneScreenCount;
        axisX_oneScreenCount_min = zoomMin;
        axisX_oneScreenCount_max = zoomMax;
        axisX_oneScreenCount_interval = zoomInterval;
        this.axisX_start = start;
    }

    public void setAxisY(float min, float max, float interval)
    {
        // Pads the range by one interval at each end so extreme values are not drawn on the edges:
        // min 30, max 50 and interval 5 give a range of 25 to 55.
        this.axisY_min = min - interval;
        this.axisY_max = max + interval;
        this.axisY_interval = interval;
    }

    public void setAxisTextColor(int color)
    {
        this.color_axis_text = color;
    }

    public void setAxisTextColor(String color)
    {
        this.color_axis_text = Color.parseColor(color);
    }

    public void setAxisTextSize(float size)
    {
        this.size_text_axis = size;
    }

    public void setPointSize(int size)
    {
        this.size_point = size;
        this.point_width = size;
        this.point_height = size;
    }

    public void setPointTextSize(float size)
    {
        this.size_text_point = size;
    }

    public void setPointTextColor(String defaultColor, String warningColor)
    {
        
    }

    public void showPointText(boolean isShow)
    {
        this.isShowPointText = isShow;
    }

    public void showAxisX(boolean isShow)
    {
        this.isShowAxisX = isShow;
    }

    public void showAxisY(boolean isShow)
    {
        this.isShowAxisY = isShow;
    }

    /**
     * More points per screen means a smaller spacing, e.g. 20 with step 1 becomes 21, clamped at
     * the maximum; the spacing changes on the next draw, but the layout width only changes after
     * execute().
     */
    public void xZoomIn()
    {
        this.axisX_oneScreenCount += this.axisX_oneScreenCount_interval;
        if(this.axisX_oneScreenCount > this.axisX_oneScreenCount_max)
        {
            this.axisX_oneScreenCount = this.axisX_oneScreenCount_max;
        }
    }

    /**
     * Fewer points per screen means a wider spacing, clamped at the minimum, e.g. 5 stays 5 when
     * the minimum is 5.
     */
    public void xZoomOut()
    {
        this.axisX_oneScreenCount -= this.axisX_oneScreenCount_interval;
        if(this.axisX_oneScreenCount < this.axisX_oneScreenCount_min)
        {
            this.axisX_oneScreenCount = this.axisX_oneScreenCount_min;
        }
    }
    
    /**
     * Sets the count now and flags execute() to set it again after recounting, because lines may
     * have grown since this call.
     */
    public void showAllX()
    {
        this.axisX_oneScreenCount = dataMaxCount;
        this.isShowAll_x = true;
    }
    
    public void keepDataCountX(int count)
    {
        this.size_keepDataCountX = count;
    }
    
    /**
     * Turning this on keeps as many recent points as fit on one screen at this moment, so later
     * zoom changes do not alter the kept count.
     */
    public void setKeepDataCountX(boolean isOpen)
    {
        if(isOpen)
        {
            this.size_keepDataCountX = axisX_oneScreenCount;
        }else
        {
            this.size_keepDataCountX = 0;
        }
    }

    /**
     * 更新
     */
    public void execute()
    {
        // The flag makes the next onDraw run computeWidth(true); postInvalidate schedules that
        // draw and may be called from a non-UI thread.
        isExecute = true;
        //判断dataMaxCount
        for(int i = 0; i< chartLineList.size();i++)
        {
            // Only raises dataMaxCount, which picks up points appended to lines after addLine; a
            // line that shrinks does not lower it.
            if(dataMaxCount < chartLineList.get(i).getChartPoints().size())
            {
                dataMaxCount = chartLineList.get(i).getChartPoints().size();
            }
        }
        if(isShowAll_x)
        {
            this.axisX_oneScreenCount = dataMaxCount;
            isShowAll_x = false;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        initArgument();
        // The spacing is recomputed on every draw from the first-frame width, replacing the
        // default that initArgument may have set.
        size_divide_x = (float)width_visible/axisX_oneScreenCount;
        // After this shift y = 0 is the bottom edge, so values drawn at negative y rise above it.
        canvas.translate(0, height); //坐标轴位移
        for(int i = 0;i < chartLineList.size(); i ++)
        {
            ChartLine chartLine = chartLineList.get(i);
            drawLine(canvas,chartLine,i);
            drawPoint(canvas,chartLine,i);
        }
        if(isShowAxisX)
        {
            drawAxisX(canvas);
        }
        if(isShowAxisY)
        {
            drawAxisY(canvas);
        }
        if(isExecute)
        {
            // Resizing after drawing triggers a new layout and draw at the new width; the flag is
            // cleared so that draw does not resize again.
            computeWidth(true);
            isExecute = false;
        }
    }

    /**
     * Needed width is spacing times the point count to show, plus half a step: a visible width of
     * 1000 with 20 per screen gives 50 px spacing, so 40 points need 2025 px. When wider than the
     * visible width, the layout gets 3 more steps of room, here 2175 px; otherwise it goes back to
     * the visible width. Nothing happens before the first measure sets width_visible.
     */
    private void computeWidth(boolean isChangeWidth)
    {
        if (width_visible > 0)
        {
            size_divide_x = ((float) width_visible / (float) axisX_oneScreenCount);
            int w = 0;
            if(size_keepDataCountX > 0)
            {
                w = (int) (size_divide_x * size_keepDataCountX)+(int) (size_divide_x / 2);
            }
            else
            {
                if (dataMaxCount > 0)
                {
                    w = (int) (size_divide_x * dataMaxCount)+(int) (size_divide_x / 2);
                }
                else
                {
                    w = (int) (size_divide_x * axisX_oneScreenCount)+(int) (size_divide_x / 2);
                }
            }

            if (w > width_visible)
            {
                width = w;
                if(isChangeWidth)
                {
                    // The view's own layout params are resized, so margins set earlier stay.
                    ViewGroup.LayoutParams lp = this.getLayoutParams();
                    lp.width = (int)(width + 3 * size_divide_x);
                    // Height is pinned to the measured height so the layout change only affects
                    // the width.
                    lp.height = this.height;
                    this.setLayoutParams(lp);
                }
            }
            else
            {
                width = width_visible;
                if(isChangeWidth)
                {
                    ViewGroup.LayoutParams lp = this.getLayoutParams();
                    lp.width = width_visible;
                    lp.height = this.height;
                    this.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Scales a value to a pixel height above the bottom edge: with range 25 to 55 on a 300 px
     * view, 40 gives (15 / 30) * 300 = 150. Values below the minimum come out negative and abs
     * mirrors them upward, so 20 is drawn at 50 px.
     */
    private float numTemp(float t)
    {
        return Math.abs((t - axisY_min) / (axisY_max - axisY_min) * height);
    }

    /**
     * Turns a height into a y on the shifted canvas, where up is negative.
     */
    private float numY(float y)
    {
        return -1.0F * y;
    }

    private float numPointY(float num){
        return Math.abs(height-num);
    }

    /**
     * Reads the measured size on each draw; width_visible is filled only while still zero, so it
     * keeps the first frame's width. The fallback spacing here uses count + 1, but onDraw replaces
     * it right after.
     */
    private void initArgument()
    {
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        if (width_visible == 0)
        {
            width_visible = width;
        }
        if (size_divide_x == 0)
        {
            size_divide_x = (float) width_visible
                    / (float) (axisX_oneScreenCount + 1);
        }
    }
    
    /**
     * Connects each valid value to the previous valid value. Points equal to -1E08F are skipped,
     * so the line bridges the gap. The first valid point draws a zero-length segment because both
     * ends are set to it. x is one step per index from startIndex plus 10 px, the same formula as
     * drawPoint and drawAxisX.
     */
    private void drawLine(Canvas canvas,ChartLine chartLine,int index)
    {
        paint_line = new Paint();
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setAntiAlias(true);
        paint_line.setColor(chartLine.getColor());
        paint_line.setStrokeWidth(chartLine.getSize());
        PathEffect pe=new CornerPathEffect(4);
        paint_line.setPathEffect(pe);
        
        float x1 = 0,y1 = 0;
        float x2 = 0,y2 = 0;
        boolean isFirst = true;
        int startIndex = 0;
        // With a keep count of 20 and 30 points, startIndex is 10, so point 10 lands at the first
        // step, x = spacing + 10.
        if(size_keepDataCountX > 0 && size_keepDataCountX < chartLine.getChartPoints().size())
        {
            startIndex = chartLine.getChartPoints().size() - size_keepDataCountX;
            if(startIndex < 0)
            {
                startIndex = 0;
            }
        }
        for(int i = startIndex;i < chartLine.getChartPoints().size(); i++)
        {
            ChartPoint item = chartLine.getChartPoints().get(i);
            if(item.getValue() != -1E08F)
            {
                float t = item.getValue();
                x1 = x2;
                y1 = y2;
                x2 = size_divide_x * (i-startIndex + 1) + 10.0F;
                y2 = numY(numTemp(t));
                if(isFirst)
                {
                    x1 = x2;
                    y1 = y2;
                    isFirst = false;
                }
                canvas.drawLine(x1, y1, x2, y2, paint_line);
            }
        }
    }

    /**
     * Builds one Path of quadratic segments between valid points, each with a control point chosen
     * at random between zero and half the segment's x and y change, in shifted canvas coordinates.
     */
    private void drawLineV2(Canvas canvas,ChartLine chartLine,int index)
    {
        paint_line = new Paint();
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setAntiAlias(true);
        paint_line.setColor(chartLine.getColor());
        paint_line.setStrokeWidth(chartLine.getSize());
        Random r = new Random();
        PathEffect pe=new CornerPathEffect(4);
        paint_line.setPathEffect(pe);

        Path path=new Path();
        path.reset();
        path.moveTo(0,0);
        float x1 = 0,y1 = 0;
        float x2 = 0,y2 = 0;
        boolean isFirst = true;
        int startIndex = 0;
        if(size_keepDataCountX > 0 && size_keepDataCountX < chartLine.getChartPoints().size())
        {
            startIndex = chartLine.getChartPoints().size() - size_keepDataCountX;
            if(startIndex < 0)
            {
                startIndex = 0;
            }
        }
        for(int i = startIndex;i < chartLine.getChartPoints().size(); i++)
        {
            ChartPoint item = chartLine.getChartPoints().get(i);
            if(item.getValue() != -1E08F)
            {
                float t = item.getValue();
                x1 = x2;
                y1 = y2;
                x2 = size_divide_x * (i-startIndex + 1) + 10.0F;
                y2 = numY(numTemp(t));
                if(isFirst)
                {
                    x1 = x2;
                    y1 = y2;
                    isFirst = false;
                }
                int range_x = 0;
                int range_y = 0;
                int range_x_center = (int)(x2-x1);
                int range_y_center = (int)(y2-y1);
                int range_x_center_k = Math.abs(range_x_center)/2;
                int range_y_center_k = Math.abs(range_y_center)/2;
                // Random.nextInt throws on a bound of zero, so segments with under 2 px of change
                // on either axis, and points at a zero coordinate, use a control point at the
                // origin.
                if(x2==0||y2==0||range_x_center_k==0||range_y_center_k==0)
                {
                    range_x = 0;
                    range_y = 0;
                }else
                {
                    Log.w("点点点1111",range_x_center_k+"  "+range_y_center_k);
                    range_x = r.nextInt(range_x_center_k);
                    range_y = r.nextInt(range_y_center_k);
                }
                path.moveTo(x1,y1);
                path.quadTo(range_x,range_y,x2,y2);
            }
        }
        canvas.drawPath(path, paint_line);
    }

    /**
     * Draws each kept point as the line's image scaled to the point size, or else as a circle
     * whose radius is the point size, optionally with its value and unit, and rebuilds the line's
     * hit list alongside. The image is decoded and scaled on each draw and recycled at the end; if
     * loading or scaling throws, circles are drawn instead.
     */
    private void drawPoint(Canvas canvas,ChartLine chartLine,int index)
    {
        Bitmap point_bitmap = null;
        paint_point = new Paint();
        paint_point.setAntiAlias(true);
        paint_point.setColor(chartLine.getPointColor());
        paint_point.setTextSize(chartLine.getPointSize());
        paint_point.setTextAlign(Paint.Align.CENTER);
        paint_point_text = new Paint();
        paint_point_text.setAntiAlias(true);
        paint_point_text.setColor(color_axis_text);
        paint_point_text.setTextSize(size_text_point);
        paint_point_text.setTextAlign(Paint.Align.CENTER);
        // The shared point size fields are overwritten per line, so hit rectangles use the current
        // line's size and the last line's size remains after the draw.
        point_width = chartLine.getPointSize();
        point_height = chartLine.getPointSize();
        if(chartLine.getPointImage() > 0)
        {
            try
            {
                point_bitmap = BitmapFactory.decodeResource(context.getResources(),chartLine.getPointImage());
                point_bitmap = Bitmap.createScaledBitmap(point_bitmap, chartLine.getPointSize(), chartLine.getPointSize(), true);
            }catch(Exception e)
            {
                point_bitmap = null;
            }
        }

        float t = 0;
        float y = 0;
        float y_last = y;
        // Cleared before refilling so the hit list matches the latest draw and the current keep
        // count.
        rectFs.get(index).clear();
        float rect_y = 0;
        int startIndex = 0;
        if(size_keepDataCountX > 0 && size_keepDataCountX < chartLine.getChartPoints().size())
        {
            startIndex = chartLine.getChartPoints().size() - size_keepDataCountX;
            if(startIndex < 0)
            {
                startIndex = 0;
            }
        }
        for (int i = startIndex;i < chartLine.getChartPoints().size();i++)
        {
            ChartPoint item = chartLine.getChartPoints().get(i);
            if(item.getValue() == -1E08F)
            {
                // An empty rectangle keeps each list position equal to the point index minus
                // startIndex, and it never contains a touch, so missing values cannot be clicked.
                rectFs.get(index).add(new RectF());
                continue;
            }
            t = item.getValue();
            float x = size_divide_x * (i-startIndex + 1) + 10.0F;
            y_last = y;
            y = numY(numTemp(t));
            // The first drawn point compares with itself, so its label goes below it.
            if(i-startIndex == 0)
            {
                y_last = y;
            }
            // Hit rectangles use unshifted view coordinates, the same as touch events; this is
            // height minus the scaled height, i.e. height plus y.
            rect_y = this.height - (t - axisY_min) / (axisY_max - axisY_min) * this.height;
            // The marker box grown by size_point_clickScope on each side: a 20 px point with a 20
            // px scope gives a 60 px square.
            RectF rectF = new RectF(x - point_width / 2 - size_point_clickScope,
                                    rect_y - point_height / 2 - size_point_clickScope,
                                    x + point_width / 2 + size_point_clickScope,
                                    rect_y + point_height / 2 + size_point_clickScope);
            rectFs.get(index).add(rectF);
            
            float text_y = 0;
            // A smaller y is higher on screen, so a rising value gets its label one point height
            // above, otherwise 1.5 point heights below: with 20 px points, 20 px above or 30 px
            // below.
            if(y < y_last)
            {
                text_y = y - point_height;
            }
            else
            {
                text_y = y + point_height + (point_height / 2);
            }
            if (t != -1E08F)
            {
                if (point_bitmap != null)
                {
                    // Offsets by half the size so the image is centred on the point.
                    canvas.drawBitmap(point_bitmap, x - point_width / 2, y - point_height / 2, null);
                }else
                {
                    canvas.drawCircle(x, y, chartLine.getPointSize(), paint_point);
                }
                if (isShowPointText)
                {
                    canvas.drawText(t + item.getUnit(), x, text_y, paint_point_text);
                }
            }
        }
        if(point_bitmap != null && !point_bitmap.isRecycled())
        {
            point_bitmap.recycle();
        }
    }

    /**
     * Labels start at the minimum rounded down to a multiple of the interval and rise one interval
     * per step through the range: 25 to 55 with step 5 gives 25, 30, ..., 55 at their scaled
     * heights, with the lowest label printed as 0. Text is left-aligned at x 0 with its baseline
     * on the value's height. The interval is cast to int and used as a divisor, so it must be at
     * least 1.
     */
    private void drawAxisY(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color_axis_text);
        paint.setTextSize(size_text_axis);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        axisY_width = 2 * fontHeight;
        float y_num = axisY_max - axisY_min;
        int length = (int) y_num / (int) axisY_interval;
        int axisY_min_new = (int) axisY_min / (int) axisY_interval;
        axisY_min_new = axisY_min_new * (int) axisY_interval;
        for (int i = 0; i <= length; i++)
        {
            float t = axisY_min_new + i * axisY_interval;
            float x = 0;
            float y = numY(numTemp(t));
            if(i==0)
            {
                t = 0;
            }
            canvas.drawText((int) t + "", x, y, paint);
        }
    }

    /**
     * Prints one index label per step, from the first kept index up to the larger of dataMaxCount
     * and points per screen, with the baseline 10 px below the top edge. The label for step i is
     * (i - 1) + axisX_start, placed at the same x as the matching point: with start 1, keep 20 and
     * 40 points, the first label is 21 at one step plus 10 px.
     */
    private void drawAxisX(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color_axis_text);
        paint.setTextSize(size_text_axis);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float y = (height - 10) * -1;
        float axisX_range = axisX_max-axisX_min;
        int axisX_min_new = (int) axisX_min / (int) axisX_interval;
        axisX_min_new = axisX_min_new * (int) axisX_interval;
        int startIndex = 0;
        if(size_keepDataCountX > 0 && size_keepDataCountX < dataMaxCount)
        {
            startIndex = dataMaxCount - size_keepDataCountX;
            if(startIndex < 0)
            {
                startIndex = 0;
            }
        }
        int maxIndex = 0;
        if (dataMaxCount > axisX_oneScreenCount)
        {
            maxIndex = dataMaxCount ;
        }else
        {
            maxIndex = axisX_oneScreenCount;
        }

        for(int i = startIndex + 1; i <= maxIndex; i++)
        {
            float t_x = (i-1) + axisX_start;
            float x_temp = (i - startIndex) * size_divide_x + 10.0F;
            if(t_x < axisX_start)
            {
                continue;
            }
            canvas.drawText((int) t_x + "", x_temp, y, paint);
        }
        
    }

    /**
     * On press, if a listener is set, the first hit rectangle containing the touch is remembered,
     * scanning lines in order, and the event is consumed so this view gets the rest of the
     * gesture. On move, leaving that rectangle cancels the click. On release, the point is
     * reported. Exceptions are swallowed and the event then goes to the base View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;
        try
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    isPointClick = false;
                    if (onPointClickListener != null)
                    {
                        for(int j = 0;j<rectFs.size();j++)
                        {
                            for (int i = 0;i<rectFs.get(j).size();i++)
                            {
                                RectF rf = rectFs.get(j).get(i);
                                if (rf.contains(event.getX(), event.getY()))
                                {
                                    this.pointIndex = i;
                                    this.chartLineIndex = j;
                                    isPointClick = true;
                                    sPoint = new SeriesPoint();
                                    // Centre of the hit rectangle, which is the point's marker
                                    // position in view coordinates.
                                    sPoint.x = rf.right - (rf.right - rf.left) / 2;
                                    sPoint.y = rf.bottom - (rf.bottom - rf.top) / 2;
                                    rectF_downPoint = rf;
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPointClick)
                    {
                        // pointIndex is a position in the hit list, which starts at the first
                        // drawn point: with a keep count that is startIndex in the line's points.
                        List<ChartPoint> points = chartLineList.get(chartLineIndex).getChartPoints();
                        int startIndex = 0;
                        if(size_keepDataCountX > 0 && size_keepDataCountX < points.size())
                        {
                            startIndex = points.size() - size_keepDataCountX;
                        }
                        // Converts the hit-list position to an index in the full point list:
                        // keeping 20 of 30 points, hit position 3 gives point 13.
                        ChartPoint cp = points.get(startIndex + pointIndex);
                        if (cp != null)
                        {
                            onPointClickListener.onClick(sPoint.x, sPoint.y, cp, startIndex + pointIndex);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(isPointClick)
                    {
                        // Returning false here also skips the base View handling for this move.
                        if(rectF_downPoint != null && !rectF_downPoint.contains(event.getX(), event.getY()))
                        {
                            this.isPointClick = false;
                            return result;
                        }
                    }
                    break;
            }
        } catch (Exception e)
        { 
        }
        result = super.onTouchEvent(event);
        return result;
    }

    public void setOnPointClickListener(OnPointClickListener listener)
    {
        this.onPointClickListener = listener;
    }

    /**
     * Receives the marker centre in view coordinates, the point, and its index in the line's full
     * point list.
     */
    public static interface OnPointClickListener
    {
        public void onClick(float x, float y, ChartPoint point,int index);
    }
}
