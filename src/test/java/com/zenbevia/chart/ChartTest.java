/*
 * Robolectric tests for three chart views: the label texts of AxisYView, point taps and margins in
 * ChartBuilderView, and popup placement in ChartView. Each view is sized through measure and
 * layout before it draws, and drawn texts are caught by a Canvas subclass rather than read from
 * pixels.
 */
package com.zenbevia.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** A canvas that keeps the texts drawn on it. */
    static class Texts extends Canvas {
        /**
         * Every string passed to drawText, kept in drawing order, so all labels can be compared as
         * one list.
         */
        final List<String> drawn = new ArrayList<String>();

        Texts() {
            super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only records the text and paints nothing, so the assertions depend on the texts
            // alone.
            drawn.add(text);
        }
    }

    /**
     * Gives the view an exact size, as a parent would, so its width and height are set before it
     * draws.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void theAxisLabelsShowTheirOwnValuesAlsoForAFractionalInterval() {
        AxisYView axis = new AxisYView(RuntimeEnvironment.getApplication());
        axis.showAxisY(true);
        layout(axis, 60, 300);
        axis.setAxisY(30, 50, 5);
        Texts canvas = new Texts();
        axis.draw(canvas);
        // With min 30, max 50 and interval 5, the labels run one interval past each end, from 25
        // to 55. That makes seven texts, and whole values have no decimal.
        assertEquals("[25, 30, 35, 40, 45, 50, 55]", canvas.drawn.toString());

        axis.setAxisY(0, 1, 0.5f);
        canvas = new Texts();
        axis.draw(canvas);
        // With interval 0.5 the same rule gives -0.5 to 1.5, five texts, each with one decimal.
        assertEquals("[-0.5, 0.0, 0.5, 1.0, 1.5]", canvas.drawn.toString());
    }

    @Test
    public void aTapOnAKeptPointGivesThatPointAndTheMarginsStay() {
        LinearLayout box = new LinearLayout(RuntimeEnvironment.getApplication());
        ChartBuilderView chart = new ChartBuilderView(RuntimeEnvironment.getApplication());
        box.addView(chart, new LinearLayout.LayoutParams(300, 200));
        ChartLine line = new ChartLine();
        ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
        for (int i = 0; i < 30; i++) {
            points.add(new ChartPoint(i, "V"));
        }
        line.setChartPoints(points);
        chart.addLine(line);
        chart.setAxisY(0, 30, 5);
        chart.keepDataCountX(10);
        chart.setMargin(7, 0, 0, 0);
        chart.execute();
        // The parent is laid out, not the chart, so the chart gets its size from its 300 by 200
        // LinearLayout params.
        layout(box, 400, 200);
        chart.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        // The left margin set before execute must still read 7 after layout and drawing.
        assertEquals(7, ((LinearLayout.LayoutParams) chart.getLayoutParams()).leftMargin);

        final ChartPoint[] tapped = new ChartPoint[1];
        chart.setOnPointClickListener(new ChartBuilderView.OnPointClickListener() {
            public void onClick(float x, float y, ChartPoint point, int index) {
                tapped[0] = point;
            }
        });
        // rectFs holds the tap rectangles of each line's points; the test expects them to be
        // filled once the chart has drawn.
        List<ArrayList<RectF>> hits = ReflectionHelpers.getField(chart, "rectFs");
        RectF first = hits.get(0).get(0);
        long now = SystemClock.uptimeMillis();
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
        // A down and an up at the centre of the first rectangle make one tap. Keeping 10 of the 30
        // points (values 0 to 29) leaves values 20 to 29, so the tapped point must be 20.
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, first.centerX(), first.centerY(), 0));
        assertEquals(20f, tapped[0].getValue(), 0);
    }

    @Test
    public void aPopupShowsOverTheChartWhereAndAsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartView chart = new ChartView(activity);
        activity.setContentView(chart);
        TextView popView = new TextView(activity);
        popView.setLayoutParams(new ViewGroup.LayoutParams(50, 20));
        chart.showPopupWindow(popView, Gravity.BOTTOM, 5, 6);
        // Robolectric's shadow application keeps the last PopupWindow shown, which here is the one
        // opened by showPopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The window params sit on the popup's root view. Gravity BOTTOM and the y offset 6 are
        // checked there, but the x offset 5 is not.
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) popView.getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, shown.gravity);
        assertEquals(6, shown.y);
    }
}
