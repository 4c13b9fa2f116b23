/*
 * Sends the question-and-answer requests as form posts through NoHttpUtils: list, search, submit,
 * pay-to-look, answer, favorite, accept and answer authors. It decodes their JSON replies for the
 * presenter callback, keyed by msgType. Most request methods act only for their own codes, while
 * loadAnswerAuthors and searchQuestions post under whatever code they get, and respSuccess reacts
 * only to the codes in its switch. Question list pages are also written to a local table on the
 * thread pool, and loadCachedQuestionList reads that table back with no network call. A post that
 * throws at once becomes InternetError through respFaile, plus a log line and a crash report.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.callback2.ReplyListener;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.QuestionAuthorInfo;
import com.oblarel.NewCloudApp.javabean.juxiu.Field;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.utils.DBHelper;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QanswerModelImpl extends BaseModelInter implements ReplyListener {
    /**
     * Log tag; respSuccess also logs every reply under it.
     */
    private static final String TAG = "QanswerModelImpl---";

    public QanswerModelImpl(BaseHandler dispathcer) {
        super(dispathcer);
    }

    @Override
    public void loadQuestionList(int pageNo, String forumId, int msgType) {
        // Both codes fetch a page the same way; they differ only in respSuccess, where 337 empties
        // the cache before the page is stored.
        if (msgType == 336 || msgType == 337) {
            String url = "https://api.service.example/question/list";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            list.add(new NoHttpUtils.Param("forumId",forumId));
            list.add(new NoHttpUtils.Param("pageNo",pageNo));
            // Page size is fixed at 15 rows, the same as in searchQuestions.
            list.add(new NoHttpUtils.Param("pageNum",15));
            try {
                // The msgType passed here is the value respSuccess later switches on to decode the
                // reply.
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                // The wrapped exception carries the msgType in its message so the failing request
                // can be told apart in crash reports.
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }


    @Override
    public void loadCachedQuestionList(int pageNo, String forumId, int msgType) {
        if (msgType == 338) {
            // Reads the rows that respSuccess cached; if DBHelper returns null no callback is
            // made, so the caller gets neither success nor failure.
            List<QAnswer> qanswer = DBHelper.getQanswer();
            if (null != qanswer) {
                mAllPrenInter.notifySuccess(qanswer, msgType);
            }
        }
    }


    @Override
    public void submitQuestion(String amount, String content, int msgType) {
        if (msgType == 339) {
            String url = "https://api.service.example/question/submit";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            list.add(new NoHttpUtils.Param("content", content));
            // The reply for 339 comes back as an OrderService holding the amount and pay channels,
            // with the question id as order id.
            list.add(new NoHttpUtils.Param("amount", amount));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void requestPayLook(String questionId, int msgType) {
        if (msgType == 340) {
            // The pay-to-look reply gives a price and pay channels but sets no order id.
            String url = "https://api.service.example/question/payLook";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            list.add(new NoHttpUtils.Param("questionId", questionId));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void submitAnswer(String questionId, String answer, String audioUrl, String audioLength, int msgType) {
        if (msgType == 341) {
            String url = "https://api.service.example/question/answer";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
            list.add(new NoHttpUtils.Param("questionId", questionId));
            list.add(new NoHttpUtils.Param("answer", answer));
            list.add(new NoHttpUtils.Param("audioUrl", audioUrl));
            list.add(new NoHttpUtils.Param("audioLength", audioLength));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void favoriteQuestion(String questionId, int msgType) {
        // Favorite (344) succeeds with an empty message; the reply body is not read.
        if (msgType == 344) {
            String url = "https://api.service.example/question/favoriteQuestion";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid",Utils.getUid()));
            list.add(new NoHttpUtils.Param("questionId", questionId));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    //接受答案
    @Override
    public void acceptAnswer(String questionId, String answerId, int msgType) {
        // Sends both ids; case 345 in respSuccess only reports an empty success.
        if (msgType == 345) {
            String url = "https://api.service.example/question/acceptAnswer";
            List<NoHttpUtils.Param> list = new ArrayList<>();
            list.add(new NoHttpUtils.Param("uid",Utils.getUid()));
            list.add(new NoHttpUtils.Param("questionId",questionId));
            list.add(new NoHttpUtils.Param("answerId",answerId));
            try {
                NoHttpUtils.post(msgType, url, responseListener, list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                respFaile(ResponseCode.InternetError, msgType);
                CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
            }
        }
    }

    @Override
    public void loadAnswerAuthors(String uid, String questionId, String pageNo,String pageNum, int msgType) {
        // No msgType guard here: the post goes out under any code, and the reply is decoded by
        // whichever respSuccess case that code selects (352/353 read answerArray); a code with no
        // case gets no success callback.
        String url = "https://api.service.example/question/answerAuthorList";
        List<NoHttpUtils.Param> list = new ArrayList<>();
        list.add(new NoHttpUtils.Param("uid",uid));
        list.add(new NoHttpUtils.Param("questionId", questionId));
        list.add(new NoHttpUtils.Param("pageNo", pageNo));
        list.add(new NoHttpUtils.Param("pageNum", pageNum));
        try {
            NoHttpUtils.post(msgType, url, responseListener, list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            respFaile(ResponseCode.InternetError, msgType);
            CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
        }
    }

    @Override
    public void searchQuestions(String pageNo, String key, int msgType) {
        // Also unguarded; cases 354/355 read a questionArray like the list reply but do not cache
        // it.
        String url = "https://api.service.example/question/search";
        List<NoHttpUtils.Param> list = new ArrayList<>();
        list.add(new NoHttpUtils.Param("uid", Utils.getUid()));
        list.add(new NoHttpUtils.Param("key", key));
        list.add(new NoHttpUtils.Param("pageNo", pageNo));
        list.add(new NoHttpUtils.Param("pageNum", 15));
        try {
            NoHttpUtils.post(msgType, url, responseListener, list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            respFaile(ResponseCode.InternetError, msgType);
            CrashReport.postCatchedException(new Exception("msgType" + msgType, e));
        }
    }


    @Override
    public void respSuccess(JSONObject json, int msgType) {
        // questionId and amount start as empty strings so case 339 can still build an order when a
        // key is missing.
        String questionId = "";
        // Every reply is logged in full before it is decoded, whatever its msgType.
        Log.e(TAG, "问答模块返回数据" + json.toString());
        String amount = "";
        switch (msgType) {
            case 336:
            case 337:
                JSONArray jsonArray = null;
                try {
                    jsonArray = json.getJSONArray("questionArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing questionArray is caught above and leaves jsonArray null, which becomes
                // DecodeError here.
                if (null == jsonArray) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    // The anonymous TypeToken subclass keeps the List<QAnswer> element type, which
                    // Gson needs to build QAnswer objects rather than generic maps.
                    List<QAnswer> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<QAnswer>>() {
                    }.getType());
                    // The presenter is told before caching starts, and the cache write runs on the
                    // thread pool, so a cached read right after may not yet see this page.
                    mAllPrenInter.notifySuccess(list, msgType);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            //缓存问答列表，337 时先清空旧数据
                            if(msgType == 337)
                                DBHelper.insert("delete from " + Field.qanswerList.dbName, new String[]{});
                            // Each question is inserted on its own; after a 337 delete the table
                            // starts empty, so the inserted rows come only from this page.
                            for (QAnswer qAnswer : list) {
                                DBHelper.insertQanswerList(qAnswer);
                            }
                        }
                    });
                }
                break;
            case 341: //提交回复
                try {
                    json.getString("answerId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty message marks success; no data from the reply reaches the presenter.
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 344: //收藏成功
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 339:
                OrderService orderService = new OrderService();
                String supportPayChannelManner="";
                try {
                    // getString throws at the first missing key, so a reply with questionId and
                    // amount but no supportPayChannelManner keeps both and leaves the channel
                    // field empty, and the order is still sent.
                    questionId = json.getString("questionId");
                    amount = json.getString("amount");
                    json.getString("status");
                    supportPayChannelManner = json.getString("supportPayChannelManner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                orderService.setAmount(amount);
                orderService.setSupportPayChannelManner(supportPayChannelManner);
                // The question id is stored as the OrderService order id.
                orderService.setOrderId(questionId);
                mAllPrenInter.notifySuccess(orderService, msgType);
                break;
            case 340:
                String payLookAmount="";
                OrderService orderService1 = new OrderService();
                String payLookSupportPayChannelManner="";
                try {
                    // Unlike 339, a missing key here is a DecodeError and no order is sent.
                    payLookAmount = json.getString("payLookAmount");
                    payLookSupportPayChannelManner = json.getString("supportPayChannelManner");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "解析异常：" + msgType + ";" + e.getMessage());
                    respFaile(ResponseCode.DecodeError, msgType);
                    // Leaves the switch so no success callback follows the DecodeError.
                    break;
                }
                orderService1.setAmount(payLookAmount);
                orderService1.setSupportPayChannelManner(payLookSupportPayChannelManner);
                mAllPrenInter.notifySuccess(orderService1, msgType);
                break;
            case 345://接受答案
                mAllPrenInter.notifySuccess("", msgType);
                break;
            case 352:
            case 353:
                JSONArray jsonArray1 = null;
                // Starts as an empty list, so a reply without answerArray still yields a list.
                List<QuestionAuthorInfo> list2 = new ArrayList<>();
                if(null!=json) {
                    // optJSONArray returns null instead of throwing, so a missing answerArray is
                    // reported as a success with an empty list, not as a DecodeError.
                    jsonArray1 = json.optJSONArray("answerArray");
                    if (null != jsonArray1) {
                        list2 = gson.fromJson(jsonArray1.toString(), new TypeToken<List<QuestionAuthorInfo>>() {
                        }.getType());
                    }
                    mAllPrenInter.notifySuccess(list2, msgType);
                }else {
                    mAllPrenInter.notifySuccess(null, msgType);
                }
                break;
            case 354:
            case 355:
                JSONArray jsonArray2 = null;
                try {
                    // Same decoding as 336/337, but these results are not written to the cache.
                    jsonArray2 = json.getJSONArray("questionArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null == jsonArray2) {
                    respFaile(ResponseCode.DecodeError, msgType);
                } else {
                    List<QAnswer> list = gson.fromJson(jsonArray2.toString(), new TypeToken<List<QAnswer>>() {
                    }.getType());
                    mAllPrenInter.notifySuccess(list, msgType);
                }
                break;
        }
    }
}
