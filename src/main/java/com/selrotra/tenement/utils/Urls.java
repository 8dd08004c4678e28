/*
 * Holds the addresses of the server's mobile API as string constants, each built by appending an
 * act/op query pair to one base address read once from the tenement.api system property. The class
 * has no methods and no instance state; every field is computed during static initialization in
 * declaration order, so URL is set before any field that uses it. Constants containing %s are
 * templates for String.format, which fills the placeholders left to right from its arguments;
 * constants without %s are complete addresses as they stand. Giving a template fewer arguments
 * than it has %s throws MissingFormatArgumentException, while extra arguments are ignored.
 */
package com.selrotra.tenement.utils;

/**
 * 类描述：配置urls的类
 */
public class Urls {

    /**
     * A plain literal that is not built from URL, so the tenement.api property has no effect on
     * it; because it depends on no other field, its place ahead of URL in declaration order does
     * not matter.
     */
    public static final String number="4000000000";
    private static String URL = System.getProperty("tenement.api", "http://api.example/mobile/index.php?");
    /**
     * App登陆，注册界面
     */

    /*发送验证码*/
    public static final String SMS = URL + "act=login&op=sms";
    /**
     * Builds exactly the same string as SMS_BACK further down (act=member_index&op=sms), so the
     * two constants are interchangeable at runtime.
     */
    public static final String SMS_=URL+"act=member_index&op=sms";
    /*验证码登录*/
    public static final String LOGIN_SMS = URL + "act=login&op=login_sms";
    /*注册发送验证码*/
    public static final String SMS_X = URL + "act=register&op=sms";
    /*找回密码发送验证码*/
    public static final String SMS_BACK = URL + "act=member_index&op=sms";
    /*忘记密码*/
    public static final String SORGET_PASSWORD = URL + "act=member_index&op=forget_password";
    /*注册*/
    public static final String REGISTER = URL + "act=login&op=register";
    /*注册首页*/
    public static final String INDEX_ZHUC = URL + "act=register&op=index";
    /*获取区域*/
    public static final String AREA_LIST = URL + "act=member_address_add&op=area_list";
    /*登录*/
    public static final String INDEX = URL + "act=login&op=index";
    /**
     * Has no %s, so it is used as a finished address; passing it to String.format with arguments
     * returns it unchanged, since there are no placeholders for them to fill.
     */
    public static final String LOGIN_NEW = URL + "act=login&op=login";
    /*上传用户头像*/
    public static final String AVATAR = URL + "act=member_index&op=avatar";
    /*获取银行卡列表*/
    public static final String BANK = URL + "act=houses_master&op=bank";
    /*认证信息查看*/
    public static final String CARD_DISTINGUISH_X = URL + "act=landlord_index&op=card_distinguish&dev=%s&bank_card=%s";
    /*房东注册发送验证码*/
    public static final String SEND = URL + "act=houses_master&op=send";
    /**
     * Differs from SEND only in the act value (landlord instead of houses_master), so the two
     * reach different server handlers that share the op name send.
     */
    public static final String SEND_YHK = URL + "act=landlord&op=send";
    /*个人普通房东注册首页*/
    public static final String SAVE = URL + "act=houses_master&op=save";
    /**
     * A fixed address with no placeholders, unlike HOUSECATEONE and HOUSECATETWO below, which need
     * String.format before use.
     */
    public static final String INDIVIDUAL_LANDLORD = URL + "act=register&op=individual_landlord";
    /*获取房源信息中的房型*/
    public static final String HOUSECATEONE = URL + "act=houses_publish&op=house_cate_one&dev=%s";
    /**
     * Takes two arguments in the order dev, type_id; String.format(HOUSECATETWO, "a", "7") yields
     * the base followed by "act=houses_publish&op=house_cate_two&dev=a&type_id=7". String.format
     * inserts the values as given, without URL encoding.
     */
    public static final String HOUSECATETWO = URL + "act=houses_publish&op=house_cate_two&dev=%s&type_id=%s";
    /*房源信息*/
    public static final String PART_FIRST = URL + "act=houses_release&op=Part_first";
    /*房源位置*/
    public static final String PART_LOCATION = URL + "act=houses_release&op=Part_location";
    /*房源图片*/
    public static final String PART_THREE = URL + "act=houses_release&op=Part_three";
    /*卧室*/
    public static final String PART_FOUR = URL + "act=houses_release&op=Part_four";
    /*其他包含的东西*/
    public static final String PART_ORTHER = URL + "act=houses_release&op=Part_orther";
    /*房源信息获取，编辑接口*/
    public static final String HOUSE_FACILITIE = URL + "act=houses_release&op=house_facilitie&dev=%s";
    /*删除房源*/
    public static final String DELHOUSE = URL + "act=houses_release&op=delhouse";
    /*编辑*/
    public static final String EDIT = URL + "act=member_index&op=edit";
    /*房源管理首页*/
    public static final String HOUSE_LIST = URL + "act=houses_publish&op=house_list&dev=%s&member_id=%s";
    /*编辑房源信息*/
    public static final String HOISE_EDIT_INFO = URL + "act=houses_release&op=house_edit_info&dev=%s&house_id=%s";
    /**
     * Has a single placeholder, dev, while HOISE_EDIT_INFO just above also expects a house_id, so
     * the two need different argument counts.
     */
    public static final String HOISE_FACILITIES = URL + "act=houses_release&op=house_facilities&dev=%s";
    /*行程*/
    public static final String INDEX_XS = URL + "act=travel_index&op=index&dev=%s&member_id=%s";
    /*我的首页*/
    public static final String INDEX_MY = URL + "act=member_index&op=index&dev=%s&member_id=%s";
    /*logo*/
    public static final String DESC = URL + "act=member_index&op=desc&dev=%s&member_id=%s";
    /*查看房源*/
    public static final String HOUSE_DETAIL = URL + "act=houses&op=house_detail&dev=%s&house_id=%s&member_id=%s";
    /**
     * Uses the same three placeholders in the same order as HOUSE_DETAIL (dev, house_id,
     * member_id), so one argument list fits both templates.
     */
    public static final String HOUSE_BODY = URL + "act=houses&op=house_body&dev=%s&house_id=%s&member_id=%s";
    /*订单信息*/
    public static final String BUILD_ORDER = URL + "act=houses_order&op=build_order";
    /*获取个人房客订单列表*/
    public static final String MEMBER_ORDER_LIST = URL + "act=houses_order&op=member_order_list&dev=%s&member_id=%s&state=%s";
    /*获取个人房东订单列表*/
    public static final String LANDLORD_ORDER_LIST = URL + "act=houses_order&op=landlord_order_list&dev=%s&lord_id=%s&state=%s";
    /*查看房客订单详情*/
    public static final String MEMBER_ORDER_INFO = URL + "act=houses_order&op=member_order_info&dev=%s&order_id=%s";
    /**
     * Despite its name this holds an address template, not an id value; its two arguments fill dev
     * and then lord_id for op=member_landlord_info.
     */
    public static final String LORD_ID = URL + "act=houses_order&op=member_landlord_info&dev=%s&lord_id=%s";
    /*查看房东订单的详情*/
    public static final String LANDLORD_IRDER_INFO = URL + "act=houses_order&op=landlord_order_info&dev=%s&order_id=%s";
    /*查看房东订单下的房客的个人信息*/
    public static final String LANDLORD_MEMBER_INFO = URL + "act=houses_order&op=landlord_member_info&dev=%s&member_id=%s";
    /*取消订单*/
    public static final String CANCEL_ORDER = URL + "act=houses_order&op=cancel_order";
    /*当前版本号*/
    public static final String CURRENT_VERSION = URL + "act=current_version&dev=%s";
    /*订单确认*/
    public static final String ACCEPT_ORDER = URL + "act=houses_order&op=accept_order";


