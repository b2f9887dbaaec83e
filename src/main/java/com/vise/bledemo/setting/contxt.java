/*
 * Holds the app's shared constants as static final fields grouped into nested holder classes and
 * interfaces. The groups cover broadcast actions, Bundle keys, origin and request codes, result
 * and dialog codes, HTTP request tags, server error codes, preference keys and their defaults,
 * Handler message codes, device command codes, regexes and unit divisors. Nothing here has state
 * or behaviour, and every field is a compile-time constant, so javac copies its value into each
 * class that reads it; a changed value reaches a caller only after that caller is recompiled.
 * Numeric codes are kept apart only within their own group: 0x0100 is both AppMsg.HMSG_LOGIN and
 * DlgType.BUTTON_ONE.
 */
package com.vise.bledemo.setting;

/**
 * 全局设置 常数
 */
public final class contxt {
    /**
     * The private constructor together with the final modifier leaves contxt reachable only
     * through its static members, so no instance can be created from outside and no subclass can
     * be written.
     */
    private contxt(){}

    /** App 目录名 **/
    public static final String APP_DIR 	= "Keelin";

    /** 默认设备帐号区分字符串 **/
    public static final String DEVICE_OWNER = "31";

    /**
     * A float scale of one thousand, so dividing by it shifts a value three decimal places and
     * yields a float, e.g. 2500 / DistanceKm = 2.5f.
     */
    public static final float  DistanceKm			= 	1000.0f;

    /** 服务器时间格式 **/
    public static final String SVR_FMT_TIME = "yyyy-MM-dd HH:mm:ss";
    /** 服务器时间字符串长度 **/
    public static final int SVR_TIME_STR_LEN = 19;

    /**
     * Because this is a float, an int compared with it is widened to float first: 5 >
     * speedCriticalVal is false, while 6 > speedCriticalVal is true.
     */
    public static final float  speedCriticalVal		= 	5.0f;

    /** 定义所有Action **/
    public static final class Action {
        /** 接收KEY Push 的指令 **/
        public static final String push2basecmd 	= "com.e2link.tracker.push2cmd";
        /** 定义开关盒数据推送的Action **/
        public static final String push2tab 		= "com.e2link.tracker.push2tab";
        /** 接收普通消息数据统计 **/
        public static final String push2history		= "com.e2link.tracker.push2history";
        /** 已读消息数据统计 **/
        public static final String pushReaded2tab		= "com.e2link.tracker.pushReaded2tab";
        /** 已读消息数据统计 **/
        public static final String pushReaded2history		= "com.e2link.tracker.pushReaded2history";
    }

    /** 日志TAG **/
    public static final class ActivityName {
        /** 日志TAG **/
        public static final String activityName = "activityName";
        /**
         * The emitted tag is the string value, so "AppContext" and
         * "AppStandbyModeCountDownService" appear as written; renaming the field changes nothing
         * at runtime, but editing the string does.
         */
        public static final String appContext = "AppContext";
        public static final String downService = "AppStandbyModeCountDownService";
    }

    /** 会话参数定义 **/
    public static final class BundleItems {
        /** 类别名称 **/
        public static final String modelName 		= "modelName";
        /**
         * Bundle and Intent extras are found by the exact key string, so the writer and the reader
         * must use the same constant; a misspelt literal gets no value back rather than an error.
         */
        public static final String modelId 		    = "modelId";
        public static final String modelFun 		= "modelFun";
        /** 设备列表 **/
        public static final String devList		    = "devList";
        /**
         * device and devList are separate keys, so a single device and a device list can travel in
         * the same Bundle without overwriting each other.
         */
        public static final String device 		    = "device";
        public static final String permission 		= "permission";
        /** 设备SN **/
        public static final String devSn 			= "devSn";
        /** Mileage PID:“D003" */
        public static final String devMileage 		= "devMileage";
        /** 监听号码 **/
        public static final String devListenNum	    = "devListenNum";
        /** 唯一编号 pid D022 **/
        public static final String devTerminalNum   = "devTerminalNum";
        /** 当前选中的标签页 **/
        public static final String curSub 		    = "curSub";
        /** 速度 */
        public static final String devSpeed 		= "devSpeed";
        /**
         * devStatus and devSpeed are separate keys, so the status and the speed travel as
         * independent extras.
         */
        public static final String devStatus 		= "devStatus";
        /**
         * Each coordinate key holds one axis only, so a position needs its Lng and Lat keys
         * written and read together; the G pair and the B pair are distinct keys, and filling one
         * pair leaves the other absent.
         */
        public static final String devGmapLng		= "devGmapLng";
        public static final String devGmapLat		= "devGmapLat";
        public static final String devBmapLng 		= "devBmapLng";
        public static final String devBmapLat 		= "devBmapLat";
        /** 设备更新时间 */
        public static final String devTime 			= "devTime";
        /**
         * devName and devVersion are separate keys, so the name and the version are stored and
         * read independently.
         */
        public static final String devName 			= "devName";
        public static final String devVersion 		= "devVersion";
        /** 车辆图标类型 */
        public static final String devCarType 		= "devCarType";
        /** SOS号码 **/
        public static final String devSosNum01      = "devSosNum01";
        /**
         * The three SOS numbers use numbered keys from 01 to 03 rather than one array, so each
         * slot is written and read on its own and an empty slot is simply a missing key.
         */
        public static final String devSosNum02      = "devSosNum02";
        public static final String devSosNum03      = "devSosNum03";
        /** 协议号" */
        public static final String devProtocol		= "devProtocol";
        /** 手机温度 **/
        public static final String Temperature      = "Temperature";
        /** 手机ID **/
        public static final String Phone_id         = "Phone_id";
        /** 手机IMEI **/
        public static final String Phone_phone      = "Phone_phone";
        /**
         * The phone keys share the Phone_ prefix in both the field name and the key text, which
         * keeps them apart from the dev-prefixed device keys.
         */
        public static final String Phone_name       = "Phone_name";
        /**
         * 温度计扫描数据BroadCast Receiver Tag Name of key value
         */
        public static final String address 			= "address";
        /**
         * ScanRecord and address belong to the same scan broadcast, so a receiver reading one
         * under the comment above expects the other under its own key.
         */
        public static final String ScanRecord 		= "ScanRecord";
        /** 已登录 */
        public static final String registered       = "registered";
        /** 二维码批量添加 */
        public static final String boxArray			= "boxArray";
        /** 二维码批量添加 */
        public static final String array 			= "array";
        /**
         * editArray, array and boxArray are three different keys, so batch data written under one
         * is not seen by a reader of another.
         */
        public static final String editArray		= "editArray";


