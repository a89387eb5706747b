package com.mivorio.dev604137.app614654;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Prefers ARGB_8888 decoding: full colour and alpha at four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
