/*
 * Checks a password against ordered rules and returns the first failing code: empty, equal to the
 * username ignoring case, length outside 8–48, then missing any of ASCII lowercase, uppercase or
 * digit. getMsgByCode turns those codes into user-facing messages.
 */
package com.norrolix.common.cutil;

/**
 * 密码工具类，提供对密码的合法性校验
 *
 */
public class CPasswordUtil {
	
	// 密码的最小长度
	public static final int PASSWORD_MIN_LENGTH = 8;
	// 密码的最大长度
	public static final int PASSWORD_MAX_LENGTH = 48;
	
	public static final int PASSWORD_OK = 0;
	public static final int PASSWORD_ERROR = 1;
	public static final int PASSWORD_EMPTY = 2;
	public static final int PASSWORD_SAME_AS_USERNAME = 3;
	public static final int PASSWORD_SHORT = 4;
	public static final int PASSWORD_LONG = 5;
	
	/**
	 * 检查密码是否符合规范
	 * 1. 长度8到48位；2. 大写、小写、数字同时存在
	 */
	public static int checkPwdComplexity(String pwdStr, String username){
		// 判断是否为空密码
		if(CStringUtil.isEmpty(pwdStr)){
			return PASSWORD_EMPTY;
		}
		
		// 不能设置用户名一样的密码
		if(CStringUtil.equalsIgnoreCase(pwdStr, username)){
			// This runs before the length check, so a short password equal to the username reports
			// this code, not PASSWORD_SHORT.
			return PASSWORD_SAME_AS_USERNAME;
		}
		
		// 判断长度是否有效
		if(pwdStr.length() < PASSWORD_MIN_LENGTH){
			return PASSWORD_SHORT;
		}else if(pwdStr.length() > PASSWORD_MAX_LENGTH){
			return PASSWORD_LONG;
		}
		
		// 检查是否有数字、大小写字母
		boolean hasNum = false;
		boolean hasUpperChar = false;
		boolean hasLowerChar = false;
		// Other characters are neither counted nor rejected. The loop returns as soon as all three
		// kinds are seen, e.g. "abcdefG1" succeeds at its last character.
		for(char pwdChar : pwdStr.toCharArray()){
			if(pwdChar >= 'a' && pwdChar <= 'z'){
				hasLowerChar = true;
			}else if(pwdChar >= 'A' && pwdChar <= 'Z'){
				hasUpperChar = true;
			}else if(pwdChar >= '0' && pwdChar <= '9'){
				hasNum = true;
			}
			
			if(hasNum && hasUpperChar && hasLowerChar){
				return PASSWORD_OK;
			}
		}
		
		// 不是同时包括数字、大小写
		return PASSWORD_ERROR;
	}
	
	/**
	 * 根据错误码获得提示信息
	 * @param code
	 * @return
	 */
	public static String getMsgByCode(int code){
		switch(code)
		{
		case PASSWORD_EMPTY:
			return "密码不能为空";
		case PASSWORD_SAME_AS_USERNAME:
			return "密码不能与用户名相同";
		case PASSWORD_SHORT:
			return "密码不能少于" + PASSWORD_MIN_LENGTH + "位";
		case PASSWORD_LONG:
			return "密码不能多于" + PASSWORD_MAX_LENGTH + "位";
		case PASSWORD_ERROR:
			return "密码必须同时包含大写字母、小写字母和数字";
		// PASSWORD_OK and any unknown code both reach this message.
		default:
			return "密码合法";
		}
	}
}
