/*
 * Holds the app's server addresses as string constants: a base host with port, fixed agreement
 * pages, and API endpoints formed by appending paths to PATH. The last five are full addresses on
 * other hosts for ID photo and outfit calls and, unlike the rest, are not final, so they can be
 * reassigned while running.
 */
package com.velretix.identification.photo;

public class Url {

    /**
     * Every endpoint built from PATH below follows a change to it.
     */
    public static final String PATH="https://www.vendor.example:8083";

    public static final String service = "https://www.vendor.example/app/service/service.html";
    //用户协议接口
    public static final String userAgreement="https://www.vendor.example/app/userAgreement/zszjz.html";
    //隐私政策
    public static final String privacyPolicy="https://www.vendor.example/app/privacyPolicy/zszjz.html";


    /**
     * Each PATH-plus-path value is a compile-time constant, fixed when the code is built.
     */
    public static final String uniqueLogin=PATH+"/api/user/uniqueLogin";

    public static final String getConfig = PATH + "/api/universal/getConfig";

    public static final String getAppList = PATH + "/api/universal/getAppList";

    public static final String addFeedBack = PATH + "/api/universal/addFeedBack";

    public static final String getMessage = PATH + "/api/universal/getMessage";


    public static final String getVipPackage = PATH + "/api/universal/getVipPackage";

    public static final String getVipDesc = PATH + "/api/universal/getVipDesc";

    public static final String weChatPay = PATH + "/api/order/weChatPay";

    public static final String orderPay = PATH + "/api/orderPay";

    public static final String saveOrder = PATH + "/api/order/saveOrder";

    public static final String selectOrderByOrderId = PATH + "/api/order/selectOrderByOrderId";

    public static final String orderList = PATH + "/api/order/orderList";



    /**
     * 换装
     */

    public static String idphotohq = "https://idphotohq-open.segapi.com/preview";

    /**
     * Non-final like idphotohq, so code can point it elsewhere at runtime.
     */
    public static String idphotohq_take ="https://idphotohq-open.segapi.com/take";



    public static String idphotoMake = "https://idp2.market.alicloudapi.com/idphoto/make";

    public static String dressPro   = "https://dresspro.market.alicloudapi.com/preview";

    public static String dressProTake   = "https://dresspro.market.alicloudapi.com/take";

}