        /** 地图缩放等级 **/
        public static final String mapZoomLevel         = "mapZoomLevel";
        /** 存放推送内容 **/
        public static final String pushMsg         = "pushMsg";
        /**
         * The time keys timePay, timeGps, timeRegister and timeExpired, along with the isExpire
         * flag, are five separate extras; none of them is derived from another here.
         */
        public static final String timePay      = "timePay";
        public static final String timeGps          = "timeGps";
        public static final String timeRegister      = "timeRegister";
        public static final String timeExpired     = "timeExpired";
        public static final String isExpire         = "isExpire";

        /**
         * The three login keys are distinct strings, so the type, user and password travel as
         * separate extras that a reader must fetch one by one.
         */
        public static final String loginType        = "loginType";
        public static final String loginUsr         = "loginUsr";
        public static final String loginPassW        = "loginPassW";


        /**
         * state and status are different keys despite their similar meaning, so a value stored
         * under one is not found under the other.
         */
        public static final String state            = "state";
        public static final String status           = "status";
        public static final String devFrequency     = "devFrequency";
        public static final String errorcode        = "errorcode";
        public static final String isNewCmd 	    = "isNewCmd";
        public static final String cmdVersion       = "cmdVersion";
        public static final String devPowerSave     = "devPowerSave";
        public static final String devLang 			= "devLang";
        /**
         * The key text differs from the field name: cmdScript stores under "script", so code that
         * uses the raw string has to write "script".
         */
        public static final String cmdScript		= "script";
        public static final String mapType 		    = "mapType";
        public static final String count_down 		= "count_down";
        public static final String dev_sta 		    = "dev_sta";
        public static final String openId           = "openId";
        public static final String openNickName     = "openNickName";
        public static final String openIconUrl      = "openIconUrl";
        public static final String openBind         = "openBind";
        /**
         * open_monitor is written in snake case while the openId to openBind keys above are camel
         * case; each key is matched exactly as written.
         */
        public static final String open_monitor 		= "open_monitor";
        public static final String timeZone 		= "timeZone";
        /**
         * The m_sz keys are separate extras for data, one, two, three, collect, broadcast and
         * stores; the suffix is the only part that tells them apart.
         */
        public static final String m_szData         = "m_szData";
        public static final String m_szTwo         = "m_szTwo";
        public static final String m_szThree         = "m_szThree";
        public static final String m_szOne  = "m_szOne";
        public static final String m_szCollect  = "m_szCollect";
        public static final String m_szBroadcast  = "m_szBroadcast";
        public static final String m_szStores  = "m_szStores";
        public static final String hours_cnt         = "hours_cnt";
        public static final String share_p = "share_p";
        public static final String title        = "title";
        public static final String title1       = "title1";
        /**
         * userPower stores under "user_power", so its key text does not match the field name.
         */
        public static final String userPower	        = "user_power";
        public static final String fromAlarm 		= "fromAlarm";
        public static final String positionGroup = "positionGroup";
        public static final String positionChild = "positionChild";
        public static final String radioButton 		= "radioButton";
        public static final String devPath 		    = "devPath";

        /**
         * gname holds one group name and groupNameAry holds a collection of them, under separate
         * keys.
         */
        public static final String gname 					= "gname";
        public static final String groupNameAry 			= "groupNameAry";
        public static final String szdetails 			    = "szdetails";
        public static final String szdetails_1 		= "szdetails_1";
        public static final String szleft 				= "szleft";
        public static final String szright			    = "szright";
        public static final String szhint 				= "szhint";
        public static final String szhint_1 			= "szhint_1";
        public static final String sztip 				= "sztip";
        /**
         * The editOneDlg keys mirror the sz keys above (title, tip, left, right, details, hint) as
         * a second, independent set, so the two sets never share a value.
         */
        public static final String editOneDlgTitle 	= "editOneDlgTitle";
        public static final String editOneDlgTip 		= "editOneDlgTip";
        public static final String editOneDlgLeft 	= "editOneDlgLeft";
        public static final String editOneDlgRight 	= "editOneDlgRight";
        public static final String editOneDlgDetails 	= "editOneDlgDetails";
        public static final String editOneDlgHint     	= "editOneDlgHint";
        public static final String fileName 		    = "fileName";
        public static final String devAcc				= "devAcc";
        public static final String temp_status			= "temp_status";
        public static final String shtreName			= "shtreName";
        public static final String filePath				= "filePath";
        /**
         * The start-date keys drop the Start suffix, so durDayStart is "durDay", durMonthStart is
         * "durMonth" and durYearStart is "durYear". The hour and minute start keys and all five
         * end keys keep their full names.
         */
        public static final String durDayStart  		= "durDay";
        public static final String durMonthStart 		= "durMonth";
        public static final String durYearStart 		= "durYear";
        public static final String durHourStart 		= "durHourStart";
        public static final String durMinutesStart 	= "durMinutesStart";
        public static final String durDayEnd 			= "durDayEnd";
        public static final String durMonthEnd 		= "durMonthEnd";
        public static final String durYearEnd 			= "durYearEnd";
        public static final String durHourEnd 			= "durHourEnd";
        public static final String durMinutesEnd 		= "durMinutesEnd";

