/*
 * Produces random values: UUID strings, integers from Math.random, and an index picked by
 * percentage weights.
 */
package app.util;

import java.util.UUID;

public class RandomUtils {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static int randomIntInRange(int a, int b) {
        double d = Math.random();
        double d2 = b;
        // The result is a + floor(random * b), so a=5 and b=3 give a value from 5 to 7.
        return ((int) (d * d2)) + a;
    }

    static {
        // The resulting array is not kept.
        "0123456789ABCDEF".toCharArray();
    }

    public static int weightedRandomIndex(int i, int... iArr) {
        if (iArr.length != i) {
            throw new IllegalArgumentException("El numero de porcentajes tiene que ser igual al parametro length");
        }
        // Each index fills as many of the 100 slots as its percentage. Weights 30 and 70 give
        // slots 0..29 holding 0 and slots 30..99 holding 1, so a uniform slot pick returns 1 with
        // probability 0.7.
        int[] iArr2 = new int[100];
        int i2 = 0;
        for (int i3 = 0; i3 < iArr.length; i3++) {
            for (int i4 = 0; i4 < iArr[i3]; i4++) {
                if (i2 < 100) {
                    iArr2[i2] = i3;
                }
                i2++;
            }
        }
        // Totals above 100 keep counting without writing past the array, so the message reports
        // the real sum.
        if (i2 != 100) {
            throw new IllegalArgumentException("El total del porcentaje no es 100 (" + i2 + "%)");
        }
        return iArr2[(int) (Math.random() * 100.0d)];
    }
}
