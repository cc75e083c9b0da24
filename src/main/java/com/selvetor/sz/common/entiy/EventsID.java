/*
 * Gathers named int event codes, mostly 1001–1038 and 2019–2102 plus 2200 and 2222, and no two
 * constants share a value, so codes can be told apart by int equality alone. As static final
 * primitives they are compile-time constants copied into every class that reads them, so a changed
 * number takes effect only once those classes are rebuilt. Declaration order does not follow the
 * numbers, and gaps such as 1006 or 2033 exist, so pick a new value by searching the whole class
 * rather than reading the last line.
 */
package com.selvetor.sz.common.entiy;

public class EventsID {

    /**
     * 1001 pairs with RESULT_FAIL_PAY at 1002 just below, so the success and failure payment
     * outcomes sit next to each other.
     */
    public static final int RESULT_SUCCESS_PAY = 1001;
    //订单支付失败
    public static final int RESULT_FAIL_PAY = 1002;

    //蓝牙没有打开
    public static final int BLUETOOTH_NO_OPEN = 1004;
    //成功链接到蓝牙
    public static final int BLUETOOTH_DEVICE_CONNECT_SUCCESS = 1005;
    //关闭扫描
    public static final int IS_CLOSE_SCAN = 1003;
    /**
     * 1007 follows 1005 in value, while 1006 is not taken by any constant here.
     */
    public static final int IS_CLOSE_EDITACTIVITY = 1007;
    //电池数据
    public static final int BATTERY_DATA = 1008;
    //步数数据
    public static final int STEP_DATA = 1009;
    //查看设备是否支持广告插图功能的返回结果
    public static final int DEVICE_ADVERTISING_FINISH = 1012;
    //标记消息查看成功
    public static final int MESSAGE_READED_SUCESSED = 1013;
    //标记倍线消息查看成功
    public static final int BANXIAN_READED_SUCESSED = 1014;
    //蓝牙连接失败
    public static final int DEVICE_CONNECT_FAIL = 1017;

    /**
     * SENDDATA_FAIL 1018 and UPDATE_DEVICE_INFO 1019 continue numerically from DEVICE_CONNECT_FAIL
     * at 1017.
     */
    public static final int SENDDATA_FAIL = 1018;
    public static final int UPDATE_DEVICE_INFO = 1019;
    //周围的蓝牙连接断开
    public static final int DEVICE_CONNECT_DISCONNECTED = 1020;
    //删除了设备
    public static final int DEVICE_UNBINDING = 1022;
    //体验模式
    public static final int IS_EXPERIENCE = 1029;
    //跑步目标设置成功
    public static final int STEP_TARGE_SET_SUCESS = 1032;
    //跑步时间改变
    public static final int SNEAKER_RUNNING_TIME_CHANGE = 1033;
    //跑步距离改变
    public static final int SNEAKER_RUNNING_DISTANCE_CHANGE = 1034;
    //通知删除闹钟
    public static final int HANDRING_DELETE_ALARM = 1035;
    //app通知
    public static final int HANDRING_APP_NOTIFICATION = 1036;

    /**
     * 1038 is the highest code in the 1000 block, and 1037 is left unused.
     */
    public static final int DEVICE_RECEIVE_AD_SUCCESS = 1038;

    /**
     * 1021 is declared out of order, after 1038. It differs from DEVICE_UNBINDING at 1022 and
     * DEVICE_CONNECT_DISCONNECTED at 1020, so the three stay distinct.
     */
    public static final int APP_OUTHANDLER = 1021;

