/*
 * Glide Target that hands each size, load, request and lifecycle call to a wrapped target, doing
 * nothing when that target is null. Subclasses override single callbacks and call super to keep
 * the forwarding.
 */
package com.oblarel.NewCloudApp.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * glide parent class
 */

public class ForwardingTarget<Z> implements Target<Z> {
    /**
     * The wrapped target may be null, in which case every call is a no-op. The request is still
     * kept here, so getRequest returns it either way.
     */
    protected final Target<Z> target;
    private Request request;

    public ForwardingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // With no wrapped target the callback is never called, so no size is reported back for the
        // load.
        if (target != null) {
            target.getSize(cb);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (target != null) {
            target.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // ProgressTarget overrides this and the other load callbacks, and reaches the wrapped
        // target through these methods via super.
        if (target != null) {
            target.onResourceReady(resource, glideAnimation);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        // Stored before forwarding, so getRequest answers from this object and matches what the
        // wrapped target received.
        this.request = request;
        if (target != null) {
            target.setRequest(request);
        }
    }

    @Override
    public void onStart() {
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        if (target != null) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
        }
    }
}
