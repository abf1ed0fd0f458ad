/*
 * Starts the splash once per chosen day with Calendar.getInstance mocked to return that day, then
 * reads the mode flags GameSettings was left with. The days sit on both sides of each edge of the
 * rule: November 15 and 16, January 31, December 1, October 31 and September 30.
 */
package com.brivetec.phonicsfun;

import static org.junit.Assert.assertEquals;

import com.brivetec.phonicsfun.helper.GameSettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/** The month rule: win in December and January, h in October and November before the 16th. */
public class SeasonTest extends AppTest {

    @Test
    public void splashPicksTheModeFromTheDate() {
        int[][] dates = {{Calendar.NOVEMBER, 15}, {Calendar.NOVEMBER, 16}, {Calendar.JANUARY, 31},
                {Calendar.DECEMBER, 1}, {Calendar.OCTOBER, 31}, {Calendar.SEPTEMBER, 30}};
        String[] modes = {"h", "sp", "win", "win", "h", "sp"};
        for (int i = 0; i < dates.length; i++) {
            Calendar day = new GregorianCalendar(2024, dates[i][0], dates[i][1], 12, 0);
            // CALLS_REAL_METHODS keeps other Calendar statics real, and the mock ends with the
            // try, so the splash must read the date while it starts.
            try (MockedStatic<Calendar> c = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
                c.when(() -> Calendar.getInstance()).thenReturn(day);
                start(SplashScreenActivity.class, null);
            }
            String mode = GameSettings.evilPlanMode ? "h" : GameSettings.housetopMode ? "win" : "sp";
            assertEquals(modes[i] + " on " + (dates[i][0] + 1) + "/" + dates[i][1], modes[i], mode);
        }
    }
}
