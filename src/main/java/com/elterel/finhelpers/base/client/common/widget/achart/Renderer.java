/*
 * Holds one segment's label and value and maps a segment's list position to a colour from a fixed
 * palette.
 */
package com.elterel.finhelpers.base.client.common.widget.achart;

import android.graphics.Color;

/**
 * 适合渲染的数据格式
 * 
 */
public class Renderer {
	public String label;
	public double value;
	public String color;
	public static String[] colors = new String[] { "#4DAFEA", "#8DC377", "#37DABD", "#FAC017", "#C86AA6", "#E44D2E", "#9CD1F7", "#D9ED7E", "#B2B5CF", "#EA9999", "#F6CF8C", "#F8C09F", "#7578EA", "#F8790E", "#7578AB", "#F879E0" };

	public Renderer(String lable, double value) {
		super();
		this.label = lable;
		this.value = value;
	}

	/**
	 * Indexes 0 to 15 take the matching palette entry; every higher index gets the second colour.
	 */
	public int getColor(int i) {
		return i < colors.length ? Color.parseColor(colors[i]) : Color.parseColor(colors[1]);
	}
}
