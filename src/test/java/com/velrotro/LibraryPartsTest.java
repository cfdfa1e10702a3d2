package com.velrotro;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.iDMM.GeoServer;
import com.renmebex.test.MainTestActivity;
import com.velrotro.bluetooth.BlueToothDomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melberix.location06.ParseGeoUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoServer.class, instrumentedPackages = { "org.apache.http.impl.client" })
public class LibraryPartsTest {

    @After
    public void englishBack() {
        Locale.setDefault(Locale.US);
    }

    /** The demo text, which must not be black on the theme's black window. */
    private static String shownText(Activity activity) {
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
        Locale.setDefault(Locale.ENGLISH);
        GeoServer.ADDRESSES.put("1.5,2.5", "5 Harbour Street");
        assertEquals("5 Harbour Street  附近", ParseGeoUtil.getInstanse().parseGeo("1.5", "2.5", Locale.US));
        assertEquals("http://maps.googleapis.com/maps/api/geocode/json?latlng=1.5,2.5&language=en&sensor=false",
                GeoServer.lastUri);
        assertNull(ParseGeoUtil.getInstanse().parseGeo("9", "9", Locale.ENGLISH));
    }
}
