/*
 * Collects the app's server endpoint URLs, object-storage names and local file paths. Each
 * endpoint is rootUrl plus a path, and the endpoints are grouped into inner classes by feature.
 * Because rootUrl and the paths are compile-time constants, those endpoint strings are inlined
 * wherever they are used. The file paths and ORDER_TRANSPORT are not constants, so reading any of
 * them runs the static initializer. That initializer queries external storage and calls
 * MyApplication.getInstance(), so the application instance must exist before those fields are
 * first read.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

import android.os.Environment;

import com.oblarel.NewCloudApp.application.MyApplication;

public class Url {

    /**
     * Common prefix of every endpoint below. Because it is a constant, changing it requires
     * recompiling every class that uses the derived URLs.
     */
    private static final String rootUrl = "https://server.example";
    public static final String OSSURL = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * The bucket and directory names below are used together with OSSURL. The directory values end
     * in "/" so a file name can be appended directly.
     */
    public static final String OSS_BUCKETNAME_MOMENT_IMAGE = "example-moment-images";
    public static final String OSS_BUCKETNAME_ANSWER_RECORDER ="example-answer-audio";
    public static final String OSS_DIR_MOMENT_IMAGE = "friendGroup/";
    public static final String OSS_DIR_ANSWER_RECORDER = "audio/questionAnswer/";
    /**
     * Ends with "/" so an identifier can be appended straight after it; articalroot follows the
     * same pattern.
     */
    public static final String QANSWER_DETAIL_ROOT_URL = rootUrl + "/question/detail/";
    public static final String webviewErrorUrl = "file:///android_asset/error1.html";

    /**
     * Evaluated at class initialization from the external storage directory. The temp, image and
     * OSS paths below are all built under this root.
     */
    private static final String fileRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appData";

    public static final String articalroot = rootUrl + "/post/postDetail/";

    public static final String tempFilePath = fileRootPath + "/temp";

    public static final String webviewImagePath = fileRootPath + "/image";

    /**
     * Sits inside tempFilePath, for example "<external>/appData/temp/ossImage", so clearing the
     * temp folder also removes these files.
     */
    public static final String ossTempImagePath = fileRootPath + "/temp/ossImage";

    public static final String ossTempRecorderPath = fileRootPath + "/temp/ossRecorder";

    /**
     * Uses the app's internal files directory, so it needs MyApplication.getInstance() to return a
     * live instance when Url is first initialized. A failure here makes the whole class fail to
     * initialize, not just this field.
     */
    public static final String dirpath = MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()+"/bannerImg/";

    public static final String ORDERMALL_CREATE_ORDER = rootUrl+"/order/createOrder";
    public static final String ORDERMALL_CREATE_ORDER_AND_APY = rootUrl+"/order/createOrderAndPay";
    public static final String ORDERMALL_CONFIRM_PAY = rootUrl+"/order/confirmPay";
    /**
     * Not final, so it is not inlined: every read goes through Url's static state, and the value
     * can be reassigned at runtime.
     */
    public static String ORDER_TRANSPORT = rootUrl + "/order/transportSelect";

    //登录
    public class Login {
        public static final String login = rootUrl + "/member/login";
        public static final String forgetPwd = rootUrl + "/member/changePwd";
        public static final String logout = rootUrl + "/member/logout";

        public static final String weixinLoginBind = rootUrl + "/weChat/weixinLoginBind";
        public static final String Type_wechatBind = "BIND";
        public static final String Type_wechatLogin = "LOGIN";
    }

    //首页
    public class home {
        public static final String getIndexList = rootUrl + "/index/show";
        /**
         * The same path as Goods.getBanner, myList.getMyNote, comm.getCommList and
         * holder.getHolderList. Only the parameters sent with the request, such as the listType
         * values, tell these requests apart.
         */
        public static final String getBanner = rootUrl + "/post/postList";
        public static final String getSearchHot = rootUrl + "/post/hotSearchList";
        public static final String getSearch = rootUrl + "/post/conditionSearch";
        public static final int listType_homebanner = 0;
    }

    public class Goods {
        public static final String getBanner = rootUrl + "/post/postList";
        public static final int listType_goodsbanner = 7;
    }

    public class myList {
        public static final String getMyMessage = rootUrl + "/homeNotification/msgList";
        public static final String getCollection = rootUrl + "/post/collectionList";
        public static final String getMyReply = rootUrl + "/post/repliesList";
        public static final String getMyNote = rootUrl + "/post/postList";

        public static final int listType_notice = 0;
        public static final int listType_letter = 1;

        public static final int listType_note = 5;
    }

    public class comm {
        public static final String getForumList = rootUrl + "/forum/forumList";
        public static final String getCommList = rootUrl + "/post/postList";

        /**
         * These list types are Strings, unlike the int list types in the other groups, so they
         * must be passed as text.
         */
        public static final String listType_forumList = "1";
        public static final String listType_postforumList = "2";
    }

    public class register {
        public static final String getVerify = rootUrl + "/sys/sendNote";
        public static final String registerUser = rootUrl + "/member/register";
        public static final String checkVerify = rootUrl + "/sys/validateCheckCode";

        /**
         * The Type_check_ values and the Type_get_ values are separate numbering sets. They agree
         * for register (0) and password change (1), but the get set adds 2, 3, 8 and 9.
         */
        public static final int Type_check_changePwd = 1;
        public static final int Type_check_register = 0;

        public static final int Type_get_register = 0;
        public static final int Type_get_changePwd = 1;
        public static final int Type_get_holderConfirm = 2;
        public static final int Type_get_bundNum = 3;
        public static final int Type_get_changeOld = 8;
        public static final int Type_get_changeNew = 9;
    }

    public class delicious {
        public static final String getTrade = rootUrl + "/trade/typeTradeList";
        public static final int Type_food_list = 1;
        public static final int Type_book_list = 2;
    }

    public class holder {
        public static final String getHolderList = rootUrl + "/post/postList";
        public static final String getChipList = rootUrl + "/partner/collectFragmentList";
        public static final int TYPE_CONNECT_FID = 151;
        public static final int TYPE_ARTICAL_FID = 72;
        public static final int TYPE_NOTICE_FID = 85;
        public static final int TYPE_INVEST_FID = 133;
    }

    public class order {
        public static final String submitOrder = rootUrl + "/tradeLog/order";
        public static final String getOrderList = rootUrl + "/tradeLog/orderList";
        public static final String getMallOrderList = rootUrl + "/order/selectList";
        public static final String confirmTrade = rootUrl + "/tradeLog/confirmReceive";
        public static final String cancleOrder = rootUrl + "/tradeLog/cancelOrder";
    }

    public class utils {
        public static final String getCommentList = rootUrl + "/post/replyList";
        public static final String giveMoney = rootUrl + "/member/reward";
        public static final String getUserMsg = rootUrl + "/member/selectInformation";
        public static final String checkPermission = rootUrl + "/sys/permissionValidate";
        public static final String checkIndexImg = rootUrl + "/sys/checkIndexImg";//启动图
        public static final String updateAuth = rootUrl + "/member/changeIdentityMsg";
        public static final String commonReward = rootUrl + "/reward/rewardAmount";//通用打赏
    }

    public class artical {
        public static final String doCollection = rootUrl + "/post/favorite";
        public static final String cancleCollection = rootUrl + "/post/cancelFavorite";
        public static final String postArtical = rootUrl + "/post/postMessage";
        public static final String toComment = rootUrl + "/post/reply";
        public static final String postImage = rootUrl + "/post/postImage";
        public static final String commentZan = rootUrl + "/post/commentApp";
    }

    public class qanswer {
        public static final String getQustionList = rootUrl + "/question/list";
        public static final String likeQuestion = rootUrl + "/question/favoriteQuestion";
        public static final String payLookQuestion = rootUrl + "/question/payLook";
        /**
         * answerQuestion, answerReply and answerAnswer all resolve to "/question/answer", so they
         * differ only in the parameters sent with them.
         */
        public static final String answerQuestion = rootUrl + "/question/answer";
        public static final String answerReply = rootUrl + "/question/answer";
        public static final String answerAnswer = rootUrl + "/question/answer";
        public static final String adoptAnswer = rootUrl + "/question/acceptAnswer";
        public static final String questionSearchResult = rootUrl + "/question/search";
        public static final String answerAuthorList = rootUrl + "/question/answerAuthorList";
        public static final String submitQuestion = rootUrl + "/question/submit";
    }

    public class moment {
        public static final String getMomentList = rootUrl + "/friendGroup/list2";
        public static final String getOssToken = rootUrl + "/oss/getToken";
        public static final String momentPublic = rootUrl + "/friendGroup/publish";
        public static final String momentDelete = rootUrl + "/friendGroup/deleteFriendGroup";
        public static final String getMomentCommList = rootUrl + "/friendGroup/replyListFG";
        public static final String momentCommend = rootUrl + "/friendGroup/commentFriendGroup";
        public static final String momentReply = rootUrl + "/friendGroup/replyFriendGroup";
    }

    public class FM {
        public static final String getFMList = rootUrl + "/fm/list";
        public static final String getFMDetail = rootUrl + "/fm/fmDetail";
        public static final String collectFm = rootUrl + "/fm/fmFavorite";
        public static final String rewardFm = rootUrl + "/fm/fmReward";
        public static final String fmArticle = rootUrl + "/fm/audioArticle";
    }

    public class discover {
        public static final String getDiscoverList = rootUrl + "/found/showFound";
    }

    public class address {
        public static final String sendAddress = rootUrl + "/member/changeReceiveMsg";
        /**
         * getAddressList and getDefaultAddress point to the same path.
         */
        public static final String getAddressList = rootUrl + "/member/selectReceiveMsg";
        public static final String deleteAddress = rootUrl + "/member/deleteReceiveMsg";
        public static final String getDefaultAddress = rootUrl + "/member/selectReceiveMsg";
    }

    public class my {
        /**
         * Identical to utils.getUserMsg.
         */
        public static final String getUserMsg = rootUrl + "/member/selectInformation";
        public static final String updateUserMsg = rootUrl + "/member/changeMsg";
        /**
         * Points to "/member/changePwd2", a different path from Login.forgetPwd, which uses
         * "/member/changePwd".
         */
        public static final String changPwd = rootUrl + "/member/changePwd2";
        public static final String confirmHolder = rootUrl + "/partner/validatePartner";
        public static final String bindPhone = rootUrl + "/member/bind";
        public static final String changeBind = rootUrl + "/member/changeBind";
        public static final String feedBack = rootUrl + "/sys/idea";
        public static final String bindWeiXin = rootUrl + "/wqLoginMember/weixinBind";
        public static final String unbindWeiXin = rootUrl + "/wqLoginMember/weixinUnbind";
    }


    public class invest {
        public static final String FORUM_LIST = rootUrl + "/investment/indexList";
        public static final String FORUM_CONTENT_LIST = rootUrl + "/investment/netManageMoneyList";
        public static final String FORUM_CROWD_FUNDING_LIST = rootUrl + "/equityCrowdfunding/list";
    }

    public class MyAccount {
        public static final String ACCOUNT_MSG = rootUrl + "/cashAccount/accountMsg";
        public static final String CASH_DETAIL = rootUrl + "/cashAccount/detailList";
        public static final String JNB_DETAIL = rootUrl + "/cashAccount/jnbDetailList";
        public static final String DEPOSIT_MONEY = rootUrl + "/cashAccount/submitTakeAudit";
        public static final String BIND_ACCOUNT = rootUrl + "/cashAccount/bindZFB";
    }


}
