/*
 * Pins the two formatting helpers at their unit boundaries: durations keep minutes and seconds
 * below 3600 s and gain an unpadded hours field from there, while sizes take 1024-based units with
 * one decimal.
 */
package glorious.maxhd.videoplayer;

import static org.junit.Assert.assertEquals;

import glorious.maxhd.videoplayer.mx_utils.MyUtils;

import org.junit.Test;

public class FormatTest {

	@Test
	public void durationsGainHoursFromOneHourOn() {
		assertEquals("00:00", MyUtils.secondsToString(0));
		assertEquals("59:59", MyUtils.secondsToString(3599));
		assertEquals("1:00:00", MyUtils.secondsToString(3600));
		// 36125 s = 10 × 3600 + 2 × 60 + 5.
		assertEquals("10:02:05", MyUtils.secondsToString(36125));
	}

	@Test
	public void sizesTakeTheLargestUnitWithOneDecimal() {
		assertEquals("1023 B", MyUtils.getFileSizeString(1023));
		assertEquals("1.0 KB", MyUtils.getFileSizeString(1024));
		assertEquals("1.5 MB", MyUtils.getFileSizeString(1024 * 1536));
		// 2048 << 30 bytes stays in GB, the largest unit.
		assertEquals("2048.0 GB", MyUtils.getFileSizeString(2048L << 30));
	}
}
