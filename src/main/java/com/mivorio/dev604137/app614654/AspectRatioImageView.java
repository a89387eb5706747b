/*
 * Sizes an ImageView from its drawable's intrinsic proportions. The constructor reads a mode bit
 * set, an optional ancestor id and two fractions from XML attributes. onMeasure first shrinks the
 * available content area to a fraction of that ancestor's size when the ancestor is found. It then
 * derives one or both dimensions from the drawable and passes exact specs to ImageView's own
 * measurement. Padding is subtracted before scaling and added back after.
 */
package com.mivorio.dev604137.app614654;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Bit 1 of aspectMode. When set alone, the height is derived from the available width.
     */
    private final boolean heightFromWidth;
    /**
     * Bit 2 of aspectMode. When set together with bit 1 (mode 3), both dimensions scale by one
     * common factor to fit.
     */
    private final boolean widthFromHeight;
    /**
     * onMeasure matches this against getId() of each ancestor in turn, nearest first.
     */
    private final int targetViewId;
    /**
     * Fractions of the matched ancestor's width and height that cap the available space.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int flags;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        flags = a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0);
        // Example: aspectMode 3 sets both flags, 1 only heightFromWidth and 2 only
        // widthFromHeight. With 0, neither flag is set and measurement falls back to ImageView's.
        heightFromWidth = (flags & 1) == 1;
        widthFromHeight = (flags & 2) == 2;
        // NO_ID means there is no ancestor cap. The cap is applied only when a ratio differs from
        // its 1.0 default.
        targetViewId = a.getResourceId(R.styleable.AspectRatioImageView_limitViewId, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Recycling returns the TypedArray to the framework, so it must follow the last read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding;
        double rawHeight;
        double rawWidth;

        // Only the branches that compute a size overwrite these. Every other path hands the
        // original specs to super.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        verticalPadding = getPaddingTop() + getPaddingBottom();

        // Content-box sizes. Example: a 320 width spec with 16 padding on each side gives rawWidth
        // 288.
        rawWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        rawHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // Limit the available space by a fraction of the size of the chosen ancestor view
        if (targetViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            // Walks up the parent chain. The first ancestor with a matching id ends the walk, even
            // when it has no layout params.
            View parent = (View)getParent();
            while (parent != null) {
                if (parent.getId() == targetViewId) {
                    ViewGroup.LayoutParams lp = parent.getLayoutParams();
                    if (lp != null) {
                        double w;
                        double h;
                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's last measured width is used
                        // instead. Example: lp.width 600, widthRatio 0.5 and padding 20 give w =
                        // 280.
                        if (lp.width > 0)
                            w = lp.width * widthRatio - horizontalPadding;
                        else
                            w = parent.getMeasuredWidth() * widthRatio - horizontalPadding;

                        if (lp.height > 0)
                            h = lp.height * heightRatio - verticalPadding;
                        else
                            h = parent.getMeasuredHeight() * heightRatio - verticalPadding;

                        // The cap only shrinks the space. A non-positive w, as from an unmeasured
                        // ancestor, or a w larger than rawWidth leaves rawWidth unchanged.
                        if (w > 0 && rawWidth > w)
                            rawWidth = w;
                        if (h > 0 && rawHeight > h)
                            rawHeight = h;
                    }

                    break;
                }
                parent = (View)parent.getParent();
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (heightFromWidth && widthFromHeight) {
                double sourceHeight;
                double sourceWidth = drawable.getIntrinsicWidth();
                sourceHeight = drawable.getIntrinsicHeight();

                if (sourceWidth > 0 && sourceHeight > 0) {
                    // The drawable is scaled by the smaller of the two factors. Example: 300x400
                    // available with a 100x50 drawable gives factors 3 and 8; 3 wins, so the
                    // result is 300x150 plus padding.
                    // An UNSPECIFIED spec, such as a wrap_content height in a vertical list, sets
                    // no limit, so only the other direction scales.
                    double widthFactor = Math.abs(rawWidth / sourceWidth);
                    double heightFactor = Math.abs(rawHeight / sourceHeight);
                    double factor = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthFactor
                            : MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightFactor
                            : Math.min(widthFactor, heightFactor);
                    // Adding 0.5 before the int cast rounds positive values to the nearest pixel,
                    // so 299.6 becomes 300.
                    measuredWidth = (int) (sourceWidth * factor  + 0.5) + horizontalPadding;
                    measuredHeight = (int) (sourceHeight * factor + 0.5) + verticalPadding;

                    // EXACTLY specs make ImageView adopt the computed size instead of re-deriving
                    // it from the drawable.
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
                    );
                } else {
                    // Drawables that report no positive intrinsic size give no ratio, so normal
                    // measurement applies.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (heightFromWidth) {
                double sourceHeight;
                double sourceWidth;

                sourceWidth = drawable.getIntrinsicWidth();
                sourceHeight = drawable.getIntrinsicHeight();

                if (sourceWidth > 0) {
                    // Height follows width by the drawable's ratio, and the width spec passes
                    // through unchanged. Example: rawWidth 300 with a 200x100 drawable gives 150
                    // plus vertical padding.
                    measuredHeight = (int)(0.5 + ((rawWidth * sourceHeight) / sourceWidth))
                            + verticalPadding;

                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (widthFromHeight) {
                double sourceHeight;
                double sourceWidth;

                sourceWidth = drawable.getIntrinsicWidth();
                sourceHeight = drawable.getIntrinsicHeight();

                if (sourceHeight > 0) {
                    // Mirror of the branch above. rawHeight 150 with a 200x100 drawable gives
                    // width 300 plus horizontal padding.
                    measuredWidth = (int)(0.5 + ((rawHeight * sourceWidth) / sourceHeight))
                            + horizontalPadding;

                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                            heightMeasureSpec
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Without a drawable there is no ratio to apply.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
