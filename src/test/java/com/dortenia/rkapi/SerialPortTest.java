/*
 * Checks the native serial calls against a loopback made by socat: each message written must come
 * back intact, and opening a missing path must give -1. echo is also used by RKapiExample.
 */
package com.dortenia.rkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.jni.ProEmbedNative;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
	/** Writes msg to fd and reads until as many bytes came back, or two seconds pass. */
	static String echo(int fd, String msg) {
		ProEmbedNative.WriteSerialPort(fd, msg.getBytes());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// A single read may return only part of the message, so bytes are collected until the
		// count is reached or the read limit runs out.
		for (int i = 0; i < 20 && got.size() < msg.length(); i++) {
			byte[] b = ProEmbedNative.ReadSerialPort(fd);
			got.write(b, 0, b.length);
		}
		return got.toString();
	}

	@Test
	public void loopbackEchoesEachMessage() throws Exception {
		RKapi.InitApi(RuntimeEnvironment.getApplication());
		File tty = new File("target/ttyLoop");
		// socat creates a raw pseudo-terminal linked at target/ttyLoop and runs cat on it, so
		// anything written to it is read back.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "exec:cat").start();
		try {
			// The link appears asynchronously, so this waits up to 50 × 100 ms, five seconds in
			// all, before opening it.
			for (int i = 0; i < 50 && !tty.exists(); i++)
				Thread.sleep(100);
			int fd = ProEmbedNative.OpenSerialPort(tty.getPath(), 115200, 8, (byte) 'N', 1);
			assertTrue(fd >= 0);
			assertEquals("hello\n", echo(fd, "hello\n"));
			assertEquals("second line\n", echo(fd, "second line\n"));
			ProEmbedNative.CloseSerialPort(fd);
		} finally {
			socat.destroy();
		}
		assertEquals(-1, ProEmbedNative.OpenSerialPort("target/noSuchPort", 9600, 8, (byte) 'N', 1));
	}
}
