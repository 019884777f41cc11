/*
 * Shortens counts of ten thousand or more into units of 10,000 marked W, so "15000" becomes "1.5W"
 * and 990000 upward becomes "99W+".
 */
package com.evvenix.module.sns.topic.utils;

import java.text.DecimalFormat;

public class TopicStringUtil {
    //格式化数值
    public static String formatNum(String num) {
        // Values under 10000, and text that fails to parse, including null, come back unchanged.
        try{
            int n = Integer.parseInt(num);
            if (n >= 10000) {
                if (n < 990000){
                    num = new DecimalFormat("##0.0").format(n / 10000f);//保留一位小数
                    num+="W";
                }else{
                    num = "99W+";
                }
            }
        }catch(Exception e){
        }
        return num;
    }
}
