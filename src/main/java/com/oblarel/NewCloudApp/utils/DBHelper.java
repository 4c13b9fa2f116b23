/*
 * Keeps a local SQLite cache of fourteen tables whose column names come from Field. Static helpers
 * save and load Artical, ArticalInfo, IndexType, QAnswer, FM, CrowdFunding, ForumContent and
 * InvestForum beans. Every helper goes through one lazily opened SQLiteDatabase held in a static
 * field: getDatabase creates it on first use, and closeAllDB releases it so the next call reopens
 * it. Writers bind bean getters by position into "values(null, ?, ...)" statements, and readers
 * copy cursor columns back by index. Each writer and reader pair therefore depends on the column
 * order in its create string. Home categories and their articles live in two tables, and
 * getIndexType joins them again through the parentid and type columns that insertIndexType fills
 * in.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.javabean.CrowdFunding;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.javabean.ForumContent;
import com.oblarel.NewCloudApp.javabean.IndexType;
import com.oblarel.NewCloudApp.javabean.InvestForum;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the no-argument constructor exists, so every instance opens the same file with the same
 * version and application context.
 */
public class DBHelper extends  SQLiteOpenHelper{
	/**
	 * The single shared connection. It is null until getDatabase first runs and again after
	 * closeAllDB. Both of those methods are synchronized on the class.
	 */
	private static SQLiteDatabase sDatabase;
	private static final String  TAG="DBHelper---"; 
	private static final String dbName="juxiuDB.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when the file on the device has a lower version. onUpgrade
	 * also compares newVersion against the literal 5, so changing this value without changing that
	 * check rebuilds no tables.
	 */
	private static final int version =5;
	/**
	 * This is read once, when the class loads. MyApplication.getInstance() must therefore already
	 * return the application object before any DBHelper member is touched.
	 */
	private static final Context context  =MyApplication.getInstance().getBaseContext();
	
		/**
		 * Columns are declared without types, which SQLite accepts, so each value keeps the type
		 * it was bound with, mostly text here. _id is column 0 in every table, which is why every
		 * reader below starts at index 1.
		 */
		private String createTab_search="create table " + Field.search.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.search.search_subject 
				+ ")"; 
//首页分类表
		private String createTab_indextype="create table " + Field.indextype.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.indextype.indextype_name + ","
				+ Field.indextype.indextype_id + ","
				+ Field.indextype.indextype_type + ","
				+ Field.indextype.indextype_fid + ","
				+ Field.indextype.indextype_forumid 		
				+ ")";
//首页文章表
		private String createTab_artiinfo="create table " + Field.articalinfo.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.articalinfo.artiinfo_fid + ","
				+ Field.articalinfo.artiinfo_forumname + ","
				+ Field.articalinfo.artiinfo_subject + ","
				+ Field.articalinfo.artiinfo_articalid + ","
				+ Field.articalinfo.artiinfo_pid + ","
				+ Field.articalinfo.artiinfo_favoriteflag + ","
				+ Field.articalinfo.artiinfo_favoritenum + ","
				+ Field.articalinfo.artiinfo_views + ","
				+ Field.articalinfo.artiinfo_replies + ","
				+ Field.articalinfo.artiinfo_authorid + ","
				+ Field.articalinfo.artiinfo_authorname + ","
				+ Field.articalinfo.artiinfo_createdatetime + ","
				+ Field.articalinfo.artiinfo_rewardamount+ ","
				+ Field.articalinfo.artiinfo_rewardcurrency + ","
				+ Field.articalinfo.artiinfo_minisubject + ","
				+ Field.articalinfo.artiinfo_imgurl + ","
				+ Field.articalinfo.artiinfo_adurl + ","
				+ Field.articalinfo.artiinfo_fmurl + ","
				+ Field.articalinfo.artiinfo_rewardrate + ","
				+ Field.articalinfo.artiinfo_extdata + ","
				+ Field.articalinfo.artiinfo_type + ","
				+ Field.articalinfo.artiinfo_parentid + ","
				+ Field.articalinfo.artiinfo_questionStatus + ","
				+ Field.articalinfo.artiinfo_detailUrl + ","
				+ Field.articalinfo.artiinfo_shareDetailUrl 		
				+ ")";
		
