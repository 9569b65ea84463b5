/*
 * Builds the server endpoint URLs from one base address chosen by the build's
 * LibConstant.BASE_URL_TYPE. Each endpoint is the base with a fixed path added. They are computed
 * once, when the class is first loaded.
 */
package com.android.consumer.network;

import com.common.android.lib.common.LibConstant;

/** Url地址类
 */
public class UrlConstants {
    /** 接口基本地址 */
    public static String BASE_URL;
    static {
        // This block appears before the URL fields, so BASE_URL is set before their initializers
        // concatenate it. If the fields were moved above the block, they would be built from a
        // null base and start with the text "null".
        if (LibConstant.BASE_URL_TYPE == LibConstant.UrlType.RELEASE) {
            // With an empty base, every endpoint below is only its relative path.
            BASE_URL = "";
        } else if (LibConstant.BASE_URL_TYPE == LibConstant.UrlType.PRE_PUBLISH) {
            BASE_URL = "";
        } else {
            // Any type other than RELEASE and PRE_PUBLISH uses this development server.
            BASE_URL = "http://203.0.113.10:8080/eyahserver/";
        }
    }
    
    /** 版本升级地址*/
    public static String VERSION_UPGRADE_URL = BASE_URL + "/Versions/Latest";
    
    /** 用户注册地址*/
    public static String USER_REGISTER_URL = BASE_URL + "user/register";
    
    /** 用户登陆地址*/
    public static String USER_LOGIN_URL = BASE_URL + "user/login";
    
    /** 获取用户信息地址*/
    public static String USER_INFO_GET_URL = BASE_URL + "user/detail";
    
    /** 修改用户信息地址*/
    public static String USER_INFO_EDIT_URL = BASE_URL + "user/update";
    
    /** 上传用户头像*/
    public static String USER_ICON_UPLOAD_URL = BASE_URL + "user/icon";
    
    /** 获取用户设备列表地址*/
    public static String USER_DEVICES_GET_URL = BASE_URL + "dev/list";
    
    /** 用户分享设备*/
    public static String USER_DEVICES_SHARE_URL = BASE_URL + "dev/userShareDev";
    
    /**获取设备分享用户集合*/
    public static String GET_DEVICES_SHARE_USER_URL = BASE_URL + "user/devShareUsers";
    
    /** 用户停止分享设备*/
    public static String USER_STOP_SHARE_DEVICE_URL = BASE_URL + "dev/userCancleShareDev";
    
    /** 被分享用户取消设备*/
    public static String SHARE_USER_STOP_SHARE_DEVICE_URL = BASE_URL + "dev/shareUserCancleDev";
    
    /** 删除设备*/
    public static String DEVICES_LOGOUT_URL = BASE_URL + "dev/delete";
    
    /** 设备名称修改*/
    public static String DEVICES_NAME_EDIT_URL = BASE_URL + "dev/modifyDevName";
    
    /** 设备指定月份天数据*/
    public static String GET_MENOLOGY_DATA_URL = BASE_URL + "dev/month";
    
    /** 刷牙统计*/
    public static String BRUSHING_STATISTICS_DATA_URL = BASE_URL + "dev/statisData";
    
}
