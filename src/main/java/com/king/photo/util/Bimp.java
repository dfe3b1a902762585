package com.king.photo.util;

import java.util.ArrayList;

/**
 * The pictures picked so far, shared by the screens that pick and show them. max counts how many
 * of them have been loaded into the grid.
 */
public class Bimp {

	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