		//文章内容和新闻内容
		private String createTab_articalList="create table " + Field.articalList.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.articalList.arti_subject+ ","
				+ Field.articalList.arti_content + ","
				+ Field.articalList.arti_dateline + ","
				+ Field.articalList.arti_imageUrl + ","
				+ Field.articalList.arti_tid + ","
				+ Field.articalList.arti_pid + ","
				+ Field.articalList.arti_authorHeadImg + ","
				+ Field.articalList.arti_forumName + ","
				+ Field.articalList.arti_postHttpUrl + ","
				+ Field.articalList.arti_favoriteFlag + ","
				+ Field.articalList.arti_authorName + ","
				+ Field.articalList.arti_authorId + ","
				+ Field.articalList.arti_replies + ","
				+ Field.articalList.arti_views + ","
				+ Field.articalList.arti_price + ","
				+ Field.articalList.arti_topType + ","
				+ Field.articalList.arti_type + ","
				+ Field.articalList.arti_top + ","
				+ Field.articalList.arti_shareDetailUrl + ","
				+ Field.articalList.arti_questionStatus
				+ ")";
		
		/**
		 * A single-column table. It is created and dropped with the others but is not emptied by
		 * clearData.
		 */
		private String createTab_userless="create table " + Field.useless.dbName
				+ "(_id integer primary key autoincrement"
				+"," + Field.useless.useless_exits			
				+ ")";
		
		/**
		 * Twelve columns after _id. No insert or read helper in this class uses them; clearData
		 * and clearSecretData both empty the table.
		 */
		private String createTab_myMessage="create table " + Field.myMessage.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.myMessage.myMess_content + ","
				+ Field.myMessage.myMess_dateline+ ","
				+ Field.myMessage.myMess_httpUrl + ","
				+ Field.myMessage.myMess_isNew + ","
				+ Field.myMessage.myMess_type + ","
				+ Field.myMessage.myMess_username + ","
				+ Field.myMessage.myMess_headImg + ","
				+ Field.myMessage.myMess_uid + ","
				+ Field.myMessage.myMess_favorite + ","
				+ Field.myMessage.myMess_favoriteNum + ","
				+ Field.myMessage.myMess_articleId + ","
				+ Field.myMessage.myMess_shareDetailUrl
							
				+ ")";
		
		/**
		 * Nine columns after _id. Like myMessage, it is emptied by both clearData and
		 * clearSecretData.
		 */
		private String createTab_myReply="create table " + Field.myReply.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.myReply.myReply_content + ","
				+ Field.myReply.myReply_dateline+ ","
				+ Field.myReply.myReply_pid + ","
				+ Field.myReply.myReply_tid + ","
				+ Field.myReply.myReply_postHttpUrl + ","
				+ Field.myReply.myReply_favoriteFlag + ","
				+ Field.myReply.myReply_shareDetailUrl + ","
				+ Field.myReply.myReply_replies + ","
				+ Field.myReply.myReply_favoriteNum
					
				+ ")";
		
		/**
		 * Twelve columns after _id. clearSecretData deletes every row here, not only selected
		 * ones.
		 */
		private String createTab_collection="create table " + Field.collection.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.collection.myColl_subject + ","
				+ Field.collection.myColl_dateline+ ","
				+ Field.collection.myColl_tid + ","
				+ Field.collection.myColl_postHttpUrl + ","
				+ Field.collection.myColl_imageUrl + ","
				+ Field.collection.myColl_authorName + ","
				+ Field.collection.myColl_authorId + ","
				+ Field.collection.myColl_authorHeadImg + ","
				+ Field.collection.myColl_replies + ","
				+ Field.collection.myColl_views + ","
				+ Field.collection.myColl_favId + ","
				+ Field.collection.myColl_shareDetailUrl
				
				+ ")";
		
		
		/**
		 * Ten columns after _id. Only clearData empties this table.
		 */
		private String createTab_trade="create table " + Field.trade.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.trade.trade_goodsNo + ","
				+ Field.trade.trade_goodsName+ ","
				+ Field.trade.trade_price + ","
				+ Field.trade.trade_goodsClassify + ","
				+ Field.trade.trade_goodsType + ","
				+ Field.trade.trade_needLogistics + ","
				+ Field.trade.trade_imgUrl + ","
				+ Field.trade.trade_views + ","
				+ Field.trade.trade_favTimes + ","
				+ Field.trade.trade_shareTimes

