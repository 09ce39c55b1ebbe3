package one.widebox.dsejims2.components;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Gauss (transverse Mercator, WGS84, central meridian 117°) coordinates back to longitude and
 * latitude.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void aPointEastOfTheMeridianGetsItsLatitude() {
        // The inverse projection of northing 2 500 000 m, easting 600 000 m (false easting 500 km).
        double[] lonLat = DeviceInfo.Gauss2LonLat(2500000, 600000);

        assertEquals(117.9724841575, lonLat[0], 1e-7);
        assertEquals(22.5948782698, lonLat[1], 1e-7);
    }
}
