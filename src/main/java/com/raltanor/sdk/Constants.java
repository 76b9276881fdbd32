/*
 * Shared constants for the SDK: content types, the 16-row by 32-column display, frame and
 * character limits, timings in milliseconds, byte codes, colour-depth codes and display-mode
 * codes. One value, MTU, is not final; it sets how many bytes each write chunk carries.
 */
package com.raltanor.sdk;

/**
 * MTU starts at 0xB6 = 182, the size connectAndDiscover picks when its 185-byte request is
 * accepted; it is global, so one connection's negotiation changes it for all callers.
 */
public class Constants {

    //涂鸦：00
    public static final int TYPE_GRAFFITI = 0x00;
    //文字：01
    public static final int TYPE_TEXT = 0x01;
    //动画：02
    public static final int TYPE_ANIMATION = 0x02;

    //行数
    public static final int ROWS = 16;
    //列数
    public static final int COLUMNS = 32;
    //最大帧数
    public static final int MAX_NUMBER_OF_FRAMES = 20;
    //最大个数(unicode)
    public static final int MAX_NUMBER_OF_CHARACTERS = 80;
    public static final int UNICODE = 2;
    // 默认时常
    public static final int DEFAULT_DURATION_TIME = 1000;
    // 默认时间
    public static final int DEFAULT_TIME = 3000;
    // ota 默认时间
    public static final int OTA_DEFAULT_TIME = 10000;


    /****************** 数值 *********************/
    //0
    public static final int CODE_0 = 0x0;
    //1
    public static final int CODE_1 = 0x1;
    //2
    public static final int CODE_2 = 0x2;
    //3
    public static final int CODE_3 = 0x3;
    // 12
    public static final int CODE_12 = 0x12;
    // 30
    public static final int CODE_30 = 0x30;
    // FF
    public static final int CODE_FF = 0xFF;

    // 单色
    public static final int ONE_BIT = 0x10;
    // 双色
    public static final int ONE_BYTE = 0x80;
    // 二基色
    public static final int TWO_BYTE = 0XEE;
    // 三基色
    public static final int THREE_BYTE = 0XFF;
    // 彩色
    public static final int OTHER_COLOR_TYPE = 0x31;

    //普通
    public static final int MODE_SLIDE = 0x00;
    //上移
    public static final int MODE_SCROLL_UP = 0x01;
    //下移
    public static final int MODE_SCROLL_DOWN = 0x02;
    //左移
    public static final int MODE_SCROLL_LEFT = 0x03;
    //右移
    public static final int MODE_SCROLL_RIGHT = 0x04;
    //飘雪
    public static final int MODE_SNOWFLAKE = 0x05;
    //闪烁
    public static final int MODE_SCROLL = 0x06;
    //镭射
    public static final int MODE_LASER = 0x07;


    /*****************************/
    // 默认传输单元
    public static int MTU = 0xB6;

}
