/*
 * Image view that sizes itself from one side and an aspect ratio of height over width, read from
 * XML attributes or set in code.
 */
package co.fentenex.game.ad.nativeads.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import co.fentenex.game.ad.R;

import ir.tapsell.sdk.NoProguard;

public class RatioImageView extends AppCompatImageView implements NoProguard {
    /**
     * Ratio is height divided by width; the default 9/16 gives a 16:9 landscape box.
     */
    private float aspectRatio = 9f / 16;
    private RatioViewStyle mStyle = RatioViewStyle.FIXED_WIDTH;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
            try {
                // An unknown style id falls back to fixed width through fromId.
                int styleId = a.getInt(R.styleable.RatioImageView_aspect_style, RatioViewStyle.FIXED_WIDTH.id);
                mStyle = RatioViewStyle.fromId(styleId);
                aspectRatio = a.getFloat(R.styleable.RatioImageView_aspect_ratio, 9f / 16);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed width takes the offered width and derives height: 320 px at 9/16 gives
        // round(180.0) = 180 px. Both sides are then forced EXACTLY, so the offered height is
        // ignored.
        if (mStyle == RatioViewStyle.FIXED_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Fixed height inverts the ratio: 180 px at 9/16 gives a width of 320 px.
            int width = Math.round(height / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setAspectRatio(RatioViewStyle style, float ratio) {
        aspectRatio = ratio;
        mStyle = style;
        requestLayout();
    }
}