        /** 页面标题 **/
        public static final String actTitle         	= "actTitle";
        /**
         * 阅读消息提示
         */
        public static final String isReadRemind 		= "read_key";
        /**
         * 消息详情
         */
        public static final String message_detail 		= "msg_det";
    }

    /** 会话参数定义 **/
    public static final class BundleVal {
        /**
         * Origin codes fill 0x0001 to 0x0018 with gaps at 0x0005, 0x0009 to 0x000B and 0x0011.
         * Several are listed out of numeric order, e.g. from_receiver 0x000D comes before
         * from_message 0x000C, so the line order is no guide to the next free value.
         */
        public static final int from_export         = 0x0001;
        public static final int from_more           = 0x0002;
        public static final int from_guide          = 0x0003;
        public static final int from_login          = 0x0004;
        public static final int from_main               = 0x0006;
        public static final int from_manage         = 0x0007;
        public static final int from_input          = 0x0008;
        public static final int from_receiver       = 0x000D;
        public static final int from_message        = 0x000C;
        public static final int from_msg_details    = 0x000E;
        public static final int from_history        = 0x000F;
        public static final int from_push           = 0x0010;
        public static final int from_setting        = 0x0012;
        public static final int from_dev_list       = 0x0013;
        public static final int from_dev_list_lite  = 0x0014;
        public static final int from_dev_cancel	    = 0x0017;
        public static final int from_dev_export_way	= 0x0016;
        public static final int fromautomatic	    = 0x0015;
        public static final int from_dev_ok	    = 0x0018;

        /**
         * Request codes start at req_none 0x0500 and grow upward within the 0x05xx block, well
         * apart from the 0x00xx origin codes.
         */
        public static final int req_none            = 0x0500;
        public static final int req_details         = 0x0508;
        public static final int req_set_durtion     = 0x0501;
        public static final int req_guide           = 0x0509;
        public static final int req_login           = 0x0504;
        public static final int req_fence           = 0x0533;
        public static final int req_select_language = 0x0552;		/** 语言切换 **/

        /**
         * req_opt_menu through req_share_app take the consecutive values 0x0505 to 0x0507.
         */
        public static final int req_opt_menu        = 0x0505;
        public static final int req_share_menu      = 0x0506;
        public static final int req_share_app      	= 0x0507;
        /**
         * to_share_menu is 0x010b, decimal 267, which lies outside both the 0x00xx origin block
         * and the 0x05xx request block.
         */
        public static final int to_share_menu      	= 0x010b;

        public static final int req_more            = 0x0517;
        public static final int req_setting         = 0x0518;
        public static final int req_map_type        = 0x0519;

        public static final int req_master_num      = 0x051C;
        public static final int req_sos_num         = 0x051D;

        public static final int req_feedback        = 0x050E;
        public static final int req_account         = 0x050F;
        public static final int req_confirm         = 0x0510;
        public static final int req_push            = 0x0511;
        public static final int req_tip             = 0x0512;

        public static final int req_register        = 0x0526;
        public static final int req_forgot          = 0x0527;
        public static final int req_manage          = 0x0528;
        public static final int req_manage_group    = 0x0529;
        public static final int req_edit_one_line   = 0x052A;
        public static final int req_barcode         = 0x052B;
        public static final int req_bind_foucs_query= 0x052D;
        public static final int req_bind_cancel_enable = 0x052E;
        public static final int req_examination     = 0x052F;
        public static final int req_alarm           = 0x0530;
        public static final int req_listen          = 0x0531;
        public static final int req_carType         = 0x0532;   // Car 类型设置
        public static final int req_pedometer       = 0x0542;   // App 计步
        public static final int req_terminalnumber  = 0x0541;   // terminal Number 终端号码
        public static final int req_trace           = 0x0544;   // 轨迹
        public static final int req_network_settings   = 0x0545;   // network settings
        public static final int req_clock_settings  = 0x0546;   // clock settings
        public static final int req_send_sms        = 0x0547;   // send SMS
        public static final int req_fence_add 		= 0x0548;   // Fence add
        public static final int req_fence_upd 		= 0x0549;   // Fence 更新
        public static final int req_register_device = 0x0552;
        public static final int req_shift           = 0x0550;   //手机摇晃事件
        public static final int req_sensor_playback = 0x0551;   //手机陀螺仪事件
        public static final int req_powerSave       = 0x0534;   // 节电模式
        public static final int req_standby_mode    = 0x0536;   // 待机模式
        public static final int req_location_view   = 0x0537;   // 定位视图
        public static final int req_shutdown        = 0x0538;   // 关机
        public static final int req_timeSwith       = 0x0539;   // 时区
        /**
         * req_cmd 0x0520 and req_cut_link 0x0521 are placed after 0x0539 in the listing but fall
         * numerically between req_setting 0x0518 and req_contact 0x0524.
         */
        public static final int req_cmd             = 0x0520;   // Command
        public static final int req_cut_link        = 0x0521;
        // 应用安装授权
        public static final int req_install_permission= 0x0553;
        // 白名单
        public static final int req_white_list      = 0x0554;

