/*
 * An image view whose measured height follows its measured width times a ratio, so the ratio means
 * height divided by width. The ratio comes from the ari_ratio XML attribute when the view is
 * inflated, or from setRatio in code. After the normal measure pass, the side that came out
 * non-zero is kept and the other side is computed from it.
 */
package com.santalu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AspectRatioImageView extends AppCompatImageView {
    /**
     * Holds no state; only the constructor that takes a DefaultConstructorMarker is public.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Height-to-width factor: 1.0 gives a square, 0.5 gives a view half as tall as it is wide.
     */
    private float ratio = 1.0f;

    public AspectRatioImageView(Context context) {
        super(context);
        // Throws when context is null; this happens after super has already run.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.readAttributes(context, attributeSet);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.readAttributes(context, attributeSet);
    }

    private final void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // The TypedArray must be recycled after use; when no attributes are given, the ratio
            // keeps its 1.0 default.
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView);
            this.ratio = attributes.getFloat(R.styleable.AspectRatioImageView_ari_ratio, 1.0f);
            attributes.recycle();
        }
    }

    public final float getRatio() {
        return this.ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // When both sides measure 0, the superclass result stays as it is.
        if (measuredWidth != 0 || measuredHeight != 0) {
            // height = width * ratio; the known side determines the other one
            if (measuredWidth > 0) {
                width = measuredWidth;
                // Width 300 with ratio 1.5 gives height 450; the cast truncates any fraction.
                height = (int) (measuredWidth * this.ratio);
            } else {
                // Reached only when the width is 0; height 400 with ratio 2.0 gives width 200.
                width = (int) (measuredHeight / this.ratio);
                height = measuredHeight;
            }
            Log.v("TAG", "width " + width + " height " + height + " ratio " + this.ratio);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * The new value is used at the next measure pass; this setter does not request one.
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