    /*探一下*/
    public static final String SEARCH_INDEX_ = URL + "act=search_index&op=index";
    /*搜索*/
    public static final String SEARCH_INDEX = URL + "act=search_index&op=search_more&dev=%s&longitude=%s&latitude=%s&key_word=%s&city_name=%s&start_time=%s&end_time=%s&price=%s&layout=%s&district=%s&facilitie=%s&number=%s&sort=%s&page=%s&member_id=%s";


    /*房东提现*/
    /*房东收益列表*/
    public static final String INCOME_LIST=URL+"act=landlord&op=income_list&dev=%s&lord_id=%s";
    /*房东收益列表详情*/
    public static final String INCOME_DETAILS=URL+"act=landlord_index&op=income_details&dev=%s&lord_id=%s";
    /*房东提现详情*/
    public static final String WITHDRAWALS_DETAILS=URL+"act=landlord_index&op=withdrawals_details&dev=%s&lord_id=%s";
    /*银行卡列表*/
    public static final String CARD_INFO=URL+"act=landlord&op=card_info&dev=%s&lord_id=%s";
    /*银行卡列表*/
    public static final String BANKCARD_LIST=URL+"act=landlord_index&op=bankcard_list&dev=%s&lord_id=%s";
    /*银行卡认证*/
    public static final String CARD_DISTINGUISH=URL+"act=landlord&op=card_distinguish";
    /*银行卡编辑*/
    public static final String CARD_EDIT=URL+"act=landlord&op=card_edit";
    /*获取支付宝和微信的信息*/
    public static final String ALIPAY_CONFIG=URL+"act=config&op=alipay_config&dev=%s";
    /**
     * Like ALIPAY_CONFIG it takes only dev; the two differ in the op value alone.
     */
    public static final String WX_CONFIG=URL+"act=config&op=wx_config&dev=%s";
    /*领取优惠券*/
    public static final String ADD_MANSONG=URL+"act=p_mansong_user&op=add_mansong";
    /**
     * Uses act=p_mansong, not the p_mansong_user used by ADD_MANSONG, and takes no placeholders.
     */
    public static final String MANSONG_LIST=URL+"act=p_mansong&op=mansong_list";
    /*我的优惠券*/
    public static final String P_INEDX=URL+"act=p_mansong_user&op=p_inedx&dev=%s&member_id=%s&state=%s&live_day=%s&out_day=%s&house_id=%s";
    /**
     * Calls the same op as P_INEDX but carries only its first three placeholders (dev, member_id,
     * state). String.format(P_INEDX_A, d, m, "1") therefore needs three arguments, where P_INEDX
     * needs six.
     */
    public static final String P_INEDX_A=URL+"act=p_mansong_user&op=p_inedx&dev=%s&member_id=%s&state=%s";

