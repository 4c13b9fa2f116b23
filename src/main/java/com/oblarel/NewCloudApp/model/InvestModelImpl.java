/*
 * Fetches three paged investment lists from the server (the forum index, a forum's content and the
 * equity crowdfunding list), stores them in the local database through DBHelper, and can replay
 * the stored rows. Each load method acts only on its own request codes and posts uid, pageNo and a
 * fixed pageNum of 15. respSuccess switches on the same codes. It pulls the named JSON array out
 * of the reply, turns it into beans with the inherited gson, writes them to the database and hands
 * the list to mAllPrenInter. The first code of each pair (544, 547, 549) empties its table before
 * inserting, while the second keeps earlier rows and adds to them. The cached loaders (546, 551,
 * 552) answer at once from the database without any request.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.ValueListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.CrowdFunding;
import com.oblarel.NewCloudApp.javabean.ForumContent;
import com.oblarel.NewCloudApp.javabean.InvestForum;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//投资实现类
public class InvestModelImpl extends BaseModelInter implements ValueListener{
    private static final String INVEST_LOG_TAG="InvestModelImpl---";
    /**
     * The handler goes straight to BaseModelInter; apart from one static constant, this class
     * holds no state of its own.
     */
    public InvestModelImpl(BaseHandler mhandler){
        super(mhandler);
    }
    //获取板块列表
    @Override
    public void loadInvestForumList(String pageNo, int id) {
        // Only 544 and 545 send a request. Any other id falls out of the switch with no request
        // and no callback to the presenter.
        switch (id) {
            case 544:
            case 545:
                Log.e(INVEST_LOG_TAG,"getInvestForumList: 运行到了");
                List<NoHttpUtils.Param> investForumParams = new ArrayList<NoHttpUtils.Param>();
                investForumParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                investForumParams.add(new NoHttpUtils.Param("pageNo", pageNo));
                // The page size is fixed at 15 rows for every paged list in this class.
                investForumParams.add(new NoHttpUtils.Param("pageNum", 15));
                try {
                    // The id is given to post together with responseListener, and respSuccess
                    // switches on these same codes to decide how the reply is stored.
                    NoHttpUtils.post(id, "https://api.members.example/investment/indexList", responseListener, investForumParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If post itself throws, the presenter gets InternetError for this id right
                    // away. The exception goes to Bugly with the id in its message and is not
                    // rethrown to the caller.
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    //获取板块内容
    @Override
    public void loadForumContentList(String forumId, String pageNo, int id) {
        // 547 and 548 send the same request for the forum named by forumId. They differ only in
        // whether respSuccess clears the stored content first.
        switch (id) {
            case 547:
            case 548:
                Log.e(INVEST_LOG_TAG,"getForumContentList: 板块ID"+forumId);
                List<NoHttpUtils.Param> contentParams = new ArrayList<NoHttpUtils.Param>();
                contentParams.add(new NoHttpUtils.Param("forumId", forumId));
                contentParams.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                contentParams.add(new NoHttpUtils.Param("pageNo", pageNo));
                contentParams.add(new NoHttpUtils.Param("pageNum", 15));
                try {
                    NoHttpUtils.post(id, "https://api.members.example/investment/netManageMoneyList", responseListener, contentParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    //获取股东众筹
    @Override
    public void loadCrowdFundingList(String pageNo, int id) {
        switch (id) {
            case 550:
            case 549:
                // This request has the same shape as the forum list without forumId; 549 replaces
                // the stored crowdfunding rows and 550 extends them.
                List<NoHttpUtils.Param> params = new ArrayList<NoHttpUtils.Param>();
                params.add(new NoHttpUtils.Param("uid", Utils.getUid()));
                params.add(new NoHttpUtils.Param("pageNo", pageNo));
                params.add(new NoHttpUtils.Param("pageNum", 15));
                try {
                    NoHttpUtils.post(id, "https://api.members.example/equityCrowdfunding/list", responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.InternetError,id);
                    CrashReport.postCatchedException(new Exception("msgType"+id,e));
                }
                break;

        }
    }

    /**
     * Answers synchronously from the database with no network call: for code 551, whatever
     * DBHelper holds for holder funding goes to the presenter under 551. Any other code does
     * nothing.
     */
    @Override
    public void loadCachedCrowdFundingList(int id) {
        switch (id){
            case 551:
                Log.e(INVEST_LOG_TAG,"getCrowdFundingListCache: 股东众筹缓存数据"+DBHelper.getHolderFundingList().toString());
                //把缓存数据回文给presenter处理
                mAllPrenInter.notifySuccess(DBHelper.getHolderFundingList(), id);
                break;

        }
    }

    /**
     * Code 552 hands the presenter the stored forum content list straight from DBHelper; other
     * codes are ignored.
     */
    @Override
    public void loadCachedForumContentList(int id) {
        switch (id){
            case 552:
                mAllPrenInter.notifySuccess(DBHelper.getForumContentList(), id);
                break;

        }
    }

    /**
     * Code 546 replays the stored forum index to the presenter under the same code; no request is
     * made.
     */
    @Override
    public void loadCachedInvestForumList(int id) {
        switch (id) {
            case 546:
                Log.e(INVEST_LOG_TAG,"getInvestForumListCache: 投资首页列表"+DBHelper.getInvestForumList());
                //把缓存数据回文给presenter处理
                mAllPrenInter.notifySuccess(DBHelper.getInvestForumList(), id);
                break;

        }
    }


    @Override
    public void respSuccess(JSONObject content, int id) {
        Log.e(INVEST_LOG_TAG, "respSuccess: 返回结果-》"+content.toString());
        JSONArray contentArray=null;
        // Each branch follows the same steps: read the array, report DecodeError and stop if it
        // cannot be read, then store and notify. An id not listed here is ignored without any
        // callback.
        switch (id){
            case 544:
            case 545:
                try {
                    // getJSONArray throws when the key is absent or not an array. That becomes
                    // DecodeError and returns before the database is touched, so a bad reply
                    // leaves the old cache intact.
                    contentArray=content.getJSONArray("forumArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(contentArray==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                List<InvestForum> investForumList=gson.fromJson(contentArray.toString(),new TypeToken<List<InvestForum>>(){}.getType());
                Log.e(INVEST_LOG_TAG, "respSuccess: 板块内容详情"+investForumList.toString());
                if(investForumList==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                // The table is cleared only after parsing succeeds. Example: a 544 reply with 15
                // forums leaves 15 rows, and a following 545 reply with 15 more leaves 30.
                if(id==544){
                    DBHelper.clearSingleTab(Field.InvestForum.dbName);
                }
                // Rows are inserted one at a time in reply order, and the same list that was
                // stored is then passed to the presenter.
                for(InvestForum forum:investForumList){
                    DBHelper.insertInvestForum(forum);
                }
                mAllPrenInter.notifySuccess(investForumList, id);
                break;
            case 547:
            case 548:
                try {
                    contentArray=content.getJSONArray("contentArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(contentArray==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                List<ForumContent> contentList=gson.fromJson(contentArray.toString(),new TypeToken<List<ForumContent>>(){}.getType());
                Log.e(INVEST_LOG_TAG, "respSuccess: 板块内容列表详情"+contentList.toString());
                if(contentList==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                // 547 empties the table named by Field.InvestManageMoney before inserting, while
                // 548 adds to whatever it already holds.
                if(id==547){
                    DBHelper.clearSingleTab(Field.InvestManageMoney.dbName);
                }
                for(ForumContent content1:contentList){
                    DBHelper.insertForumContent(content1);
                }
                mAllPrenInter.notifySuccess(contentList, id);
                break;
            case 549:
            case 550:
                // This branch uses its own fundingArray variable but follows the same decode,
                // clear-on-549, insert and notify steps as the two branches above.
                JSONArray fundingArray=null;
                try {
                    fundingArray=content.getJSONArray("crowdfundingArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(fundingArray==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                List<CrowdFunding> fundingList=gson.fromJson(fundingArray.toString(),new TypeToken<List<CrowdFunding>>(){}.getType());
                Log.e(INVEST_LOG_TAG, "respSuccess: 股东众筹列表"+fundingList.toString());
                if(fundingList==null){
                    respFaile(ResponseCode.DecodeError,id);
                    return;
                }
                if(id==549){
                    DBHelper.clearSingleTab(Field.InvestHolderFunding.dbName);
                }
                for(CrowdFunding funding:fundingList){
                    DBHelper.insertHolderFunding(funding);
                }
                mAllPrenInter.notifySuccess(fundingList, id);
                break;
        }
    }

}
