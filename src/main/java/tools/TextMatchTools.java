package tools;

public class TextMatchTools {

	// 返回第一个空字符串的下标，都不为空返回-1
	public static int checkStringIsNull(String[] strs) {
		for (int i = 0; i < strs.length; i++) {
			if (strs[i] == null || strs[i].trim().length() == 0) {
				return i;
			}
		}
		return -1;
	}

	// 手机号码：1开头的11位数字
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}
}
