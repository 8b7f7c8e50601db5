/*
 * Builds device identifiers and converts between hex strings, bytes and text. getTerminalId and
 * getDeviceInfo both start with a vendor code found by matching Build.MANUFACTURER against
 * PosVendor, then add a serial from getSerialNumber padded with fabPadding. getTerminalId caches
 * its result in a static field for the life of the process, while getDeviceInfo is rebuilt on each
 * call and also inserts a six-digit hex time offset. The other helpers keep no state: hex codecs,
 * an IPv4 pattern check, host resolution and a timestamp.
 */
package eid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceUtils {

	/**
	 * Formats the current local time as 14 digits, year through second; a new SimpleDateFormat per
	 * call means no formatter instance is shared between threads.
	 */
	public static String timestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
	}
	/**
	 * Repeats fab up to exactly l characters, so l = 7 gives fabfabf; a zero or negative l gives
	 * an empty string because the loop does not run and re is not 1 or 2.
	 */
	private static String fabPadding(int l) {
		int n = l / 3;
		int re = l % 3;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; ++i) {
			sb.append("fab");
		}
		if (re == 1) {
			sb.append("f");
		} else if (re == 2) {
			sb.append("fa");
		}
		return sb.toString();
	}

	/**
	 * Empty until the first getTerminalId call fills it; after that the id is never rebuilt, even
	 * if the serial changes.
	 */
	private static String cachedId="";
	/**
	 * 获取终端id：厂商码 + 设备序列号 + 填充
	 */
	public static String getTerminalId(Context context){

		// With a serial, the padding brings the part after the vendor code to 30 characters: a
		// 12-character serial gets 18 padding characters. getSerialNumber keeps at most 17
		// characters, so paddingLen is at least 13. With no serial, a 13-digit millisecond clock
		// plus 17 padding characters also makes 30.
		if("".equals(cachedId)){
			//fabPadding(int l) l%3 n=l/3,需要 n*fab  l%3==1,n+f  0,无 2
			StringBuilder sb = new StringBuilder();
			sb.append(getVendorCode());
			StringBuilder b = new StringBuilder();
			String serial = getSerialNumber(context);
			int paddingLen;
			if(serial == null || "".equals(serial)){
				b.append(System.currentTimeMillis());
				paddingLen = 17;
			}else {
				b.append(serial);
				paddingLen = 30 - serial.length();
			}
			b.append(fabPadding(paddingLen));
			sb.append(b);
			cachedId = sb.toString();
		}
		return cachedId;
	}

	/**
	 * Upper-case hex, two digits per byte: {0x0A, 0xFF} gives 0AFF. The & 0xff keeps negative
	 * bytes from widening to eight hex digits.
	 */
	public static String bytesToHex(byte[] data) {
		String s = "";
		for (int i = 0; i < data.length; ++i) {
			String t = Integer.toHexString(((int) data[i]) & 0xff);
			if (t.length() == 1)
				t = "0" + t;
			s += t.toUpperCase();
		}
		return s;
	}

	/**
	 * 转为16进制字节数组
	 * @param hex 传入16进制字符串
	 */
	public static byte[] hexToBytes(String hex) {
		// The length must be even, since an odd length makes charAt(i + 1) throw on the last pair.
		// A non-hex character yields digit -1 rather than an exception.
		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

	// 获取机具厂商id
	private static String getVendorCode() {
		// Compares the manufacturer exactly, case included, with each label. The matching code is
		// an 8-bit binary string turned into hex, so SUNMI's 10000110 gives 86 and an unmatched
		// maker falls to Other's 01111111, giving 7f. Every code is at least 01000000, so the
		// result is always two lowercase hex digits.
		String vendor = android.os.Build.MANUFACTURER;
		if (vendor.equals(PosVendor.HZRPOS.getLabel())) {
			return Integer.toHexString(Integer.parseInt(PosVendor.HZRPOS.getCode(),2));
		} else if (vendor.equals(PosVendor.WANGPOS.getLabel())) {
			return Integer.toHexString(Integer.parseInt(PosVendor.WANGPOS.getCode(),2));
		} else if (vendor.equals(PosVendor.SHENGTENGPOS.getLabel())) {
			return Integer.toHexString(Integer.parseInt(PosVendor.SHENGTENGPOS.getCode(),2));
		} else if (vendor.equals(PosVendor.LIANDIPOS.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.LIANDIPOS.getCode(),2));
		} else if (vendor.equals(PosVendor.SUNMI.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.SUNMI.getCode(),2));
		} else if (vendor.equals(PosVendor.SAMSUNG.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.SAMSUNG.getCode(),2));
		} else if (vendor.equals(PosVendor.VIVO.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.VIVO.getCode(),2));
		} else if (vendor.equals(PosVendor.HUAWEI.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.HUAWEI.getCode(),2));
		} else if (vendor.equals(PosVendor.ZTE.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.ZTE.getCode(),2));
		} else if (vendor.equals(PosVendor.OPPO.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.OPPO.getCode(),2));
		} else if (vendor.equals(PosVendor.LG.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.LG.getCode(),2));
		} else if (vendor.equals(PosVendor.HTC.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.HTC.getCode(),2));
		} else if (vendor.equals(PosVendor.Coolpad.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.Coolpad.getCode(),2));
		} else if (vendor.equals(PosVendor.CMCC.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.CMCC.getCode(),2));
		} else if (vendor.equals(PosVendor.HUIYINGPOS.getLabel())){
			return Integer.toHexString(Integer.parseInt(PosVendor.HUIYINGPOS.getCode(),2));
		} else {
			return Integer.toHexString(Integer.parseInt(PosVendor.Other.getCode(),2));
		}
	}

	/**
	 * 获取设备号：厂商码 + 6位十六进制时间偏移 + 设备序列号（补足17位）
	 */
	public static String getDeviceInfo(Context context) {
		// Vendor code (2 characters), the 6-character time offset and getSerialPadded; nothing is
		// cached, so the middle part changes from call to call.
		return "".concat(getVendorCode()).concat(getDayOfYearHex()).concat(getSerialPadded(context));
	}

	//将字符串转十六进制
	public static String stringToHex(String str) throws UnsupportedEncodingException {
		//按UTF-8编码获取字节数组
		char[] b = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes("UTF-8");
		int bit;
		for(int i = 0; i < bs.length; i++) {
			// Masking with 0xf0 before the shift keeps the sign bit out of the index, so byte 0xE4
			// looks up 14 and then 4.
			bit = (bs[i] & 0x0f0) >> 4;//高四位
			sb.append(b[bit]);
			bit = bs[i] & 0x0f; //低四位
			sb.append(b[bit]);
		}
		return sb.toString();
	}

	//十六进制转字符串
	public static String hexToString(String hex) {
		// Only upper-case digits map correctly, because indexOf gives -1 for anything else and
		// that produces a wrong byte rather than an exception. An odd final character is ignored,
		// since data has hex.length() / 2 bytes. The bytes are decoded with the platform default
		// charset, which is UTF-8 on Android, so upper-case output of stringToHex comes back
		// unchanged.
		String CHANGE_STRING = "0123456789ABCDEF";
		char[] bytes = hex.toCharArray();
		byte[] data = new byte[hex.length() / 2];
		int temp;
		for(int i=0;i<data.length;i++) {
			temp = CHANGE_STRING.indexOf(bytes[2 * i]) * 16;
			temp += CHANGE_STRING.indexOf(bytes[2 * i + 1]);
			data[i] = (byte) (temp & 0xff);
		}
		return new String(data);
	}


	// 任意位数的16进制字符串 转字节数组
	public static byte[] hexToBytesPadded(String hex) {
		// Null or empty input gives null rather than an empty array.
		if (hex == null || hex.equals("")) {
			return null;
		}
		// An odd length is padded on the right, so ABC is read as ABC0 and yields {0xAB, 0xC0}.
		if (hex.length() % 2 != 0) {
			hex = hex + "0";
		}
		// Upper-casing lets lower-case input match the lookup string.
		hex = hex.toUpperCase();
		String CHANGE_STRING = "0123456789ABCDEF";
		int byteLength = hex.length() / 2;
		char[] strChars = hex.toCharArray();
		byte[] byteResult = new byte[byteLength];
		for (int i = 0; i < byteLength; i++) {
			byteResult[i] = (byte) (CHANGE_STRING.indexOf(strChars[i * 2]) << 4 | CHANGE_STRING.indexOf(strChars[i * 2 + 1]));
		}
		return byteResult;
	}

	// 从本半年开始（1月1日或7月1日0点）到现在的秒数，非首日再加一天，转为6位十六进制
	private static String getDayOfYearHex() {

		// Example: 00:01:00 on the second day of a half-year is 86460 s after the start, plus
		// 86400, giving 172860, hex 2a33c, padded to 02a33c.
		Calendar cal = Calendar.getInstance();
		int  year = cal.get(Calendar.YEAR);
		int  month = cal.get(Calendar.MONTH) + 1;
		int  day = cal.get(Calendar.DATE);
		int  hour = cal.get(Calendar.HOUR_OF_DAY);
		int  minute = cal.get(Calendar.MINUTE);
		int  second = cal.get(Calendar.SECOND);

		Calendar now = Calendar.getInstance();
		int dayOfYear;
		if(month < 7) { // 上半年
			now.set(year,0,1,0,0,0);//0点开始,一天86400秒
			dayOfYear = (int) ((cal.getTimeInMillis() - now.getTimeInMillis())/1000 + 86400);
			if(month == 1 && day == 1 ) {
				dayOfYear = (int) ((cal.getTimeInMillis() - now.getTimeInMillis())/1000 );
			}
		} else { // 下半年
			now.set(year,6,1,0,0,0);
			dayOfYear = (int) ((cal.getTimeInMillis() - now.getTimeInMillis())/1000 + 86400);
			if(month == 7 && day == 1 ) {
				dayOfYear = (int) ((cal.getTimeInMillis() - now.getTimeInMillis())/1000 );
			}
		}

		// 前面补0
		String strDayOfYear = Integer.toHexString(dayOfYear);
		// Left-pads with zeros to six digits; toHexString gives lowercase letters.
		int len =6 - strDayOfYear.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			sb.append("0");
		}
		sb.append(strDayOfYear);
		return sb.toString();
	}

	public static String getSerialPadded(Context context) {
		StringBuilder sb = new StringBuilder();
		String serialNumber = getSerialNumber(context);
		// A 10-character serial gets fabPadding(7) = fabfabf, making 17. getSerialNumber caps
		// serials at 17, so the padding length is never negative. With no serial, a 13-digit
		// millisecond clock plus fabf also makes 17.
		int l = 17;
		if(!(TextUtils.isEmpty(serialNumber))) {
			int re = l - serialNumber.length();
			sb.append(serialNumber);
			sb.append(fabPadding(re));
			return sb.toString().trim();
		}
		sb.append(System.currentTimeMillis());
		// 拼接后固定补4位
		int re = 4;
		sb.append(fabPadding(re));
		return sb.toString();
	}

	//判断是否为IPv4地址
	public static boolean isIpAddress(String host) {
		if(host == null || "".endsWith(host)) {
			return false;
		}
		// Each octet must be 0 to 255 with no leading zero, except that the first must be 1 to
		// 255, so a first octet of 0 or any leading zero fails the match.
		String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
				"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
				"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
				"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		Pattern ipP = Pattern.compile(ip);
		if (ipP.matcher(host).matches()) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint({"NewApi", "MissingPermission"})
	private static String getSerialNumber(Context context) {

		String imei = "";
		try{
			// Source by API level: getSerial on 28 and above, Build.SERIAL on 25–27, the
			// ro.serialno property below that. Gives "" if an exception occurs before a value is
			// set, except that getSerial refused for want of permission goes to the fallback.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				try {
					imei = android.os.Build.getSerial();
				} catch (SecurityException e) {
					// 无权限读取序列号时使用下面的备用ID
				}
			}else if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
				imei = android.os.Build.SERIAL;
			}else{
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				imei = (String)get.invoke(c, "ro.serialno");
			}

			// A missing serial or the literal unknown falls back to ANDROID_ID. If that is also
			// empty, the value is 1 followed by the absolute hash of a random UUID, zero-padded to
			// 15 digits. That value is random, so repeated calls can differ; getTerminalId's cache
			// keeps its own id fixed.
			if(TextUtils.isEmpty(imei) || "unknown".equals(imei)){
				String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (TextUtils.isEmpty(androidId)) {
					int id = UUID.randomUUID().toString().hashCode();
					if (id < 0) {
						id = -id;
					}
					imei = "1" + String.format("%015d", id);
				} else {
					imei = androidId;
				}
			}
			// Underscores and spaces are stripped, then only the last 17 characters are kept,
			// which is the length the callers pad up to.
			imei = imei.replace("_","").replace(" ","");
			if(!TextUtils.isEmpty(imei) && imei.length() > 17){
				imei = imei.substring(imei.length() - 17);
			}

		}catch (Exception e){
			e.printStackTrace();
			Logger.logInfo("e","读取设备序列号异常：" + e.toString());
		}
		return imei;
	}


	//主机名解析为IP地址
	public static String resolveHost(String hostName) throws UnknownHostException {
		// A name that is not a literal address needs a DNS lookup and can block; an unresolvable
		// name throws UnknownHostException.
		InetAddress inetAddress = InetAddress.getByName(hostName);//若非IP地址，则还要解析域名得到IP地址
		return inetAddress.getHostAddress();
	}
}
