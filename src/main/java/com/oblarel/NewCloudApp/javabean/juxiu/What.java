/*
 * Holds int tags that mark which network request, list action or event a result belongs to. The
 * tags are grouped into nested classes by feature, alongside a few string codes and one paging
 * count. The values are only ever compared, so what matters is that tags one receiver compares are
 * distinct. Values do repeat across groups: for example, 0x191 is both
 * address.address_getAddressList and moment.moment_publish, so the value alone does not tell which
 * group a tag came from.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

/**
 * 用来区分网络请求是那个接口的请求
 */
public class What {
    //订单
    public static final int ORDERMALL_CREATE_ORDER=0x120;//创建订单
    public static final int ORDERMALL_CONFIRM_PAY=0x121;//订单付款
    public static final int ORDERMALL_CREATEDRDER_AND_PAY=0x122;//创建订单并付款

    /**
     * These three top-level codes share the 0x13x block, 0x130 to 0x132 (304 to 306), which no
     * nested group uses.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 0x130;
    public static final int ALIOSS_GET_TOKEN = 0x131;
    public static final int REQUEST_CODE_ASK_AUDIO_RECORDER = 0x132;




    /**
     * 分页页码标志
     */
    public static final class page {
        /**
         * Not a tag but a plain count of 15. It is read as What.page.pageNum.
         */
        public static final int pageNum = 15;
    }

    /**
     * 打赏类
     */
    public static final class Reward {
        //获取打赏方式
        public static final int GET_REWARD_WAY = 0;
    }

    /**
     * The groups from here on are inner classes without static. This compiles because every field
     * is a static final compile-time constant, and the fields are read through the class name, as
     * What.invest.INVEST_FORUM_LIST_LOAD, with no instance needed. A static field with a
     * non-constant value would not compile here before Java 16.
     */
    public class  invest{/**************** 投资讨论******************/
        /**
         * Values in this block are not in declaration order: the forum list is refresh 0x220, load
         * 0x221 and init 0x222. The content list is 0x223, 0x224 and 0x228, and the crowd-funding
         * list is 0x225 to 0x227.
         */
        public static final int INVEST_FORUM_CONTENT_LIST_REFRESH = 0x223;//标的投资讨论列表刷新
        public static final int INVEST_FORUM_LIST_LOAD = 0x221;//   投资讨论列表加载
        public static final int INVEST_FORUM_LIST_REFRESH = 0x220;//投资讨论列表刷新
        public static final int INVEST_FORUM_LIST_INIT = 0x222;//投资讨论列表初始化
        public static final int INVEST_FORUM_CONTENT_LIST_LOAD = 0x224;//标的投资讨论列表加载
        public static final int INVEST_FORUM_CROWD_FUNDING_LIST_REFRESH = 0x225;//标的投资讨论列表刷新
        public static final int INVEST_FORUM_CROWD_FUNDING_LIST_LOAD = 0x226;//标的投资讨论列表加载
        public static final int INVEST_FORUM_CROWD_FUNDING_LIST_INIT = 0x227;
        public static final int INVEST_FORUM_CONTENT_LIST_INIT = 0x228;//标的投资讨论列表初始化
    }
    public class MyAccount{/****************账户******************/
        /**
         * Account tags run from 0x210 to 0x216 (528 to 534) in declaration order.
         */
        public static final int ACCOUNT_MESSAGE=0x210;//账户信息
        public static final int BIND_ACCOUNT=0x211;//绑定账户
        public static final int DEPOSIT_MONEY=0x212;//存入钱
        public static final int CASH_DETAIL=0x213;//账户明细
        public static final int CASH_DETAIL_LOAD=0x214;//账户明细加载
        public static final int JNB_DETAIL=0x215;//JNB账户明细
        public static final int JNB_DETAIL_LOAD=0x216;//JNB账户明细加载
    }
    public class address{
        public static final int address_getDefaultAddress=0x190;//获取默认地址
        public static final int address_getAddressList=0x191;//获取收货地址列表
        public static final int address_address_sendaddress=0x192;//新增收货地址
        public static final int address_address_deleteaddress=0x193;//删除收货地址

