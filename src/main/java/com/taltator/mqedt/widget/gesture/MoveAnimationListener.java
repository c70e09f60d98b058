package com.taltator.mqedt.widget.gesture;

/**
 * 移动动画监听器。
 * 
 */
public interface MoveAnimationListener
{
	
	/**
	 * 移动动画。
	 * 
	 * @param dx
	 * @param dy
	 */
	void onMove(float dx, float dy);
}
