package com.taltator.mqedt.widget.gesture;

/**
 * 缩放动画监听器。
 * 
 */
public interface ZoomAnimationListener
{
	/**
	 * 缩放动画。
	 * 
	 * @param scale
	 * @param focusX
	 * @param focusY
	 */
	 void onZoom(float scale, float focusX, float focusY);
	
	/**
	 * 缩放结束
	 */
	 void onComplete();
}