        /**
         * 0x194 and 0x195 follow on from 0x193, and they are also the values of
         * moment.moment_get_token and moment.moment_list_init.
         */
        public static final int address_getAddressList_refresh=0x194;//获取收货地址列表 带进度条
        public static final int address_getAddressList_no_refresh=0x195;//获取收货地址列表 取消进度条


    }
    public class Goods{/**************** 商品******************/
        /**
         * 0x200 is 512 in decimal and is also the value of moment.moment_delete.
         */
        public static final int goods_getBanner=0x200;
    }
    public class discover{
        /**
         * 0x180 to 0x183 here equal the first four eventBus tags, which use the same values.
         */
        public static final int discover_listcache=0x180;//淘金平台缓存
        public static final int discover_listrefresh=0x181;//淘金平台列表刷新
        public static final int discover_listload=0x182;//淘金平台下拉刷新
        public static final int discover_checkAuth=0x183;//发布文章检测是否需要充值
    }
    public class moment {
        /**
         * moment tags are not in declaration order: publish is 0x191 and reply through
         * replylist_refresh is 0x192 to 0x199, while delete sits at 0x200 rather than 0x19A. The
         * run 0x191 to 0x195 also overlaps the address group.
         */
        public static final int moment_publish = 0x191;//发布说说
        public static final int moment_delete = 0x200;//删除说说
        public static final int moment_reply = 0x192;//评论说说
        public static final int moment_commend = 0x193;//点赞说说
        public static final int moment_get_token = 0x194;//获取腾讯cos上传文件token
        public static final int moment_list_init = 0x195;//初始化说说列表
        public static final int moment_list_load = 0x196;//说说列表下拉刷新
        public static final int moment_list_refresh = 0x197;//说说列表刷新
        public static final int moment_replylist_load = 0x198;//评论列表下拉刷新
        public static final int moment_replylist_refresh = 0x199;//评论列表刷新

        /**
         * These are string codes rather than ints, so any match against them is on the exact
         * spelling and case of CONTENT_REPLY and SUB_REPLY.
         */
        public static final String comm_type_content_reply = "CONTENT_REPLY";
        public static final String comm_type_sub_reply = "SUB_REPLY";
    }

    public class eventBus {
        public static final int eventbus_position = 0x180; //记住上一次播放的位置
        public static final int eventbus_playing_id = 0x181; //正在播放的FM id
        public static final int eventbus_click_position = 0x182; //用户点击那个FM位置
        public static final int eventbus_close = 0x183; //关闭FM

        /**
         * eventBus continues in steps of one up to 0x186, so the group spans 0x180 to 0x186 (384
         * to 390).
         */
        public static final int eventbus_send_fmList = 0x184;

        public static final int eventbus_send_fm = 0x185;
        public static final int eventbus_update_moment = 0x186;
    }

    public class FM {
        /**
         * FM tags run from 0x170 to 0x17A, and 0x17A, the reward tag, is 378 in decimal. broadcast
         * has its own FM_close with a different value, 0x148, so the two FM_close constants are
         * not interchangeable.
         */
        public static final int FM_list_load = 0x170;//加载FM列表
        public static final int FM_list_refresh = 0x171;//刷新FM列表
        public static final int FM_list_init = 0x172;
        public static final int FM_list_cache = 0x173;
        public static final int FM_update_time = 0x174;
        public static final int FM_update_state = 0x175;
        public static final int FM_set_cache = 0x176;


        public static final int FM_close = 0x177;
        public static final int FM_get_detail = 0x178;
        public static final int FM_collect = 0x179;
        public static final int FM_reward = 0x17A;

    }

    public class index {
        /**
         * index tags 0x160 to 0x163 are the same values as qanswer's two authorList tags and two
         * search tags.
         */
        public static final int index_post = 0x160;//淘金平台首页
        public static final int index_ad = 0x161;  //首页广告
        public static final int index_fm=0x162;//首页FM
        public static final int index_album=0x163;//推荐专辑
        public static final int index_investment=0x164;//精品投资
        public static final int index_question=0x165;//答题杯
    }

    public class qanswer {
        public static final int qanswer_list_load = 0x150;//问答列表下拉刷新
        public static final int qanswer_list_refresh = 0x151;//问答列表刷新
        public static final int qanswer_list_cache = 0x152;
        public static final int qanswer_submit = 0x153;//提问
        public static final int qanswer_paylook = 0x154;// 精品文章支付
        public static final int qanswer_answerQuestion = 0x155;//回答问题
        public static final int qanswer_answerAnswer = 0x156;  //追问
        public static final int qanswer_answerRepliy = 0x157;  //回复追问
        public static final int qanswer_likeQuestion = 0x158;//点赞问题
        public static final int qanswer_adoptAnswer = 0x159;

