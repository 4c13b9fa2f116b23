/*
 * Renders one article as a card: a date taken from the subject, a banner image, the author name
 * and the article HTML with inline styling stripped, plus a button that sends a random reward. The
 * article comes from newInstance or, after recreation, from the arguments. The reward path draws
 * an amount from 1 to 10 that the cached user balance can cover, asks for confirmation, then calls
 * the FavoriteDispatcher with flag 128. onSuccess then reloads user info as flag 129 and confirms
 * with a toast, and failures that do not carry a ResponseContent are shown as a toast.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HolderChipItemFragment extends BaseFragment {

    public static final String CSS_STYLE = "<style>* {font-size:16px;line-height:22px;" +
            "text_align:center;letter-spacing:1px;}" +
            "font{color:#FFFFFF;}</style>";
    private static final String TAG = "HolderChipItemFrag---";
    FavoriteActions mUtilsPrenInter;
    Artical mArtical;
    /**
     * Fallback year, month and day parts, used in the same layout when the subject cannot be split
     * into three parts.
     */
    String[] defaultDate = {"2016", "10", "22"};
    /**
     * Maps a month number to its English abbreviation. Months 1 to 9 appear both with and without
     * a leading zero so either form in the subject resolves, while 10 to 12 need only one form.
     */
    static Map<String, String> mothMap = new HashMap<>();

    static {
        mothMap.put("1", "Jan.");
        mothMap.put("2", "Feb.");
        mothMap.put("3", "Mar.");
        mothMap.put("4", "Apr.");
        mothMap.put("5", "May.");
        mothMap.put("6", "Jun.");
        mothMap.put("7", "Jul.");
        mothMap.put("8", "Aug.");
        mothMap.put("9", "Sep.");
        mothMap.put("10", "Oct.");
        mothMap.put("11", "Nov.");
        mothMap.put("12", "Dec.");
        mothMap.put("01", "Jan.");
        mothMap.put("02", "Feb.");
        mothMap.put("03", "Mar.");
        mothMap.put("04", "Apr.");
        mothMap.put("05", "May.");
        mothMap.put("06", "Jun.");
        mothMap.put("07", "Jul.");
        mothMap.put("08", "Aug.");
        mothMap.put("09", "Sep.");
    }

    public HolderChipItemFragment() {
        // Each instance, including one rebuilt through this empty constructor, creates its own
        // dispatcher with itself as the callback target.
        mUtilsPrenInter = new FavoriteDispatcher(this);

    }

    public static HolderChipItemFragment newInstance(Artical artical) {
        HolderChipItemFragment holderChipItemFragment = new HolderChipItemFragment();
        // The article is also kept in the arguments, so that an instance recreated through the
        // empty constructor gets it back in onCreateView.
        holderChipItemFragment.mArtical = artical;
        Bundle args = new Bundle();
        args.putSerializable("artical", artical);
        holderChipItemFragment.setArguments(args);
        return holderChipItemFragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container without attaching, so the pager adds the view itself.
        View myView = inflater.inflate(R.layout.holder_chip_item, container, false);
        // The field set by newInstance is preferred; the argument bundle is read only when the
        // fragment was recreated and the field is null.
        if (mArtical == null && getArguments() != null) {
            mArtical = (Artical) getArguments().getSerializable("artical");
        }


        TextView tv_date = (TextView) myView.findViewById(R.id.chipitem_tv_date);
        TextView tv_mothsyeat = (TextView) myView.findViewById(R.id.chipitem_tv_mothsyear);
        TextView tv_name = (TextView) myView.findViewById(R.id.chipitem_tv_name);
        SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) myView.findViewById(R.id.chipitem_sdv_banner);
        ImageButton mImageButtonMoney = (ImageButton) myView.findViewById(R.id.chipitem_ib_money);

        TextView tv_content = (TextView) myView.findViewById(R.id.chipitem_wv_content);
        final ImageView mImageViewIndictor = (ImageView) myView.findViewById(R.id.holder_chipitem_indictor);

        // 0 is a fully transparent colour, so the card background shows through the text view.
        tv_content.setBackgroundColor(0);

        if (mArtical != null) {
            if (mArtical.getSubject() != null) {
                //subject 的格式为 年.月.日，解析失败时使用默认日期
                try {
                    String subject = mArtical.getSubject();
                    // split takes a regular expression, so the dot is escaped. Example: subject
                    // yyyy.3.05 gives day text 05 and month text Mar. followed by yyyy; a subject
                    // with fewer than three parts throws on msg[2] and the catch falls back to
                    // defaultDate.
                    String[] msg = subject.split("\\.");
                    tv_date.setText(msg[2]);
                    tv_mothsyeat.setText(mothMap.get(msg[1]) + msg[0]);
                } catch (Exception e) {
                    tv_date.setText("" + defaultDate[2]);
                    tv_mothsyeat.setText(mothMap.get(defaultDate[1]) + defaultDate[0]);
                }


            }
            if (mArtical.getImageUrl() != null) {
                // SimpleDraweeView loads the banner from this URL string through Fresco.
                mSimpleDraweeView.setImageURI(mArtical.getImageUrl());
            }
            // A blank or whitespace-only name leaves the name view as laid out.
            if (mArtical.getAuthorName() != null && !mArtical.getAuthorName().trim().equals("")) {
                tv_name.setText("—— " + mArtical.getAuthorName());
            }

            if (mArtical.getContent() != null) {
                //去掉内容中的颜色、字号、字体、对齐等样式
                String content = (mArtical.getContent().replaceAll("style=\"color:#[0-9|a-f|A-F]*\"", "").replaceAll
                        ("style=\"color:[a-z|A-Z]*\"", "")
                        .replace("<strong>", "").replace("</strong>", "")
                        .replaceAll("size=\"[0-9]*\"", "")
                        .replaceAll("face=\"[a-z|A-Z]*\"", "")
                        .replaceAll("face=\"[\\u4E00-\\u9FA5]*\"", "")
                        .replace("style=\"color:rgb(0, 0, 0)\"", "")
                        .replace("align=\"center\"", "")
                        .replace("<div>", "")
                        .replace("</div>", "")
                        .replace("<div >", "")
                        .replace("&nbsp; ", "")
                        .replace("&nbsp;", "")
                );

                // The whole content is wrapped in one font element before Html.fromHtml turns it
                // into styled text.
                content="<font>" + content + "</font>";
                Log.e(TAG, "集碎片内容" + CSS_STYLE + content.trim());
                tv_content.setText(Html.fromHtml(content));
                // The Handler is created on the thread running onCreateView, so the indicator
                // shows on that thread 300 ms after the content is set; it appears only for
                // articles with content.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageViewIndictor.setVisibility(View.VISIBLE);
                    }
                }, 300);

            }

            mImageButtonMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "点击了打赏");
                    final Random mRandom = new Random();
                    // nextInt(10) gives 0 to 9, so the reward ranges from 1 to 10.
                    int reward = mRandom.nextInt(10) + 1;
                    UserMsg mUserMsg = Utils.getUserMsg();
                    // The balance is read from the cached user message as text and parsed; a
                    // balance below 1 cannot cover even the smallest reward, so only a toast is
                    // shown.
                    if (Double.parseDouble(mUserMsg.getExtcredits4()) < 1) {
                        Utils.showToast(null, "江南币不足，请充值！");
                    } else {
                        //随机打赏金额不能超过余额
                        while (reward > Double.parseDouble(mUserMsg.getExtcredits4())) {
                            reward = mRandom.nextInt(10) + 1;
                        }
                        // Copied into a final local so the dialog's click listener can use it.
                        final int finalReward = reward;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("您将支付" + reward + "江南币，请确认！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                mArtical.getPostHttpUrl();
                                // The article's tid names the post that receives the reward.
                                String refreshTid = mArtical.getTid();
                                if (!Utils.isLinkNet()) {
                                    NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                                } else {
                                    // Flag 128 marks the reward request. Its success triggers
                                    // loadUserInfo with flag 129.
                                    mUtilsPrenInter.sendReward(finalReward, refreshTid, null, 128);
                                }
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }


                }
            });
        }

        return myView;
    }


    @Override
    public void onSuccess(Object Obj, int flag) {
        super.onSuccess(Obj, flag);
        switch (flag) {
            case 128:
                mUtilsPrenInter.loadUserInfo(129);
                break;
            case 129:
                // The success toast appears only once the follow-up user info request with flag
                // 129 succeeds, not right after the reward request.
                Utils.showToast(null, "打赏成功！");
                break;
        }


    }

    @Override
    public void onFaile(Object Obj, int flag) {
        super.onFaile(Obj, flag);
        // Failures carrying a ResponseContent are not shown here; anything else is shown by its
        // toString.
        if (!(Obj instanceof ResponseContent)) {
            Utils.showToast(null, Obj.toString());
        }
    }
}
