package com.android.consumer.network;

/** 错误编号描述类
 */
public class ErrorCode {

    //----------------500-----------------
    
    /** 服务器数据库操作错误 */
    public static final String SERVER_DATABASE_OPERATE_ERROR = "9000";
    /** 服务器错误,请稍后重试 */
    public static final String SERVER_ERROR = "9999";
    
    
    //----------------200-----------------
    /** 用户信息为空，用户不存在 */
    public static final String USER_INFO_NULL = "200";
    /** 密码错误 */
    public static final String PASSWORD_ERROR = "201";
    /** 验证码不一致 */
    public static final String CAPTCHA_NOT_EQUAL = "202";
    /** 手机号已存在 */
    public static final String TELEPHONE_HAVED = "203";
    /** 邮件发送失败*/
    public static final String EMAIL_SEND_ERROR = "204";
    /** 订单状态不是待支付*/
    public static final String ORDER_STATUS_ERROR = "205";
    /** 邮箱验证出错*/
    public static final String EMAIL_CHECK_ERROR = "206";
    
    //----------------管易接口错误----------
    
    /** 调用管易接口 error节点信息*/
    public static final String DO_GUANYI_API_ERROR = "207";
    
    /** 调用管易接口 orders节点信息*/
    public static final String DO_GUANYI_API_ORDRR_ERROR = "208";
    
    /** 解析管易接口返回拼接的 ORDER 节点xml信息 错误*/
    public static final String DO_GUANYI_API_XML_ERROR = "209";
    
    /** 解析管易接口返回 logid 为空错误*/
    public static final String DO_GUANYI_API_XML_LOGID_ERROR = "210";
    
    /** 解析管易接口返回 获取ADDORDER节点 错误*/
    public static final String DO_GUANYI_API_XML_ADD_ORDER_INFO_ERROR = "211";
    
    /** 解析管易接口返回 获取ADDORDER节点 内容为空*/
    public static final String DO_GUANYI_API_XML_NULL_ERROR = "212";
    
    /** 解析管易接口返回 获取ADDORDER节点 list 数据为空*/
    public static final String DO_GUANYI_API_LIST_DATA_ERROR = "213";

    
    //----------------商品对象--------------
    /** 调用管易接口 商品详情*/
    public static final String DO_GUANYI_API_PRODUCT_ERROR = "220";
    
    /** 调用管易接口 商品 列表*/
    public static final String DO_GUANYI_API_PRODUCT_LIST_ERROR = "221";
    
    /** 解析管易接口返回拼接的 PRODUCT 节点xml信息 错误*/
    public static final String DO_GUANYI_API_PRODUCT_XML_ERROR = "222";
    
    /** 解析管易接口返回 PRODUCT 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_LIST_NULL_ERROR = "223";
    
    /** 解析管易接口返回 PRODUCT 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_LIST_DATA_ERROR = "224";
    
    //----------------商品规格对象----------
    
    /** 调用管易接口 商品规格 列表*/
    public static final String DO_GUANYI_API_PRODUCT_SPEC_LIST_ERROR = "231";
    
    /** 解析管易接口返回 PRODUCT 系统SPEC节点 信息*/
    public static final String DO_GUANYI_API_PRODUCT_SPEC_XML_ERROR = "232";
    
    /** 解析管易接口返回 SPEC 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_SPEC_LIST_NULL_ERROR = "233";
    
    /** 解析管易接口返回 SPEC 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_SPEC_LIST_DATA_ERROR = "234";
    
    
    /** 调用管易接口 商品规格详情*/
    public static final String DO_GUANYI_API_SPEC_ERROR = "230";
    
    
    //----------------商品类别对象----------
    /** 调用管易接口 商品类别 列表*/
    public static final String DO_GUANYI_API_PRODUCT_TYPE_LIST_ERROR = "241";
    
    /** 解析管易接口返回 PRODUCT类别系统SPEC_TYPE节点 信息*/
    public static final String DO_GUANYI_API_PRODUCT_TYPE_XML_ERROR = "242";
    
    /** 解析管易接口返回 SPEC_TYPE 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_TYPE_LIST_NULL_ERROR = "243";
    
    /** 解析管易接口返回 SPEC_TYPE 内容为空*/
    public static final String DO_GUANYI_API_PRODUCT_TYPE_LIST_DATA_ERROR = "244";
    
    /** 调用管易接口 指定商品类别 接口信息*/
    public static final String DO_GUANYI_API_PRODUCT_TYPE_ERROR = "240";
    
    
    //----------------商品库存对象----------
    /** 调用管易接口 商品库存 列表*/
    public static final String DO_GUANYI_API_PRODUCT_STOCK_LIST_ERROR = "251";
    
    /** 解析管易接口返回 PRODUCT 系统SPEC_STOCK节点 信息*/
    public static final String DO_GUANYI_API_STOCK_XML_ERROR = "252";
    
    /** 解析管易接口返回 SPEC 内容为空*/
    public static final String DO_GUANYI_API_STOCK_LIST_NULL_ERROR = "253";
    
    /**解析管易接口返回 SPEC 内容为空*/
    public static final String DO_GUANYI_API_STOCK_LIST_DATA_ERROR = "254";
    
    /** 调用管易接口 指定商品库存详情*/
    public static final String DO_GUANYI_API_PRODUCT_STOCK_ERROR = "250";

    
}
