package com.taltator.mqedt.widget.gesture;

/**
 * 调整坐标、缩放等实现此接口监听器。
 */
public interface GestureImageViewListener
{
	/**
	 * 触摸回调方法
	 * @param x
	 * @param y
	 */
	void onTouch(float x, float y);

	/**
	 * 缩放回调方法
	 * @param scale
	 */
	void onScale(float scale);

	/**
	 * 移动回调方法
	 * @param xPos
	 * @param yPos
     */
	void onPosition(float xPos, float yPos);
}
