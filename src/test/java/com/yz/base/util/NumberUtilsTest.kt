/*
 * Pins the behaviour of NumberUtils. Percentages are truncated, not rounded, both as text and as a
 * two-decimal double, and a zero total gives zero instead of a division. intToChinese writes
 * numbers the way questions are numbered.
 */
package com.yz.base.util

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberUtilsTest {

    @Test
    fun percentagesRoundDownAndAnEmptyTotalIsZero() {
        // 1/3 is 33.33…%, which truncates to 33; 2/3 gives 66, not 67.
        assertEquals("33", NumberUtils.percentageDown(1, 3))
        assertEquals("66", NumberUtils.percentageDown(2, 3))
        assertEquals("100", NumberUtils.percentageDown(3, 3))
        assertEquals("0", NumberUtils.percentageDown(5, 0))
        assertEquals(66.66, NumberUtils.percentageDownDouble(2, 3), 0.0)
        assertEquals(100.0, NumberUtils.percentageDownDouble(7, 7), 0.0)
        assertEquals(0.0, NumberUtils.percentageDownDouble(0, 0), 0.0)
    }

    @Test
    fun intToChineseCountsTheWayQuestionsAreNumbered() {
        val expected = mapOf(
            1 to "一", 9 to "九", 10 to "十", 11 to "十一", 20 to "二十", 99 to "九十九", 100 to "一百",
            105 to "一百零五", 110 to "一百一十", 1001 to "一千零一", 1010 to "一千零一十", 10010 to "一万零一十",
            120000 to "十二万"
        )
        expected.forEach { (n, chinese) -> assertEquals("$n", chinese, NumberUtils.intToChinese(n)) }
    }
}