    /*发现*/
    public static final String INDEX_NOW=URL+"act=travel_index&op=index_now&dev=%s&member_id=%s&longitude=%s&latitude=%s";
    /**
     * Takes the same four arguments in the same order as INDEX_NOW (dev, member_id, longitude,
     * latitude) but targets act=the_index&op=index_one. Longitude comes before latitude here,
     * whereas GG_BAT and HOUSE_RECOMMEND put latitude first, so arguments cannot be copied blindly
     * between these templates.
     */
    public static final String INDEX_ONE=URL+"act=the_index&op=index_one&dev=%s&member_id=%s&longitude=%s&latitude=%s";
    /*优惠券列表*/
    public static final String INVITATION_LIST=URL+"act=the_invitation&op=invitation_list&dev=%s&member_id=%s";

    /*房源照片*/
    public static final String HOUSE_FIGURE=URL+"act=houses_publish&op=house_figure&dev=%s&house_id=%s";
    /*房东收益 提现*/
    public static final String WITHDRAWALS_ACTION=URL+"act=landlord&op=withdrawals_action";
    /*房东提现点击下一步 出现的详情*/
    public static final String WITHDRAWALS_INFO=URL+"act=landlord&op=withdrawals_info&dev=%s&lord_id=%s";

    /*获取消息列表角标数*/
    public static final String NEWS_LIST=URL+"act=im_chat&op=getRecentConversations&uid=%s&role=%s&is_lord=%s";

