/*
 * Draws a snowfall of 150 white circles that animates on its own. The flakes are built whenever
 * the view's size changes. Each onDraw moves and paints every flake, then posts an invalidate 5 ms
 * later, which triggers the next onDraw and keeps the loop running.
 */
package com.brivetec.phonicsfun.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SnowView extends View {

    private Snowflake[] snowflakes;

    private Runnable redrawRunnable = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void createSnowflakes(int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        snowflakes = new Snowflake[150];
        for (int i = 0; i < snowflakes.length; ++i) {
            snowflakes[i] = Snowflake.create(width, height, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Snowflake snowFlake : snowflakes) {
            snowFlake.draw(canvas);
        }
        getHandler().postDelayed(redrawRunnable, 5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, coming from 0 by 0, also passes this test, so the array is filled
        // there. The flakes are rebuilt for the new area only when the size really changes.
        if (w != oldw || h != oldh) {
            createSnowflakes(w, h);
        }
    }
}
