/*
 * Glide target that registers itself as a download progress listener with
 * OkHttpProgressGlideModule for the length of one load, keyed by the model's string form, and
 * passes all target calls on to the wrapped target through ForwardingTarget.
 */
package com.oblarel.NewCloudApp.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

/**
 * glide 进度链接
 */

public abstract class ProgressTarget<T, Z> extends ForwardingTarget<Z> implements OkHttpProgressGlideModule.ProgressListener {
    private boolean listening = true;
    private T model;

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    public final T getModel() {
        return model;
    }

    public final void setModel(T model) {
        // The current request is cleared while the old model is still set, before the new model
        // takes its place.
        Glide.clear(this);
        this.model = model;
    }

    protected String toKey(T model) {
        // A null model yields the key "null".
        return String.valueOf(model);
    }

    @Override
    public float getGranularity() {
        return 1.0f;
    }

    /**
     * Registration happens when the load starts in onLoadStarted. Every end path (ready, failed, onLoadCleared)
     * unregisters and sets model to null, so set a new model before reusing this target.
     */
    private void register() {
        OkHttpProgressGlideModule.addListener(toKey(model), this);
        listening = false;
    }

    private void unregister() {
        listening = true;
        // The key is computed before model is cleared, since toKey reads it.
        OkHttpProgressGlideModule.removeListener(toKey(model));
        model = null;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        register();
    }

    @Override
    public void onResourceReady(final Z resource, final GlideAnimation<? super Z> glideAnimation) {
        // Unregistering before forwarding stops progress callbacks to this object once the result
        // is handed on.
        unregister();
        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        unregister();
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        unregister();
        super.onLoadCleared(placeholder);
    }
}
