/*
 * Names the local database's tables and columns: each nested static class stands for one table,
 * its dbName holds the table name and its other strings hold column names. Every member is public
 * static but not final, so these strings are not compile-time constants and cannot serve as switch
 * case labels. Because they are shared and assignable, an assignment anywhere changes the name for
 * every later reader of that member.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

/**
 * @Title：Field 数据库字段管理类
 * 静态内部类，专门管理表里面的字段
 */
public class Field {

    /**
     * Holds one table, useless, with a single column, exits; like every class here it holds only
     * static names and is never instantiated in this code.
     */
    public static class useless {
        public static String dbName = "useless";
        public static String useless_exits = "exits";
    }

    /**
     * Its only column, subject, matches the single field of the Search bean.
     */
    public static class search {
        public static String dbName = "search";
        public static String search_subject = "subject";
    }

    /**
     * Its ten columns carry the same names as Trade's fields and follow the order of Trade's
     * ten-argument constructor, from goodsNo to shareTimes.
     */
    public static class trade {
        public static String dbName = "trade";
        public static String trade_goodsNo = "goodsNo";
        public static String trade_goodsName = "goodsName";
        public static String trade_price = "price";
        public static String trade_goodsClassify = "goodsClassify";
        public static String trade_goodsType = "goodsType";
        public static String trade_needLogistics = "needLogistics";
        public static String trade_imgUrl = "imgUrl";
        public static String trade_views = "views";
        public static String trade_favTimes = "favTimes";
        public static String trade_shareTimes = "shareTimes";
    }

    /**
     * Constants here use the myColl_ prefix rather than the class name; there are twelve columns
     * in all, from subject to shareDetailUrl.
     */
    public static class collection {
        public static String dbName = "collection";
        public static String myColl_subject = "subject";
        public static String myColl_dateline = "dateline";
        /**
         * tid is declared again in myReply and articalList; each of those tables has its own
         * column of that name.
         */
        public static String myColl_tid = "tid";
        public static String myColl_postHttpUrl = "postHttpUrl";
        public static String myColl_imageUrl = "imageUrl";
        public static String myColl_authorName = "authorName";
        public static String myColl_authorId = "authorId";
        public static String myColl_authorHeadImg = "authorHeadImg";
        public static String myColl_replies = "replies";
        public static String myColl_views = "views";
        public static String myColl_favId = "favId";
        public static String myColl_shareDetailUrl = "shareDetailUrl";
    }

    /**
     * tid, replies, favoriteFlag and favoriteNum use the same names as the matching fields of
     * JsArticleInfo.
     */
    public static class myReply {
        public static String dbName = "myReply";
        public static String myReply_content = "content";
        public static String myReply_dateline = "dateline";
        public static String myReply_pid = "pid";
        public static String myReply_tid = "tid";
        public static String myReply_postHttpUrl = "postHttpUrl";
        public static String myReply_favoriteFlag = "favoriteFlag";
        public static String myReply_shareDetailUrl = "shareDetailUrl";
        public static String myReply_replies = "replies";
        public static String myReply_favoriteNum = "favoriteNum";
    }

    /**
     * Has twelve column names; myMess_favorite stores under favoriteFlag, so the string, not the
     * constant's name, decides the column.
     */
    public static class myMessage {
        public static String dbName = "myMessage";
        public static String myMess_content = "content";
        public static String myMess_dateline = "dateline";
        public static String myMess_httpUrl = "httpUrl";
        public static String myMess_isNew = "isNew";
        public static String myMess_type = "type";
        public static String myMess_username = "username";
        public static String myMess_headImg = "headImg";
        public static String myMess_uid = "uid";
        public static String myMess_favorite = "favoriteFlag";
        public static String myMess_favoriteNum = "favoriteNum";
        public static String myMess_articleId = "articleId";
        public static String myMess_shareDetailUrl = "shareDetailUrl";
        /**
         * Unlike the names above, TYPE_notice and TYPE_letter hold the short codes "0" and "1"
         * rather than column names.
         */
        public static String TYPE_notice = "0";
        public static String TYPE_letter = "1";
    }

