/*
 * Gives random integers in a closed range from one shared Random.
 */
package com.lanvezo.xjctoolbox.Util;

import java.util.Random;

public class RandomUtil {

    private static final Random mRandom = new Random();

    //min、max 都包含在内
    public static int getRandomNum(int min, int max) {
        // Example: min 3, max 5 gives nextInt(3), which yields 0 to 2, so the result is 3 to 5.
        // max must not be less than min, or nextInt throws.
        return min + mRandom.nextInt(max - min + 1);
    }
}
