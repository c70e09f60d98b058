package com.taltator.mqedt.widget.gesture;

/**
 * 滑动动画监听器。
 * 
 */
public interface FlingAnimationListener {

	/**
	 * 移动动画。
	 * 
	 * @param dx
	 * @param dy
	 */
	void onMove(float dx, float dy);
	
	/**
	 * 移动结束。
	 */
	void onComplete();
}
