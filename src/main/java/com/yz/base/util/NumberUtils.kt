package com.yz.base.util

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")
    private val POWERS = intArrayOf(1, 10, 100, 1000)

    /** finish of total as a whole percent, rounded down: 1 of 3 gives "33". A total of 0 gives "0". */
    fun percentageDown(finish: Int, total: Int): String =
        percentage(finish, total, 0).toPlainString()

    /** finish of total in percent to two decimals, rounded down: 1 of 3 gives 33.33. */
    fun percentageDownDouble(finish: Int, total: Int): Double =
        percentage(finish, total, 2).toDouble()

    private fun percentage(finish: Int, total: Int, scale: Int): BigDecimal =
        if (total == 0) BigDecimal.ZERO.setScale(scale)
        else BigDecimal(finish).multiply(BigDecimal(100)).divide(BigDecimal(total), scale, RoundingMode.DOWN)

    /** Chinese numeral for counting: 1 gives "一", 12 "十二", 105 "一百零五", 10010 "一万零一十". */
    fun intToChinese(n: Int): String {
        if (n >= 10000) {
            val rest = n % 10000
            return intToChinese(n / 10000) + "万" +
                    (if (rest == 0) "" else if (rest < 1000) "零" + below10000(rest, false) else below10000(rest, false))
        }
        return if (n == 0) "零" else below10000(n, true)
    }

    /** 1..9999; leading drops the "一" of "一十" when the number starts at the tens. */
    private fun below10000(n: Int, leading: Boolean): String {
        val sb = StringBuilder()
        var zero = false
        for (pos in 3 downTo 0) {
            val digit = n / POWERS[pos] % 10
            if (digit == 0) {
                zero = sb.isNotEmpty()
                continue
            }
            if (zero) sb.append('零')
            zero = false
            if (!(leading && pos == 1 && digit == 1 && sb.isEmpty())) sb.append(DIGITS[digit])
            sb.append(UNITS[pos])
        }
        return sb.toString()
    }
}
