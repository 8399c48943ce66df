/*
 * Declares pointer callbacks that take an x and y position, each returning a boolean to its
 * caller.
 */
package com.vellelia.core.ui;

/**
 * 控件接口，处理点击事件
 * 
 *
 */
public interface ICtrl {
	public boolean scrolled(float x, float y);

	public boolean touchCancelled(float x, float y);

	public boolean touchDown(float x, float y);

	public boolean touchDragged(float x, float y);

	public boolean touchUp(float x, float y);

}