        /**
         * After 0x159 (345) the group jumps to 0x160 (352), leaving 0x15A to 0x15F unassigned;
         * 0x160 to 0x163 equal the first four index tags.
         */
        public static final int qanswer_authorList_refresh = 0x160;
        public static final int qanswer_authorList_load = 0x161;

        public static final int qanswer_search_list_refresh = 0x162;//搜索列表刷新
        public static final int qanswer_search_list_load = 0x163;//搜索列表下拉刷新
    }

    public class broadcast {
        public static final int broadcast_payed = 0x140;  //广播中用户点击支付
        public static final int broadcast_confirmed = 0x141;//广播中用户点击抢单
        public static final int broadcast_pushed = 0x142;//发送广播给商家 开始抢单
        public static final int broadcast_goShowPush = 0x143;//跳转去展示抢单页面
        public static final int broadcast_goDetail = 0x144;  //跳转去详情

        /**
         * The FM player actions continue the broadcast block from 0x145 to 0x14B (325 to 331),
         * apart from the FM class values 0x170 to 0x17A.
         */
        public static final int FM_open = 0x145;
        public static final int FM_play = 0x146;
        public static final int FM_pause = 0x147;

        public static final int FM_close = 0x148;

        public static final int FM_last = 0x149;
        public static final int FM_next = 0x14A;
        public static final int FM_playorpause = 0x14B;



    }

    /**
     * Share codes are strings, so the leading zeros are part of each value; stored as ints they
     * would be lost.
     */
    public class share {
        //微信分享 好友登录
        public final static String share_wechat_login = "0000001";
        //微信分享 朋友圈
        public final static String share_wechat_weixin = "0000002";
        //微信分享 微信好友
        public final static String share_wechat_friend = "0000003";
    }

    public class feedback {
        public static final int feedback_send = 0x110;
    }

    public class artical {
        public static final int artical_toComment = 0x100;
        public static final int artical_doCollection = 0x101;//点赞文章
        public static final int artical_cancleCollection = 0x102;//取消赞
        public static final int artical_postImage = 0x103;//上传图片
        public static final int artical_postArtical = 0x104;//发表帖子
        public static final int artical_commentZan = 0x105;//给评论点赞
    }

    public class comm {
        /**
         * The leading zero in 0x030 does not make it octal, because a 0x prefix always means hex,
         * so this is 48.
         */
        public static final int comm_refresh = 0x030;
        public static final int comm_load = 0x031;
        public static final int comm_init = 0x032;//初始化列表
        public static final int comm_forumList = 0x033;//洽谈更多第一次请求接口
        public static final int comm_cacheForumList = 0x034;//洽谈更多缓存接口
        public static final int comm_post_forumList = 0x035;//淘金平台请求接口
        public static final int comm_post_cacheForumList = 0x036;//淘金平台缓存接口
    }

    /**
     * 注册类
     */
    public class register {
        public static final int regi_getVerify = 0x040;//获取注册验证码
        public static final int regi_checkVerify = 0x041;//检测验证码信息是否有效
        public static final int regi_registerUser = 0x042;//注册用户
        public static final int regi_forget_getVerify = 0x043;//获取找回密码验证码
        public static final int regi_forget_checkVerify = 0x044;//检测找回密码验证码信息是否有效
    }

    /**
     * 洽谈类
     */
    public class holder {
        //资讯 公告
        public static final int holder_notice_cache = 0x060;
        /**
         * This refresh tag, together with the cache tag above and the load tag below, forms a run
         * of three. Each holder sub-list repeats that pattern, covering 0x060 to 0x06E without
         * gaps.
         */
        public static final int holder_notice_refresh = 0x061;
        public static final int holder_notice_load = 0x062;
        //资讯 资讯
        public static final int holder_artical_cache = 0x063;
        public static final int holder_artical_refresh = 0x064;
        public static final int holder_artical_load = 0x065;
        //资讯 大咖
        public static final int holder_chip_cache = 0x066;
        public static final int holder_chip_refresh = 0x067;
        public static final int holder_chip_load = 0x068;
        //资讯 人脉
        public static final int holder_connect_cache = 0x069;
        public static final int holder_connect_refresh = 0x06A;
        public static final int holder_connect_load = 0x06B;
        //资讯 找项目
        public static final int holder_invest_cache = 0x06C;
        public static final int holder_invest_refresh = 0x06D;
        public static final int holder_invest_load = 0x06E;
    }

