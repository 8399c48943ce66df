/*
 * Static random helpers sharing one RandomXS128 generator: triangular-distributed floats, ints and
 * floats in a range with an optional random sign, and an index picked with chances set by an int
 * or float weight array.
 */
package com.vellelia.core;

import com.badlogic.gdx.math.RandomXS128;


public class Rnd {

    public static RandomXS128 m_rand = new RandomXS128();

    public static float randomTriangular()
    {
        // The difference of two uniform draws is triangular on (-1, 1), peaked at 0.
        return m_rand.nextFloat() - m_rand.nextFloat();
    }

    public static float randomTriangularNormalized()
    {
        // Adding 1 and halving maps that difference into (0, 1), peaked at 0.5.
        return (m_rand.nextFloat() - m_rand.nextFloat() + 1) * 0.5f;
    }

    public static float randomTriangular(float coord)
    {
        return (m_rand.nextFloat() - m_rand.nextFloat()) * coord;
    }

    public static float randomTriangular(float min, float max)
    {
        return randomTriangular(min, max, (min + max) * 0.5f);
    }

    public static float randomTriangular(float min, float max, float mode)
    {
        float u = m_rand.nextFloat();
        float d = max - min;
        float c = mode - min;
        // Inverse-CDF sampling: u up to c/d lands left of the mode; with min 0, max 10 and mode 5,
        // u 0.2 gives sqrt(0.2*10*5), about 3.16.
        if (u <= c / d) {
            return min + (float) Math.sqrt(u * d * c);
        }
        return max - (float) Math.sqrt((1.0f - u) * d * (max - mode));
    }

    public static int getRandMinMaxRange(int min, int max, boolean isNegative) {
        // The bound max-min+1 makes max inclusive, so min 2 and max 5 yield 2 to 5.
        int ret = m_rand.nextInt(max - min + 1) + min;
        if (isNegative) {
            ret = (m_rand.nextBoolean()) ? ret : -ret;
        }
        return ret;
    }

    public static float getRandMinMaxRange(float min, float max, boolean isNegative) {
        float ret = (max - min) * m_rand.nextFloat() + min;
        if (isNegative) {
            ret *= (m_rand.nextBoolean()) ? 1 : -1;
        }
        return ret;
    }

    public static int getRandIDByWeight(int[] massive)
    {
        int ITop = 0;

        for (int i = 0; i < massive.length; ++i) {

            ITop += massive[i];
        }

        // IRnd lies in 1..ITop, and subtracting weights walks the running sums; weights {1,3} with
        // IRnd 3 go to 2, then -1, so index 1 is picked with chance 3/4.
        int IRnd = m_rand.nextInt(ITop) + 1;

        for (int i = 0; i < massive.length; ++i) {

            IRnd -= massive[i];
            if (IRnd <= 0) {

                return i;
            }
        }
        return -1;
    }

    public static int getRandIDByWeight(float[] massive)
    {
        float fTop = 0;

        for (int i = 0; i < massive.length; ++i) {

            fTop += massive[i];
        }

        float fRnd = m_rand.nextFloat() * fTop;

        for (int i = 0; i < massive.length; ++i) {

            fRnd -= massive[i];
            if (fRnd <= 0.f) {

                return i;
            }
        }
        return -1;
    }

    public static int getRandIDByWeight(float[] massive, int count) {
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            res[i] = getRandIDByWeight(massive);
        }

        return res[m_rand.nextInt(res.length)];
    }

    public static int getRandMinMaxRangeStep(int min, int max, boolean isNegative, int step) {
        // The count of whole steps in the range; min 0, max 10 and step 3 give results 0, 3, 6 or
        // 9.
        int ret = (max - min) / step;
        ret = m_rand.nextInt(ret + 1) * step + min;
        if (isNegative) {
            ret *= (m_rand.nextBoolean()) ? 1 : -1;
        }
        return ret;
    }

    // chance out of max
    public static boolean isGotChance(int chance, int max) {
        // True with chance/max odds when chance lies between 0 and max.
        return (m_rand.nextInt(max) < chance);
    }
}