        /**
         * req_about 0x050A sits between req_guide 0x0509 and req_feedback 0x050E, which leaves
         * 0x050B to 0x050D unused.
         */
        public static final int req_about            = 0x050A;
        public static final int req_update           = 0x0525;

        public static final int req_contact          = 0x0524;
        /**
         * req_map_offline 0x052C fills the slot between req_barcode 0x052B and
         * req_bind_foucs_query 0x052D.
         */
        public static final int req_map_offline	       = 0x052C;

        /** 温度测试业务 **/
        //H -> 接受到数据转型的请求
        public static final int humidity = (1536);
        //S -> set 设置
        public static final int set = (1538);
        //S(探针) -> 设置探针参数
        public static final int temp_set = (1539);
        //S(设备) -> 设备有数据返回
        public static final int req_temp = (1540);
        // 添加白名单
        public static final int add_white_list = 1366;
        // 删除白名单
        public static final int del_white_list = 1367;
        // 更新白名单
        public static final int update_white_list = 1365;
        //增加分组
        public static final int add_group = 1368;
        /** 环境亮度设置 **/
        public static final int loght = 1369;
        /**
         * The decimal codes above continue the hex request block: update_white_list 1365 is
         * 0x0555, right after req_white_list 0x0554, and add_white_list to loght run from 0x0556
         * to 0x0559. Unlike its int neighbours this field is a float, so it cannot serve as a case
         * label in an int switch, and -273.15f is stored as the nearest float.
         */
        public final static float aFloa = -273.15f;

        /**
         * about is 0x0601, decimal 1537, so it falls between humidity 1536 (0x0600) and set 1538
         * (0x0602); the 0x06xx run from 1536 to 1540 has no repeat.
         */
        public static final int about                = 0x0601;
    }

    /** 页面响应消息定义（区分页面） **/
    public static final class RequestCode {
        /**
         * Despite the class name these are String tags, each equal to its own field name, so they
         * are matched with equals. Tags such as start_times are strings, not the int codes
         * ResultCode.start_time and end_time.
         */
        public static final String Get_All_interval = "Get_All_interval";
        public static final String Set_All_interval = "Set_All_interval";
        public static final String Get_historical_data = "Get_historical_data";
        public static final String Get_temperature_alarm = "Get_temperature_alarm";
        public static final String Set_temperature_alarm = "Set_temperature_alarm";
        public static final String Set_Newest_Time = "Set_Newest_Time";
        public static final String Get_Newest_Time = "Get_Newest_Time";
        public static final String Get_Arg1 = "Get_Arg1";
        public static final String Get_Arg2 = "Get_Arg2";
        public static final String Get_Arg3 = "Get_Arg3";
        public static final String Get_Arg4 = "Get_Arg4";
        public static final String Get_Page = "Get_Page";
        public static final String start_times = "start_times";
        public static final String end_times = "end_times";
        public static final String Set_Clare_Data = "Set_Clare_Data";
        public static final String Get_Device_versions = "Get_Device_versions";
        public static final String Set_Automatic = "Set_Automatic";
    }

    /**
     * The ten result codes take each value from 0x2000 to 0x2009 exactly once, so the next free
     * code is 0x200A.
     */
    public static final class ResultCode {
        public static final int Clear_record = 0x2004;
        public static final int ExportMessage = 0x2003;
        public static final int Automatic = 0x2006;
        public static final int start_time = 0x2008;
        public static final int end_time = 0x2009;

        public static final int set_Sampling = 0x2000;
        public static final int set_temp = 0x2001;
        public static final int INPUT_ACCOUNT_INFO = 0x2002;
        public static final int TEST_INPUT_ACCOUNT_INFO = 0x2005;
        public static final int TempInitac = 0x2007;
    }

    /** 定义结果Type(用于判断Dialog Type) **/
    public static final class DlgType {
        /**
         * ATTRI_ERR 0x0011 is the bitwise OR of ATTRI_TIP 0x0001 and ATTRI_WARN 0x0010. A bitwise
         * test for TIP or WARN is therefore also true for ERR, while an equality test tells all
         * three apart.
         */
        public static final int ATTRI_TIP            = 0x0001;
        public static final int ATTRI_WARN           = 0x0010;
        public static final int ATTRI_ERR            = 0x0011;

        /**
         * Button codes carry 0x01 in the high byte, which keeps them apart from the attribute
         * codes above; BUTTON_RIGHT 0x0103 also has the low bit that ATTRI_TIP uses.
         */
        public static final int BUTTON_ONE           = 0x0100;
        public static final int BUTTON_LEFT          = 0x0102;
        public static final int BUTTON_RIGHT         = 0x0103;
    }

