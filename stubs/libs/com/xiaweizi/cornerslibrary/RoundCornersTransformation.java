// Stand-in for xiaweizi cornerslibrary: a Glide 3 transformation rounding all four corners
// by the property's radius (the same cropping as the glide-transformations stand-in).
package com.xiaweizi.cornerslibrary;

import android.content.Context;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoundCornersTransformation extends RoundedCornersTransformation {

    public RoundCornersTransformation(Context context, CornersProperty property) {
        super(context, property.getCornersRadius(), 0);
    }
}
