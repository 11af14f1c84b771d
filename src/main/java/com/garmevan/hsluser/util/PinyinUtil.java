/*
 * Builds an uppercase pinyin string without tones from mixed text, so 北京 A1 becomes BEIJINGA1.
 */
package com.garmevan.hsluser.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * 将字符串中的汉字转换成拼音，空白字符去掉，ASCII 字符保持原态
     *
     * @param inputStr 中文
     * @return 拼音
     */
    public static String toPinyin(String inputStr) {
        //判断是否为空
        if (TextUtils.isEmpty(inputStr))
            return null;
        StringBuilder pyStr = new StringBuilder();
        char[] input = inputStr.toCharArray();
        // 创建汉字转拼音的输出格式
        HanyuPinyinOutputFormat mPinyinOutput = new HanyuPinyinOutputFormat();
        mPinyinOutput.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        mPinyinOutput.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < input.length; i++) {
            // 是否为空格
            if (Character.isWhitespace(input[i]))
                continue;
            //0-128,是否为ASCII码
            if (input[i] > 128) {
                try {
                    //对一个字符提取汉语拼音，取第一个读音
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], mPinyinOutput);
                    if (temp != null)
                        pyStr.append(temp[0]);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On a format error the character is skipped and conversion continues with the
                    // next one.
                    e.printStackTrace();
                }
            } else {
                pyStr.append(input[i]);
            }
        }
        return pyStr.toString();
    }
}