    /** 地图类型 **/
    public static final class mapType {
        /**
         * none is 0, the default of an unset int field or of Bundle.getInt without a fallback, so
         * a missing value reads as none.
         */
        public static final int none                    = 0x0000;
        public static final int baidu                   = 0x0001;
        public static final int google                  = 0x0002;
    }

    /**
     * The five upgrade dialog states take the values 1 to 5 in order, each used once.
     */
    public static final class DialogUpgrade {
        public static final int accomplish				= 1;		/** Accomplish Dialog **/
        public static final int failed					= 2;		/** Download failed **/
        public static final int cancel					= 3;		/** Cancel download **/
        public static final int Notification			= 4;
        public static final int ExportMessage_Notification = 5;
    }

    /** 服务端错误返回值 **/
    public interface ErrorCode {
        /**
         * The error codes are digit strings, so they are matched with equals; a code parsed from a
         * response is a new String object, and comparing it with == against these literals can
         * fail.
         */
        public static final String no_sid               = "10030";
        public static final String expire_login         = "10022";
        public static final String repeat_login         = "50039";
        public static final String un_change            = "60062";
        public static final String wrong_server         = "51000";
        public static final String dev_wrong_server     = "52000";
        public static final String un_bind              = "56000";
        public static final String account_inactive     = "56200";
        public static final String no_message           = "50340";
    }

    /** Http Action **/
    public static final class Method {
        /**
         * The values are lower case, so a case-sensitive equals against "POST" or "GET" does not
         * match them, while equalsIgnoreCase does.
         */
        public static final String POST                 = "post";
        public static final String GET                  = "get";
        public static final String SET                  = "set";
    }

    /** Http连接接口序列名（发送多条处理请求，相应结果对照） **/
    public interface HttpNumber {
        /**
         * Per the class comment, these tags pair each response with the request that sent it.
         * Every value must be unique across the interface, or a response is routed to the wrong
         * handler.
         */
        public static final String login_http           = "login";                  // 用户登录
        /**
         * login_get_source has the same 用户登录 label as login_http, but its tag is "source", so the
         * two login calls are told apart by value alone.
         */
        public static final String login_get_source     = "source";                 // 用户登录
        public static final String login_test_http      = "test";                   // 登录测试
        public static final String regch_http           = "regch_http";             // 注册
        public static final String register_http        = "register";               // 注册
        public static final String register_share_http  = "register_share";         // 注册（包含分享）
        public static final String lostPw_http          = "lostPw";                 // 忘记密码
        public static final String checkEmailExists_http= "checkEmailExists";       // 检测邮箱
        public static final String checkPhoneExists_http= "checkPhoneExists";       // 检测手机
        public static final String open_login           = "open_login";             // 第三方登录
        public static final String updateName_http      = "updateName";             // 更新用户信息
        public static final String email_http           = "email_http";             // 邮箱验证
        public static final String checkMsmvc           = "checkMsmvc";             // 手机验证
        public static final String msg_http             = "msg_http";

        /**
         * testget_test uses the tag "testtest" because "test" already belongs to login_test_http;
         * each test* tag is a whole word that is matched exactly.
         */
        public static final String testget_test         = "testtest";
        public static final String testget_http         = "testget";
        public static final String testdel_http         = "testdel";
        public static final String testadd_http         = "testadd";
        public static final String testset_http         = "testset";
        public static final String testcmd_http         = "testcmd";

        public static final String group_http           = "group";
        public static final String list_http            = "list";
        public static final String monitor_http         = "monitor";
        public static final String movement_http        = "movement";

        /**
         * The three pw_ tags share a prefix, so only a full-string comparison tells pw_get, pw_put
         * and pw_post apart.
         */
        public static final String pw_get_http          = "pw_get";
        public static final String pw_put_http          = "pw_put";
        public static final String pw_post_http         = "pw_post";

        /**
         * "expire" is also the leading text of Demo.push_data "expire.push", so a startsWith test
         * on "expire" matches both strings, while equals matches only this tag.
         */
        public static final String expire_http          = "expire";
        public static final String devices_http         = "devices";                // 设备列表
        public static final String deviceInfo_http      = "deviceInfo";             // 设备信息
        /**
         * "playback" is a prefix of "playback1": equals separates playback_http from
         * playback_http1, but a startsWith("playback") check would catch both.
         */
        public static final String playback_http        = "playback";               // 轨迹回放
        public static final String playback_http1        = "playback1";               // 轨迹回放
        public static final String oneWeekObd_http      = "oneWeekObd";
        public static final String lastestObd_http      = "lastestObd";             // 最新obd

        public static final String cmd_http             = "cmd";
        public static final String cmdSet_http          = "cmdSet";                 // 终端号码设置
        public static final String search_http          = "search";                 // 附近热点搜索

