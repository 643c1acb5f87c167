/*
 * Adds regex checks of the current text for email, mobile number and password, plus a non-empty
 * check. Each check returns false when its flag argument is false or the text is empty, and
 * compiles its pattern on every call.
 */
package com.telbevio.xpshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

public class MyEdit extends EditText {
	String emailStr = "^[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*@"
			+ "[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}"
			+ "([\\.][A-Za-z]{2})?$";
	/**
	 * Eleven digits: 13 then any digit, 15 then any digit but 4, or 180 or 185 to 189, followed by
	 * 8 digits; 13812345678 passes.
	 */
	String phoneStr ="^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
	/**
	 * Six or more ASCII letters or digits: abc123 passes, abc12 and abc-123 fail.
	 */
	String passStr = "^[0-9A-Za-z]{6,}$";
	public MyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 校验输入是否为邮箱地址
	 * @param em 为false时直接返回false
	 * @return
	 */
	public boolean isValidEmail(boolean em){
		String valueStr = this.getText().toString();
		Pattern isEmail = Pattern.compile(emailStr);
		if (valueStr == null || valueStr.equals("") || !em
				|| !isEmail.matcher(valueStr).matches()) {
				return false;
			}
		return true;
	}
	/**
	 * 校验输入是否为电话号码
	 * @param pn 为false时直接返回false
	 * @return
	 */
	public boolean isValidPhoneNum(boolean pn){
		String valueStr = this.getText().toString();
		Pattern isPhone = Pattern.compile(phoneStr);
		if(valueStr == null || valueStr.equals("") || !pn || !isPhone.matcher(valueStr).matches()){
			return false;
		}
		return true;
	}
	
	/**
	 * 校验输入是否为至少6位的数字和字母组合
	 * @param p 为false时直接返回false
	 * @return
	 */
	public boolean isValidPass(boolean p){
		String valueStr = this.getText().toString();
		Pattern isPass = Pattern.compile(passStr);
		if(valueStr == null || valueStr.equals("") || !p || !isPass.matcher(valueStr).matches()){
			return false;
		}
		return true;
	}
	
	/**
	 * 校验输入是否为电话号码或邮箱地址
	 * @param b 为false时直接返回false
	 * @return
	 */
	public boolean isValidEmailAndPhoneNum(boolean b){
		// The phone check runs first; the email check runs only if it fails.
		return isValidPhoneNum(b) || isValidEmail(b);
	}
	
	/**
	 * 校验输入是否非空
	 * @param b 为false时直接返回false
	 * @return
	 */
	public boolean isValidEmpty(boolean b){
		String valueStr = this.getText().toString();
		if(b && valueStr != null && !valueStr.equals("")){
			return true;
		}
		return false;
	}
	
	
}
