/*
 * Maps a manufacturer label to an 8-bit binary code string. DeviceUtils compares
 * Build.MANUFACTURER exactly with getLabel and parses getCode in base 2 into hex, so a label only
 * matches when its spelling and case are identical.
 */
package eid.util;

public enum PosVendor {
	SHENGTENGPOS("Centerm","10000000"),     // 升腾POS
	LIANDIPOS("LANDI","10000001"),          // 联迪POS
	HZRPOS("BROADCOM","10000010"),
	WANGPOS("weipass","10000101"),
	SUNMI("SUNMI","10000110"),              // 商米POS
	SAMSUNG("samsung","01000000"),          // 手机
	VIVO("vivo","01000001"),
	HUAWEI("HUAWEI","01000010"),
	ZTE("ZTE","01000011"),
	OPPO("oppo","01000100"),
	LG("LGE","01000101"),
	HTC("HTC","01010111"),
	Coolpad("Coolpad","01001010"),
	CMCC("CMDC","01110001"),
	HUIYINGPOS("wizarPOS","10001001"),
	/**
	 * Fallback for any unmatched manufacturer; its code 01111111 becomes 7f.
	 */
	Other("Other","01111111");              // 其他

	private final String label;
	private final String code;


	/**
	 * 构造方法
	 * @param label 标签
	 * @param code 码
	 */
	PosVendor(String label, String code) {
		this.label = label;
		this.code = code;
	}

	public final String getLabel() {
		return label;
	}
	public final String getCode() {
		return code;
	}
}