        public static final String password_http        = "password";               // 更改密码
        public static final String userInfo_http        = "userInfo";               // 用户信息
        /** 所有符合条件的设备 **/
        public static final String access_http          = "access";                 //设备添加
        /** 绑定设备 **/
        public static final String addDevice_http       = "addDevice";              //设备添加
        /** 注册设备信息 **/
        public static final String add_deviceInfo_http  = "add_deviceInfo";         //设备添加
        /** 设备串号注册验证 **/
        public static final String sim_http             = "sim";                    //设备添加
        /**
         * urp_http is the shortest tag among the device-add group near it and shares no prefix
         * with them.
         */
        public static final String urp_http             = "urp";                    // 获取服务期限
        /** 设备注册 **/
        public static final String add_devices_http     = "add_devices";
        /** 分享 **/
        public static final String share_http           = "share_http";             // 分享
        /** 删除分享 **/
        public static final String share_delete         = "share_delete";
        /** 获取分享信息 **/
        public static final String share_dev_to_uid     = "share_dev_to_uid";
        /**
         * "pvc" is a prefix of "pvc_register" and "pvc_velidate", so these three tags also need
         * exact matching to reach the right handler.
         */
        public static final String pvc_http             = "pvc";                    // 获取证书
        public static final String pvc_register_http    = "pvc_register";           // 推送注册
        /** 注册 pvc 操作结果验证设置接口 **/
        public static final String pvc_velidate_http    = "pvc_velidate";           // 推送注册

        /** 检测版本 **/
        public static final String checkapp_http        = "checkapp_http";
        /** 查询销售员 **/
        public static final String search_saler_http    = "search_saler_http";

    }

    /** Http连接基本参数 **/
    public static final class    Config {
        /**
         * Each key here has a field of the same name in DefaultConfig that holds its default, e.g.
         * the "defaultZoom" key pairs with DefaultConfig.defaultZoom 16.
         */
        public static final String refreshRate          = "refreshRate";						// 轨迹刷新间隔
        public static final String distance             = "distance";							// 轨迹点自动上传间隔
        public static final String k30_time             = "k30_time";
        public static final String gpt26_time           = "gpt26_time";
        /**
         * These two stored key names end in 1: demoAccount is "demoAccount1" and demoPassword is
         * "demoPassword1", so a lookup by the field name's own text finds nothing.
         */
        public static final String demoAccount          = "demoAccount1";						// demo账号
        public static final String demoPassword         = "demoPassword1";						// demo密码
        public static final String defaultZoom          = "defaultZoom";						// 地图默认缩放
        public static final String defaultRadius        = "defaultRadius";						// 地图默认围栏半径
    }

    /** 基本参数默认设置 **/
    public static final class DefaultConfig {
        /**
         * All defaults are ints except the two demo strings. As with every constant here, callers
         * get the value copied in at compile time, so changing a default needs those callers to be
         * rebuilt.
         */
        public static final int refreshRate             = 30;									// 轨迹刷新间隔
        public static final int distance                = 5000;									// 轨迹点自动上传间隔
        /**
         * gpt26_time is six times k30_time (360 against 60), in the same unit as the remind time.
         */
        public static final int k30_time                = 60;									// K30 默认 Remind 时间
        public static final int gpt26_time              = 360;									// GPT026 默认 Remind 时间
        public static final String demoAccount          = "demo@demo.example";					// demo账号
        public static final String demoPassword         = "DEMO_PASSWORD";						// demo密码
        public static final int defaultZoom             = 16;									// 地图默认缩放
        /**
         * defaultRadius is 300 and defaultZoom is 16, both plain ints with no unit stated in this
         * code.
         */
        public static final int defaultRadius           = 300;									// 地图默认围栏半径
    }

    /** SharedPreferences 键 **/
    public static final class SpKey {
        /**
         * Preferences are stored under the exact key text, so changing a value here orphans
         * anything already saved under the old text, which then reads back as the caller's
         * default.
         */
        public static final String SPKEY_FIRST_LAUNCH_APP   			= "SPKEY_FIRST_LAUNCH_APP";				            /** 是否第一次启动APP	 **/
        public static final String SPKEY_FIRST_LOGIN_MAIN   			= "SPKEY_FIRST_LOGIN_MAIN";                         /** 是否第一次登录地图服务	 **/
        public static final String SPKEY_FIRST_LAUNCH_MAIN			    = "SPKEY_FIRST_LAUNCH_MAIN";				        /** 是否第一次启动地图服务	 **/
        public static final String SPKEY_FIRST_LAUNCH_DEV_LIST		    = "SPKEY_FIRST_LAUNCH_DEV_LIST";		        /** 是否第一次启动设备列表			 **/
        /** 消息推送开关的状态 **/
        public static final String SPKEY_APP_MORE_INFO_TABPUSH		    = "SPKEY_APP_MORE_INFO_TABPUSH";
        /** 地图类型 **/
        public static final String SPKEY_APP_SETTING_MAP_TYPE 		    = "SPKEY_APP_SETTING_MAP_TYPE6";
        /**
         * SPKEY_APP_SETTING_MAP_TYPE above stores under text ending in 6, unlike the other keys
         * whose text equals their field name, so that key cannot be rebuilt from the field name.
         */
        public static final String SPKEY_APP_DEV_MANAGE_GROUP           = "SPKEY_APP_DEV_MANAGE_GROUP";	            /** 管理界面设备分组状态			 **/
        public static final String SPKEY_APP_SETTING_OFFLILE_MAP 	    = "SPKEY_APP_SETTING_OFFLILE_MAP";	        /** 离线地图的开关				 **/
        public static final String SPKEY_APP_SETTING_SOUND_VIBRATION    = "SPKEY_APP_SETTING_SOUND_VIBRATION";	            /** 声音和震动的开关	 **/
    }