				+ ")";
		
/**
 * Fifteen columns after _id. insertQanswerList binds fifteen values and getQanswer reads indexes 1
 * to 15, both in exactly this order.
 */
private String createTab_qanswerList="create table " + Field.qanswerList.dbName
				+ "(_id integer primary key autoincrement,"
				+ Field.qanswerList.qa_questionId + ","
				+ Field.qanswerList.qa_content+ ","
				+ Field.qanswerList.qa_authorId + ","
				+ Field.qanswerList.qa_authorName + ","
				+ Field.qanswerList.qa_authorHeadUrl + ","
				+ Field.qanswerList.qa_amountType + ","
				+ Field.qanswerList.qa_amount + ","
				+ Field.qanswerList.qa_createDatetime + ","
				+ Field.qanswerList.qa_views + ","
				+ Field.qanswerList.qa_replies + ","
				+ Field.qanswerList.qa_answerCount + ","
				+ Field.qanswerList.qa_status + ","
				+ Field.qanswerList.qa_collectNum + ","
				+ Field.qanswerList.qa_favoriteFlag+ ","
				+ Field.qanswerList.qa_detailUrl
						
				+ ")";
	
/**
 * Eight columns after _id, matched by the eight values in insertFmList and indexes 1 to 8 in
 * getFmList.
 */
private String createTab_fmList="create table " + Field.FmList.dbName
		+ "(_id integer primary key autoincrement,"
		+ Field.FmList.fm_id + ","
		+ Field.FmList.fm_subject+ ","
		+ Field.FmList.fm_imgUrl + ","
		+ Field.FmList.fm_collectNum + ","
		+ Field.FmList.fm_recordUrl + ","
		+ Field.FmList.fm_createDatetime + ","
		+ Field.FmList.fm_authorName + ","
		+ Field.FmList.fm_type
			
		+ ")";

/**
 * The last three columns are always written as null by insertHolderFunding and are never read, so
 * getHolderFundingList stops at index 7.
 */
private String createTab_holderFunding="create table " + Field.InvestHolderFunding.dbName
		+ "(_id integer primary key autoincrement,"
		+ Field.InvestHolderFunding.holder_cfId + ","
		+ Field.InvestHolderFunding.holder_subject+ ","
		+ Field.InvestHolderFunding.holder_miniSubject + ","
		+ Field.InvestHolderFunding.holder_stage + ","
		+ Field.InvestHolderFunding.holder_imgUrl + ","
		+ Field.InvestHolderFunding.holder_detailUrl + ","
		+ Field.InvestHolderFunding.holder_status + ","
		+ Field.InvestHolderFunding.holder_reserved1 + ","
		+ Field.InvestHolderFunding.holder_reserved2 + ","
		+ Field.InvestHolderFunding.holder_reserved3
		
		
			
		+ ")";

/**
 * This table holds ForumContent beans. The three trailing reserved columns are written as null and
 * are skipped on read.
 */
private String createTab_manageMoney="create table " + Field.InvestManageMoney.dbName
		+ "(_id integer primary key autoincrement,"
		+ Field.InvestManageMoney.manage_id + ","
		+ Field.InvestManageMoney.manage_subject+ ","
		+ Field.InvestManageMoney.manage_imgUrl + ","
		+ Field.InvestManageMoney.manage_outUrl + ","
		+ Field.InvestManageMoney.manage_miniSubject + ","
		+ Field.InvestManageMoney.manage_rewardRate + ","
		+ Field.InvestManageMoney.manage_reserved1 + ","
		+ Field.InvestManageMoney.manage_reserved2 + ","
		+ Field.InvestManageMoney.manage_reserved3
		
		
			
