/*
 * Builds the DeviceBean sent in reports: a derived identifier, manufacturer, model, OS release,
 * the fixed "ANDROID" channel and a fixed app version string. The identifier from getUniqueId
 * mixes build-field lengths with the Android ID or serial into a UUID.
 */
package br.com.bellalio.wifi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import br.com.bellalio.wifi.library.report.model.DeviceBean;

import java.util.UUID;

/**
 * Funções utilitárias para obter informações do dispositivo.
 */
public class DeviceUtil {

	public static DeviceBean createDeviceBean(final Context context) {
		DeviceBean deviceBean = new DeviceBean();
		deviceBean.uniqueId = getUniqueId(context);
		deviceBean.manufacturer = Build.MANUFACTURER;
		deviceBean.model = Build.MODEL;
		deviceBean.channel = getChannel();
		deviceBean.appVersion = "2.8.0";
		deviceBean.osVersion = Build.VERSION.RELEASE;
		return deviceBean;
	}

	/**
	 * Return pseudo unique ID
	 *
	 * @return ID
	 */
	@SuppressLint("HardwareIds")
	public static String getUniqueId(final Context context) {
		String ANDROID_ID = Settings.Secure.ANDROID_ID;
		// "35" followed by seven digits, each a build field's length modulo 10; e.g. BRAND
		// "google" has length 6 and adds the digit 6.
		String m_szDevIDShort = "35" +
				Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
				getPrimaryCpuAbi().length() % 10 + Build.DEVICE.length() % 10 +
				Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10;
		try {
			String m_szAndroidID;
			// From Android O the secure ANDROID_ID is used; older releases read Build.SERIAL
			// through reflection.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), ANDROID_ID);
			} else {
				m_szAndroidID = Build.class.getField("SERIAL").get(null).toString();
			}
			return new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
		} catch (Exception e) {
			// Any failure, such as a null ID, still yields a value, built from the length digits
			// and the hash of "serial".
			return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
		}
	}

	public static String getChannel(){
		return "ANDROID";
	}

	private static String getPrimaryCpuAbi() {
		final String CPU;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CPU =Build.SUPPORTED_ABIS[0];
		}else{
			CPU =Build.CPU_ABI;
		}
		return CPU;
	}
}
