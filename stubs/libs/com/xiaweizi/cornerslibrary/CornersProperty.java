// Stand-in for xiaweizi cornerslibrary: the corner radius (pixels) given to RoundCornersTransformation.
package com.xiaweizi.cornerslibrary;

public class CornersProperty {
    private int cornersRadius;

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }
}
