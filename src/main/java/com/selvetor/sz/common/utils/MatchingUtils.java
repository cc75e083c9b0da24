/*
 * Checks phone numbers against one anchored prefix regex and screens payment passwords.
 * isRightPayPassword returns NUMBER_NOT for a code of one repeated digit or a run stepping by one
 * (checked with same and continuous). Otherwise it returns PHONE_NOT if the code occurs inside the
 * account phone number, and RIGHT_YES if not.
 */
package com.selvetor.sz.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 匹配类工具
 *
 *
 */
public class MatchingUtils {
    /**
     * An allowed three-digit prefix followed by exactly eight digits, so only 11-digit strings
     * match, for example "13812345678".
     */
    private static String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
    //递增
    String isIncrease = "/^(\\d)\\1+$/";
    //递减
    String isReduce = "/^(\\d)\\1+$/";

    public static boolean isChinaPhone(String mobilePhone) {
        Pattern p = Pattern.compile(PHONE_NUMBER_REG);
        Matcher m = p.matcher(mobilePhone);
        return m.matches();
    }

    //如果密码都是数字（单一数字），重复，  递增  递减  和手机号字符相同
    public static PayPassword_Error isRightPayPassword(String mobilePhone, String accountMobilePhone) {
        //单一数字
        String NUMBER_ONE = "([0-9]\\1{5})";
        Pattern p = Pattern.compile(NUMBER_ONE);
        Matcher m = p.matcher(mobilePhone);
        if (m.matches() || continuous(mobilePhone) || same(mobilePhone)) {
            return PayPassword_Error.NUMBER_NOT;
        } else {
            // A plain substring test: with account "13812345678", the code "381234" is found at
            // index 1 and gives PHONE_NOT.
            if (accountMobilePhone.indexOf(mobilePhone) != -1) {
                return PayPassword_Error.PHONE_NOT;
            }
            return PayPassword_Error.RIGHT_YES;
        }
    }

    public enum PayPassword_Error {
        RIGHT_YES,//密码可以
        NUMBER_NOT,//密码都是数字（单一数字）， 递增   递减
        PHONE_NOT;//与手机号字符相同
    }

    /**
     * @return boolean 递增或递减
     * @Title: continuous
     */
    public static boolean continuous(String str) {
        if (str == null || str.length() <= 1)
            return false;
        // mode is the difference of the first pair: 1 means descending ("4321") and -1 ascending
        // ("1234"). Every later adjacent pair must repeat it, so "1235" fails at '3' - '5' = -2.
        int mode = str.charAt(0) - str.charAt(1);
        if (mode != 1 && mode != -1) {
            return false;
        }
        for (int i = 1; i < str.length(); i++) {
            if (i == str.length() - 1)
                break;
            if (str.charAt(i) - str.charAt(i + 1) != mode) {
                return false;
            }
        }
        return true;
    }


    /**
     * True only when every adjacent pair is equal, for example "777777"; null or a single
     * character gives false.
     */
    public static boolean same(String str) {
        if (str == null || str.length() <= 1)
            return false;
        char a = 0;
        char b = 0;
        for (int i = 0; i < str.length(); i++) {
            a = str.charAt(i);
            if (i == str.length() - 1)
                break;
            b = str.charAt(i + 1);
            if (a != b) {
                return false;
            }
        }
        return true;
    }

    /**
     * 手机号的合法性
     */
    public static boolean IsRightChinaPhone(String mobilePhone) {
        //手机号合法
        Pattern patternMobile = Pattern.compile(PHONE_NUMBER_REG);
        Matcher matcherMobile = patternMobile.matcher(mobilePhone);

        // matches() restarts the matcher, so the printed result and the returned result agree.
        System.out.println(matcherMobile.matches() + "---");
        return matcherMobile.matches();
    }
}
