package com.cn.pelveno.data;

/**
 * 地理坐标点
 */
public class Coordinate {
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
}
