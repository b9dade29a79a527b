/*
 * Checks, through RKapi's static calls, that GPIO levels and the watchdog keep their state between
 * calls, and that InitApi returns them to a known start: GPIO low, watchdog off and a fixed
 * version string.
 */
package com.dortenia.rkapi;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RKapiBoardTest {
	/**
	 * This runs before each test, so state left by an earlier test does not leak into the next
	 * one.
	 */
	@Before
	public void init() {
		RKapi.InitApi(RuntimeEnvironment.getApplication());
	}

	@Test
	public void initApiResetsTheBoard() {
		RKapi.setGpioValue(3, 1);
		RKapi.setWatchDogEnable(true);
		RKapi.InitApi(RuntimeEnvironment.getApplication());
		assertEquals(0, RKapi.getGpioValue(3));
		// A feed returns -1 while the watchdog is off, as the last test shows, so this proves that
		// InitApi disabled it.
		assertEquals(-1, RKapi.watchDogFeed());
		assertEquals("V1.3-20190713", RKapi.getRkApiVersion());
	}

	@Test
	public void gpioLevelsReadBack() {
		RKapi.setGpioValue(1, 1);
		RKapi.setGpioValue(2, 0);
		assertEquals(1, RKapi.getGpioValue(1));
		assertEquals(0, RKapi.getGpioValue(2));
	}

	@Test
	public void watchDogFeedsOnlyWhileEnabled() {
		assertEquals(0, RKapi.setWatchDogEnable(true));
		assertEquals(0, RKapi.setWatchDogTimeout(10));
		assertEquals(0, RKapi.watchDogFeed());
		assertEquals(0, RKapi.setWatchDogEnable(false));
		assertEquals(-1, RKapi.watchDogFeed());
	}
}
