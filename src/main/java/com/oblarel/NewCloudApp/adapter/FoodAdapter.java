/*
 * Flattens a list of TradeFood sections into one list, where each section is a title row followed
 * by one row per Trade in its trade array. sectionStarts holds the flat position of every title
 * row and is rebuilt by updateSectionStarts. getItemViewType, getSectionIndex and getTradeIndex
 * all map flat positions back through it. Only a content row's buy view is clickable, and it
 * reports the Trade object itself to an ItemClickListener rather than a position.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.holder.javabean.TradeFood;
import com.oblarel.NewCloudApp.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;
    private ItemClickListener listener;
    private List<TradeFood> foodList = new ArrayList<TradeFood>();
    /**
     * Layouts are inflated from the application context obtained from MyApplication, not from an
     * activity.
     */
    private LayoutInflater inflater = LayoutInflater.from(MyApplication.getAppContext());

    /**
     * Holds one entry per section, ascending and strictly increasing, because each step adds at
     * least one for the title.
     */
    private final List<Integer> sectionStarts = new ArrayList<Integer>();

    public void setFoods(List<TradeFood> foods) {
        this.foodList = foods;
        // Must run before notifyDataSetChanged, because view types and binding both read
        // sectionStarts.
        updateSectionStarts();
        notifyDataSetChanged();
    }

    /**
     * Public so a caller that changes foodList in place can rebuild the starts before notifying.
     */
    public void updateSectionStarts() {
        sectionStarts.clear();
        int start = 0;
        for (int i = 0; i < foodList.size(); i++) {
            if (i == 0) {
                start = 0;
            } else {
                // The next title comes after the previous title plus its trades. Example: sections
                // with 2, 0 and 3 trades give starts 0, 3 and 4, and 8 rows in all.
                start += getTradeCount(i - 1) + 1;
            }
            sectionStarts.add(start);
        }
    }

    private int getTradeCount(int sectionPosition) {
        List<Trade> tradeArray = foodList.get(sectionPosition).getTradeArray();
        // A null trade array counts as a section with no trades, so its title is followed directly
        // by the next title.
        return tradeArray != null ? tradeArray.size() : 0;
    }

    public void setListener(ItemClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new SectionViewHolder(inflater.inflate(R.layout.item_food_title, parent, false));
                break;
            case TYPE_CONTENT:
                holder = new FoodViewHolder(inflater.inflate(R.layout.item_food_content, parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType.
        if (viewHolder instanceof SectionViewHolder) {
            bindSection((SectionViewHolder) viewHolder, getSectionIndex(position));
        } else if (viewHolder instanceof FoodViewHolder) {
            bindTrade((FoodViewHolder) viewHolder, getSectionIndex(position), getTradeIndex(position));
        }
    }

    int getTradeIndex(int position) {
        int sectionIndex = getSectionIndex(position);
        // The offset inside the section, minus one for the title. Example with starts 0, 3, 4:
        // position 6 is in section 2 (start 4), so the trade index is 6 - 4 - 1 = 1.
        return position - sectionStarts.get(sectionIndex) - 1;
    }

    private void bindSection(SectionViewHolder viewHolder, int sectionPosition) {
        TradeFood tradeFood = foodList.get(sectionPosition);
        viewHolder.titleText.setText(tradeFood.getTypeName());
    }

    private void bindTrade(FoodViewHolder viewHolder, int sectionPosition, int tradePosition) {
        TradeFood tradeFood = foodList.get(sectionPosition);
        List<Trade> tradeArray = tradeFood.getTradeArray();
        Trade trade = tradeArray.get(tradePosition);
        viewHolder.nameText.setText(trade.getGoodsName());
        viewHolder.priceText.setText(trade.getPrice());
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a title exactly when it appears in sectionStarts. contains scans the list
        // linearly.
        return sectionStarts.contains(position) ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        int tradesCount = 0;
        for (int f = 0; f < foodList.size(); f++) {
            tradesCount += getTradeCount(f);
        }
        // One title per section plus every trade. Example: 3 sections with 2, 0 and 3 trades give
        // 3 + 5 = 8.
        return foodList.size() + tradesCount;
    }

    private int getSectionIndex(int position) {
        // Scans from the last section backwards and returns the first section whose start is at or
        // before the position. Example: position 3 gives section 1 (start 3), not section 0.
        for (int index = sectionStarts.size() - 1; index >= 0; index--) {
            if (position >= sectionStarts.get(index)) {
                return index;
            }
        }
        // Reached only when there are no sections or the position is negative, because the first
        // start is always 0.
        return 0;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.food_section_title);
        }
    }

    class FoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView priceText;
        private TextView buyButton;
        ItemClickListener listener;

        public FoodViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.foodname);
            this.priceText = (TextView) itemView.findViewById(R.id.foodprize);
            this.buyButton = (TextView) itemView.findViewById(R.id.buy);

            this.listener = listener;
            // Only the buy view gets the click handler. Tapping elsewhere on the row does nothing.
            buyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                // The row is being removed or a data change is waiting for layout, so no Trade can
                // be resolved.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Resolves the Trade from the current sectionStarts at click time, so it matches
                // the data as it is now, not as it was at bind time.
                int sectionPosition = getSectionIndex(position);
                int tradePosition = getTradeIndex(position);
                TradeFood tradeFood = foodList.get(sectionPosition);
                List<Trade> tradeArray = tradeFood.getTradeArray();
                Trade trade = tradeArray.get(tradePosition);
                listener.onItemClick(v, trade);
            }
        }
    }
}
