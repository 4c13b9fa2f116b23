/*
 * Lists FM entries followed by one footer row that shows either a loading layout or an end layout,
 * depending on the loading flag. The entry whose id equals selectedFmId gets a green title, and
 * every other entry gets black. The adapter subscribes to the default EventBus, so an Event of
 * type 387 clears the selection and redraws the list. Registration happens in the constructor,
 * again when the adapter is attached to a RecyclerView or that view returns to a window, and is
 * removed on detach. This way a detached list stops receiving events.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.FM;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class FmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<FM> fms;
    private Context context;

    private ItemSelectListener listener;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private boolean loading = false;
    private String selectedFmId = null;

    public FmListAdapter(Context context, List<FM> fms, ItemSelectListener listener) {
        this.fms = fms;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Registers once at construction without a check. Later registrations go through
        // registerBus, which skips the call if the adapter is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer uses simple_footer and every other row uses item_fm_list. The click listener
        // is captured at holder creation.
        return viewType == TYPE_FOOTER
                ? new FooterViewHolder(inflater.inflate(R.layout.simple_footer, parent, false))
                : new FmViewHolder(inflater.inflate(R.layout.item_fm_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer sits at the index just past the last FM.
        if (position == fms.size()) {
            // loading is read only at bind time. setLoading does not notify, so the caller must
            // refresh the footer row for a change to show.
            if (!loading) {
                ((FooterViewHolder) holder).loadLayout.setVisibility(View.GONE);
                ((FooterViewHolder) holder).endLayout.setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) holder).loadLayout.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).endLayout.setVisibility(View.GONE);
            }
        } else {
            ((FmViewHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.textBlack));
            FM fm = fms.get(position);
            // The title colour was reset to black just above because holders are recycled. Without
            // that reset, a reused row could keep the green of a previous selection.
            if (selectedFmId != null) {
                if (selectedFmId.equals(fm.getFmId()))
                    ((FmViewHolder) holder).titleText.setTextColor(context.getResources().getColor(R.color.textGreen));
            }
            ((FmViewHolder) holder).titleText.setText(fm.getAuthorName() + " | " + fm.getSubject());
            ((FmViewHolder) holder).dateText.setText(fm.getCreateDatetime());
            ((FmViewHolder) holder).labelText.setText(fm.getType());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so even an empty list shows it.
        return fms.size() + 1;
    }

    /**
     * Ties bus registration to the RecyclerView's window. The adapter registers when the view is
     * attached to a window and unregisters when it is detached.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            registerBus();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unregisterBus();
        }
    };

    private void registerBus() {
        // EventBus.register throws if the subscriber is already registered, so the isRegistered
        // check lets the constructor and both attach paths all call this.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Removed in onDetachedFromRecyclerView, so the listener does not outlive this adapter's
        // use by the view.
        recyclerView.addOnAttachStateChangeListener(attachListener);
        registerBus();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        // Unregisters even if the window listener already did, because unregisterBus checks first.
        unregisterBus();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder, which tests the same position == size condition.
        return position == fms.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    class FmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView dateText;
        TextView labelText;
        private ItemSelectListener listener;

        public FmViewHolder(View itemView, ItemSelectListener listener) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.id_tv_title);
            dateText = (TextView) itemView.findViewById(R.id.id_tv_date);
            labelText = (TextView) itemView.findViewById(R.id.id_tv_label);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.setOnItemClickListener(v, getPosition());
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout endLayout;
        LinearLayout loadLayout;

        public FooterViewHolder(View view) {
            super(view);
            this.endLayout = (LinearLayout) view.findViewById(R.id.simplefoot_ll_end);
            this.loadLayout = (LinearLayout) view.findViewById(R.id.simplefoot_ll_load);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSelectedFmId(String selectedFmId) {
        // Does not notify. The new highlight shows only on rows bound after this call or after the
        // caller refreshes the list.
        this.selectedFmId = selectedFmId;
    }

    /**
     * Uses EventBus's default thread mode, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onMessageEvent(Event event) {
        // Only type 387 is handled, and every other type is ignored.
        switch (event.type) {
            case 387:
                selectedFmId = null;
                notifyDataSetChanged();
                break;
        }
    }
}