    /** 定义信息（用于Handler） **/
    public static final class AppMsg {
        // PRT Thread function between with services
        public final static int HMSG_LOGIN = 0x0100;			/** 登录 **/
        /**
         * The HMSG codes occupy 0x0100 to 0x0109, and the message what values within one Handler
         * must differ for its switch to route them.
         */
        public final static int HMSG_QUERY_GPS = 0x0101;	    /** 刷新 **/
        public final static int HMSG_QUERY_TRACK = 0x0102;	    /** 轨迹 **/
        public final static int HMSG_QUERY_PBACK = 0x0103;	    /** 轨迹回放 **/
        /**
         * 0x0104 is skipped between HMSG_QUERY_PBACK 0x0103 and HMSG_QUERY_DG_PIDS 0x0105.
         */
        public final static int HMSG_QUERY_DG_PIDS = 0x0105;	/** 获取设备pid **/
        public final static int HMSG_QUERY_USER = 0x0106;		/** 获取头像，用户信息 **/
        public final static int HMSG_QUERY_ALARM = 0x0107;		/** 获取报警信息 **/
        public final static int HMSG_QUERY_ZONE = 0x0108;		/** 获取围栏信息 **/
        public final static int HMSG_DS_ZONE = 0x0109;			/** 推送围栏信息 **/

        /**
         * The TMSG codes use the 0x03xx block with gaps, from TMSG_BOOT 0x0302 to TMSG_TRACKING
         * 0x030E.
         */
        public final static int TMSG_BOOT = 0x0302;
        public final static int TMSG_MONITOR = 0x0304;
        public final static int TMSG_PLAYBACK = 0x0305;
        public final static int TMSG_QUERY_DG_PIDS = 0x0309;
        public final static int TMSG_TRACKING = 0x030E;

        /**
         * The view codes run from 0x0311 to 0x0319 with 0x0315 unused, just above the TMSG block.
         */
        public final static int UPDATE_BATTERYVIEW = 0x0311;
        public final static int RESOLUTION_PLAYBACK = 0x0312;
        public final static int DRAW_PALYBACK_POINT = 0x0313;
        public final static int PLAYBACK_START = 0x0314;
        public final static int CLOSE_MENU = 0x0316;
        public final static int FIND_LBS_MSG = 0x0317;
        /**
         * 0x318 and 0x319 are written without a leading zero but equal 0x0318 and 0x0319, so they
         * continue the same run.
         */
        public final static int GOOGLE_ADDRESS = 0x318;
        public final static int TIMES_DATA = 0x319;
        /** 成功，失败，无效值 **/
        public static final int VALUE_INVALID = 0x0200;
        /**
         * VALUE_SUCCEED 0x0201 follows VALUE_INVALID 0x0200, while defeated is 0x0320, which puts
         * it in the 0x03xx block rather than beside them.
         */
        public static final int VALUE_SUCCEED = 0x0201;
        public static final int defeated = 0x0320;
    }

    /** 验证串定义 **/
    public static final class Demo {
        /** demo账号push data **/
        public static final String push_data = "expire.push";
    }

    /** ( 按时间，从大到小排列 ) **/
    public static final class MillisecondTo {
        /**
         * 24 * 60 * 60 * 1000 is evaluated in int as 86,400,000, which fits, and is then widened
         * to long. Because the field is long, n * day is computed in long: 30 * day =
         * 2,592,000,000, which is above the int maximum of 2,147,483,647.
         */
        public static final long day				= 24 * 60 * 60 * 1000;
        public static final long hour				= 60 * 60 * 1000;
        public static final long minute				= 60 * 1000;
        public static final long second				= 1000;
    }

    /** ( 倒计时 ) **/
    public static final class ModeService {
        /**
         * The fixed choices equal their own numbers (countdown30 is 30), whereas countdowncustom
         * is 0 and carries no duration of its own.
         */
        public static final int countdowncustom	    = 0;
        public static final int countdown10         = 10;
        public static final int countdown30         = 30;
        public static final int countdown40         = 40;
        public static final int countdown60         = 60;
    }

    /** (表示秒的持续时间 ) **/
    public static final class Durtion {
        /**
         * The values are seconds, so multiplying by MillisecondTo.second gives milliseconds as a
         * long, e.g. Sec_20 * second = 20000L.
         */
        public static final int Sec_10		        = 10;
        public static final int Sec_20		        = 20;
        public static final int Sec_30				= 30;
        public static final int Sec_40				= 40;
        public static final int Sec_50				= 50;
        public static final int Sec_60				= 60;
    }

    /** 针对返回参数进行除法后使用 **/
    public static final class Div {
        /**
         * Dividing a raw int by 10.0f gives one decimal place as a float, e.g. 625 / speed =
         * 62.5f.
         */
        public static final float speed				= 10.0f;
        /**
         * A raw direction of 18000 divided by 100.0f gives 180.0f.
         */
        public static final float direction			= 100.0f;
        /**
         * Dividing by 4.0f turns integer steps into quarters, e.g. 22 / timeZone = 5.5f and 32 /
         * timeZone = 8.0f.
         */
        public static final float timeZone			= 4.0f;
    }

    /** 常数零定义 **/
    public static final class Zero {
        /**
         * Typed zeros, so a comparison or assignment needs no widening from an int literal.
         */
        public static final float z_float			= 0.0f;
        public static final double z_double			= 0.0d;
    }

