/**
 * Integer-only trigonometry in whole degrees. sin and cos fold an angle from 0 to 360 onto lookup
 * tables indexed by degree 0 to 90. atan2 scales a tangent by 1024 and has atanFromTable
 * binary-search a table for the matching angle. normalizeAngle brings any angle into the 0 to 359
 * range those lookups accept. isqrt and intersectLines use the same fixed-point style, keeping
 * fractions as values shifted left by 10 bits, and the only shared state is the three static
 * tables, which are only read.
 */
public final class TrigLookup
{
    /**
     * 91 entries, one per whole degree from 0 to 90, so index equals the angle.
     */
    private static short[] sineTable =
    {
        0, 18, 36, 54, 71, 89, 107, 125,
        143, 160, 178, 195, 213, 230, 248, 265,
        282, 299, 316, 333, 350, 367, 384, 400,
        416, 433, 449, 465, 481, 496, 512, 527,
        543, 558, 573, 587, 602, 616, 630, 644,
        658, 672, 685, 698, 711, 724, 737, 749,
        761, 773, 784, 796, 807, 818, 828, 839,
        849, 859, 868, 878, 887, 896, 904, 912,
        920, 928, 935, 943, 949, 956, 962, 968,
        974, 979, 984, 989, 994, 998, 1002, 1005,
        1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023,
        1023, 1024, 1024
    };
    /**
     * Same layout as sineTable, with the values in reverse order.
     */
    private static short[] cosineTable =
    {
        1024, 1024, 1023, 1023, 1022, 1020, 1018, 1016,
        1014, 1011, 1008, 1005, 1002, 998, 994, 989,
        984, 979, 974, 968, 962, 956, 949, 943,
        935, 928, 920, 912, 904, 896, 887, 878,
        868, 859, 849, 839, 828, 818, 807, 796,
        784, 773, 761, 749, 737, 724, 711, 698,
        685, 672, 658, 644, 630, 616, 602, 587,
        573, 558, 543, 527, 512, 496, 481, 465,
        449, 433, 416, 400, 384, 367, 350, 333,
        316, 299, 282, 265, 248, 230, 213, 195,
        178, 160, 143, 125, 107, 89, 71, 54,
        36, 18, 0
    };
    /**
     * 128 ascending entries; by the scaling in atanFromTable, index k stands for the angle
     * 90*k/128 degrees and holds a tangent scaled by 1024.
     */
    private static int[] atanTable =
    {
        0, 13, 25, 38, 50, 63, 76, 88, 101, 114,
        126, 139, 152, 165, 178, 191, 204, 217, 230, 243,
        256, 270, 283, 297, 311, 324, 338, 352, 366, 381,
        395, 410, 424, 439, 454, 469, 484, 500, 515, 531,
        547, 564, 580, 597, 614, 631, 648, 666, 684, 703,
        721, 740, 759, 779, 799, 820, 840, 862, 883, 905,
        928, 951, 975, 999, 1024, 1049, 1076, 1102, 1130, 1158,
        1187, 1217, 1248, 1279, 1312, 1346, 1381, 1417, 1454, 1493,
        1533, 1574, 1617, 1662, 1708, 1757, 1808, 1860, 1916, 1974,
        2034, 2098, 2165, 2236, 2310, 2389, 2472, 2561, 2655, 2755,
        2862, 2977, 3100, 3232, 3376, 3531, 3700, 3885, 4088, 4312,
        4560, 4837, 5148, 5500, 5901, 6364, 6903, 7540, 8302, 9234,
        10397, 11891, 13882, 16668, 20844, 27802, 41713, 83439
    };
    public static final int sin(int i)
    {
        // Callers must pass 0 to 360 (normalizeAngle gives 0 to 359); anything outside makes a
        // table index negative or past 90.
        if (i < 91)
        {
            return sineTable[i];
        }
        else if (i < 181)
        {
            // The second quadrant mirrors about 90, so 120 reads entry 60.
            return sineTable[180 - i];
        }
        else if (i < 271)
        {
            // The third and fourth quadrants reuse the first-quadrant entries with the sign
            // flipped.
            return -sineTable[i - 180];
        }
        else
        {
            return -sineTable[360 - i];
        }
    }

