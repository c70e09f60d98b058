/*
 * Decays a fling velocity on each update and reports that step's distance to an optional listener,
 * ending once either axis speed is no longer above the threshold.
 */
package com.taltator.mqedt.widget.gesture;

public class FlingAnimation implements Animation 
{
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView imageView, long realTime) 
	{
		float seconds = (float) realTime / 1000f;
		
        float dx = velocityX * seconds;
        float dy = velocityY * seconds;
    
        // Decay happens once per call, whatever the frame length, so with factor 0.95 a speed of
        // 1000 becomes 950 after any single update.
        velocityX = velocityX * factor;
        velocityY = velocityY * factor;
        
        // Both axes must stay above 10, so a purely horizontal fling (velocityY 0) moves one step
        // and then completes.
        boolean moving = 
        		Math.abs(velocityX) > threshold &&
        		Math.abs(velocityY) > threshold;
        
        if (listener != null) {
        	listener.onMove(dx, dy);
        	if (! moving) {
        		listener.onComplete();
        	}
        }
   
        return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
