// Stand-in for q.rorbin badgeview: draws the number in a red dot at the top right of the bound
// target (on the target's overlay); 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View {
    private int badgeNumber;
    private View target;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        dotPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void bindTarget(View target) {
        this.target = target;
        target.getOverlay().add(badge);
        badge.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> badge.setBounds(0, 0, r - l, b - t));
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * Returns nothing in this stub, while the library returns the Badge for chaining.
     */
    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        if (target != null) {
            target.invalidate();
        }
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (badgeNumber == 0) {
            return;
        }
        // Every non-zero number is drawn as its digits, so 150 gives "150" and -1 gives "-1"; the
        // library shows "99+" above 99 and a bare dot for negatives.
        String text = String.valueOf(badgeNumber);
        float height = textPaint.getTextSize() * 1.5f;
        float width = Math.max(height, textPaint.measureText(text) + height / 2);
        RectF dot = new RectF(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        canvas.drawRoundRect(dot, height / 2, height / 2, dotPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, dot.centerX(), dot.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
