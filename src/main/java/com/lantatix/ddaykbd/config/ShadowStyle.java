/*
 * Reads the shadow color, radius and offsets from resources named by the prefix plus a suffix and
 * keeps them in final fields.
 */
package com.lantatix.ddaykbd.config;

import com.lantatix.ddaykbd.util.ResourceHelper;

public class ShadowStyle {
	final public float shadowDx;
	final public float shadowDy;
	final public float shadowRadius;
	final public int shadowColor;
	
	public ShadowStyle(ResourceHelper resource, String prefix) {
		shadowColor = resource.getColor(prefix+"_color");
		shadowRadius = resource.getDimension(prefix+"_radius");
		shadowDx = resource.getDimension(prefix+"_dx");
		shadowDy = resource.getDimension(prefix+"_dy");
	}
}
