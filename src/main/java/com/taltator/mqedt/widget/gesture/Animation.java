package com.taltator.mqedt.widget.gesture;

/**
 * 动画接口。
 * 
 */
public interface Animation 
{
	/**
	 * 更新当前动画。
	 */
	boolean update(GestureImageView imageView, long realTime);
}
