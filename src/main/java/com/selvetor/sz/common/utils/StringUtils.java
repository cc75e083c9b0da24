/*
 * Small string helpers for text checks, phone masking and price formatting. The checks use regular
 * expressions, and cipherJudgment classifies six-digit codes against fixed lists. The rmbToSpa
 * methods build SpannableStrings whose color, bold and size spans depend on where "￥", "." and "/"
 * fall. Of the methods taking object arguments, only isEmpty and setPhoneHide guard against null.
 */
package com.selvetor.sz.common.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 纯英文字符串去除空格并全部转大写
     */
    public static String ToUpperCase(String str) {
        // Because isEnglish accepts letters only, strings with digits, spaces or other characters
        // come back untouched; an empty string passes the check and is returned empty.
        if (isEnglish(str)) {
            return str.replace(" ", "").trim().toUpperCase();
        }
        return str;
    }

    /**
     * 判断字符串是否全部为英文字母
     */
    public static boolean isEnglish(String charaString) {
        // The "*" lets the empty string match, so isEnglish("") is true.
        return charaString.matches("^[a-zA-Z]*");
    }

    /**
     * 判断字符串是否全部为数字
     */
    public static boolean isNumble(String src) {
        // Likewise an empty string counts as numeric, and only ASCII 0-9 match.
        return java.util.regex.Pattern.compile("[0-9]*").matcher(src).matches();
    }

    /**
     * Returns 1 for a listed run of six ascending or descending digits, 2 for six repeated digits,
     * 3 when personNumble contains nowCipher, and 0 otherwise. The checks run in that order, so
     * "123456" gives 1 even if personNumble contains it, and an empty nowCipher gives 3 because
     * every string contains "".
     */
    public static int cipherJudgment(String nowCipher, String personNumble) {
        if (nowCipher.equals("012345") || nowCipher.equals("123456")
                || nowCipher.equals("234567") || nowCipher.equals("345678")
                || nowCipher.equals("456789") || nowCipher.equals("567890")
                || nowCipher.equals("987654") || nowCipher.equals("876543")
                || nowCipher.equals("765432") || nowCipher.equals("654321")
                || nowCipher.equals("543210")) {
            return 1;
        } else if (nowCipher.equals("999999") || nowCipher.equals("000000")
                || nowCipher.equals("111111") || nowCipher.equals("222222")
                || nowCipher.equals("333333") || nowCipher.equals("444444")
                || nowCipher.equals("555555") || nowCipher.equals("666666")
                || nowCipher.equals("777777") || nowCipher.equals("888888")) {
            return 2;
        } else if (personNumble.contains(nowCipher)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * 示意:判断是否包含特殊字符
     */
    public static boolean isSpecialChar(String str) {
        // Matches one character from the class, or a newline, carriage return or tab; space,
        // underscore and full-width punctuation are included.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";

        Pattern p = Pattern.compile(regEx);

        // find() succeeds on a match anywhere, so a single such character marks the whole string.
        if (p.matcher(str).find()) {
            return true;
        }
        return false;

    }

    /**
     * 手机号隐藏中间四位
     *
     * @param str String
     * @return String
     */
    public static String setPhoneHide(String str) {
        // Strings of six characters or fewer are returned as is.
        if (!TextUtils.isEmpty(str) && str.length() > 6) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // 修改此处的显示位数设置，可根据需求调整
                if (i < 5 || i > 8) {
                    sb.append(c);
                } else {
                    sb.append('*');
                }
            }
            str = sb.toString();
        }
        return str;
    }

    // ########################字符串转换########################

    public static String doubleToString(String valeu) {
        String talRevMon;
        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        double dd = Double.parseDouble(valeu);
        talRevMon = doubleToString(dd);
        return talRevMon;
    }

    public static String doubleToString(double value) {
        // Keeps exactly one decimal with DecimalFormat's default half-even rounding and the
        // default locale's separator; 2.25 gives "2.2".
        DecimalFormat format = new DecimalFormat("0.0");
        String str = format.format(value);
        return str;
    }

    /**
     * 显示人民币符号
     */

    public static SpannableString rmbToSpa(String value) {
        String result = "";
        try {
            // With a "/", only the number between "￥" and "/" is reformatted and the suffix from
            // "/" on is kept, so "￥12.5/kg" becomes "￥12.50/kg".
            if (value.contains("/")) {
                Double dd = Double.valueOf(value.substring(value.indexOf("￥") + 1, value.indexOf("/")));
                DecimalFormat df = new DecimalFormat("0.00");
                String st = df.format(dd);
                result = value.substring(0, value.indexOf("￥") + 1) + st + value.substring(value.indexOf("/"));
            } else {
                // Without "/", everything after "￥" must parse as a number; a
                // NumberFormatException is not caught here and reaches the caller.
                Double dd = Double.valueOf(value.substring(value.indexOf("￥") + 1));
                DecimalFormat df = new DecimalFormat("0.00");
                String st = df.format(dd);
                result = value.substring(0, value.indexOf("￥") + 1) + st;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // After an index error, result stays "", so an empty SpannableString is returned.
            Logger.e("StringUtils", "rmbToSpa*" + value + "*查看错误字段越界:" + (value.indexOf("￥") + 1));
        }
        SpannableString ss = new SpannableString(result);
        int signIndex = result.indexOf("￥");
        // With no "￥" in the input, indexOf gives -1, the whole text is parsed as the number, and
        // the reformatted result is returned without spans.
        if (signIndex == -1) {
            return ss;
        }
        // Bold ends at the first "." in result, else at "/", else at the end; for "￥12.50/kg" it
        // is index 3, so only "12" is bold and 20sp, while the red color runs from "￥" to the end.
        int boldEnd = result.indexOf(".");
        //判断价格中是否包含.符号
        if (boldEnd == -1) {//不包含
            boldEnd = result.indexOf("/");//找到/截止
        }

        if (boldEnd == -1) {//这个价格后面既没有.也没有/
            boldEnd = result.length();//截到最后
        }

        //##################颜色、位置
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e60012")), signIndex, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan typefaceSpan = new TypefaceSpan("default-bold");
        ss.setSpan(typefaceSpan, signIndex + 1, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //####################大小
        ss.setSpan(new AbsoluteSizeSpan(20, true), signIndex + 1, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String priceToFloat(Double value) {
        // Always two decimals, so 5.0 gives "5.00".
        DecimalFormat format = new DecimalFormat("0.00");
        String str = format.format(value);
        return str;
    }

    /**
     * 显示人民币符号
     */
    public static SpannableString rmbToSpa1(String value) {
        // Colors the whole text white and makes all but the last four characters bold and 35sp;
        // for "1280/day" that is "1280". Text shorter than four characters gives a negative span
        // end, and setSpan throws.
        SpannableString ss = new SpannableString(value);
        //##################颜色、位置
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan typefaceSpan = new TypefaceSpan("default-bold");
        ss.setSpan(typefaceSpan, 0, value.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //####################大小
        ss.setSpan(new AbsoluteSizeSpan(35, true), 0, value.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as non-empty here.
        return str == null || str.length() <= 0;
    }

}
