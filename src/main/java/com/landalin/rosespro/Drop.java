/*
 * Holds one bitmap sprite, scaled to a square of the given size, with a top-left position, a
 * center point that moves with it and a per-step speed; MoveY moves it up by that speed and Draw
 * paints it at its top-left corner.
 */
package com.landalin.rosespro;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Drop {
	
	Random rnd;
	public float X,Y,speed,boost;
	public int size;
	Bitmap img;
	private float cx,cy;
	Bitmap shadImg;
	

	
  public Drop (Bitmap pic, float x, float y, int size, float speed){
	img=Bitmap.createScaledBitmap(pic, size, size, true);
	X=x;
	Y=y;
	cx=img.getWidth()/2+x;
	cy=img.getHeight()/2+y;	
	this.speed=speed;
}

/**
 * This constructor leaves the position and center at zero, so callers must place the sprite with
 * setXY before drawing it.
 */
public Drop (Bitmap pic, int size, float speed){
	img=Bitmap.createScaledBitmap(pic, size, size, true);
	this.speed=speed;
}

public void setXY(float x, float y){
	X=x;
	Y=y;
	cx=img.getWidth()/2+x;
	cy=img.getHeight()/2+y;
}


public void Move(float x, float y){
	X+=x;
	Y+=y;	
	cx+=x;
	cy+=y;
	
}

/**
 * Canvas y grows downward, so the negative step moves the sprite up; with speed 2, Y goes from 100
 * to 98.
 */
public void MoveY(){
	Move(0,-speed);
}


public void Draw(Canvas c){
	
	c.drawBitmap(img, X, Y, null);

}
	

}
