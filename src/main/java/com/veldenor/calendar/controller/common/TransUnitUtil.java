/*
 * Parses numeric strings and computes an air-quality sub-index from a pollutant concentration.
 * Each parser catches any exception and returns zero, so callers cannot tell a real zero from
 * missing or malformed text. The sub-index method picks the concentration band that holds the
 * value for the given pollutant, takes that band's index bounds, and interpolates linearly inside
 * it.
 */
package com.veldenor.calendar.controller.common;

public class TransUnitUtil {

    /**
     * Returns 0 for null, non-integer text such as "12.5", or values outside the int range,
     * because Integer.parseInt throws in each case and the catch turns that into 0.
     */
    public static int getInt(String temp) {
        try {
            return Integer.parseInt(temp);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Treats the text as a whole-number Celsius value and returns it in Fahrenheit, rounded to the
     * nearest whole number; text with a fraction such as "21.5" fails Integer.parseInt and falls
     * through to the 0 return.
     */
    public static long getF(String temp) {
        try {
            // Example: "21" gives 21 * 1.8 + 32 = 69.8, which rounds to 70. A valid "-18" gives
            // -0.4, which rounds to 0, the same value as a parse failure.
            double value = Integer.parseInt(temp) * 1.8 + 32;
            return Math.round(value);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Accepts any form Double.parseDouble does, including decimals and exponents like "1e3"; null
     * or unparseable text gives 0.0 instead of an exception.
     */
    public static double getDouble(String temp) {
        try {
            return Double.parseDouble(temp);
        } catch (Exception e) {
            return 0.0;
        }
    }


    /*按污染物浓度分段线性插值计算空气质量分指数
     * 支持 pm25、pm10、no2、o3、so2、co，其他类型返回0
     * 结果向上取整，最大为500
     * */
    public static int getCNIAQI(double c, String type) {
        // Zero or negative concentrations return here before type is examined, so no band is ever
        // chosen for them.
        if(c <= 0){
            return 0;
        }
        // 需要确定 Ip,Ih,Cp,Ch,介于IpLo-IpHi,CpLo-CpHi
        // AQI=(IHI-ILO)/(CHI-CLO)*(Cp-CLO)+ILO
        double Ip = 0;
        double Ih = 0;
        double Cp = 0;
        double Ch = 0;

        // A switch on a null String throws NullPointerException, so type must be non-null whenever
        // c is positive. Matching is exact and case-sensitive, so "PM25" falls to default.
        switch (type) {
            case "pm25":
                //PM2.5单独算法
                if (c <= 35) {
                    // Each upper bound is inclusive. c = 35 stays in this band and gives exactly
                    // 50, while 35.1 moves to the 35–75 band and gives 50 * 0.1 / 40 + 50 =
                    // 50.125, which becomes 51.
                    Cp = 0;
                    Ip = 0;
                    Ch = 35;
                    Ih = 50;
                } else if (c <= 75) {
                    Cp = 35;
                    Ip = 50;
                    Ch = 75;
                    Ih = 100;
                } else if (c <= 115) {
                    Cp = 75;
                    Ip = 100;
                    Ch = 115;
                    Ih = 150;
                } else if (c <= 150) {
                    Cp = 115;
                    Ip = 150;
                    Ch = 150;
                    Ih = 200;
                } else if (c <= 250) {
                    Cp = 150;
                    Ip = 200;
                    Ch = 250;
                    Ih = 300;
                } else if (c <= 350) {
                    Cp = 250;
                    Ip = 300;
                    Ch = 350;
                    Ih = 400;
                } else {
                    // Any concentration above the last listed bound uses this top band. For
                    // example c = 400 gives 100 * 50 / 150 + 400 ≈ 433.3.
                    Cp = 350;
                    Ip = 400;
                    Ch = 500;
                    Ih = 500;
                }
                break;
            case "no2":
                //NO2单独算法
                if (c <= 100) {
                    Ip = 0;
                    Ih = 50;
                    Cp = 0;
                    Ch = 100;
                } else if (c <= 200) {
                    Ip = 50;
                    Ih = 100;
                    Cp = 100;
                    Ch = 200;
                } else if (c <= 700) {
                    Ip = 100;
                    Ih = 150;
                    Cp = 200;
                    Ch = 700;
                } else if (c <= 1200) {
                    Ip = 150;
                    Ih = 200;
                    Cp = 700;
                    Ch = 1200;
                } else if (c <= 2340) {
                    Ip = 200;
                    Ih = 300;
                    Cp = 1200;
                    Ch = 2340;
                } else if (c <= 3090) {
                    Ip = 300;
                    Ih = 400;
                    Cp = 2340;
                    Ch = 3090;
                } else {
                    Ip = 400;
                    Ih = 500;
                    Cp = 3090;
                    Ch = 3840;
                }
                break;
            case "o3":
                //O3算法
                if (c <= 160) {
                    Ip = 0;
                    Ih = 50;
                    Cp = 0;
                    Ch = 160;
                } else if (c <= 200) {
                    Ip = 50;
                    Ih = 100;
                    Cp = 160;
                    Ch = 200;
                } else if (c <= 300) {
                    Ip = 100;
                    Ih = 150;
                    Cp = 200;
                    Ch = 300;
                } else if (c <= 400) {
                    Ip = 150;
                    Ih = 200;
                    Cp = 300;
                    Ch = 400;
                } else if (c <= 800) {
                    Ip = 200;
                    Ih = 300;
                    Cp = 400;
                    Ch = 800;
                } else if (c <= 1000) {
                    Ip = 300;
                    Ih = 400;
                    Cp = 800;
                    Ch = 1000;
                } else {
                    Ip = 400;
                    Ih = 500;
                    Cp = 1000;
                    Ch = 1200;
                }
                break;
            case "so2":
                //SO2单独算法
                if (c <= 150) {
                    Ip = 0;
                    Ih = 50;
                    Cp = 0;
                    Ch = 150;
                } else if (c <= 500) {
                    Ip = 50;
                    Ih = 100;
                    Cp = 150;
                    Ch = 500;
                } else if (c <= 650) {
                    Ip = 100;
                    Ih = 150;
                    Cp = 500;
                    Ch = 650;
                } else if (c <= 800) {
                    Ip = 150;
                    Ih = 200;
                    Cp = 650;
                    Ch = 800;
                } else if (c <= 1600) {
                    Ip = 200;
                    Ih = 300;
                    Cp = 800;
                    Ch = 1600;
                } else if (c <= 2100) {
                    Ip = 300;
                    Ih = 400;
                    Cp = 1600;
                    Ch = 2100;
                } else {
                    Ip = 400;
                    Ih = 500;
                    Cp = 2100;
                    Ch = 2620;
                }
                break;
            case "co":
                //CO单独算法
                if (c <= 5) {
                    Ip = 0;
                    Ih = 50;
                    Cp = 0;
                    Ch = 5;
                } else if (c <= 10) {
                    Ip = 50;
                    Ih = 100;
                    Cp = 5;
                    Ch = 10;
                } else if (c <= 35) {
                    Ip = 100;
                    Ih = 150;
                    Cp = 10;
                    Ch = 35;
                } else if (c <= 60) {
                    Ip = 150;
                    Ih = 200;
                    Cp = 35;
                    Ch = 60;
                } else if (c <= 90) {
                    Ip = 200;
                    Ih = 300;
                    Cp = 60;
                    Ch = 90;
                } else if (c <= 120) {
                    Ip = 300;
                    Ih = 400;
                    Cp = 90;
                    Ch = 120;
                } else {
                    Ip = 400;
                    Ih = 500;
                    Cp = 120;
                    Ch = 150;
                }
                break;
            case "pm10":
                //PM10算法
                if (c <= 50) {
                    Ip = 0;
                    Ih = 50;
                    Cp = 0;
                    Ch = 50;
                } else if (c <= 150) {
                    Ip = 50;
                    Ih = 100;
                    Cp = 50;
                    Ch = 150;
                } else if (c <= 250) {
                    Ip = 100;
                    Ih = 150;
                    Cp = 150;
                    Ch = 250;
                } else if (c <= 350) {
                    Ip = 150;
                    Ih = 200;
                    Cp = 250;
                    Ch = 350;
                } else if (c <= 420) {
                    Ip = 200;
                    Ih = 300;
                    Cp = 350;
                    Ch = 420;
                } else if (c <= 500) {
                    Ip = 300;
                    Ih = 400;
                    Cp = 420;
                    Ch = 500;
                } else {
                    Ip = 400;
                    Ih = 500;
                    Cp = 500;
                    Ch = 600;
                }
                break;
            // Unrecognised names return 0 here rather than throwing.
            default:
                return 0;
        }
        //AQI计算规则： AQI=(IHI-ILO)*(C-CLO)/(CHI-CLO)+ILO
        double AQI = (Ih - Ip) * (c - Cp) / (Ch - Cp) + Ip;
        // 106.25 becomes 107 here.
        AQI = Math.ceil(AQI);
        // Values past a top band's upper concentration extrapolate beyond 500 before this cap. For
        // co at c = 200: 100 * 80 / 30 + 400 ≈ 666.7, ceiling 667, returned as 500.
        return (int)Math.min(AQI, 500);
    }
}
