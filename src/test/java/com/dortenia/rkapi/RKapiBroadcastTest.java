/*
 * Checks that each RKapi command for ethernet, power, package install, the navigation bar and the
 * clock goes out as a broadcast Intent with a fixed action and its arguments as extras.
 * Robolectric's shadow of the application records sent broadcasts in order. Each test therefore
 * reads them back by index, in the order it made its calls.
 */
package com.dortenia.rkapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RKapiBroadcastTest {
	private Application app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		RKapi.InitApi(app);
	}

	/**
	 * Returns every broadcast the application has sent so far, oldest first. The indexes in the
	 * tests rely on each RKapi call producing exactly one broadcast.
	 */
	private List<Intent> sent() {
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void ethernet() {
		RKapi.setStaticEthIPAddress("192.168.1.20", "192.168.1.1", "255.255.255.0", "8.8.8.8", "8.8.4.4");
		RKapi.setDHCPEthIPAddress();
		RKapi.ethEnabled(false);
		// All three ethernet calls share one action and differ only in their extras.
		for (Intent i : sent())
			assertEquals("android.intent.action.pro.ETHERNET_SET", i.getAction());
		Intent s = sent().get(0);
		assertEquals("192.168.1.20", s.getStringExtra("ipaddr"));
		assertEquals("192.168.1.1", s.getStringExtra("gateway"));
		assertEquals("255.255.255.0", s.getStringExtra("mask"));
		assertEquals("8.8.8.8", s.getStringExtra("dns"));
		assertEquals("8.8.4.4", s.getStringExtra("dns1"));
		// The default of true means this passes only when dhcp is present and false, not merely
		// absent; the next check uses the opposite default for the same reason.
		assertFalse(s.getBooleanExtra("dhcp", true));
		assertTrue(sent().get(1).getBooleanExtra("dhcp", false));
		assertFalse(sent().get(2).getBooleanExtra("enable", true));
	}

	@Test
	public void power() {
		RKapi.rebootSystem();
		RKapi.shutdownSystem();
		// The arguments are on hour, on minute, off hour and off minute, as the ontime and offtime
		// pairs below show: 7,30 and 22,15.
		RKapi.enableTimerStartSystem(7, 30, 22, 15);
		RKapi.disableTimerStartSystem();
		assertEquals("android.intent.action.REBOOTSYSTEM", sent().get(0).getAction());
		assertEquals("android.intent.action.SWITCH_POWER", sent().get(1).getAction());
		Intent on = sent().get(2);
		assertEquals("android.intent.action.TIMER_SWITCH_POWER_SET", on.getAction());
		assertTrue(on.getBooleanExtra("enable", false));
		assertArrayEquals(new int[] { 7, 30 }, on.getIntArrayExtra("ontime"));
		assertArrayEquals(new int[] { 22, 15 }, on.getIntArrayExtra("offtime"));
		Intent off = sent().get(3);
		assertEquals("android.intent.action.TIMER_SWITCH_POWER_SET", off.getAction());
		assertFalse(off.getBooleanExtra("enable", true));
	}

	@Test
	public void install() {
		RKapi.silentInstallApk("/sdcard/app.apk", "com.example.app", true);
		RKapi.silentUnInstallApk("com.example.old");
		Intent in = sent().get(0);
		assertEquals("android.intent.action.pro.MANAGE_INSTALL_SILENT", in.getAction());
		assertEquals("/sdcard/app.apk", in.getStringExtra("apkpath"));
		assertEquals("com.example.app", in.getStringExtra("package"));
		assertTrue(in.getBooleanExtra("isopen", false));
		Intent un = sent().get(1);
		assertEquals("android.intent.action.pro.MANAGE_UNINSTALL_SILENT", un.getAction());
		assertEquals("com.example.old", un.getStringExtra("package"));
	}

	@Test
	public void navBarAndClock() {
		RKapi.hideNavBar(true);
		RKapi.hideNavBar(false);
		RKapi.setSystemTimeMillis(1234567890123L);
		assertEquals("android.intent.action.HIDE_NAVIGATION_BAR", sent().get(0).getAction());
		// hideNavBar(false) maps to a separate show action rather than to an extra on the hide
		// action.
		assertEquals("android.intent.action.SHOW_NAVIGATION_BAR", sent().get(1).getAction());
		assertEquals("android.intent.action.pro.SETSYSTEMTIME", sent().get(2).getAction());
		// The millisecond value passes through unchanged as a long extra.
		assertEquals(1234567890123L, sent().get(2).getLongExtra("time", 0));
	}
}
