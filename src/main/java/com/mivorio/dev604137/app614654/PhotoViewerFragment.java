/*
 * One pager page is built from its arguments: a title, a caption, whether captions show, and an
 * asset path whose image comes from ImageCache. The image arrives either at once from memory or
 * later through ThumbnailLoadCallback. The caption state lives in the arguments bundle, so
 * showCaptions records it even before the view exists and a recreated view reads the latest value.
 * The cache handed to newInstance is a plain field and lasts only as long as this fragment object.
 */
package com.mivorio.dev604137.app614654;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, fitted inside the page, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache is not in the bundle, so a fragment rebuilt by the framework starts with null
        // here and onCreateView falls back to the shared instance.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = page.findViewById(R.id.captions);
        // No animation runs on first layout, so the page appears already in its saved caption
        // state.
        showCaptions(args.getBoolean(CAPTIONS_VISIBLE), false);

        ImageView photo = page.findViewById(R.id.photo);
        // The activity builds the photo's context menu.
        registerForContextMenu(photo);
        // A page restored by the pager was not handed a cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag tells the callback which path this view still wants, so a late load for an older
        // path is dropped.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadBitmap(assetPath, new ThumbnailLoadCallback(photo, assetPath));
        // On a cache hit the drawable comes back at once, and the tag is cleared because no
        // callback will follow. On a miss the callback sets the image later and clears the tag
        // itself.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return page;
    }

    /**
     * Shows or hides the title and caption, fading them when animated.
     */
    public void showCaptions(boolean show, boolean animate) {
        // The state is saved first, so a page whose view isn't built yet (captions still null)
        // shows the right state once it is.
        getArguments().putBoolean(CAPTIONS_VISIBLE, show);
        if (captions == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
        captions.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
