/*
 * Calls every RKapi command once, then prints each recorded broadcast with its extras. It then
 * exercises GPIO and the watchdog and, if the port named by the port system property opens, echoes
 * a line over the serial port. Results go to standard output rather than to assertions.
 */
package com.dortenia.rkapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dorrano.jni.ProEmbedNative;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What an app on the board does; run it with mvn -q test -Dtest=RKapiExample -Dport=PATH. */
@RunWith(RobolectricTestRunner.class)
public class RKapiExample {
	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		RKapi.InitApi(app);
		System.out.println("version " + RKapi.getRkApiVersion());

		RKapi.setStaticEthIPAddress("192.168.1.20", "192.168.1.1", "255.255.255.0", "8.8.8.8", "8.8.4.4");
		RKapi.setDHCPEthIPAddress();
		RKapi.ethEnabled(true);
		RKapi.rebootSystem();
		RKapi.shutdownSystem();
		RKapi.enableTimerStartSystem(7, 30, 22, 0);
		RKapi.disableTimerStartSystem();
		RKapi.silentInstallApk("/sdcard/app.apk", "com.example.app", true);
		RKapi.silentUnInstallApk("com.example.app");
		RKapi.hideNavBar(true);
		RKapi.setSystemTimeMillis(System.currentTimeMillis());
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			StringBuilder line = new StringBuilder(intent.getAction());
			Bundle extras = intent.getExtras();
			if (extras != null)
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					// int[] extras such as ontime are formatted with Arrays.toString, because
					// their own toString shows only the type and a hash; other values print as
					// they are.
					line.append(' ').append(key).append('=')
							.append(value instanceof int[] ? Arrays.toString((int[]) value) : value);
				}
			System.out.println("broadcast " + line);
		}

		RKapi.setGpioValue(5, 1);
		System.out.println("gpio 5 reads " + RKapi.getGpioValue(5));
		// String concatenation evaluates left to right, so the watchdog is enabled before the
		// feed, which would otherwise return -1 as in the board test.
		System.out.println("watchdog enable " + RKapi.setWatchDogEnable(true) + ", timeout "
				+ RKapi.setWatchDogTimeout(30) + ", feed " + RKapi.watchDogFeed());

		int fd = ProEmbedNative.OpenSerialPort(System.getProperty("port"), 115200, 8, (byte) 'N', 1);
		System.out.println("serial open " + fd);
		// A negative descriptor means the port failed to open, so reading and closing are skipped.
		if (fd >= 0) {
			System.out.print("serial read " + SerialPortTest.echo(fd, "hello board\n"));
			ProEmbedNative.CloseSerialPort(fd);
		}
	}
}