    public class myself {
        public static final int myself_updateUserMsg = 0x090;//更新用户信息
        public static final int myself_confirmHolder = 0x091;//获取公钥，验证密码，是否正确
        public static final int myself_bindPhone = 0x092;//公钥验证过了，提交设置成绑定手机或解绑
        public static final int myself_changePwd = 0x093;//改密码
        public static final int myself_changeBind = 0x094;//改绑手机号，先验证密码的正确性
    }

    public class utils {
        /**
         * utils values are not in declaration order: 0x089, 0x088 and 0x087 come first, then 0x080
         * to 0x083 and 0x085. 0x084 and 0x086 are not assigned in this group.
         */
        public static final int utils_updateAuth = 0x089;//提交验证信息
        public static final int utils_loadWebViewImage = 0x088;
        public static final int utils_getAttachFileAdd = 0x087;
        public static final int utils_giveMoney = 0x080;//打赏
        public static final int utils_getUserMsg = 0x081;//刷新用户信息
        public static final int utils_getCommentList_refresh = 0x082;//拉到底加载刷新
        public static final int utils_getCommentList_load = 0x083;//拉到底加载刷新
        public static final int utils_checkIndexImg = 0x085;//启动检测是否有开屏图片
    }

    public class order {
        /**
         * 0x077 is not assigned in this group, and the mall list tags are reversed, with refresh
         * at 0x07D and load at 0x07C.
         */
        public static final int order_submitOrder = 0x076;//提交新订单
        public static final int order_cancleOrder = 0x078;//取消未支付的订单
        public static final int order_getOrderList_refresh = 0x079;//获取订单列表刷新
        public static final int order_getOrderList_load = 0x07A;//获取订单列表加载
        public static final int order_confirmTrade = 0x07B;//确认交易以后更新接口
        public static final int order_getMallOrderList_refresh = 0x07D;//商城
        public static final int order_getMallOrderList_load = 0x07C;//商城订单列表加载
        public static final int order_getMallOrderList = 0x07E;//商城订单列表

    }

    public class holderDeli {
        public static final int deli_booklist_cache = 0x050;
        public static final int deli_booklist_refresh = 0x051;
        public static final int deli_booklist_load = 0x052;
        public static final int deli_foodlist_cache = 0x053;
        public static final int deli_foodlist_refresh = 0x054;
        public static final int deli_foodlist_load = 0x055;
    }

    public class my {
        /**
         * The message tags start at 0x024, while the collection tags at 0x021 to 0x023 sit lower.
         * Together the group covers 0x021 to 0x02F without gaps.
         */
        public static final int my_message_notice_cache = 0x024;
        public static final int my_message_notice_refresh = 0x025;
        public static final int my_message_notice_load = 0x026;

        public static final int my_message_letter_cache = 0x027;
        public static final int my_message_letter_refresh = 0x028;
        public static final int my_message_letter_load = 0x029;

        public static final int my_coll_cache = 0x021;
        public static final int my_coll_refresh = 0x022;
        public static final int my_coll_load = 0x023;

        public static final int my_deli_comment_cache = 0x02A;
        public static final int my_deli_comment_refresh = 0x02B;
        public static final int my_deli_comment_load = 0x02C;

        public static final int my_deli_note_cache = 0x02D;
        public static final int my_deli_note_refresh = 0x02E;
        public static final int my_deli_note_load = 0x02F;
    }

    /*
    * 用户系统接口
    * */
    public class login {
        /**
         * 0x011 is not assigned; login uses 0x010 and 0x012 to 0x017.
         */
        public static final int Get_UserMsg = 0x010;
        public static final int Login = 0x012;
        public static final int Logout = 0x013;
        public static final int Register = 0x014;
        public static final int Weixin_Login = 0x015;
        public static final int Weixin_Bind = 0x016;
        public static final int forgetPwd = 0x017;
    }

    /*
    * 首页接口
    * */
    public class home {
        public final static int Get_Banner = 0x01;
        public final static int Get_SearchHot = 0x02;
        public final static int Get_ListCache = 0x03;
        public final static int Get_SearchHotCache = 0x04;
        public final static int Get_CacheBanner = 0x05;
        public final static int Get_ListLoad = 0x07;
        public final static int Get_ListRefresh = 0x08;
        public final static int Get_SearchListRefresh = 0x09;
        /**
         * 0x10 is hex sixteen, not ten. It follows 0x09 with 0x0A to 0x0F skipped, and it equals
         * login.Get_UserMsg. 0x06 is also skipped above.
         */
        public final static int Get_SearchListLoad = 0x10;
    }


}
