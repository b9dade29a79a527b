/*
 * Controls an Android board from static methods. Most methods build an Intent with a fixed action
 * and extras and broadcast it through the Context that InitApi stores, so InitApi must run before
 * them. GPIO and watchdog calls go straight to ProEmbedNative's native methods. Enabling the
 * watchdog first runs a chmod through su. Broadcast methods return nothing, so success is not
 * reported back.
 */
package com.dortenia.rkapi;

import android.content.Context;
import android.content.Intent;

import com.dorrano.jni.ProEmbedNative;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RKapi {
	public static String getRkApiVersion() {
		return "V1.3-20190713";
	}

	/**
	 * Set only by InitApi, and every broadcast method uses it, so calling one of them before
	 * InitApi throws NullPointerException.
	 */
	private static Context mContext;

	/**
	 * RKapi 初始化接口，请在使用接口前调用！！！
	 * @param mContext Activity
	 */
	public static void InitApi(Context mContext) {
		RKapi.mContext = mContext;
		// This first reference to ProEmbedNative loads the native library before InitNative runs.
		ProEmbedNative.InitNative();
	}

	/**
	 * 设置静态以太网接口信息
	 * @param IPaddr IP地址
	 * @param gateWay 网络网关
	 * @param mask 子网掩码
	 * @param dns1 主DNS
	 * @param dns2 副DNS
	 */
	public static void setStaticEthIPAddress(String IPaddr, String gateWay, String mask, String dns1, String dns2) {
		Intent intent = new Intent("android.intent.action.pro.ETHERNET_SET");
		intent.putExtra("ipaddr", IPaddr);
		intent.putExtra("mask", mask);
		intent.putExtra("gateway", gateWay);
		// The primary DNS goes under the key "dns" and the secondary under "dns1".
		intent.putExtra("dns", dns1);
		intent.putExtra("dns1", dns2);
		// A dhcp value of false marks a static setup; setDHCPEthIPAddress sends the same action
		// with only dhcp set to true.
		intent.putExtra("dhcp", false);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置动态(DHCP)以太网接口信息
	 */
	public static void setDHCPEthIPAddress() {
		Intent intent = new Intent("android.intent.action.pro.ETHERNET_SET");
		intent.putExtra("dhcp", true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置以太网打开或关闭
	 * @param en 以太网是否打开（true/false）
	 */
	public static void ethEnabled(boolean en) {
		Intent intent = new Intent("android.intent.action.pro.ETHERNET_SET");
		// Same action as the address setters, but carrying only the enable flag.
		intent.putExtra("enable", en);
		mContext.sendBroadcast(intent);
	}

	/** 重启系统 */
	public static void rebootSystem() {
		Intent intent = new Intent("android.intent.action.REBOOTSYSTEM");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 静默安装apk
	 * @param apkPath 安装包路径
	 * @param packageName 安装后包名
	 * @param isOpen 安装完成后是否打开
	 */
	public static void silentInstallApk(String apkPath, String packageName, boolean isOpen) {
		Intent intent = new Intent("android.intent.action.pro.MANAGE_INSTALL_SILENT");
		intent.putExtra("apkpath", apkPath);
		intent.putExtra("package", packageName);
		intent.putExtra("isopen", isOpen);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 静默卸载apk
	 * @param packageName 要卸载的包名
	 */
	public static void silentUnInstallApk(String packageName) {
		Intent intent = new Intent("android.intent.action.pro.MANAGE_UNINSTALL_SILENT");
		intent.putExtra("package", packageName);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 隐藏虚拟导航条
	 * @param hide 是否隐藏
	 */
	public static void hideNavBar(boolean hide) {
		// The flag chooses between two separate actions, and neither carries extras.
		Intent intent = new Intent(hide ? "android.intent.action.HIDE_NAVIGATION_BAR"
				: "android.intent.action.SHOW_NAVIGATION_BAR");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置系统时间
	 * @param time 时间(毫秒)
	 */
	public static void setSystemTimeMillis(long time) {
		Intent intent = new Intent("android.intent.action.pro.SETSYSTEMTIME");
		// Milliseconds are sent as a long extra under the key "time".
		intent.putExtra("time", time);
		mContext.sendBroadcast(intent);
	}

	/** 关机关闭整机 */
	public static void shutdownSystem() {
		Intent intent = new Intent("android.intent.action.SWITCH_POWER");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置定时开关机
	 * @param on_hour 上电时
	 * @param on_min 上电分
	 * @param off_hour 断电时
	 * @param off_min 断电分
	 */
	public static void enableTimerStartSystem(int on_hour, int on_min, int off_hour, int off_min) {
		Intent intent = new Intent("android.intent.action.TIMER_SWITCH_POWER_SET");
		intent.putExtra("enable", true);
		// Each time is packed as a two-element array of hour and minute; on at 7:30 gives {7, 30}.
		intent.putExtra("ontime", new int[] { on_hour, on_min });
		intent.putExtra("offtime", new int[] { off_hour, off_min });
		mContext.sendBroadcast(intent);
	}

	/**
	 * 关闭定时开关机
	 */
	public static void disableTimerStartSystem() {
		Intent intent = new Intent("android.intent.action.TIMER_SWITCH_POWER_SET");
		// Same action with enable set to false and no time arrays.
		intent.putExtra("enable", false);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置GPIO电平
	 * @param num gpio编号
	 * @param value 电平(1高, 0低)
	 */
	public static void setGpioValue(int num, int value) {
		ProEmbedNative.SetGpioValue(num, value);
	}

	/**
	 * 获取GPIO电平
	 * @param num gpio编号
	 * @return 电平(1高, 0低)
	 */
	public static int getGpioValue(int num) {
		return ProEmbedNative.GetGpioValue(num);
	}

	/**
	 * 喂狗程序
	 * @return 是否成功
	 */
	public static int watchDogFeed() {
		return ProEmbedNative.watchDogFeed();
	}

	/**
	 * 设置看门狗使能
	 * @param enable 是否打开(true:打开)(false:关闭)
	 * @return 是否成功
	 */
	public static int setWatchDogEnable(boolean enable) {
        if (enable) {
            // Makes the watchdog device node readable and writable before the native enable call;
            // disabling skips this step.
            execSuCmd("chmod 666 /dev/watchdog1");
        }
		return ProEmbedNative.setWatchDogEnable(enable);
	}

	/**
	 * 设置看门狗超时
	 * @param timeout 超时时间
	 * @return 是否成功
	 */
	public static int setWatchDogTimeout(int timeout) {
		return ProEmbedNative.setWatchDogTimeout(timeout);
	}

	/**
	 * Starts an su shell, writes the command followed by exit, waits for the shell to end, then
	 * reads whatever output is available. Exceptions are printed and swallowed, so callers cannot
	 * tell whether the command ran.
	 */
	private static void execSuCmd(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			// Without exit, the shell would keep waiting for input and waitFor would not return.
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
            is = new DataInputStream(process.getInputStream());
            // The buffer is sized by available() after the process ends, and the bytes read are
            // never used.
            byte[] inBuffer = new byte[is.available()];
            is.read(inBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
                if (is != null) {
                    is.close();
                }
				// Ends the su process; any exception during cleanup is ignored.
				process.destroy();
			} catch (Exception e) {
			}
		}
	}
}