    public static final int cos(int i)
    {
        if (i < 91)
        {
            return cosineTable[i];
        }
        else if (i < 181)
        {
            // Cosine is negative in the second and third quadrants and positive again in the
            // fourth.
            return -cosineTable[180 - i];
        }
        else if (i < 271)
        {
            return -cosineTable[i - 180];
        }
        else
        {
            return cosineTable[360 - i];
        }
    }

    /**
     * Gets the approximate atan of i in degrees, by a binary search over the table.
     * @param  i The tangent value, scaled by 1024
     * @return The resulting angle as best possible from the table
     */
    public static final int atanFromTable(int i)
    {
        int sign = 1;
        if (i < 0)
        {
            i = -i;
            sign = -1;
        }

        // Steps of 32, 16, 8, 4, 2, 1 keep curindex within 1 to 127, so curindex + 1 never passes
        // the last entry.
        int curindex = 64;
        int movevalue = 32;
        while (movevalue > 0)
        {
            // Moves up while i exceeds the current entry, down while the next entry exceeds i, and
            // otherwise stays.
            if (i > atanTable[curindex])
            {
                curindex += movevalue;
            }
            else if (atanTable[curindex + 1] > i)
            {
                curindex -= movevalue;
            }
            movevalue = (movevalue >> 1);
        }

        // Maps the index back to degrees; for i = 1024 the search ends at 63, and 90*63 >> 7 gives
        // 44.
        return sign * (90 * curindex >> 7);
    }

    public static final int normalizeAngle(int ang)
    {
        // Correct for weird modulo handling
        while (ang < 0)
        {
            // Java's % keeps the dividend's sign, so negatives are raised first: -370 becomes -10,
            // then 350.
            ang += 360;
        }
        ang %= 360;
        return ang;
    }

    public static final int sign(int param)
    {
        if (param < 0)
        {
            return -1;
        }
        else if (param > 0)
        {
            return 1;
        }
        return 0;
    }

    // Integer square root found bit by bit
    public static final int isqrt(int param)
    {
        // Starting at 128 with halving bits limits results to 0 to 255; for param = 10 the loop
        // returns 3.
        int squareroot = 128;
        int remainder = 128;
        while (remainder != 0)
        {
            if (squareroot * squareroot < param)
            {
                remainder = remainder >> 1;
                squareroot = squareroot | remainder;
            }
            else if (squareroot * squareroot > param)
            {
                // Clears the current bit when its square is too large before trying the next lower
                // one.
                squareroot = squareroot - remainder;
                remainder = remainder >> 1;
                squareroot = squareroot | remainder;
            }
            else
            {
                // Found it
                break;
            }
        }
        return squareroot;
    }

    public static final int atan2(int x, int y)
    {
        if (x == 0)
        {
            // Tan(90) and Tan(270) are infinite
            return 90 * sign(y);
        }
        else if (x < 0)
        {
            // Add 180 to angle
            return TrigLookup.atanFromTable((y << 10) / x) + 180;
        }
        else
        {
            return TrigLookup.atanFromTable((y << 10) / x);
        }
    }

    public static final void intersectLines(int x1, int y1, int dx1, int dy1, int x2, int y2,
                                            int dx2, int dy2, int[] result)
    {
        // For all the fractional stuff, these values are shifted by 10 bits.
        int m1, m2, b1, b2;

        if (dx1 == 0)
        {
            // A vertical direction gets slope 65535 instead of dividing by zero.
            m1 = 65535;
        }
        else
        {
            m1 = (dy1 << 10) / (dx1);
        }

        if (dx2 == 0)
        {
            m2 = 65535;
        }
        else
        {
            m2 = (dy2 << 10) / (dx2);
        }

        // Intercepts are unscaled because the slope product is shifted back down by 10.
        b1 = y1 - ((m1 * x1) >> 10);
        b2 = y2 - ((m2 * x2) >> 10);

        if ((m1 - m2) == 0)
        {
            // Equal slopes mean no single crossing; x becomes 65535 and y is still computed from
            // it.
            result[0] = 65535;
        }
        else
        {
            result[0] = ((b2 - b1) << 10) / (m1 - m2);
        }

        // result needs at least two slots; lines from (0,0) with direction (1,1) and from (0,10)
        // with direction (1,-1) give x = 5 and y = 5.
        result[1] = b1 + ((m1 * result[0]) >> 10);
    }
}