    /*获取聊天界面订单信息*/
    public static final String IM_IRDER_MSG=URL+"act=im_chat&op=im_order_msg&f_id=%s&t_id=%s&o_id=%s";

    /*首页领取优惠卷*/
    public static final String INDEX_COUPON_RECEIVE=URL+"act=the_index&op=receive";

    /*首页热搜城市*/
    public static final String SEARCH_CITY=URL+"act=search_index&op=search_city&dev=%s";
    /*首页获取真实城市*/
    public static final String CITY=URL+"act=search&op=android_city&dev=%s";

    /*联想建议或城市*/
    public static final String SEARCH_CONDITION=URL+"act=search_index&op=search_condition&dev=%s&key_word=%s&city_name=%s&longitude=%s&latitude=%s";
    /*首页第二个接口*/
    public static final String INDEX_TWO=URL+"act=the_index&op=index_two&dev=%s&page=%s&&longitude=%s&latitude=%s&member_id=%s";
    /*联想建议或城市*/
    public static final String SEARCH_CONDITION_X=URL+"act=search&op=search_condition&dev=%s";

    /*注册企业*/
    public static final String ENTERPRIS_LANDLORD=URL+"act=register&op=enterprise_landlord";

    /*房源详情 as::推荐*/
    public static final String HOUSE_RECOMMEND=URL+"act=houses&op=house_recommend&dev=%s&start_time=%s&end_time=%s&latitude=%s&longitude=%s";
    /*价格信息*/
    public static final String HOUSE_INFORMATION=URL+"act=houses_publish&op=house_information";
    /*编辑价格信息*/
    public static final String HOUSE_INFO=URL+"act=houses_publish&op=house_info&dev=%s&house_id=%s&type=%s";
    /*删除卧室*/
    public static final String DEL_BED=URL+"act=houses_publish&op=del_bed";
    /*房源信息某一模块建议*/
    public static final String HOUSE_FACILITIE_NAME=URL+"act=houses_publish&op=house_facilitie_name&dev=%s&house_id=%s&type=%s";
    /*删除房源首页*/
    public static final String DELHOUSE_X=URL+"act=houses_publish&op=delhouse";
    /*设置价格*/
    public static final String HOUSE_PRICE=URL+"act=houses_publish&op=house_price";
    /*价格信息获取*/
    public static final String HOUSE_PRICE_EDIT=URL+"act=houses_publish&op=house_price_edit";
    /*添加自定义价格*/
    public static final String CUSTOM_PRICE_ADD=URL+"act=houses_publish&op=custom_price_add";
    /*设置自定义价格列表*/
    public static final String CUSTOM_PRICE_LIST=URL+"act=houses_publish&op=custom_price_list&dev=%s&house_id=%s";
    /*自定义价格删除*/
    public static final String CUSTOM_PRICE_DEL=URL+"act=houses_publish&op=custom_price_del";
    /*自定义价格编辑获取*/
    public static final String CUSTOM_PRICE_ITEM=URL+"act=houses_publish&op=custom_price_item&dev=%s&house_id=%s&item_id=%s";
    /*房源位置信息获取*/
    public static final String HOUSE_LOCATION=URL+"act=houses_publish&op=house_location";


