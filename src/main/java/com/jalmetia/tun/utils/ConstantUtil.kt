package com.jalmetia.tun.utils

/**
 * A class rather than an object, so every value is an instance property and callers need a
 * ConstantUtil() instance to read any of them.
 */
class ConstantUtil {

    val KEY = "login"// sharedPreferences 登录key

    val TAG_PAGE_SPEED = "加速";//页面加速游戏tag

    val TAG_PAGE_GAME = "游戏";//页面游戏tag

    val TAG_PAGE_STORE = "商城";//页面商城

    val TAG_PAGE_MY = "我的";//页面我的

    val SWITCH_MODE_KEY = "mode_key";

    val TAG_GAME_RECENT = "最近加速"//最近加速游戏

    val TAG_GAME_ALL = "所有游戏"//所有游戏tag

    val TAG_GAME_CHAIN = "国服游戏"//国服游戏tag

    val GAME_TO_SPEED = "gametospeed"//游戏页跳转到加速页

    val GAME_SELECT_ITEM = "selectgameline"//选择游戏线路

    val MY_TO_STORE = "mytostore"//我的跳转到充值

    val SPEED_TO_GAME = "speedtogame"//加速页跳转到游戏页

    val device_type = "ANDROID"//设备类型

    val USERLOGINSHARE = "USERLOGINSAVE"//用户登录信息保存key

    val SEARCHKEY = "search"//搜索key

    val SEARCHGAME = "选择游戏"//搜游

    val SELECTONEGAME = "选择某一个游戏"//选择某一个游戏

    val LOGINREFLASH = "登录刷新"//登录刷新

    val CONTINUEBUY = "续费"//续费

    val STARTSPEED = "开始加速"//开始加速

    val XMJIAMIKEY = ""//加密key

    val STOPCONNECT = "停止加速游戏线路"//停止加速游戏线路

    val JIAMIKEY = "<ENCRYPTION_KEY>"//加密钥匙

    val UPDATESTATUS = "updatestatus"//更新状态

    val GOLINKENCRYKEY = "<GOLINK_ENCRYPTION_KEY>"//接口加密key

    val GOLINKSERVERYKEY = "<GOLINK_SERVICE_KEY>"//接口加密key

}
