package com.oblarel.NewCloudApp.javabean.juxiu;

import com.oblarel.NewCloudApp.application.MyApplication;

/**
 * @Title：Cache 缓存目录管理 注意：当指定的目录不存在，需要我们程序员自己创建目录
 */
public class Cache {

	/** 总项目缓存目录 */
	public static final String CACHE_PATH = MyApplication.getAppContext().getCacheDir().getAbsolutePath();

	/** 总项目缓存目录:商品Banner(公用) */
	public static final String GOODS_BANNER_PATH = CACHE_PATH + "/goods/banner.txt";

	/** 总项目缓存目录:投资管理_账户(公用) */
	public static final String ACCOUNT = CACHE_PATH + "/account";

	/** 投资管理_账户:交易明细 */
	public static final String ACCOUNT_DETAIL_PATH = ACCOUNT + "/tradeDetail.txt";

	/** 投资管理_账户:江南币信息 */
	public static final String JNB_DETAIL_PATH = ACCOUNT + "/jnbDetail.txt";

	/** 总项目缓存目录:集市 */
	public static final String TRADE = CACHE_PATH + "/trade";

	/** 集市:我的主页缓存 */
	public static final String TRADE_FOODLIST_PATH = TRADE + "/foodlist.txt";

	/** 总项目缓存目录:发现 */
	public static final String DISCOVER = CACHE_PATH + "/discover";

	/** 发现：缓存主页帖子数据 */
	public static final String DISCOVER_LIST_PATH = DISCOVER + "/discoverlist.txt";

	/** 总项目缓存目录:首页 */
	public static final String HOME = CACHE_PATH + "/home";

	/** 首页：缓存主页帖子数据 */
	public static final String HOME_LIST_PATH = HOME + "/homelist.txt";

}