    /**
     * 缓存数据 帖子的列表信息 articalList
     */
    public static class articalList {
        /**
         * Twenty column names follow; arti_questionStatus stores under status, not questionStatus
         * as articalinfo does.
         */
        public static String dbName = "articalList";

        public static String arti_authorId = "authorId";
        public static String arti_authorName = "authorName";
        public static String arti_content = "content";
        public static String arti_dateline = "dateline";
        public static String arti_favoriteFlag = "favoriteFlag";
        public static String arti_imageUrl = "imageUrl";
        public static String arti_postHttpUrl = "postHttpUrl";
        public static String arti_replies = "replies";
        public static String arti_subject = "subject";
        public static String arti_tid = "tid";
        public static String arti_pid = "pid";
        public static String arti_authorHeadImg = "authorHeadImg";
        public static String arti_forumName = "forumName";
        public static String arti_views = "views";
        public static String arti_price = "price";
        public static String arti_topType = "topType";
        public static String arti_type = "type";
        public static String arti_top = "top";
        public static String arti_shareDetailUrl = "shareDetailUrl";
        public static String arti_questionStatus = "status";

        /**
         * 用于区别首页的item
         */
        public static int TYPE_homelist = -4097;
        /**
         * Together with TYPE_homelist above, the six TYPE_ values count down by one from -4097 to
         * -4102 and are all distinct; a new item type needs a value outside this run so it cannot
         * collide with them.
         */
        public static int TYPE_homebanner = -4098;
        public static int TYPE_mydelivernote = -4099;
        public static int TYPE_holderChip = -4100;
        public static int TYPE_holderNotice = -4101;
        public static int TYPE_holderArtical = -4102;
    }

    /**
     * 文章的详细信息 articalinfo
     */
    public static class articalinfo {
        /**
         * Column strings here mix lowercase and camelCase: artiinfo_favoriteflag stores under
         * favoriteFlag and artiinfo_fmurl under fmUrl, while artiinfo_authorid stays authorid, so
         * read each string rather than inferring it from the constant's name.
         */
        public static String dbName = "articalinfo";

        public static String artiinfo_fid = "fid";
        public static String artiinfo_forumname = "forumname";
        public static String artiinfo_subject = "subject";
        public static String artiinfo_articalid = "articalid";
        public static String artiinfo_pid = "pid";
        public static String artiinfo_favoriteflag = "favoriteFlag";
        public static String artiinfo_favoritenum = "favoriteNum";
        public static String artiinfo_views = "views";
        public static String artiinfo_replies = "replies";
        public static String artiinfo_authorid = "authorid";
        public static String artiinfo_authorname = "authorname";
        public static String artiinfo_createdatetime = "createdatetime";
        public static String artiinfo_rewardamount = "rewardamount";
        public static String artiinfo_rewardcurrency = "rewardcurrency";
        public static String artiinfo_minisubject = "minisubject";
        /**
         * imgurl is all lowercase here, while trade, forum and several other tables spell their
         * column imgUrl, so one string cannot serve both.
         */
        public static String artiinfo_imgurl = "imgurl";
        public static String artiinfo_adurl = "adurl";
        public static String artiinfo_fmurl = "fmUrl";
        public static String artiinfo_rewardrate = "rewardrate";
        public static String artiinfo_extdata = "extdata";
        public static String artiinfo_type = "type";
        public static String artiinfo_parentid = "parentid";
        public static String artiinfo_questionStatus = "questionStatus";
        public static String artiinfo_detailUrl = "detailUrl";
        public static String artiinfo_shareDetailUrl = "shareDetailUrl";
    }


    /**
     * articalinfo的索引内容 indextype
     */
    public static class indextype {
        /**
         * Has both fid and forumid columns; fid shares its name with the fid column of
         * articalinfo.
         */
        public static String dbName = "indextype";

        public static String indextype_name = "name";
        public static String indextype_id = "id";
        public static String indextype_type = "type";
        public static String indextype_fid = "fid";
        public static String indextype_forumid = "forumid";
    }

