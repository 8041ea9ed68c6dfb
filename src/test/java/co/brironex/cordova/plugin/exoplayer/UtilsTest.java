/*
 * Checks Utils.durationFormater on milliseconds: 17896000 ms is 17896 s, so 04:58:16; negatives
 * get a minus, and hours run past 24.
 */
package co.brironex.cordova.plugin.exoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void formatsHoursMinutesSecondsWithSign() {
        assertEquals("04:58:16", Utils.durationFormater(17896000));
        assertEquals("-00:01:01", Utils.durationFormater(-61000));
        assertEquals("25:00:00", Utils.durationFormater(90000000));
    }
}
