/*
 * Shows forums as a single-choice list of radio buttons, with selectedIndex as the one checked
 * row. Binding sets each button's checked state from selectedIndex while the binding flag is true,
 * so the check-change listener ignores those changes made by code. A user tap stores the holder's
 * position in selectedIndex, reports it to OnForumSelectListener and rebinds every row so the
 * previous choice is cleared. getSelected returns the forum at selectedIndex.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.oblarel.NewCloudApp.javabean.Forum;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Forum> forums;
    Context context;
    LayoutInflater inflater;
    /**
     * Defaults to the first row, so getSelected on an empty list asks for index 0 and throws.
     */
    int selectedIndex = 0;
    private OnForumSelectListener listener;
    /**
     * True only while onBindViewHolder runs, which lets the check listener tell changes made by
     * code from user taps.
     */
    boolean binding = true;


    public ForumAdapter(Context context, List<Forum> forums) {
        super();
        this.context = context;
        this.forums = forums;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.comm_postpopup_item, null, false);
        RecyclerView.ViewHolder holder = new ForumHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binding = true;
        Forum forum = forums.get(position);
        ((ForumHolder)holder).radioButton.setText(forum.getName());

        // The checked state is set on every bind, because a recycled button may still carry the
        // state of another row.
        if (selectedIndex == position) {
            ((ForumHolder) holder).radioButton.setChecked(true);
        }
        else{
            ((ForumHolder) holder).radioButton.setChecked(false);
        }
        binding = false;
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    public Forum getSelected() {
        return this.forums.get(selectedIndex);
    }

    /**
     * Does not notify the adapter; rows on screen keep their old check state until they are
     * rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnForumSelectListener listener) {
        this.listener = listener;
    }

    class ForumHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;


        public ForumHolder(View view) {
            super(view);
            radioButton = (RadioButton)view.findViewById(R.id.comm_postpopup_item_rb);

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips changes made during binding; without this, setChecked in
                    // onBindViewHolder would count as a selection and start another full rebind.
                    if (binding) return;
                    Toast.makeText(context,""+forums.get(selectedIndex).getName(),Toast.LENGTH_SHORT).toString();

                    // The tapped row becomes the selection, reported with its forum name.
                    selectedIndex = ForumHolder.this.getAdapterPosition();
                    if (listener != null) {
                        listener.onItemSelected(buttonView, selectedIndex, forums.get(selectedIndex).getName());
                    }


                    // Rebinding every row unchecks the old choice; binding is true during those
                    // binds, so this does not re-enter the listener.
                    notifyDataSetChanged();
                }
            });

        }
    }


    /**
     * Receives the tapped button, its position and the forum's name.
     */
    public interface  OnForumSelectListener{
        void  onItemSelected(View view, int position, String name);
    }


}
