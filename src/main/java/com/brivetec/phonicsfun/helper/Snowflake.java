/*
 * Models one falling snowflake drawn as a filled circle. create places it at a random point inside
 * the area with a speed of 2 to 4 pixels per step, a radius of 7 to 16 and a heading close to
 * straight down. Each draw first moves the flake one step, then paints it. The heading sways
 * slightly every step. Once the flake leaves the area, it is put back just above the top at a
 * random x with a fresh heading. SnowView passes the same Paint to every flake.
 */
package com.brivetec.phonicsfun.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

class Snowflake {

    private final RandomUtil rng;

    private final Point position;

    private final float speed;

    private float angle;

    private final float size;

    private final Paint paint;

    Snowflake(final RandomUtil rng,
              final Point position,
              final float angle,
              final float speed,
              final float size,
              final Paint paint) {
        this.rng = rng;
        this.position = position;
        this.angle = angle;
        this.speed = speed;
        this.size = size;
        this.paint = paint;
    }

    public static Snowflake create(final int width, final int height, final Paint paint) {
        final RandomUtil rng = new RandomUtil();
        final Point start = new Point(rng.randomIntUpTo(width), rng.randomIntUpTo(height));

        final float std = 0.1f;
        // Angles are in radians, and PI/2 points down because canvas y grows downward. The random
        // part runs from 0 to 0.1 minus 0.05, so headings stay within ±0.05 radians (about ±3
        // degrees) of straight down.
        final float angle = (float) Math.PI / 2.f + (rng.randomFloatUpTo(25.f) / 25.f * std) - std/2.f;
        final float speed = rng.randomFloatInRange(2, 4);
        final float size = rng.randomFloatInRange(7, 16);
        return new Snowflake(rng, start, angle, speed, size, paint);

    }


    private boolean isInView(final int width, final int height) {
        final int x = this.position.x;
        final int y = this.position.y;

        // A flake is in view while its circle is not past the left, right or top edge and it has
        // not gone below the bottom. The y of -size-1 set by resetToTop still passes the top test.
        return x >= -this.size - 1 && x + this.size <= width &&
               y >= -this.size - 1 && y - this.size < height;

    }

    private void move(final int width, final int height) {
        final double x = this.position.x;
        final double y = this.position.y;
        final double speed_x = this.speed * Math.cos(this.angle);
        final double speed_y = this.speed * Math.sin(this.angle);

        // Each step turns the heading by a random amount between -0.0025 and 0.0025 radians.
        this.angle += this.rng.randomFloatInRange(-25, 25) / 10000.f;

        // Casting to int truncates. For example, at speed 2.5 heading almost straight down, y=10
        // becomes 12.
        this.position.set((int) (x + speed_x),
                (int) (y + speed_y));

        if (!this.isInView(width, height)) {
            this.resetToTop(width);
        }
    }

    private void resetToTop(final int width) {
        this.position.x = this.rng.randomIntUpTo(width);
        this.position.y = (int)(-this.size -1);
        this.angle = (float) Math.PI / 2.f + (this.rng.randomFloatUpTo(25.f) / 25.f * 0.1f) - 0.1f/2.f;

    }

    public void draw(final Canvas canvas) {
        this.move(canvas.getWidth(), canvas.getHeight());
        canvas.drawCircle(this.position.x, this.position.y, this.size, this.paint);
    }
}
