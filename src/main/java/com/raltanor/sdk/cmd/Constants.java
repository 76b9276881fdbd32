/*
 * Collects the numeric codes shared by the command classes. CMD_ values are passed to the Command
 * constructor and compared with reply codes in each isAvailableResponse. Most request codes are
 * answered by the code one higher: 0x8000 is answered by 0x8001 and 0x01 by 0x02. ID_ values form
 * a separate numbering that overlaps the CMD_ values (0x10 appears in both), so a number only has
 * meaning together with the field it is written to.
 */
package com.raltanor.sdk.cmd;

public class Constants {
	public static final int ID_DEVICE_MODEL = 0;// 设备型号
	public static final int ID_RESOLUTION = 1;// 分辨率（X、Y）
	public static final int ID_COLOR = 2;// 颜色（红、黄、绿）
	public static final int ID_TEXT = 3;// 全部字体集
	public static final int ID_CHARACTER_STRING = 4;// 文本（字符串）
	public static final int ID_WORD_STOCK = 5;// 词库
	public static final int ID_LATTICE_FRAME = 6;// 点阵帧
	public static final int ID_TIME = 7;// 时间
	public static final int ID_SPECIAL_EFFECTS = 8;// 特效
	public static final int ID_SPEED = 9;// 速度
	public static final int ID_HISTOGRAM = 10;// 横版
	public static final int ID_FRAME_ANIMATION = 11;// 帧动画文件
	public static final int ID_RECTANGLE = 12;// 矩形
	public static final int ID_FONT = 13;// 当前字体集
	public static final int ID_BRIGHTNESS = 14;// 亮度
	public static final int ID_SCREEN_FLIP_STATE = 15;// 屏翻转状态及坐标
	public static final int ID_DYNAMIC_COLOR_FRAME = 0X60;// 动色帧
	public static final int ID_SCREEN_VISIBLE_POINT = 0X10;// 用户可控剧本区域
	public static final int ID_PLAYLIST = 0X17;// 播放列表
	public static final int ID_PLAYBACK_RATE = 0X20;// 播放通知
	
	/**
	 * Object-level commands in the 0x8000 range; every class shown that sends one of these sets
	 * characteristic to 1.
	 */
	public static final int CMD_SET_DATA_OBJECT = 0x8004;// 设置对象数据
	public static final int CMD_QUERY_DEVICE_OBJECT = 0x8000;// 查询屏对象数据命令
	public static final int CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT = 0X8008;// 播放列表/素材操作对象
	public static final int CMD_PLAYLIST_OPERATION_OBJECT = 0X800A;// 播放列表操作对象
	public static final int CMD_QUERY_PLAYLIST_OBJECT = 0X800C;// 查询播放列表数据对象
	public static final int CMD_QUERY_MATERIAL_OBJECT = 0X800E;// 查询素材数据对象
	
	/**
	 * Replies to the 0x8000-range requests, each one above its request code; the two playlist
	 * operation commands also accept their own request code as a reply.
	 */
	public static final int CMD_QUERY_DEVICE_OBJECT_RESPONSE = 0x8001;// 查询屏对象数据命令回复
	public static final int CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT_RESPONSE = 0X8009;// 播放列表/素材操作对象回复
	public static final int CMD_PLAYLIST_OPERATION_OBJECT_RESPONSE = 0X800B;// 播放列表操作对象回复
	public static final int CMD_QUERY_PLAYLIST_OBJECT_RESPONSE = 0X800D;// 查询播放列表数据对象回复
	public static final int CMD_QUERY_MATERIAL_OBJECT_RESPONSE = 0X800F;// 查询素材数据对象回复
	
	/**
	 * OTA codes: the classes that use them set characteristic to 2 or 3, build their bytes with
	 * getOTAData or getContent instead of getCommandData, and read their status from just before
	 * CONTENT_POS.
	 */
	public static final int CMD_QUERY_DEVICE_OTA_WHETHER_READY = 0x50;// 查询设备升级是否准备就绪
	public static final int CMD_GET_SENT_BYTES_NUMBER = 0x51;// 获取发送字节数目
	public static final int CMD_SET_DATA_SEND = 0x52;// 设置数据发送
	public static final int CMD_QUERY_DEVICE_OTA_WHETHER_COMPLETE = 0x53;// 查询设备升级是否完成

	/**
	 * Plain commands whose classes set no characteristic and build their bytes through
	 * getCommandData.
	 */
	public static final int CMD_START_SENDING_NOTIFICATION = 0x01;// 开始发送通知
	public static final int CMD_END_SENDING_NOTIFICATION = 0x03;// 结束发送通知
	public static final int CMD_QUERY_RECIPIENT_STATUS = 0x05;// 查询接收方状态
	public static final int CMD_QUERY_DEVICE_VERSION = 0x10;// 查询设备版本
	public static final int CMD_QUERY_DEVICE_SCREEN_INFORMATION = 0x12;// 查询设备屏信息
	public static final int CMD_QUERY_DEVICE_SINGLE_DATA_RECEPTION_CAPACITY = 0x14;// 查询设备单片数据接收能力
	public static final int CMD_QUERY_DEVICE_FONT = 0x16;// 查询设备字体
	public static final int CMD_DISCONNECT = 0xED;// 终止连接
	/**
	 * The byte cast sign-extends when the value is widened back to int, so this constant is -96,
	 * not 160, and an int 0xA0 would not equal it.
	 */
	public static final int CMD_DEVICE_REPORTING_DATA_OBJECT = (byte) 0xA0;// 设备上报数据对象
	public static final int CMD_QUERY_DEVICE_ANIMATION_TEXT_RECEIVE_CAPABILITY = 0x1A;// 查询设备动画、文本接收能力

	public static final int CMD_START_SENDING_NOTIFICATION_RESPONSE = 0x02;// 开始发送通知应答
	public static final int CMD_END_SENDING_NOTIFICATION_RESPONSE = 0x04;// 结束发送通知应答
	public static final int CMD_QUERY_RECIPIENT_STATUS_RESPONSE = 0x06;// 查询接收方状态应答
	/**
	 * Same cast: as ints these two are -2 and -1.
	 */
	public static final int CMD_PAUSE_DATA_TRANSMISSION = (byte) 0xFE;// 暂停数据传输
	public static final int CMD_CONTINUE_DATA_TRANSMISSION = (byte) 0xFF;// 继续数据传输
	public static final int CMD_QUERY_DEVICE_VERSION_RESPONSE = 0x11;// 查询设备版本应答
	/**
	 * This is the reply QueryDeviceScreenInformationCommand waits for after sending 0x12.
	 */
	public static final int CMD_QUERY_DEVICE_RESOLUTION_RESPONSE = 0x13;// 查询设备分辨率应答
	public static final int CMD_QUERY_DEVICE_SINGLE_DATA_RECEPTION_CAPACITY_RESPONSE = 0x15;// 查询设备单片数据接收能力应答
	public static final int CMD_QUERY_DEVICE_ANIMATION_TEXT_RECEIVE_CAPABILITY_RESPONSE = 0x1B;// 查询设备动画、文本接收能力应答
	
	/**
	 * Anchor index for parsing replies: plain replies keep their status byte here, object replies
	 * keep a two-byte value at CONTENT_POS + 2, and OTA replies are read from the bytes just
	 * before it.
	 */
	public static final int CONTENT_POS = 4;
}
