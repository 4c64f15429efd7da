/*
 * Constant layout tables for three card spreads, where each 3D position table has a parallel 2D
 * index table of equal length, and the ten-entry spread also has an angle table.
 */
package com.evritro.android.tarotcardreading;

public class SpreadData {
	/**
	 * Approximates the square root of three, used for the hexagon offsets.
	 */
	public static final float RT3 = 1.732050807F;
	/**
	 * The first six points sit at distance 3 from the origin, 60 degrees apart (2.598 and -1.5
	 * give radius 3); the last is the origin.
	 */
	public static final float hexapos[][] = {//
	{ 0, 3F, 0 }, //
			{ 3 * RT3 / 2F, -3F / 2F, 0 }, //
			{ -3 * RT3 / 2F, -3F / 2F, 0 }, //
			{ 0, -3F, 0 }, //
			{ -3 * RT3 / 2F, 3F / 2F, 0 }, //
			{ 3 * RT3 / 2F, 3F / 2F, 0 }, //
			{ 0, 0, 0 } //
	};
	/**
	 * Pairs follow the same order as hexapos.
	 */
	public static final float[][] hexaindexpos = { { 160, 54 }, { 270, 241 },
			{ 50, 241 }, { 160, 303 }, { 50, 116 }, { 270, 116 }, { 160, 178 } };

	public static final float sevenpos[][] = {//
	{ -2F - 1F / 4F, -3F / 2F, 0 }, //
			{ -3F, 3F / 2F, 0 }, //
			{ -3F / 2F, 3F / 2F, 0 }, //
			{ 0F, -3F / 2F, 0 }, //
			{ 1.5F, -1.5F, 0 }, //
			{ 3, -1.5F, 0 }, //
			{ 1.5F, 1.5F, 0 } //
	};
	public static final float[][] sevenindexpos = { { 66f, 340f },
			{ 36f, 118f }, { 98f, 118f }, { 161f, 340f }, { 223f, 340f },
			{ 285f, 340f }, { 223f, 118f } };

	/**
	 * Parallel to celtpos; only the second entry turns 90, and celtpos lifts it to z 0.05 so it
	 * lies just above the first.
	 */
	public static final float[] celtang = { 0F, 90F, 0F, 0F, 0F, 0F, 0F, 0F,
			0F, 0F };
	
	public static final float[][] celtpos = {//
	{ -1F, 0.3F, 0 }, //
			{ -1F, -0.5F, 0.05F }, //
			{ -1F, 2.8F, 0 }, //
			{ -1F, -2.8F, 0 }, //
			{ 1F, 0, 0 }, //
			{ -3, 0, 0 }, //
			{ 3, -3, 0 }, //
			{ 3, -1, 0 }, //
			{ 3, 1, 0 }, //
			{ 3, 3, 0 } //
	};
	public static final float[][] celtindexpos = { //
	{ 120, 174 }, //
			{ 120, 276 }, //
			{ 120, 75 }, //
			{ 120, 385 }, //
			{ 190, 178 }, //
			{ 45, 178 }, //
			{ 255, 367 }, //
			{ 255, 288 }, //
			{ 255, 209 }, //
			{ 255, 130 } //
	};
}
