/*
 * Exposes a native library's serial port, GPIO and watchdog functions as static methods. The
 * library is loaded once, when the class is first used. OpenSerialPort returns an int descriptor,
 * and ReadSerialPort, WriteSerialPort and CloseSerialPort take that descriptor.
 */
package com.dorrano.jni;

public class ProEmbedNative {
	private static ProEmbedNative mInstance = null;

	public static ProEmbedNative getInstance() {
		if (mInstance == null)
			mInstance = new ProEmbedNative();
		return mInstance;
	}

	static {
		// If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("xcjni");
	}

    /*   串口相关接口     */
	public static native int OpenSerialPort(String port, int baudrate, int databit, byte parity, int stopbit);
	public static native byte []ReadSerialPort(int fd);
	public static native int WriteSerialPort(int fd, byte[] msg);
	public static native void CloseSerialPort(int fd);

	/*   PRO EMBED接口     */
    public static native void InitNative();

    public static native void SetGpioValue(int num, int value);

    public static native int GetGpioValue(int num);

    //喂狗程序
    public static native int watchDogFeed();
    //设置看门狗是否生效
	public static native int setWatchDogEnable(boolean enable);
    //设置看门狗超时时间
    public static native int setWatchDogTimeout(int timeOut);

}