    //点完立即购买之后的验证结果
    public static final int ACCEPT_ORDER = 2051;
    //立即租赁
    public static final int PAY_LEASE_ORDER = 2050;
    //取消订单
    public static final int CANCEL_ORDER = 2049;
    //查询门店
    public static final int SEARCH_STORE = 2048;
    //选择提货点
    public static final int SELECT_PICK_POINT = 2047;
    //检查GPS权限
    public static final int CHECK_GPS_PERMISSIONS = 2046;
    //选择地址
    public static final int CHOOSE_ADDRESS = 2045;
    //地址管理界面回退是刷新地址结果
    public static final int UPDATE_ADDRESS_LIST = 2044;
    //从附件界面选择之后再跳转保存附件箱
    public static final int SAVE_ACCESSORIES_NO_TYPE = 2043;
    //保存附件箱
    public static final int SAVE_ACCESSORIES_ID = 2042;
    //点击选择附件
    public static final int SELECT_PRODUCT = 2040;
    //开启或关闭抗丢失成功
    public static final int OPEN_QUIT_TIME_SUCCESS = 2039;
    //加固成功
    public static final int FORTIFIED_SUCCESS = 2038;
    //更改了名称统治了首页和默认的值
    public static final int UPDATE_TERMINAL_PHONE_SUCCESS = 2037;
    //我的租赁的消息列表读取后
    public static final int MENU_MSG_CLEAR = 2036;
    //网络异常
    public static final int NETWORK_ERROR = 2035;
    /**
     * NETWORK_SUCCESS 2034 sits one below NETWORK_ERROR 2035, so the pair can be compared as
     * adjacent values.
     */
    public static final int NETWORK_SUCCESS = 2034;
    //开机处于在线
    public static final int HOME_ONLINE_STATE = 2032;
    /**
     * 2031 falls between HOME_ONLINE_STATE 2032 and DEVICE_NOTIFY_DATA_SUCCESS 2030.
     */
    public static final int DEVICE_OPEN_NOTIFY_SUCCESS = 2031;
    //通知数据
    public static final int DEVICE_NOTIFY_DATA_SUCCESS = 2030;
    //设备连接成功
    public static final int DEVICE_CONN_SUCCESS = 2028;
    //设备断开连接
    public static final int DEVICE_DIS_CONN_SUCCESS = 2027;
    //断开连接蓝牙
    public static final int DIS_CONN_BLE = 2026;
    //蓝牙关闭成功
    public static final int BLUE_TOOTH_CLOSE_SUCCESS = 2025;
    //蓝牙开启成功
    public static final int BLUE_TOOTH_OPEN_SUCCESS = 2024;
    //绑定或解绑设备成功
    public static final int UNBIND_OR_BIND_SUCCESS=2023;
    //gps定位成功
    public static final int GPS_LOCATION_SUCCESS=2022;
    //扫描的方式
    public static final int FLOATSCAN_EXIT = 1028;
    //获取运动轨迹图
    public static final int GET_SPORT_HISTORY=2019;
    //更新商品列表的购物车数量
    public static final int UPDATE_GOODS_LIST_SHOP_CART_NUM = 2075;
    /**
     * RENTALINFOPAY 2076 continues the 2073–2080 run that also holds the shop-cart and
     * goods-detail codes.
     */
    public static final int RENTALINFOPAY = 2076;
    //合并订单
    public static final int PAY_MEGER_LEASE_ORDER = 2077;
    //商品详情内的猜你喜欢跳转
    public static final int GOODS_DETAIL_JUMP = 2078;
    //重新购买
    public static final int GOODS_BUY_AGAIN = 2079;
    //重新请求商品详情
    public static final int REFRESH_GOODS_DETAIL = 2080;
    //重启主界面
    public static final int RESTART_MAIN_ACTIVITY = 2081;
    //语音重新启动
    public static final int RESTART_VOICE = 2082;
    //提现页面
    public static final int WHITDRAW_ID = 2083;
    //刷新提现佣金记录
    public static final int REFRESH_COMMISSION_ID = 2084;
    //基本删除成功重新刷新睡眠
    public static final int SLEEP_DATA_TITLE = 2085;
    //禁止扰民时间更新
    public static final int UPDATE_DISTURB_AREA = 2086;
    //实时手环数据更新
    public static final int UPDATE_BRACELET_DATA = 2087;
    //更新手环的时间
    public static final int UPDATE_BRACELET_TIME = 2088;
    /**
     * DEVICE_CONN2_SUCCESS 2089 is far from DEVICE_CONN_SUCCESS at 2028, so the two connection
     * codes differ by value and not just by name.
     */
    public static final int DEVICE_CONN2_SUCCESS = 2089;
    /**
     * SHOW_FLOAT_WINDOW 2090 is separate from the float-window permission codes 2091 and 2093.
     */
    public static final int SHOW_FLOAT_WINDOW = 2090;
    //权限申请相关的Id
    public static final int APPLY_FLOAT_WINDOW_PERMISSION = 2091;
    /**
     * The permission codes are 2091, 2092, 2093 and 2097. The values 2094, 2095 and 2096 in
     * between belong to CLOSE_WARNING, SET_LED_STATE and LOGIN_SUCCESS, so permission codes cannot
     * be matched by a simple range check.
     */
    public static final int APPLY_FLOAT_WINDOW_PERMISSION2 = 2093;
    public static final int APPLY_SMS_PERMISSION = 2097;
    public static final int APPLY_NOTIFICATION_PERMISSION = 2092;
    public static final int CLOSE_WARNING = 2094;
    public static final int LOGIN_SUCCESS = 2096;