		+ ")";

/**
 * Five data columns plus three reserved ones. insertInvestForum fills the reserved columns with
 * null.
 */
private String createTab_investForum="create table " + Field.InvestForum.dbName
		+ "(_id integer primary key autoincrement,"
		+ Field.InvestForum.invest_name + ","
		+ Field.InvestForum.invest_forumId+ ","
		+ Field.InvestForum.invest_imgUrl + ","
		+ Field.InvestForum.invest_type + ","
		+ Field.InvestForum.invest_status  + ","
		+ Field.InvestForum.invest_reserved1 + ","
		+ Field.InvestForum.invest_reserved2 + ","
		+ Field.InvestForum.invest_reserved3
			
		
		
			
		+ ")";

	
	/**
	 * A new helper object is built on each call. getDatabase calls this only while sDatabase is
	 * null, and it keeps just the database the helper opens.
	 */
	public DBHelper(){
		super(context ,dbName,null,version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file does not exist yet. The tables do not reference
		// each other, so the order of these statements does not matter.
		Log.e(TAG,"正在创建数据库。。。"); 
		db.execSQL(createTab_articalList);
		db.execSQL(createTab_userless);
		db.execSQL(createTab_myMessage);
		db.execSQL(createTab_myReply);
		db.execSQL(createTab_collection);
		db.execSQL(createTab_trade);
		db.execSQL(createTab_indextype);
		db.execSQL(createTab_artiinfo);
		db.execSQL(createTab_search);
		db.execSQL(createTab_qanswerList);
		db.execSQL(createTab_fmList);
		db.execSQL(createTab_holderFunding);
		db.execSQL(createTab_manageMoney);
		db.execSQL(createTab_investForum);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "updateVersion---oldVersion:"+oldVersion+"----->newVersion"+newVersion);
		// The helper always passes 5 as newVersion, so in practice any older file reaches the
		// rebuild below.
		if (newVersion == 5) {
			if (oldVersion < version) {
				// Dropping discards every cached row without migrating it. All fourteen tables are
				// then recreated empty from the current create strings, so the dropped and
				// recreated sets must list the same tables.
				db.execSQL("DROP TABLE IF EXISTS "+Field.trade.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.articalList.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.useless.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.myMessage.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.myReply.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.collection.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.indextype.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.articalinfo.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.search.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.qanswerList.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.FmList.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.InvestHolderFunding.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.InvestManageMoney.dbName);
				db.execSQL("DROP TABLE IF EXISTS "+Field.InvestForum.dbName);
				
				
				db.execSQL(createTab_articalList);
				db.execSQL(createTab_userless);
				db.execSQL(createTab_myMessage);
				db.execSQL(createTab_myReply);
				db.execSQL(createTab_collection);
				db.execSQL(createTab_trade);
				db.execSQL(createTab_indextype);
				db.execSQL(createTab_artiinfo);
				db.execSQL(createTab_search);
				db.execSQL(createTab_qanswerList);
				db.execSQL(createTab_fmList);
				db.execSQL(createTab_holderFunding);
				db.execSQL(createTab_manageMoney);
				db.execSQL(createTab_investForum);
				
			}
		}
	}
	
	/**
	 * Runs any write statement, not only INSERT, with positional bind arguments. The helpers below
	 * pass String arrays, which Java accepts as Object[].
	 */
	public static void insert(String sql,Object[] args){
		SQLiteDatabase	db = getDatabase();
		db.execSQL(sql,args);
	}
	
	//全局只保持一个数据库实例
    private static synchronized SQLiteDatabase getDatabase() {
        // Creating the connection under the class lock lets concurrent first callers share one
        // connection. The object returned here also carries every write in this class.
        if (sDatabase == null) {
            sDatabase = new DBHelper().getReadableDatabase();
        }
        return sDatabase;
    }
	
	/**
	 * Returns the raw cursor positioned before its first row. The caller owns it and must release
	 * it with closeCursor.
	 */
	public static Cursor  get(String sql,String[] args){
		Cursor  cursor=null;
			cursor = getDatabase().rawQuery(sql, args);
		return cursor;
	}
	
	/**
	 * 关闭游标
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor) {
        // The isClosed check makes a second call on the same cursor harmless. getIndexType relies
        // on this when it closes its last cursor once inside the loop and again after it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
	
	//关闭全部数据库
			public synchronized static void closeAllDB(){
				// Setting the field to null makes the next getDatabase open a fresh connection
				// instead of returning a closed one.
				if (sDatabase != null) {
					sDatabase.close();
					sDatabase = null;
				}
			}
	
	/**
	 * 清除表数据
	 */
	public static void clearSingleTab(String tabName) {
		// The table name is concatenated rather than bound, because SQL placeholders cannot stand
		// for identifiers.
		String articalList = "delete from " + tabName;
		getDatabase().execSQL(articalList, new String[] {});
	}
	
	public static void clearData() {
		String articalList = "delete from " + Field.articalList.dbName;
		String collection = "delete from " + Field.collection.dbName;
		String myMessage = "delete from " + Field.myMessage.dbName;
		String myReply = "delete from " + Field.myReply.dbName;
		String trade = "delete from " + Field.trade.dbName;
		String indextype = "delete from " + Field.indextype.dbName;
		String articalinfo = "delete from " + Field.articalinfo.dbName;
		String qanswerList = "delete from " +Field.qanswerList.dbName;
		String fmList = "delete from " +Field.FmList.dbName;
		
		// Only these nine tables are emptied. The search table, the useless table and the three
		// Invest tables keep their rows.
		String[] tabNames = new String[]{Field.articalList.dbName,Field.collection.dbName,Field.myMessage.dbName,Field.myReply.dbName,Field.trade.dbName,Field.indextype.dbName,Field.articalinfo.dbName,Field.qanswerList.dbName,Field.FmList.dbName};
		
		SQLiteDatabase database = getDatabase();
		for (int i = 0; i < tabNames.length; i++) {
			// Rows are deleted but the tables stay, so the schemas remain. SQLite's autoincrement
			// counters are not reset, so new _id values continue from the old maximum.
			database.execSQL("delete from "+tabNames[i], new String[] {});
		}
	}

