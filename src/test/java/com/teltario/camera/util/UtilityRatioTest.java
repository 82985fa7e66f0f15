/*
 * Checks Utility's two ratio tests on fixed sizes: ratiosMatch compares two sizes in either
 * orientation, and isRatioMatch tests a size against a named Ratio. Any zero side is rejected.
 */
package com.teltario.camera.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltario.camera.config.Ratio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ratio rules that pick picture/preview/video sizes (examples from Utility's comments). */
@RunWith(RobolectricTestRunner.class)
public class UtilityRatioTest {

    @Test
    public void ratiosMatchAcceptsTheRotatedSizeAndRejectsZeroSides() {
        // 720 by 1280 turned is 1280 by 720, which is 16:9 like 1920 by 1080.
        assertTrue(Utility.ratiosMatch(1920, 1080, 720, 1280));
        assertFalse(Utility.ratiosMatch(4000, 3000, 1920, 1080));
        assertFalse(Utility.ratiosMatch(1920, 1080, 0, 1080));
        assertFalse(Utility.ratiosMatch(0, 1080, 1920, 1080));
    }

    @Test
    public void isRatioMatchTellsFourThreeFromSixteenNineInEitherOrientation() {
        assertTrue(Utility.isRatioMatch(Ratio.RATIO_4_3, 4000, 3000));
        assertTrue(Utility.isRatioMatch(Ratio.RATIO_4_3, 3000, 4000));
        assertFalse(Utility.isRatioMatch(Ratio.RATIO_4_3, 1920, 1080));
        assertTrue(Utility.isRatioMatch(Ratio.RATIO_16_9, 1080, 1920));
        // 1280 / 736 is about 1.74 against 1.78 for 16:9, and it is still accepted.
        assertTrue(Utility.isRatioMatch(Ratio.RATIO_16_9, 1280, 736));
        assertFalse(Utility.isRatioMatch(Ratio.RATIO_16_9, 4000, 3000));
        assertFalse(Utility.isRatioMatch(Ratio.RATIO_16_9, 1920, 0));
    }
}