    /**
     * SET_LED_STATE 2095 is declared after LOGIN_SUCCESS 2096 even though its value is lower.
     */
    public static final int SET_LED_STATE = 2095;
    /**
     * REFRESH_SLEEP_DATA 2098, SLEEP_STATISTICS_SHARE 2099 and SLEEP_STATISTICS_FINISH 2100 form
     * one consecutive run.
     */
    public static final int REFRESH_SLEEP_DATA = 2098;
    public static final int SLEEP_STATISTICS_SHARE = 2099;
    public static final int SLEEP_STATISTICS_FINISH = 2100;
    //关闭第三方音乐
    public static final int CLOSE_WARNING_MUSIC = 2101;
    /**
     * UPDATE_MUSIC 2102 is the highest code in the 2000 run before the standalone 2200 and 2222.
     */
    public static final int UPDATE_MUSIC = 2102;
    //提货点选择提货点
    public static final int SELECT_PRODUCT_SUCCESS = 2041;

    //更改购物车数量
    public static final int UPDATE_SHOP_CART_NUM = 2074;
    //更改购物车
    public static final int UPDATE_SHOP_CART = 2073;
    //更改商品详情的fragment
    public static final int CHANGE_GOODS_DETAIL_RG = 2067;
    //更改显示商品还是视频
    public static final int CHANGE_TAB_VIEW = 2068;
    //更改订单详情的配送方式
    public static final int CHANGE_SEND_TYPE = 2069;
    //购物车编辑
    public static final int SHOPCARTEDIT = 2070;

    //提交退货
    public static final int SUBMIT_RETURN_EXCHANG_SUCCESS = 2055;
    //刷新订单列表
    public static final int REFRESH_COMMIT_ORDER_DETAIL = 2054;
    //刷新享租或赔的列表
    public static final int REFRESH_MY_RENTAL_INFO = 2053;
    //获取享租或赔的初始化数据
    public static final int MY_RENTAL_INFO_SUCCESS = 2052;

    //保存广告位图
    public static final int SAVE_ADV_BITMAP = 2062;

    //提醒发货
    public static final int REMIND_SHIP = 2061;
    //充值完成
    public static final int FINISH_RECHARGE = 2060;

    //催促发货成功刷新
    public static final int REMIND_DELIVER = 2059;
    //当前点击的图片
    public static final int CUR_SELECT_TYPE_IMAGE = 2058;
    //租赁分页
    public static final int RENTAL_LOADER_MORE = 2057;
    //隐藏支付对话框
    public static final int HIDE_PAY_DIALOG = 2056;

    //立即支付
    public static final int PAY_IMMEDIATELY = 2064;
    //换新或归还
    public static final int EXIT_RENT = 2066;
    //续租
    public static final int LEASE_AGAIN = 2063;
    //续租或归还回退刷新状态
    public static final int CANCELRETURNOREXCHANGE = 2065;

    /**
     * 2200 and IS_HOME_DEVICE 2222 stand apart from both the 1000 and 2000 runs.
     */
    public static final int DEVICE_PLAY_ADVERT = 2200;

    public static final int IS_HOME_DEVICE = 2222;


}
