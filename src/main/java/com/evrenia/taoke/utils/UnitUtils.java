/*
 * Formats price strings and counts for display text.
 */
package com.evrenia.taoke.utils;

import java.text.DecimalFormat;

public class UnitUtils {

    //不保留小数

    /**
     * @param price string
     * @return 返回接口返回的字符串，返回的format 的价格
     */
    public static String getPriceFormat(String price){
        // Empty input gives "0"; a whole-number price loses its decimals, e.g. "12.0" gives "12",
        // other values get two decimals, e.g. "3.5" gives "3.50", and unparseable text is returned
        // unchanged.
        if (StringUtils.isEmpty(price )){
            return "0";
        }
        try{
            Double priceDouble = Double.valueOf(price);
            if (priceDouble%1 == 0){
                return priceDouble.longValue()+"";
            }else {
                DecimalFormat priceFormat = new DecimalFormat("0.00");
                return  String.valueOf(priceFormat.format(priceDouble));
            }
        }catch (Exception e){
            e.printStackTrace();
            return price;
        }
    }


    public static String getShortNum(int number) {
        // Values of 10,000 and above become thousands by integer division plus "k", e.g. 12345
        // gives "12k".
        if (number>=10000){
            return number/1000+"k";
        }else {
            return StringUtils.getString(number);
        }
    }

}