    /**
     * 论坛信息
     */
    @Deprecated
    public static class forum {
        /**
         * Because forum is marked deprecated, each use of these names draws a compiler deprecation
         * warning, though the strings still work.
         */
        public static String dbName = "forum";

        public static String forum_imgUrl = "imgUrl";
        public static String forum_name = "name";
        public static String forum_fid = "fid";
        public static String forum_status = "status";
        public static String forum_type = "type";
    }

    /**
     * The class name and table name differ: InvestManageMoney stores under managemoney, so the
     * table is found by dbName, not by the class name.
     */
    public static class InvestManageMoney {
        public static String dbName = "managemoney";

        public static String manage_id = "id";
        public static String manage_subject = "subject";
        public static String manage_imgUrl = "imgUrl";
        public static String manage_outUrl = "outUrl";
        public static String manage_miniSubject = "miniSubject";
        public static String manage_rewardRate = "rewardRate";
        /**
         * reserved1 to reserved3 recur with the same names in InvestHolderFunding and InvestForum.
         */
        public static String manage_reserved1 = "reserved1";
        public static String manage_reserved2 = "reserved2";
        public static String manage_reserved3 = "reserved3";
    }

    /**
     * Ten columns, from cfId to reserved3, under the table name holderfunding.
     */
    public static class InvestHolderFunding {
        public static String dbName = "holderfunding";

        /**
         * cfId has no column of the same name in any other table declared here.
         */
        public static String holder_cfId = "cfId";
        public static String holder_subject = "subject";
        public static String holder_miniSubject = "miniSubject";
        public static String holder_stage = "stage";
        public static String holder_imgUrl = "imgUrl";
        public static String holder_detailUrl = "detailUrl";
        public static String holder_status = "status";
        public static String holder_reserved1 = "reserved1";
        public static String holder_reserved2 = "reserved2";
        public static String holder_reserved3 = "reserved3";
    }

    /**
     * Eight columns under the table name investforum, the last three being the shared reserved
     * names.
     */
    public static class InvestForum {
        public static String dbName = "investforum";

        public static String invest_name = "name";
        public static String invest_forumId = "forumId";
        public static String invest_imgUrl = "imgUrl";
        public static String invest_type = "type";
        public static String invest_status = "status";
        public static String invest_reserved1 = "reserved1";
        public static String invest_reserved2 = "reserved2";
        public static String invest_reserved3 = "reserved3";
    }

    /**
     * Fifteen columns from questionId to detailUrl; qa_collectNum uses collectNum, the same string
     * as FmList's fm_collectNum.
     */
    public static class qanswerList {
        public static String dbName = "qanswerList";

        public static String qa_questionId = "questionId";
        public static String qa_content = "content";
        public static String qa_authorId = "authorId";
        public static String qa_authorName = "authorName";
        public static String qa_authorHeadUrl = "authorHeadUrl";
        public static String qa_amountType = "amountType";
        public static String qa_amount = "amount";
        public static String qa_createDatetime = "createDatetime";
        public static String qa_views = "views";
        public static String qa_replies = "replies";
        public static String qa_answerCount = "answerCount";
        public static String qa_status = "status";
        public static String qa_collectNum = "collectNum";
        public static String qa_favoriteFlag = "favoriteFlag";
        public static String qa_detailUrl = "detailUrl";
    }


    /**
     * fm列表
     */
    public static class FmList {
        /**
         * The table name fmList is camelCase, and fm_id stores under fmId rather than id.
         */
        public static String dbName = "fmList";

        public static String fm_id = "fmId";
        public static String fm_subject = "subject";
        public static String fm_imgUrl = "imgUrl";
        public static String fm_collectNum = "collectNum";
        public static String fm_recordUrl = "recordUrl";
        /**
         * createDatetime matches the spelling in qanswerList but not articalinfo's createdatetime.
         */
        public static String fm_createDatetime = "createDatetime";
        public static String fm_authorName = "authorName";
        public static String fm_type = "type";
    }


}
