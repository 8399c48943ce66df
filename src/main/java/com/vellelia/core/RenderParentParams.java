/*
 * Public shift, scale and alpha fields, starting at zero shift and unit scale and alpha.
 */
package com.vellelia.core;

public class RenderParentParams {
	public float shiftX = 0.0f;
	public float shiftY = 0.0f;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float alpha  = 1.0f;
}
