/*
 * Holds app-wide constants: SharedPreferences keys for the stored user, common request values,
 * Activity request and result codes, cache file names and paging parameter names. UserSingleton
 * reads and writes the user keys, so changing a key's value leaves data already saved under the
 * old name unreachable.
 */
package com.raldeno.constant;

public class ProjectConstant {

    /**
     * A compile-time constant, so its value is inlined into every class that reads it, and those
     * classes must be rebuilt after it changes.
     */
    public static final boolean isDebug = true; // 是否调试模式

    //=========（shareprefrence存储常量）============================================================================
    public static final String USER_NAME = "userName"; // 用户姓名
    public static final String USER_PHONE = "userPhone"; // 用户手机号
    public static final String USER_PWD = "userPwd"; // 用户登陆密码
    public static final String USER_ID = "userId";//用户id
    public static final String USER = "user"; // 用户
    public static final String TOKEN = "token"; // 用户的标识
    public static final String UCODE = "ucode"; // 用户编码
    public static final String APP_START_UP_TIMES = "0"; // APP启动次数

    //===========(服务器请求公共字段)========================================================================
    public static final String DEVICE_TYPE = "1";// 设备类型
    /**
     * String flags that tell expert data ("1") apart from ordinary user data ("0").
     */
    public static final String DEFAULT_EXPERT="1";// 专家数据
    public static final String DEFAULT_USER="0";// 普通用户数据
    public static final int MAX_ORDER_TIME=30;//最大等待接单时间
    //===========(五大模块部分)================================================================================================

    public static final String EXPERT_NUM="expertNum";//专家编号
    public static final String REFFERCODE="refferCode";//推广码

    //===========(公共常量)================================================================================================
    public static final String HX_PSD = "HX_PASSWORD_PLACEHOLDER"; // 环信登陆密码

    public static final String APP_START_PROVINCE = "province"; // APP启动获取省
    public static final String APP_START_CITY = "city";
    public static final String APP_START_DISTRICT = "district";

    public static final String APP_LONGITUDE = "lng";
    public static final String APP_LATITUDE = "lat";
    public static final String APP_START_CITYID = "cityId";
    public static final String CITY_FILENAME = "province.json";
    //==========(登录成功返回码)========================================================
    public static final int LOGIN_SUCCESS = 201;
    //==========(地图地址请求码与返回码)========================================================
    public static final int ADDRESS_REQUESTCODE = 100;
    public static final int ADDRESS_RESULTCODE = 101;
    //==========(选择地址)========================================================
    public static final int SEL_ADDRESS_REQUESTCODE = 300;
    public static final int SEL_ADDRESS_RESULTCODE = 301;
    //============(启动Activity选择拍照请求码)==========================================================
    public static final int SEL_PHOTO_REQUESTCODE=20;
    //==========(选择单位)========================================================
    public static final int SEL_UNIT_REQUESTCODE = 400;
    public static final int SEL_UNIT_RESULTCODE = 401;

    public static final String SHOP_HISTORY_CACHE = "history_shop.json";
    public static final String MASSAGE_HISTORY_CACHE = "history_massage.json";
    /**
     * CURRENT_PAGE and PAGE_SIZE are parameter names, not values; MAX_HISTORY limits stored
     * history to ten records.
     */
    public static final String CURRENT_PAGE = "page";  // 当前页数
    public static final String PAGE_SIZE = "pageSize"; // 分页大小
    public static final int MAX_HISTORY = 10;//历史记录最大条数

//    忽略新版本
     public static final String NEW_IGNORE_VERSION = "new_ignore_version";
}
