/*
 * Robolectric tests of assorted library pieces. The GeoServer shadow answers the geocode HTTP
 * requests of the Apache client (instrumented for that reason) from its ADDRESSES map, records the
 * last request URI and, when cutOff is set, ends a response partway. The tests cover the demo
 * activities and their text colour, both ParseGeoUtil lookups, the screen density type and the
 * line count drawn by TextViewUnderLine.
 */
package com.velrotro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.iDMM.GeoServer;
import com.norribex.iDMM.utilities.ICImageFactory;
import com.norribex.iDMM.utilities.TextViewUnderLine;
import com.renmebex.test.MainTestActivity;
import com.velrotro.bluetooth.BlueToothDomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melberix.location06.ParseGeoUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoServer.class, instrumentedPackages = { "org.apache.http.impl.client" })
public class LibraryPartsTest {

    @After
    public void englishBack() {
        Locale.setDefault(Locale.US);
        GeoServer.cutOff = false;
    }

    /** The demo text, which must not be black on the theme's black window. */
    private static String shownText(Activity activity) {
        // The demo layouts are expected to have a group whose first child is the TextView.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNotEquals(Color.BLACK, text.getCurrentTextColor());
        return text.getText().toString();
    }

    @Test
    public void theDemoActivitiesOpenWithTheirLayout() {
        assertEquals("iDMM", shownText(Robolectric.buildActivity(XCommunicationActivity.class).setup().get()));
        assertEquals("iDMM", shownText(Robolectric.buildActivity(BlueToothDomeActivity.class).setup().get()));
        MainTestActivity test = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        assertFalse(test.pingBinder());
        assertFalse(Robolectric.buildActivity(com.renmebex.test.activity.BluetoothActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theJsonLookupGivesTheFirstAddressOrNothing() {
        // The default locale is English before the lookups, and the first request asks for English
        // results.
        Locale.setDefault(Locale.ENGLISH);
        GeoServer.ADDRESSES.put("1.5,2.5", "5 Harbour Street");
        assertEquals("5 Harbour Street", ParseGeoUtil.getInstanse().parseGeo("1.5", "2.5", Locale.US));
        assertEquals("https://maps.googleapis.com/maps/api/geocode/json?latlng=1.5,2.5&language=en&sensor=false",
                GeoServer.lastUri);
        // Coordinates the shadow has no address for give null.
        assertNull(ParseGeoUtil.getInstanse().parseGeo("9", "9", Locale.ENGLISH));
        // Even with a German locale passed, the request still asks for English.
        assertEquals("5 Harbour Street", ParseGeoUtil.getInstanse().parseGeo("1.5", "2.5", Locale.GERMANY));
        assertTrue(GeoServer.lastUri.contains("&language=en&"));
        // The second ParseGeoUtil's JSON lookup returns the same first address.
        assertEquals("5 Harbour Street", com.norribex.iDMM.utilities.ParseGeoUtil.getInstanse()
                .parseGeoByJson("1.5", "2.5", Locale.FRANCE));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void aHighDensityScreenIsTypeTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An hdpi screen maps to density type 2.
        assertEquals(2, ICImageFactory.getInstance().getDensityType(activity));
    }

    @Test
    public void theUnderlinedTextDrawsALineUnderEachTextLine() {
        TextViewUnderLine text = new TextViewUnderLine(RuntimeEnvironment.getApplication(), null);
        text.setText("one");
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 100);
        final int[] lines = new int[1];
        // The canvas counts drawLine calls instead of drawing.
        text.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        // One line per text line that fits in the 100-pixel height, plus one; for example, a line
        // height of 20 gives 100 / 20 + 1 = 6. The division is integer division.
        assertEquals(100 / text.getLineHeight() + 1, lines[0]);
    }

    @Test
    public void aLookupCutOffHalfwayGivesNoAddress() {
        GeoServer.ADDRESSES.put("1.5,2.5", "5 Harbour Street");
        // With the response cut off partway, one lookup gives null and the other gives an empty
        // string.
        GeoServer.cutOff = true;
        assertNull(ParseGeoUtil.getInstanse().parseGeo("1.5", "2.5", Locale.US));
        assertEquals("", com.norribex.iDMM.utilities.ParseGeoUtil.getInstanse().parseGeoByJson("1.5", "2.5", Locale.US));
    }
}
