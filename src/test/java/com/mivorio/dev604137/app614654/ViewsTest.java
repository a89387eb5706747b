/*
 * Measures AspectRatioImageView and checks ColumnGridLayoutManager and DetachingRecyclerView on a
 * fixed 540x960 dp xhdpi screen, which is 1080x1920 px. Each image view gets a ShapeDrawable with
 * a chosen intrinsic size, so its aspect ratio is known. measure passes AT_MOST limits and returns
 * the result as "WxH" for short asserts.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class ViewsTest {
    /**
     * Supplies a context and a window for the views under test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AspectRatioImageView imageView(String mode, int drawableWidth, int drawableHeight) {
        return imageView(Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode).build(),
                drawableWidth, drawableHeight);
    }

    private AspectRatioImageView imageView(AttributeSet attrs, int drawableWidth, int drawableHeight) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        return view;
    }

    private static String measure(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void imageKeepsTheDrawablesAspectRatio() {
        // A 100x50 drawable is 2:1, so the full 300 width gives a height of 150, which fits within
        // 400.
        assertEquals("300x150", measure(imageView("heightFromWidth|widthFromHeight", 100, 50), 300, 400));
        // 400x300 is 4:3, so a width of 200 gives a height of 150.
        assertEquals("200x150", measure(imageView("heightFromWidth", 400, 300), 200, 400));
        // A height of 150 at 4:3 gives a width of 200.
        assertEquals("200x150", measure(imageView("widthFromHeight", 400, 300), 400, 150));

        // A wrap_content height in a vertical list comes as UNSPECIFIED 0 and sets no limit.
        AspectRatioImageView inList = imageView("heightFromWidth|widthFromHeight", 100, 50);
        inList.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals("300x150", inList.getMeasuredWidth() + "x" + inList.getMeasuredHeight());
    }

    @Test
    public void ancestorCapsTheImagesSpace() {
        // limitViewId names the ancestor whose size caps the image, and widthRatio takes half of
        // that ancestor's width.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, "heightFromWidth|widthFromHeight")
                .addAttribute(R.attr.limitViewId, "@+id/captions")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        AspectRatioImageView view = imageView(attrs, 100, 50);
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.captions);
        // Only its layout params give the ancestor's size: 400 times 0.5 is a 200 cap, and 2:1
        // then gives a height of 100.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
        FrameLayout parent = new FrameLayout(activity);
        ancestor.addView(parent);
        parent.addView(view);

        // The cap wins over the 300 the parent would allow.
        assertEquals("200x100", measure(view, 300, 400));
    }

    @Test
    public void gridWaitsForItsWidthThenFitsColumnsToTheScreensColumnWidth() {
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(manager);

        // Before any layout the list is 0 wide, so the count stays at the 2 passed to the
        // constructor.
        manager.onAttachedToWindow(list);
        assertEquals(2, manager.getSpanCount());

        // Screen 1080 and count 2: columns of 540 wanted; a list 1600 wide fits 3 best.
        list.layout(0, 0, 1600, 800);
        // Global layout triggers the recount: 1600 / 540 is about 2.96, so 3 columns fit best.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void detachedListDropsItsAdapter() {
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
        list.setAdapter(new Gallery90861.PhotoAdapter(activity, 100, null));
        activity.setContentView(list);
        assertNotNull(list.getAdapter());

        ((FrameLayout) list.getParent()).removeView(list);

        assertNull(list.getAdapter());
    }
}
