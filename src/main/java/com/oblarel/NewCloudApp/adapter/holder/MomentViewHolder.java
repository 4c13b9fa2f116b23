/*
 * Binds one moment post into a list row: avatar, name, time, like state and count, text whose web
 * addresses become tappable link labels, an image list and a nested reply list. The constructor
 * looks up views once and sends taps on the like box, comment, reward and delete views through
 * onClick. onClick forwards them, with the adapter position, to the two callbacks passed in.
 * bindMoment runs on every reuse and sets each optional view visible or gone, so nothing from a
 * previously bound moment lingers.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.adapter.MomentImagesAdapter;
import com.oblarel.NewCloudApp.adapter.MomentReplyAdapter;
import com.oblarel.NewCloudApp.callback.CheckedChangeListener;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LinkSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MomentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "MomentViewHolder---";

    private SimpleDraweeView headView;
    private TextView usernameView;
    private TextView datetimeView;
    private TextView contentView;
    private RecyclerView imagesView;

    private LinearLayout replyBackground;
    private RecyclerView repliesView;
    private LinearLayout commentLayout;
    private LinearLayout rewardLayout;
    private TextView deleteView;
    private CheckBox likeBox;
    private LinearLayout recyclerLayout;

    /**
     * Column count of the image grid, used only when a moment has more than one image.
     */
    private static final int MAX_SPAN_COUNT = 2;

    private ItemPressListener listener;
    private CheckedChangeListener checkedChangeListener;

    /**
     * Created once per holder and reused for the reply list on every bind.
     */
    private LinearLayoutManager layoutManager;
    private Context context;

    public MomentViewHolder(View itemView, Context context, ItemPressListener listener, CheckedChangeListener checkedListener) {
        super(itemView);
        headView = (SimpleDraweeView) itemView.findViewById(R.id.moment_item_head);
        usernameView = (TextView) itemView.findViewById(R.id.moment_item_username);
        datetimeView = (TextView) itemView.findViewById(R.id.moment_item_datetime);
        contentView = (TextView) itemView.findViewById(R.id.moment_item_content);
        commentLayout = (LinearLayout) itemView.findViewById(R.id.id_layout_comm_moment);
        rewardLayout=(LinearLayout)itemView.findViewById(R.id. id_layout_reward_moment);

        imagesView = (RecyclerView) itemView.findViewById(R.id.moment_item_images);
        repliesView = (RecyclerView) itemView.findViewById(R.id.moment_recycler_replies);
        replyBackground = (LinearLayout) itemView.findViewById(R.id.moment_reply_bg);
        deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
        recyclerLayout = (LinearLayout) itemView.findViewById(R.id.ll_recycler);
        likeBox = (CheckBox) itemView.findViewById(R.id.moment_item_cb_like);
        likeBox.setOnClickListener(this);
        this.listener = listener;
        this.checkedChangeListener = checkedListener;
        commentLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        this.context = context;
        layoutManager = new LinearLayoutManager(this.context);
    }

    public void bindMoment(Moment moment) {

        usernameView.setText(moment.getAuthorName());
        headView.setImageURI(Uri.parse(moment.getAuthorHeadUrl()));
        datetimeView.setText(moment.getCreateDatetime());
        // Only the support flag "1" checks the box; any other value, null included, leaves it
        // unchecked.
        likeBox.setChecked("1".equals(moment.getSupportFlag()));
        likeBox.setText(moment.getSupportNum());
        // 文字超链接设置
        setContentWithLinks(contentView, moment.getContent());
        Log.e("MomentViewHolder---","朋友圈内容"+moment.getContent());
        // Delete shows only when the author id is non-empty and equals the logged-in user id.
        if(!TextUtils.isEmpty(moment.getAuthorId()) &&moment.getAuthorId().equals(Utils.getUid())){
            deleteView.setVisibility(View.VISIBLE);
        }else
            deleteView.setVisibility(View.GONE);

        // A list whose first entry is the literal text "null" counts as having no images.
        if (moment.getImgArray() != null && !moment.getImgArray().get(0).equals("null")) {
            imagesView.setVisibility(View.VISIBLE);
            if (moment.getImgArray().size() > 1) {
                imagesView.setLayoutManager(new GridLayoutManager(context, MAX_SPAN_COUNT, RecyclerView.VERTICAL, false));
            } else {
                imagesView.setLayoutManager(new LinearLayoutManager(context));
            }
                // The row position and press listener go to the image adapter so a picture tap can
                // be reported against this moment.
                imagesView.setAdapter(new MomentImagesAdapter(moment.getImgArray(), context, getPosition(), listener,moment.getImgSize()));
        } else {
            imagesView.setVisibility(View.GONE);
        }

        // The reply panel shows when at least one reply exists; the more flag is passed on to the
        // reply adapter.
        if (moment.getFrReplies() != null && moment.getFrReplies().size() >= 1) {
            replyBackground.setVisibility(View.VISIBLE);
            repliesView.setLayoutManager(layoutManager);
            repliesView.setAdapter(new MomentReplyAdapter(context, moment.getFrReplies(), listener, getPosition(), moment.getMoreFlag()));
        } else {
            replyBackground.setVisibility(View.GONE);
        }
    }

    /**
     *  功能: 解析文字，把超链接文字串替换为“网页链接”展示
     */
    private void setContentWithLinks(TextView tv, String strContent) {
        Pattern pattern = Pattern.compile(
                "((http|https)://){1}" +
                        "(([0-9a-zA-Z\\-])+\\.)+" +
                        "([0-9a-zA-Z\\-/=\\?&%]+)+"
        );
        // Null text is matched as empty, and the view is cleared first so a recycled row never
        // keeps old text.
        Matcher matcher = pattern.matcher(strContent == null ? "" : strContent);
        tv.setText("");
        if (!TextUtils.isEmpty(strContent)) {
            int index = 0;
            while (matcher.find()) {
                String url = matcher.group();
                Log.d(TAG, "链接地址:" + url + "end");
                // The span keeps the full matched address, though only the label is shown.
                LinkSpan onClickLink = new LinkSpan(context, url);
                //获取ImageSpan
                ImageSpan imgSpan = new ImageSpan(context , R.drawable.icon_link , ImageSpan.ALIGN_BASELINE);
                SpannableString spreadContent = new SpannableString("网页链接");
                spreadContent.setSpan(onClickLink, 0, "网页链接".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Searching from index maps a repeated URL to its next occurrence rather than the
                // first.
                int indexLink = strContent.indexOf(url, index);
                if (indexLink != -1 && indexLink >= index) {
                    String subContent = strContent.substring(index, indexLink);
                    Log.d(TAG, "subContent:" + subContent + "end");
                    if (!TextUtils.isEmpty(subContent)) { tv.append(subContent); }
                    index = indexLink + url.length();
                }
                // The single character only carries the image span and is drawn as the icon.
                SpannableString tempSpan = new SpannableString("1");
                tempSpan.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.append(" "); // 空格
                tv.append(tempSpan); // imageSpan
                tv.append(" "); // 空格
                tv.append(spreadContent);
            }

            // Adds the text after the last link, or the whole text when nothing matched.
            if (strContent.length() > index && index >= 0) {
                tv.append(strContent.substring(index));
            }

            //点击链接打开网页
            tv.setMovementMethod(LinkMovementMethod.getInstance());  // 添加超链接功能
        }
    }

    @Override
    public void onClick(View v) {
        // The like box reports to the checked-change listener, every other view to the press listener.
        if (v == likeBox) {
            if (checkedChangeListener != null)
                checkedChangeListener.onCheckedChanged(likeBox, likeBox.isChecked(), getAdapterPosition());
            return;
        }
        if(listener!=null)
            listener.onItemPressed(v,getAdapterPosition(),0);
    }
}
