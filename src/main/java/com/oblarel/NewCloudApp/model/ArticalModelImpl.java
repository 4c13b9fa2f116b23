/*
 * Sends post actions (reply, favorite, cancel favorite, image upload, publish and rating) to the
 * server and turns the replies into success callbacks on mAllPrenInter. Each request method acts
 * only when msgType equals its own code, from 256 to 261, and otherwise does nothing. When it
 * acts, it builds form parameters starting with the user's uid and posts them with msgType as the
 * request tag and the inherited responseListener. The reply comes back to respSuccess under that
 * same msgType, which passes a parsed Artical for the image upload (259) and null for every other
 * code. A send that throws is reported through respFaile as DecodeError.
 */
package com.oblarel.NewCloudApp.model;

import android.util.Log;

import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.juxiu.ResponseCode;
import com.oblarel.NewCloudApp.callback2.ArticalListener;
import com.oblarel.NewCloudApp.callback2.BaseModelInter;
import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.utils.NoHttpUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：文章
 */
public class ArticalModelImpl extends BaseModelInter implements ArticalListener {
    /**
     * Log tag prefix; in this class only rateReply logs with it.
     */
    private static final String ARTICAL_TAG = "ArticalModelImpl---";

    /**
     * The handler goes to BaseModelInter, from which responseListener, gson and mAllPrenInter are
     * inherited.
     */
    public ArticalModelImpl(BaseHandler handler) {
        super(handler);
    }

    @Override
    public void replyToPost(String tid, String comment, int msgType) {
        List<NoHttpUtils.Param> params;
        // Any msgType other than 256 skips the switch, so no request is sent and no callback
        // fires.
        switch (msgType) {
            case 256:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("tid", tid));
                params.add(new NoHttpUtils.Param("content",comment));
                try {
                    // msgType doubles as the request tag, so respSuccess receives 256 back and
                    // knows the reply belongs to a post reply.
                    NoHttpUtils.post(msgType, "https://app.service.example/post/reply",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown send is reported as DecodeError, whereas the community and address
                    // models report InternetError.
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    @Override
    public void favoritePost(String tid, String subject, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 257:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("tid", tid));
                params.add(new NoHttpUtils.Param("subject", subject));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/post/favorite",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    @Override
    public void cancelFavoritePost(String tid, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 258:
                // Unlike the other methods here, the uid is read straight from the juxiu_user
                // preferences and is an empty string when none is stored.
                String uid = (String) SPUtils.get("juxiu_user", "uid", "");
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",uid));
                params.add(new NoHttpUtils.Param("tid",tid));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/post/cancelFavorite",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    @Override
    public void uploadPostImage(Artical artical, int msgType) {
        List<NoHttpUtils.Param> params;

        switch (msgType) {
            case 259:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("uuid", artical.getUuid()));
                // uuid is sent again by publishPost; it is the only field the two requests share
                // besides uid.
                params.add(new NoHttpUtils.Param("postFile", artical.getPostFile()));
                params.add(new NoHttpUtils.Param("imageIndex", artical.getImageIndex()));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/post/postImage",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    @Override
    public void publishPost(Artical artical, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 260:
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("fid", artical.getFid()));
                params.add(new NoHttpUtils.Param("type", artical.getType()));
                params.add(new NoHttpUtils.Param("subject",artical.getSubject()));
                params.add(new NoHttpUtils.Param("content",artical.getContent()));
                params.add(new NoHttpUtils.Param("uuid", artical.getUuid()));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/post/postMessage",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    @Override
    public void rateReply(String opinion, String tid, String pid, String type, int msgType) {
        List<NoHttpUtils.Param> params;
        switch (msgType) {
            case 261:
                // Every rating call logs all four fields before the request is built.
                Log.e(ARTICAL_TAG, "评论信息：opinion:" + opinion + ";tid:" + tid +
                        ";pid:" + pid + ";type:" + type);
                params = new ArrayList<>();
                params.add(new NoHttpUtils.Param("uid",Utils.getUid()));
                params.add(new NoHttpUtils.Param("opinion", opinion));
                params.add(new NoHttpUtils.Param("tid", tid));
                params.add(new NoHttpUtils.Param("pid",pid));
                params.add(new NoHttpUtils.Param("type",type));
                try {
                    NoHttpUtils.post(msgType, "https://app.service.example/post/commentApp",
                            responseListener, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    respFaile(ResponseCode.DecodeError,msgType);
                }
                break;
        }
    }

    /**
     * Dispatches on the tag the request method chose; a msgType outside 256 to 261 produces no
     * callback at all.
     */
    @Override
    public void respSuccess(JSONObject obj, int msgType) {
        Artical artical;
        switch (msgType) {
            // Reply and publish return no payload, so the success callback just receives null.
            case 256:
            case 260:
                mAllPrenInter.notifySuccess(null,msgType);
                break;
            case 259://文章发表图片
                // Only the image upload reads the body; a null body becomes a DecodeError failure
                // and no success is sent.
                if (obj == null) {
                    respFaile(ResponseCode.DecodeError,msgType);
                    return;
                }
                // Gson maps the whole response object onto Artical, so the server's field names
                // must match Artical's fields.
                artical = gson.fromJson(String.valueOf(obj), Artical.class);
                mAllPrenInter.notifySuccess(artical,msgType);
                break;
            // Favorite, cancel favorite and rating likewise report success with a null payload.
            case 257:
            case 258:
                mAllPrenInter.notifySuccess(null,msgType);
                break;
            case 261:
                mAllPrenInter.notifySuccess(null,msgType);
                break;
        }
    }


}
