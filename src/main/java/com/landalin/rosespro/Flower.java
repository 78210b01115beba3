/*
 * Draws a flower bitmap rescaled to 200x200 at a top-left position through a Paint that carries
 * its alpha. It can also draw it scaled, or scaled and rotated, about its center inside a saved
 * and restored canvas transform. Move shifts the position and the center together, while shiftX
 * changes only X and leaves the pivot where it was.
 */
package com.landalin.rosespro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Flower {
	
	public float angle, speed, scale;
	int alphaStep;
	int alpha;
	public int size, direction;
	private Bitmap  flower;
	float  X,Y;
	Paint paint;
		
	float center_x;
	float center_y;
	  public Flower (Bitmap flow,  float x, float y,int sz, float spd,int dir) {
		
		size=sz;
		  
		// the image is always drawn at a fixed 200x200, regardless of size
		flower=Bitmap.createScaledBitmap(flow, 200, 200, true);
		
		
		
		speed=spd;
		angle=0;
		direction=dir;
		
		// The center sits half of the fixed 200-pixel side from the corner, the same value setXY
		// computes from the bitmap size.
		center_x=x+100;
		center_y=y+100;
		X=x;
		Y=y;
		
		alpha=255;
		
		 // The double result is truncated to an int; for example, speed 0.5 gives 0.5/0.05 = 10.
		 alphaStep=(int) (speed/0.05);
		
		
		paint = new Paint();
		// Draw uses this paint, so any later alpha change must go through setAlpha to take effect.
		paint.setAlpha(alpha);
	}
	  
	
	
	
	public Bitmap getImg(){
		return flower;
	}
	
	public void setAlpha(int value){
		alpha=value;
		paint.setAlpha(value);
	}



	public void setXY(float x, float y){
		
		X=x;
		Y=y;
		center_x=x+flower.getWidth()/2;
		center_y=y+flower.getHeight()/2;
	}

	public void shiftX(float x){
		X+=x;
	}
	
	public void Move(float x, float y){
		X+=x;
		Y+=y;	
		center_x+=x;
		center_y+=y;
	}
	
	public void Draw(Canvas c){
		c.drawBitmap(flower, X, Y, paint);
	}
	
	
	 public void ScaleRotate(Canvas c, float scale, float angle){
		 
		 
		 c.save();	
		 c.scale(scale, scale, center_x, center_y);
		 // The direction value multiplies the angle, so 1 and -1 turn the flower opposite ways by
		 // the same amount.
		 c.rotate(direction*angle,center_x,center_y);
		 Draw(c);
		 // Restoring undoes the scale and rotation, so later draws on this canvas are not
		 // affected.
		 c.restore();
		 
	
	 }
	 
	 
	 public void Scale(Canvas c, float scale){
		 
		 
		 c.save();	
		 c.scale(scale, scale, center_x, center_y);
		 Draw(c);
		 c.restore();
		 
	
	 }
	
	
	
	
}