    /*房源信息保存*/
    public static final String RELEASE=URL+"act=houses_publish&op=release";
    /*位置信息*/
    public static final String EDIT_LOCATION=URL+"act=houses_publish&op=edit_location";
    /*上传房源图片*/
    public static final String UPLOAD_FIGURE=URL+"act=houses_publish&op=upload_figure";
    /*入住信息添加*/
    public static final String ADD=URL+"act=occupancy_info&op=add";
    /*入住信息获取列表*/
    public static final String LIST=URL+"act=occupancy_info&op=list&dev=%s&member_id=%s";
    /*获取房源的日历*/
    public static final String HOUSE_CALENDAR=URL+"act=houses&op=house_calendar&dev=%s&house_id=%s&half_a_year=%s";
    /*预定房源获取订单价格*/
    public static final String ORDER_PRICE=URL+"act=order_member&op=order_price";
    /*想房东下单*/
    public static final String BUILD_ORDER_X=URL+"act=order_member&op=build_order";
    /*获取个人用户订单列表*/
    public static final String ORDER_LIST=URL+"act=order_member&op=order_list&dev=%s&member_id=%s&type=%s";
    /*个人取消订单*/
    public static final String ORDER_CANCEL=URL+"act=order_member&op=order_cancel";
    /*获取个人订单详情*/
    public static final String ORDER_ID=URL+"act=order_member&op=order_desc&dev=%s&order_id=%s";

    /*编辑订单*/
    public static final String EDIT_ORDER=URL+"act=order_member&op=edit_order";
    /*添加评论*/
    public static final String MEMBER_COMMENT=URL+"act=comment&op=member_comment";
    /*查看订单评论*/
    public static final String MEMBER_IMAGE=URL+"act=comment&op=member_image";

    /*房东法订单列表*/
    public static final String FD_ORDER_LIST=URL+"act=order_landlord&op=order_list&dev=%s&lord_id=%s&type=%s";
    /*房东订单详情*/
    public static final String ORDER_DESC=URL+"act=order_landlord&op=order_desc&dev=%s&order_id=%s";
    /*房东接单*/
    public static final String ACCEPT_ORDER_FD=URL+"act=order_landlord&op=accept_order";
    /*房东拒单*/
    public static final String REJECT_ORDER=URL+"act=order_landlord&op=reject_order";
    /*房东修改订单*/
    public static final String EDIT_ORDER_FD=URL+"act=order_landlord&op=edit_order";
    /*入住人*/
    public static final String OCCUPANCY_LIST=URL+"act=order_landlord&op=occupancy_list&dev=%s&order_id=%s";
    /*房东提交评论*/
    public static final String LANDLORD_COMMENT_INFO=URL+"act=comment&op=landlord_comment_info&dev=%s&order_id=%s";
    /*提交评论*/
    public static final String LANDLORD_COMMENT_SUBMIT=URL+"act=comment&op=landlord_comment_submit";
    /*全额退押金*/
    public static final String DEPOSIT_ALL=URL+"act=order_landlord&op=deposit_all";
    /*部分退押金*/
    public static final String DEPOSIT_DEDUCTION=URL+"act=order_landlord&op=deposit_deduction";

     /*环信活跃度
     * */
     public static final String GETUSEROUTLMSG=URL+"act=im_chat&op=getUserOutlMsg&dev=%s&uid=%s";





    /**
     * This field and the next two are public static but not final, so any code can reassign them,
     * and every later read sees the new value. Its string equals HOUSE_FIGURE (dev, house_id).
     */
    public static String URL_PIC_GET=URL+"act=houses_publish&op=house_figure&dev=%s&house_id=%s";
    /**
     * Not final, like URL_PIC_GET; it has no placeholders and can be used without formatting.
     */
    public static String URL_PIC_DEL=URL+"act=houses_publish&op=del_figure";
    /**
     * Three placeholders in the order dev, activity_id, member_id; not final, so its value is
     * whatever was last assigned to it.
     */
    public static String SHARE_ACTIVITY=URL+"act=activity&op=share_activity&dev=%s&activity_id=%s&member_id=%s";
    /*银行卡添加*/
    public static final String BANKCARD_SMS=URL+"act=landlord_index&op=bankcard_sms";

    /*提现*/
    /*银行卡添加并提现*/
    public static final String BANKCARD_ADD=URL+"act=landlord_index&op=bankcard_add";
    /*已存在银行卡提现*/
    public static final String WITHDRAWALS_CASH=URL+"act=landlord_index&op=withdrawals_cash";


