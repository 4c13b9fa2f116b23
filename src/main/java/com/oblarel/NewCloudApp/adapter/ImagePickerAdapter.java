/*
 * Shows picked images and, while there are fewer than maxCount, one extra "add" cell at the end.
 * setImages copies the list and appends an empty placeholder ImageItem when below the limit,
 * recording this in hasAddButton, and getImages strips the placeholder again. Each holder reports
 * clicks with its image index, or -1 for the add cell.
 */
package com.oblarel.NewCloudApp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ImageItem> images;
    private LayoutInflater inflater;
    private int maxCount;
    private boolean hasAddButton;
    private OnItemClickListener listener;

    private static final String TAG = "ImagePickerAdapter---";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        // Copies the list, so the placeholder is never appended to the caller's list.
        this.images = new ArrayList<>(images);
        // Counts the copy before the placeholder is added. Example with maxCount 9: 8 images give
        // 9 cells including the add cell, while 9 images give 9 cells and no add cell.
        if(getItemCount() < maxCount){
            this.images.add(new ImageItem());
            hasAddButton = true;
        }else{
            hasAddButton = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // With the add cell present, this returns a new list without the placeholder. Otherwise it
        // returns the internal list itself.
        return hasAddButton ? new ArrayList<>(images.subList(0, images.size()-1)) : images;
    }

    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxCount) {
        this.context = context;
        // maxCount must be set before setImages, because setImages compares against it.
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
        setImages(images);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_add_push_moment, parent, false));
    }

    public void bindImageHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Captured at bind time and used by onClick. -1 marks the add cell.
         */
        private int position;
        private ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            // The same holder is set as listener again on every bind.
            itemView.setOnClickListener(this);
            // Read even for the placeholder, which is never displayed.
            ImageItem item = images.get(position);
            // Only the last cell, and only while hasAddButton is set, is the add cell.
            if(hasAddButton && position == getItemCount()-1){
                image.setImageResource(R.drawable.selector_image_add);
                this.position = -1;
            }else{
                Log.e(TAG, "将要显示的图片路径" + item.path);
                // Casts context to Activity, so the adapter must be constructed with an Activity.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.path, image,0,0);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // Passes the index stored at bind time, or -1 for the add cell.
                listener.onItemClick(v, position);
            }
        }
    }

}
