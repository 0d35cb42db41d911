// ===========================================================================
// SeasonTables
// ===========================================================================

public final class SeasonTables{

	/**
	 * Bases are indexed by car - 1 in SaveData, so cars run 1..3.
	 */
	public static byte[] speedBase = {40, 50, 35};
	/**
	 * Each base table has one entry per car, in the same car order.
	 */
	public static byte[] armorBase = {35, 25, 40};
	public static byte[] turnBase = {35, 50, 45};
	public static byte[] weaponBase = {40, 25, 30};

	/**
	 * Step bonuses are indexed by a grade 0..3, and grade 0 adds nothing. Car 2 with motor grade 3
	 * gives 50 + 25 = 75.
	 */
	public static byte[] motorBonus = {0, 5, 15, 25};
	public static byte[] tireBonus = {0, 5, 15, 25};
	public static byte[] armorBonus = {0, 10, 20, 35};
	public static byte[] weaponBonus = {0, 10, 20, 35};

	/**
	 * Each price table has one entry per grade 0..3, like the bonus tables.
	 */
	public static int[] motorPrices = {2000, 10000, 30000, 100000};
	public static int[] tirePrices = {500, 5000, 13000, 30000};
	public static int[] armorPrices = {1000, 15000, 60000, 200000};
	public static int[] weaponPrices = {1000, 15000, 35000, 50000};

	/**
	 * Each colour table has three entries. The negative sky and wall values have the high (alpha)
	 * byte set, as in ARGB ints; the ground and mist values do not.
	 */
	public static int[] groundColors = {21777, 16763904, 10027008};
	public static int[] mistColors = {8956603, 15654314, 5583684};
	public static int[] skyColors = {-11171585, -17579, -7855616};

	/**
	 * Three rows of four colours each.
	 */
	public static int[][] wallColors = {
		{
			-2236963, -4473925, -8947849, -11184811
		},
		{
			-1131657, -2254507, -8952269, -11189214
		},
		{
			-7851213, -10079437, -12312030, -13426142
		}
	};

	/**
	 * Eight starts for seven heights; consecutive differences give each frame's extent, 67 for
	 * frame 0.
	 */
	public static short[] carFrameStarts = 
		{
			0, 67, 147, 253, 375, 481, 569, 636
		};

	public static byte[] carFrameHeights = 
		{
			0x32, 0x34, 0x32, 0x29, 0x35, 0x35, 0x33
		};

	/**
	 * One row per player sprite set, each with nine starts for the eight heights in the matching
	 * row below.
	 */
	public static short[][] playerFrameStarts = 
		{
			{
				0, 69, 136, 214, 320, 434, 542, 626, 691
			},
			{
				0, 65, 129, 208, 313, 434, 542, 629, 696
			},
			{
				0, 63, 126, 222, 330, 448, 555, 641, 704
			}
		};

	public static byte[][] playerFrameHeights = 
		{
			{
				0x35, 0x34, 0x34, 0x30, 0x27, 0x2f, 0x37, 0x35
			},
			{
				0x34, 0x34, 0x35, 0x31, 0x28, 0x34, 0x35, 0x34
			},
			{
				0x34, 0x34, 0x34, 0x30, 0x2a, 0x32, 0x32, 0x34
			}
		};

	/**
	 * Shaped [3][2][2] like dustOffsetY, so the two tables are indexed together.
	 */
	public static byte[][][] dustOffsetX = 
		{
			{
				{
					-12, 11
				},
				{
					-13, 17
				}
			},
			{
				{
					-13, 12
				},
				{
					-11, 14
				}
			},
			{
				{
					-10, 9
				},
				{
					-9, 11
				}
			}
		};

	public static byte[][][] dustOffsetY = 
		{
			{
				{
					-1, -1
				},
				{
					-3, -4
				}
			},
			{
				{
					-4, -4
				},
				{
					-3, -5
				}
			},
			{
				{
					0, 0
				},
				{
					0, -1
				}
			}
		};

} // SeasonTables