    /** 正则表达式 **/
    public static final class regex {
        /** 电话号码正则表达式 **/
        public static final String mobileNumber		= "(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}";	/** 13 14 15 16 17 18 19 **/
        /**
         * Like mobileNumber above, this pattern has no ^ or $. String.matches requires the whole
         * input to match, while Matcher.find also accepts a match inside longer text.
         * Dot-separated word and symbol runs before the @ are followed by one or more labels
         * ending in a dot and then a final label, each starting and ending with a word character,
         * so "a.b@x-y.com" matches and "a@-x.com" does not.
         */
        public static final String email1 			= "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"; // 邮箱正则表达式
        /**
         * Matches a single hex digit: "F" matches and "G" does not, so longer input needs a
         * quantifier applied to it.
         */
        public static final String hexChar 			= "[0-9a-fA-F]";
    }

    /** 密码长度限制 **/
    public static final class fixed {
        /** 用户密码录入 最短 **/
        public static final int passw_min_length	= 6;
        /** 用户密码录入 最大 **/
        public static final int passw_max_length	= 22;
    }

    /**
     * 服务器端请求等待时间
     **/
    public final static class timeout {
        /** 用于从管理器中检索连接实例的超时 **/
        public final static int http_conn_manager = 10000;
        /** 用于处理发送请求的ClientConnection暂停 **/
        public final static int http_conn_link = 60000;
        /** 服务器端请求等待时间60秒 然后断开 **/
        public final static int http_conn_request = 60000;
        /** 最大间隔 **/
        public final static int max_period = 35;
        /** 设备最大间隔 **/
        public final static int max_dev_period = 45;
    }

    /** 经纬度小数格式 **/
    public static final class DecimalFormat {
        /**
         * Inside contxt this nested class name hides java.text.DecimalFormat, so code here must
         * fully qualify the library class. Used as a java.text.DecimalFormat pattern, the Double
         * string gives eleven decimal places.
         */
        public static final String Double = "0.00000000000";
        /**
         * Six decimal places with the default HALF_EVEN rounding, e.g. 113.1234567 formats as
         * "113.123457".
         */
        public static final String Float = "0.000000";
    }

    /** 登录类型 **/
    public static final class loginTypeName {
        /**
         * Short codes matched as exact strings; ACCOUNT_PASSW is the only two-letter one, so "AP"
         * never equals "Q", "S" or "M".
         */
        public static final String ACCOUNT_PASSW			= "AP";
        public static final String QQ_CONNECT				= "Q";
        public static final String WEIBO_CONNECT			= "S";
        public static final String MOBILE_CONNECT			= "M";
    }

    /** 控制选中对话框属性(强制登录) **/
    public static final class lingDlgShow {
        /**
         * The six options take each value from 1 to 6 once, although MOBILE_CONNECT 3 and
         * UNBIND_THREE_PART 4 are listed after code 6.
         */
        public static final int title						= 0x0001;
        public static final int tcode						= 0x0002;
        public static final int setCode						= 0x0005;
        public static final int code						= 0x0006;
        public static final int MOBILE_CONNECT				= 0x0003;
        public static final int UNBIND_THREE_PART			= 0x0004;
    }

    /**
     * Command codes are numeric strings, so they sort lexically ("10" before "9") and are matched
     * with equals. 8, 25 and 29 are unused, while 99 stands apart from the rest.
     */
    public interface CmdCode{

        /**全局GPS上报 **/
        public static final String gps = "26";
        /**版本查看 */
        public static final String version = "1";
        /**状态查看 */
        public static final String status = "2";
        /**参数查看 */
        public static final String param = "3";
        /**语言设置 */
        public static final String lang = "4";
        /** SOS按钮状态*/
        public static final String sos = "6";
        /**继电器 状态 */
        public static final String relay = "7";
        /**
         * motion is "9", which places it between relay "7" and listen "10".
         */
        public static final String motion = "9";
        /**监听  */
        public static final String listen = "10";
        /**超速 */
        public static final String speed = "11";
        /**管理号码设置*/
        public static final String manager = "12";
        /**定时上报*/
        public static final String timer = "13";
        /**省电Ⅱ原型*/
        public static final String saving = "14";
        /**
         * obd "15" carries no doc comment, unlike the codes around it, and lies between saving
         * "14" and survive_gpt09 "16".
         */
        public static final String obd = "15";
        /** GPT09 休眠*/
        public static final String survive_gpt09 = "16";
        /**
         * saving_gpt09 "17" directly follows survive_gpt09 "16".
         */
        public static final String saving_gpt09 = "17";
        /** Trace有这个指令*/
        public static final String mtrace = "18";
        /** 上报点不符的原因解析指令*/
        public static final String pdm = "19";
        /** 报警方案配置*/
        public static final String alarm = "20";
        /** 自动关机*/
        public static final String shutdown = "21";
        /**静止电子围栏*/
        public static final String warning = "22";
        /**动电子围栏*/
        public static final String fence = "23";
        /**休眠*/
        public static final String survive = "24";
        /**
         * center is "5" although it is listed after "24"; since matching is by string value, its
         * place in the listing has no effect.
         */
        public static final String center = "5";
        /** 星纵车型*/
        public static final String sdzl = "99";
        /** 传感器 摇晃*/
        public static final String shift = "30";
        /** 返回传感器 参数*/
        public static final String sensor = "31";
        /** 数据校集*/
        public static final String collect = "32";
        /** 提升*/
        public static final String xlift = "33";

        /** 获取 白名单指令 */
        public static final String white_list = "34";
        /** K30 GPT18管理白名单指令 */
        public static final String gpt18_manager = "27";
        /** K30发送告警 */
        public static final String sms = "28";

    }

}