	public static void clearSecretData() {
		SQLiteDatabase db = getDatabase();
		// Only articalList rows whose type equals TYPE_mydelivernote are removed; other articles
		// stay. insertArticalList stores type as text, so the constant is turned into a string
		// with "" + to compare as text.
		String party = "delete from " + Field.articalList.dbName+" where type = ?";
		String collection = "delete from " + Field.collection.dbName;
		String myMessage = "delete from " + Field.myMessage.dbName;
		String myReply = "delete from " + Field.myReply.dbName;
		db.execSQL(party,
				new String[] { "" + Field.articalList.TYPE_mydelivernote });
		
		db.execSQL(collection, new String[] {});
		db.execSQL(myMessage, new String[] {});
		db.execSQL(myReply, new String[] {});
		
		
	}
	
	//插入文章内容
		public static void insertArticalList( Artical m){
			
			// The null lets SQLite assign _id. The twenty values follow the column order of
			// createTab_articalList, with the int type and top turned into strings, and getStatus
			// fills the final questionStatus column.
			insert("insert into " + Field.articalList.dbName +  " values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] { m.getSubject(),m.getContent(),m.getDateline(),m.getImageUrl(),m.getTid(),
							m.getPid(),m.getAuthorHeadImg(),m.getForumName(),m.getPostHttpUrl(),m.getFavoriteFlag(),
							m.getAuthorName(),m.getAuthorId(),m.getReplies(),m.getViews(),m.getPrice(),m.getTopType(),
							""+m.getType(),""+m.getTop(),m.getShareDetailUrl(),m.getStatus()
							});
		}


		/**
		 * Expects a cursor already moved onto a row of a "select *" over articalList. columnIndex
		 * starts at 1 to skip _id and advances once per column, so inserting or reordering a
		 * column in the create string shifts every field after it.
		 */
		public static Artical getArtical(Cursor cursor) {
			Artical m = new Artical();
			int columnIndex = 1;
			m.setSubject(cursor.getString(columnIndex++));
			m.setContent(cursor.getString(columnIndex++));
			m.setDateline(cursor.getString(columnIndex++));
			m.setImageUrl(cursor.getString(columnIndex++));
			m.setTid(cursor.getString(columnIndex++));
			// pid is read as an integer and turned back into text. A stored "42" comes back as
			// "42", but "042" comes back as "42".
			m.setPid("" + cursor.getInt(columnIndex++));
			m.setAuthorHeadImg(cursor.getString(columnIndex++));
			m.setForumName(cursor.getString(columnIndex++));
			m.setPostHttpUrl(cursor.getString(columnIndex++));
			m.setFavoriteFlag(cursor.getString(columnIndex++));
			m.setAuthorName(cursor.getString(columnIndex++));
			m.setAuthorId(cursor.getString(columnIndex++));
			m.setReplies(cursor.getString(columnIndex++));
			m.setViews(cursor.getString(columnIndex++));
			m.setPrice(cursor.getString(columnIndex++));
			m.setTopType(cursor.getString(columnIndex++));
			// type and top were stored as strings and are converted back to int here.
			m.setType(cursor.getInt(columnIndex++));
			m.setTop(cursor.getInt(columnIndex++));
			m.setShareDetailUrl(cursor.getString(columnIndex++));
			m.setStatus(cursor.getString(columnIndex++));
			return m;
		}
		
		
	


	/**
	 * Reads the twenty-five columns after _id in createTab_artiinfo order. It is called only by
	 * getIndexType, on a cursor already moved onto a row.
	 */
	private static ArticalInfo getArticalInfo(Cursor cursor){
		ArticalInfo arti=new ArticalInfo();
		int columnIndex = 1;
		arti.setFid(cursor.getString(columnIndex++));
		arti.setForumName(cursor.getString(columnIndex++));
		arti.setSubject(cursor.getString(columnIndex++));
		arti.setArticleId(cursor.getString(columnIndex++));
		arti.setPid(cursor.getString(columnIndex++));
		arti.setFavoriteFlag(cursor.getString(columnIndex++));
		arti.setFavoriteNum(cursor.getString(columnIndex++));
		arti.setViews(cursor.getString(columnIndex++));
		// replies is read as an integer and then made text again, so a leading zero in the stored
		// value is lost, as with pid in getArtical.
		arti.setReplies(""+cursor.getInt(columnIndex++));
		arti.setAuthorId(cursor.getString(columnIndex++));
		arti.setAuthorName(cursor.getString(columnIndex++));
		arti.setCreateDatetime(cursor.getString(columnIndex++));
		arti.setRewardAmount(cursor.getString(columnIndex++));
		arti.setRewardCurrency(cursor.getString(columnIndex++));
		arti.setMiniSubject(cursor.getString(columnIndex++));
		arti.setImgUrl(cursor.getString(columnIndex++));
		arti.setAdUrl(cursor.getString(columnIndex++));
		arti.setFmUrl(cursor.getString(columnIndex++));
		arti.setRewardRate(cursor.getString(columnIndex++));
		arti.setExtData(cursor.getString(columnIndex++));
		arti.setType(cursor.getString(columnIndex++));
		arti.setParentid(cursor.getString(columnIndex++));
		arti.setQuestionStatus(cursor.getString(columnIndex++));
		arti.setDetailUrl(cursor.getString(columnIndex++));
		arti.setShareDetailUrl(cursor.getString(columnIndex++));
		return arti;
		
		
	}

	private static void insertArticalInfo(ArticalInfo m){
		
		// Twenty-five values in column order. With "" +, a null extData is stored as the
		// four-letter text "null".
		insert("insert into " +Field.articalinfo.dbName+  " values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { m.getFid(),m.getForumName(),m.getSubject(),m.getArticleId(),
						m.getPid(),m.getFavoriteFlag(),m.getFavoriteNum(),m.getViews(),
						m.getReplies(),m.getAuthorId(),m.getAuthorName(),
						m.getCreateDatetime(),m.getRewardAmount(),m.getRewardCurrency(),
						m.getMiniSubject(),m.getImgUrl(),m.getAdUrl(),m.getFmUrl(),m.getRewardRate(),
						""+m.getExtData(),m.getType(),m.getParentid(),m.getQuestionStatus(),m.getDetailUrl()
						,m.getShareDetailUrl()
						});
	}

	//插入indextype
			public static void insertIndexType( IndexType m){
				
				// Stores the category row first; its article children follow below.
				insert("insert into " + Field.indextype.dbName +  " values(null,?,?,?,?,?)",
						new String[] { m.getName(),m.getId(),m.getType(),m.getFid(),m.getForumId()});
				// Each article is given this category's id as parentid and its type before
				// insertion, overwriting any values the bean carried. getIndexType uses exactly
				// these two columns to find the articles again.
				for(ArticalInfo  arti: m.getArticleArray()){
					arti.setParentid(m.getId());
					arti.setType(m.getType());
					insertArticalInfo(arti);
				}
		    }

			/**
			 * Returns null when the category table is empty, not an empty list. Callers must check
			 * for null.
			 */
			public synchronized static  List<IndexType>  getIndexType() {
				List<IndexType>  indexTyeList = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.indextype.dbName,
						new String[] {});
				if (cursor.getCount() <= 0) {
					Log.e(TAG, "从分类数据库表获取的数据为空");
					closeCursor(cursor);
				}else{
					
					// Two passes follow. The first copies category rows by index 1 to 5 and closes
					// that cursor; the second queries articles once per category.
					indexTyeList=new ArrayList<IndexType>();
					IndexType m=null;
					
					while (cursor.moveToNext()) {
						m=new IndexType();
						m.setName(cursor.getString(1));
						m.setId(cursor.getString(2));
						m.setType(cursor.getString(3));
						m.setFid(cursor.getString(4));
						m.setForumId(cursor.getString(5));
						indexTyeList.add(m);
					}
					closeCursor(cursor);
					
					
					for(int i=0;i<indexTyeList.size();i++){
						cursor=null;
						//这里的代码表示首页二级列表
						if(indexTyeList.get(i).getType().equals("post")&&!indexTyeList.get(i).getFid().equals("0")){
							cursor = get("select * from " +Field.articalinfo.dbName+" where "+Field.articalinfo.artiinfo_type+" = ? and "+Field.articalinfo.artiinfo_fid+" = ? and "+Field.articalinfo.artiinfo_parentid+" = ?"
									, new String[] { indexTyeList.get(i).getType(),indexTyeList.get(i).getFid(),indexTyeList.get(i).getId()});
							
						}else{
							cursor = get("select * from " +Field.articalinfo.dbName+" where "+Field.articalinfo.artiinfo_type+" = ? and "+Field.articalinfo.artiinfo_parentid+" = ?"
									, new String[] { indexTyeList.get(i).getType(),indexTyeList.get(i).getId()});
						}
						
						ArticalInfo arti;
						List<ArticalInfo>  articalList = new ArrayList<ArticalInfo>();
						if(cursor.getCount()>0){
							while (cursor.moveToNext()) {
								arti = getArticalInfo(cursor);
								articalList.add(arti);
							}
							
						}else{
							Log.e(TAG, "数据库没有二级列表");
						}
						// A category with no matching articles gets an empty list, not null.
						indexTyeList.get(i).setArticleArray(articalList);
						closeCursor(cursor);
					}

				closeCursor(cursor);

			}
				return indexTyeList;
			}
			
			/**
			 * Synchronized on the class, like getIndexType and getQanswer. The fifteen values
			 * follow createTab_qanswerList order.
			 */
			public synchronized static void  insertQanswerList( QAnswer m){
				
				insert("insert into " + Field.qanswerList.dbName +  " values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { m.getQuestionId(),m.getContent(),m.getAuthorId(),m.getAuthorName(),m.getAuthorHeadUrl(),
								m.getAmountType(),m.getAmount(),m.getCreateDatetime(),m.getViews(),
								m.getReplies(),m.getAnswerCount(),m.getStatus(),m.getCollectNum(),m.getFavoriteFlag(),m.getDetailUrl()});
		    }

			
			/**
			 * An empty table yields an empty list rather than null, which differs from
			 * getIndexType.
			 */
			public synchronized static  List<QAnswer>  getQanswer() {
				List<QAnswer>  list = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.qanswerList.dbName,
						new String[] {});
				if (cursor.getCount() < 0) {
					Log.e(TAG, "从分类数据库表获取的数据为空");
				}else{
					list=new ArrayList<QAnswer>();
					QAnswer m=null;
				
					while (cursor.moveToNext()) {
						m=new QAnswer();
						m.setQuestionId(cursor.getString(1));
						m.setContent(cursor.getString(2));
						m.setAuthorId(cursor.getString(3));
						m.setAuthorName(cursor.getString(4));
						m.setAuthorHeadUrl(cursor.getString(5));
						m.setAmountType(cursor.getString(6));
						m.setAmount(cursor.getString(7));
						m.setCreateDatetime(cursor.getString(8));
						m.setViews(cursor.getString(9));
						m.setReplies(cursor.getString(10));
						
						m.setAnswerCount(cursor.getString(11));
						m.setStatus(cursor.getString(12));
						m.setCollectNum(cursor.getString(13));
						m.setFavoriteFlag(cursor.getString(14));
						m.setDetailUrl(cursor.getString(15));
						list.add(m);
					}
					closeCursor(cursor);
					
				}
				return list;
			}
			
			
			/**
			 * Eight values in createTab_fmList order, read back by getFmList at indexes 1 to 8.
			 */
			public static  void insertFmList(FM m){
				insert("insert into " + Field.FmList.dbName +  " values(null,?,?,?,?,?,?,?,?)",
						new String[] { m.getFmId(),m.getSubject(),m.getImgUrl(),m.getCollectNum(),m.getRecordUrl(),
								m.getCreateDatetime(),m.getAuthorName(),m.getType()});
				
			}
			
			/**
			 * Like getQanswer, this returns an empty list for an empty table. It is not
			 * synchronized, unlike the QAnswer and IndexType helpers.
			 */
			public static  List<FM>  getFmList() {
				List<FM>  list = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.FmList.dbName,
						new String[] {});
				if (cursor.getCount() < 0) {
					Log.e(TAG, "从分类数据库表获取的数据为空");
				}else{
					list=new ArrayList<FM>();
					FM m=null;
					Log.e(TAG, cursor.toString());
					while (cursor.moveToNext()) {
						m=new FM();
						m.setFmId(cursor.getString(1));
						m.setSubject(cursor.getString(2));
						m.setImgUrl(cursor.getString(3));
						m.setCollectNum(cursor.getString(4));
						m.setRecordUrl(cursor.getString(5));
						m.setCreateDatetime(cursor.getString(6));
						m.setAuthorName(cursor.getString(7));
						m.setType(cursor.getString(8));
						list.add(m);
					}
					closeCursor(cursor);
				}
				return list;
			}
			
			/**
			 * Seven bound values followed by three literal nulls for the reserved columns, so the
			 * positional list covers all ten columns after _id.
			 */
			public static  void insertHolderFunding(CrowdFunding m){
				insert("insert into " + Field.InvestHolderFunding.dbName +  " values(null,?,?,?,?,?,?,?,null,null,null)",
						new String[] { m.getCfId(),m.getSubject(),m.getMiniSubject(),m.getStage(),
								m.getImgUrl(),m.getDetailUrl(),m.getStatus()});
				
			}
			
			/**
			 * Copies indexes 1 to 7 into CrowdFunding; the reserved columns 8 to 10 are ignored.
			 */
			public static  List<CrowdFunding>  getHolderFundingList() {
				List<CrowdFunding>  list = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.InvestHolderFunding.dbName,
						new String[] {});
				if (cursor.getCount() < 0) {
					Log.e(TAG, "从股东众筹数据库表获取的数据为空");
				}else{
					list=new ArrayList<CrowdFunding>();
					CrowdFunding m=null;
					Log.e(TAG, cursor.toString());
					while (cursor.moveToNext()) {
						m=new CrowdFunding();
						m.setCfId(cursor.getString(1));
						m.setSubject(cursor.getString(2));
						m.setMiniSubject(cursor.getString(3));
						m.setStage(cursor.getString(4));
						m.setImgUrl(cursor.getString(5));
						m.setDetailUrl(cursor.getString(6));
						m.setStatus(cursor.getString(7));
						list.add(m);
					}
					closeCursor(cursor);
				}
				return list;
			}
			
			/**
			 * Reads the InvestManageMoney table, the one insertForumContent writes, and maps
			 * indexes 1 to 6 onto ForumContent.
			 */
			public static  List<ForumContent>  getForumContentList() {
				List<ForumContent>  list = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.InvestManageMoney.dbName,
						new String[] {});
				if (cursor.getCount() < 0) {
					Log.e(TAG, "从股东众筹数据库表获取的数据为空");
				}else{
					list=new ArrayList<ForumContent>();
					ForumContent m=null;
					Log.e(TAG, cursor.toString());
					while (cursor.moveToNext()) {
						m=new ForumContent();
						m.setId(cursor.getString(1));
						m.setSubject(cursor.getString(2));
						m.setImgUrl(cursor.getString(3));
						m.setOutUrl(cursor.getString(4));
						m.setMiniSubject(cursor.getString(5));
						m.setRewardRate(cursor.getString(6));
						list.add(m);
					}
					closeCursor(cursor);
				}
				return list;
			}
			
			public static  void insertForumContent(ForumContent m){
				// The three trailing nulls fill the reserved columns, so the positional list
				// matches all nine columns after _id.
				insert("insert into " + Field.InvestManageMoney.dbName +  " values(null,?,?,?,?,?,?,null,null,null)",
						new String[] { m.getId(),m.getSubject(),m.getImgUrl(),m.getOutUrl(),
								m.getMiniSubject(),m.getRewardRate()});
				
			}
			
			/**
			 * Copies indexes 1 to 5 into InvestForum in createTab_investForum order and ignores
			 * the reserved columns.
			 */
			public static  List<InvestForum> getInvestForumList(){
				List<InvestForum>  list = null;;
				Cursor cursor=null;
				cursor = get("select * from " + Field.InvestForum.dbName,
						new String[] {});
				if (cursor.getCount() < 0) {
					Log.e(TAG, "从投资首页数据库表获取的数据为空");
				}else{
					list=new ArrayList<InvestForum>();
					InvestForum m=null;
					Log.e(TAG, cursor.toString());
					while (cursor.moveToNext()) {
						m=new InvestForum();
						
						m.setName(cursor.getString(1));
						m.setForumId(cursor.getString(2));
						m.setImgUrl(cursor.getString(3));
						m.setType(cursor.getString(4));
						m.setStatus(cursor.getString(5));
						list.add(m);
					}
					closeCursor(cursor);
				}
				return list;
			}
			
			public static  void insertInvestForum(InvestForum m){
				// Five values plus three nulls for the reserved columns, matching the eight
				// columns after _id.
				insert("insert into " + Field.InvestForum.dbName +  " values(null,?,?,?,?,?,null,null,null)",
						new String[] { m.getName(),m.getForumId(),m.getImgUrl(),m.getType(),
								m.getStatus()});
				
			}
	
}
