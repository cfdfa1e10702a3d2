/*
 * Checks the preset chart settings and curve bookkeeping of DrawOscilloscope and Multimeter under
 * Robolectric. The renderer offers only setters, so the test reads its private fields by
 * reflection to see what each preset stored.
 */
package com.zenbevia.achartengine.DrawCurver;

import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DrawCurverTest {

    @Test
    public void presetsFillTheDatasetAndRenderer() {
        DrawOscilloscope scope = new DrawOscilloscope();
        scope.AddCurve();
        // A curve is added before initializing, yet zero series are expected, so the
        // initialization leaves the oscilloscope's dataset empty.
        scope.InitializationDrawOscilloscope(5);
        assertEquals(0, scope.mDataset.getSeriesCount());
        assertFalse((boolean) ReflectionHelpers.getField(scope.mRenderer, "showLegend"));
        assertEquals(0, (int) ReflectionHelpers.getField(scope.mRenderer, "xLabels"));
        assertEquals(4f, (float) ReflectionHelpers.getField(scope.mRenderer, "pointSize"), 0);
        assertEquals(Color.GRAY, (int) ReflectionHelpers.getField(scope.mRenderer, "gridColor"));
        assertArrayEquals(new int[] { 30, 20, 30, 15 }, (int[]) ReflectionHelpers.getField(scope.mRenderer, "margins"));

        Multimeter meter = new Multimeter();
        meter.InitializationMultimeter();
        assertEquals(15, (int) ReflectionHelpers.getField(meter.mRenderer, "xLabels"));
        meter.AddCurve();
        meter.AddCurve();
        // The series list is reached by reflection, and the second AddCurve is expected to carry
        // the title Data2.
        assertEquals("Data2", ReflectionHelpers.getField(((java.util.List<?>) ReflectionHelpers.getField(meter.mDataset, "series")).get(1), "title"));
        meter.clearCurve();
        assertEquals(0, meter.mDataset.getSeriesCount());
        ArrayList<PointF> points = new ArrayList<PointF>(Arrays.asList(new PointF(100, 100), new PointF(10, 10)));
        // A hit on index 1 is expected for (15, 29), which is 5 and 19 away from (10, 10). For
        // (30, 10), 20 across from that point and far from (100, 100), -1 is expected.
        assertEquals(1, meter.GetClickPointNum(points, 15, 29));
        assertEquals(-1, meter.GetClickPointNum(points, 30, 10));
    }
}
