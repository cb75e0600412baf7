/*
 * Pairs attribute id arrays with index constants. Each constant is a position in the array whose
 * name it begins with.
 */
package com.cn.pelveno.driver;

public final class AttrIds {
	public static final int[] PercentLayout_Layout = new int[]{
		2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 
		2130771974, 2130771975, 2130771976, 2130771977, 2130771978
	};
	
	public static final int[] SlidingMenu = new int[]{
		2130771968
	};

	
	/**
	 * Indexes 0 through 9 match the ten PercentLayout_Layout entries in order. For example,
	 * textSizePercent = 9 selects the last entry.
	 */
	public static final int PercentLayout_Layout_layout_widthPercent = 0;

	
	public static final int PercentLayout_Layout_layout_heightPercent = 1;

	
	public static final int PercentLayout_Layout_layout_marginPercent = 2;

	
	public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;

	
	public static final int PercentLayout_Layout_layout_marginTopPercent = 4;

	
	public static final int PercentLayout_Layout_layout_marginRightPercent = 5;

	
	public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;

	
	public static final int PercentLayout_Layout_layout_marginStartPercent = 7;

	
	public static final int PercentLayout_Layout_layout_marginEndPercent = 8;

	
	public static final int PercentLayout_Layout_layout_textSizePercent = 9;

	
	/**
	 * Index 0 of SlidingMenu, which has a single entry.
	 */
	public static final int SlidingMenu_rightPadding = 0;

}
