package com.selvetor.sz.common.model;

/**
 * Identifies front-page menu entries. ordinal() follows declaration order, so inserting or
 * reordering constants shifts the ordinal of every later entry.
 */
public enum MenuType {
    MENU_PINPOINT,//远程定位
    MENU_SELF_LISTENING,//自动监听
    MENU_ANQUAN_WEILAN,//安全围栏
    MENU_SPORT,//运动次数
    MENU_BABY_INSURANCE,//无保提醒
    MENU_PHONETICMICRO_TALK,//语音对讲
    MENU_TRACK_REPLAY,//轨迹回放
    MENU_BABY_XUFEI, //序飞设置
    MENU_BABY_SETTING,
    MENU_XIEZHU,//协助寻人
    MENU_POSITION_MODE,//定位模式
    MENU_REMOTE_LISTENING,//远程监听
    MENU_BABY_MANAGEMENT,//孩子信息
    MENU_YIJIAN_XUNCHE,//一键寻车
    MENU_YIJIAN_QIDONG,//一键起动
    MENU_CAR_BUFANG,//车辆布防
    MENU_YIJIAN_EDITOR,//一键排版
    MENU_WOYAO_ZHENGQIAN,//我要征钱
    MENU_WOYAO_EXTENSION,//我要推广
    MENU_MUSIC_RHYTHM,//音响节奏
    MENU_JIANKANG_JIBU,//健康计步
    MENU_BABYMEWS,//BabyMews
    MENU_QINZI_HUDONG,//亲子互动
    MENU_ONE_KEY_CALLPHONE,//一键拨打电话
    MENU_JIAN_KANG_ANMO,//健康按摩
    MENU_ZHINENG_HENGWEN,//智能恒温
    MENU_ZHINENG_PAISHI,//智能排湿
    MENU_BBGJ,//防丢器操作
    MENU_JIAN_KANG_JIANKONG,//健康监控
    MENU_OUTDOORS,//户外运动
    MENU_SLEEPING,//睡眠状态
    MENU_HEART_RATE,//心率计算
    MENU_XVE_YA,//血压计算
    MENU_XVE_YANG,//血氧计算
    MENU_TOUCH_AND_TOUCH,//触触话
    MENU_WATCH_ALBUM,//手表相册
    ONEKEY_CALL,//一键拨号
    PHOTO_GRAPHY,//拍照
    ANTILOST_MANAGE,//防丢管理
    ANTILOST_DEVICE_POSITION,//防丢设备定位
    MENU_SYNC_TIME,//同步手表时间
    MANUAL_REFRESH, //手动刷新
    STARTED_BEGINNERS,//开机指引
    MENU_CUSTOMER,
}
