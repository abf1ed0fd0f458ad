/*
 * Draws random floats and ints from one Random shared by all instances. randomFloatInRange accepts
 * its bounds in either order. randomIntUpTo returns 0 to max-1 and needs max above zero.
 */
package com.brivetec.phonicsfun.helper;

import java.util.Random;

class RandomUtil {
    private static final Random random = new Random();

    public float randomFloatUpTo(final float max) {
        return random.nextFloat() * max;
    }

    public float randomFloatInRange(final float min, final float max) {
        final float mi = Math.min(min, max);
        final float ma = Math.max(min, max);
        return randomFloatUpTo(ma - mi) + mi;
    }

    public int randomIntUpTo(final int max) {
        return random.nextInt(max);
    }
}