    /*房源日历获取提供半年*/
    public static final String HOUSE_CALENDAR_SS=URL+"act=houses_publish&op=house_calendar&dev=%s&half_a_year=%s";


    /*修改密码*/
    public static final String MODIFY_PASSWORD=URL+"act=member_index&op=modify_password";
    /*房东信息*/
    public static final String HOUSE_LORD=URL+"act=houses&op=house_lord&dev=%s&house_id=%s";
    /*个人信息*/
    public static final String MEMBER_INFO=URL+"act=order_landlord&op=member_info&dev=%s&member_id=%s";
    /*房源评论*/
    public static final String COMMENT_LIST=URL+"act=comment&op=comment_list&dev=%s&house_id=%s";
    /*房源获取*/
    public static final String GG_BAT=URL+"act=houses&op=gg_bat&dev=%s&latitude=%s&longitude=%s";
    /*评论列表*/
    public static final String LORD_COMMENT_LIST=URL+"act=comment&op=lord_comment_list&dev=%s&lord_id=%s";
    /*忘记密码*/
    public static final String FORGET_PASSWORD=URL+"act=member_index&op=forget_password";

    /**
     * With COLLECTION_LIST and HOUSE_COLLECTION_DEL, forms a group under act=houses; this one and
     * the delete address are fixed strings.
     */
    public static final String HOUSE_COLLECTION=URL+"act=houses&op=house_collection";
    /**
     * The only address in this collection group with placeholders: dev, then member_id.
     */
    public static final String COLLECTION_LIST=URL+"act=houses&op=collection_list&dev=%s&member_id=%s";
    /**
     * No placeholders; it shares act=houses with the two constants above and differs only in op.
     */
    public static final String HOUSE_COLLECTION_DEL=URL+"act=houses&op=house_collection_del";
    /*下架房间*/
    public static final String SHELFHOUSE=URL+"act=houses_publish&op=shelfhouse";

    /*修改入住人*/
    public static final String HOUSE_LORD_EDIT=URL+"act=houses_publish&op=house_lord_edit";
    /*入住人信息*/
    public static final String HOUSE_LORD_INFO=URL+"act=houses_publish&op=house_lord_info&dev=%s&house_id=%s";
    /**
     * Takes dev and then type; it targets the same act=member_index as EDIT and MODIFY_PASSWORD,
     * but unlike them it needs formatting.
     */
    public static final String OTHER=URL+"act=member_index&op=other&dev=%s&type=%s";
    /*入住人删除*/
    public static final String DEL=URL+"act=occupancy_info&op=del";
    /*入住人编辑*/
    public static final String EDIT_=URL+"act=occupancy_info&op=edit";

    /*热门城市*/
    public static final String LOCATION_AREA=URL+"act=search&op=location_area&dev=%s&city_name=%s&type=%s";
    /**
     * Extends LOCATION_AREA with a fourth placeholder, name, after the same three (dev, city_name,
     * type), so it needs one more argument than LOCATION_AREA.
     */
    public static final String LOCATION_AREA_A=URL+"act=search&op=location_area&dev=%s&city_name=%s&type=%s&name=%s";
    /**
     * Needs only dev. SEARCH_CONTENT, by contrast, has nineteen placeholders, and each argument
     * must follow the order written in that template, from dev through page.
     */
    public static final String SCREEN=URL+"act=search&op=screen&dev=%s";
    /*首页搜索内容获取*/
    public static final String SEARCH_CONTENT=URL+"act=search&op=search_content&dev=%s&member_id=%s&user_longitude=%s&user_latitude=%s&select_longitude=%s&select_latitude=%s&key_word=%s&city_name=%s&start_time=%s&end_time=%s&house_tags=%s&price=%s&layout=%s&facilitie=%s&language=%s&tags=%s&number=%s&term=%s&page=%s";
    /*查看标签*/
    public static final String HOUSE_TAGS=URL+"act=houses_publish&op=house_tags&dev=%s&house_id=%s";




}
