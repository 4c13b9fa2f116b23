// Stand-in for the WordPress Android editor org.wordpress.android.editor.EditorFragment: a title field, a
// picture button (the activity's context menu), the pictures as thumbnails, and a text field; the content is
// the escaped text followed by an <img> tag per picture. Tap a failed picture to retry, long-press to remove.
package org.wordpress.android.editor;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EditorFragment extends EditorFragmentAbstract implements EditorMediaUploadListener {

    private EditText mTitle;
    private EditText mContent;
    private LinearLayout mMediaStrip;
    private final Map<String, String> mMediaUrls = new LinkedHashMap<>();
    private final Map<String, ImageView> mThumbs = new HashMap<>();
    private final Set<String> mUploading = new HashSet<>();
    private final Set<String> mFailed = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new EditText(getActivity());
        mTitle.setSingleLine(true);
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button addMedia = new Button(getActivity());
        addMedia.setText("图片");
        getActivity().registerForContextMenu(addMedia);
        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorFragmentListener.onTrackableEvent(TrackableEvent.MEDIA_BUTTON_TAPPED);
                mEditorFragmentListener.onAddMediaClicked();
                getActivity().openContextMenu(v);
            }
        });
        root.addView(addMedia, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        mMediaStrip = new LinearLayout(getActivity());
        scroll.addView(mMediaStrip);
        root.addView(scroll);
        mContent = new EditText(getActivity());
        mContent.setGravity(Gravity.TOP);
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditorFragmentListener.onEditorFragmentInitialized();
    }

    @Override
    public void setTitle(CharSequence text) {
        mTitle.setText(text);
    }

    @Override
    public void setContent(CharSequence text) {
        mContent.setText(text);
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText().toString();
    }

    @Override
    public CharSequence getContent() {
        // The library's EditorFragment edits the post as HTML in a WebView and returns that HTML
        // with each picture where it was placed. Here the field's plain text is escaped, so any
        // markup typed into it stays literal text, and every picture follows the text as an img
        // tag, in insertion order.
        StringBuilder html = new StringBuilder(TextUtils.htmlEncode(mContent.getText().toString()));
        for (Map.Entry<String, String> e : mMediaUrls.entrySet()) {
            html.append("<img src=\"").append(TextUtils.htmlEncode(e.getValue())).append("\" data-wpid=\"")
                    .append(e.getKey()).append("\" />");
        }
        return html.toString();
    }

    @Override
    public void appendMediaFile(MediaFile mediaFile, String imageUrl, Object imageLoader) {
        final String id = mediaFile.getMediaId();
        mMediaUrls.put(id, imageUrl);
        mUploading.add(id);
        ImageView thumb = new ImageView(getActivity());
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.LTGRAY);
        thumb.setAlpha(0.5f);
        try (java.io.InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(imageUrl))) {
            thumb.setImageBitmap(android.graphics.BitmapFactory.decodeStream(in));
        } catch (Exception ignored) {
            // the grey tile stands for it
        }
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFailed.remove(id)) {
                    mUploading.add(id);
                    mEditorFragmentListener.onMediaRetryClicked(id);
                }
            }
        });
        thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEditorFragmentListener.onMediaUploadCancelClicked(id, true);
                mUploading.remove(id);
                mFailed.remove(id);
                mMediaUrls.remove(id);
                mMediaStrip.removeView(mThumbs.remove(id));
                return true;
            }
        });
        mThumbs.put(id, thumb);
        mMediaStrip.addView(thumb, new LinearLayout.LayoutParams(size, size));
    }

    @Override
    public void setTitlePlaceholder(CharSequence text) {
        mTitle.setHint(text);
    }

    @Override
    public void setContentPlaceholder(CharSequence text) {
        mContent.setHint(text);
    }

    @Override
    public boolean isUploadingMedia() {
        return !mUploading.isEmpty();
    }

    @Override
    public boolean hasFailedMediaUploads() {
        return !mFailed.isEmpty();
    }

    @Override
    public void onMediaUploadSucceeded(String localId, MediaFile mediaFile) {
        if (!mMediaUrls.containsKey(localId)) return;
        mUploading.remove(localId);
        mFailed.remove(localId);
        mMediaUrls.put(localId, mediaFile.getFileURL());
        if (mThumbs.get(localId) != null) mThumbs.get(localId).setAlpha(1f);
    }

    @Override
    public void onMediaUploadFailed(String localId, String errorMessage) {
        if (!mMediaUrls.containsKey(localId)) return;
        mUploading.remove(localId);
        mFailed.add(localId);
        if (mThumbs.get(localId) != null) mThumbs.get(localId).setAlpha(0.2f);
    }
}
