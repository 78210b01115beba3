/*
 * Runs an animated live wallpaper in which flower bitmaps grow, spin and fade over a
 * radial-gradient background between two layers of falling drops. The service hands out a
 * FlowersEngine, which reads its settings from the "roses_settings" preferences and rebuilds all
 * flowers, drops and paints through initObjects whenever a preference or the surface size changes.
 * Drawing is a self-reposting Runnable on the engine's Handler that runs while the wallpaper is
 * visible. An orientation sensor listener feeds a tilt angle that shifts flowers sideways each
 * frame.
 */
package com.landalin.rosespro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.landalin.utils.Mathematic;
import com.landalin.utils.MySQLite;

public class RosesLive extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new FlowersEngine();
    }

    // live wallpaper engine drawing the flowers
    class FlowersEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * These three defaults are overwritten as soon as the constructor calls
	 * onSharedPreferenceChanged, which uses 30, 15 and 150 when a key is missing.
	 */
	private int maxSpeed = 50; 
	private int maxObjects = 31; 
	private int maxSize = 350;
	/**
	 * Outer and centre colours of every RadialGradient; set only by chooseTheme.
	 */
	private int darkColor;
	private int lightColor;
	private Bitmap dropImg;
	private String bTheme;
	private boolean showDrops;
	private boolean movement;
	private boolean dynLights;
	private int midColor;
	/**
	 * Created on the engine's thread, so drawFrame and every posted mDraw run there.
	 */
	private final Handler mHandler = new Handler();
	float x,y;
	private Paint backPaint;
	private Paint frontPaint;

	/**
	 * Drops drawn behind the flowers and drops drawn in front of them; each array holds twice as
	 * many drops as there are flowers.
	 */
	Drop [] dropsBack;
	Drop [] dropsFront;
	
	int paintX; 
	int paintY;
	int paintRadius;
	/**
	 * Opacity of frontPaint during the cross-fade in animBack, counted down from 255.
	 */
	int alpha1; 
	int alpha2; 
	private float angle = 0;

	MySQLite dbHelper;
	TypedArray itemsList;
	/**
	 * One-based indices into itemsList, taken from the database; flower bitmaps cycle through them
	 * in order.
	 */
	int[] selectedItems;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private static final int SHAKE_THRESHOLD = 800;
	private int screen_width;
	private int screen_height;
	
	boolean firstRun;
	private SharedPreferences mPrefs;

	/**
	 * xz_angle is the tilt in radians, negated, that getShiftX turns into a sideways shift per
	 * frame; it is kept at 0 when the gyroscope setting is off.
	 */
	private double zy_angle; //orientation[1]
	private double xz_angle;
	boolean isGyro;

	int back_x, back_y;
	long lastUpdate;
	float last_x;
	float last_y;
	float last_z;
	float accel;
	float accelPrevious;
	float z;
	boolean isShake;
	
	/**
	 * One flower per grid cell, rebuilt by initObjects.
	 */
	Flower[] flowers;
	float[] orientation = new float[3];
	Mathematic math = new Mathematic();
	
	/**
	 * Maps a theme name, ignoring case, to a dark and a light colour; a name not listed leaves
	 * both colours as they were, so the previous theme stays.
	 */
	public void chooseTheme(String thName) {

		if (thName.equalsIgnoreCase("White")) {
			darkColor = Color.argb(255, 4, 148, 190);
			lightColor = Color.argb(255, 190, 240, 254);
		} else if (thName.equalsIgnoreCase("Blue")) {
			darkColor = Color.argb(255, 0, 0, 0);
			lightColor = Color.argb(255, 32, 32, 255);
		} else if (thName.equalsIgnoreCase("Purple")) {
			darkColor = Color.argb(255, 0, 0, 0);
			lightColor = Color.argb(255, 178, 62, 252);
		} else if (thName.equalsIgnoreCase("Orange")) {
			darkColor = Color.argb(255, 118, 32, 2);
			lightColor = Color.argb(255, 252, 87, 14);
		} else if (thName.equalsIgnoreCase("Red")) {
			darkColor = Color.argb(255, 0, 0, 0);
			lightColor = Color.argb(255, 254, 14, 14);
		} else if (thName.equalsIgnoreCase("Pink")) {
			darkColor = Color.argb(255, 111, 1, 71);
			lightColor = Color.argb(255, 255, 137, 243);
		} else if (thName.equalsIgnoreCase("Yellow")) {
			darkColor = Color.argb(255, 118, 54, 2);
			lightColor = Color.argb(255, 255, 255, 0);
		} else if (thName.equalsIgnoreCase("Ruby red")) {
			darkColor = Color.argb(255, 0, 0, 0);
			lightColor = Color.argb(255, 247, 27, 27);
		} else if (thName.equalsIgnoreCase("Green")) {
			darkColor = Color.argb(255, 5, 68, 0);
			lightColor = Color.argb(255, 23, 250, 6);
		} else if (thName.equalsIgnoreCase("Black")) {
			darkColor = Color.argb(255, 0, 0, 0);
			lightColor = Color.argb(255, 143, 143, 143);
		} else if (thName.equalsIgnoreCase("Yellow Red")) {
			darkColor = Color.argb(255, 219, 5, 5);
			lightColor = Color.argb(255, 252, 231, 3);
		} else if (thName.equalsIgnoreCase("Yellow Green")) {
			darkColor = Color.argb(255, 4, 172, 28);
			lightColor = Color.argb(255, 252, 231, 3);
		} else if (thName.equalsIgnoreCase("Orange Red")) {
			darkColor = Color.argb(255, 141, 6, 6);
			lightColor = Color.argb(255, 255, 133, 3);
		} else if (thName.equalsIgnoreCase("Yellow Blue")) {
			darkColor = Color.argb(255, 6, 30, 152);
			lightColor = Color.argb(255, 255, 246, 3);
		} else if (thName.equalsIgnoreCase("Purple Red")) {
			darkColor = Color.argb(255, 219, 5, 5);
			lightColor = Color.argb(255, 178, 62, 252);
		} else if (thName.equalsIgnoreCase("Rainbow")) {
			darkColor = Color.argb(255, 146, 2, 78);
			lightColor = Color.argb(255, 243, 252, 6);
		}
		
	}

	  /**
	   * Reads the display size as a first guess (onSurfaceChanged replaces it), starts orientation
	   * updates at game rate and loads the settings.
	   */
	  FlowersEngine() {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();		
			screen_width = display.getWidth();
			screen_height = display.getHeight();
			
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);		
			
            // firstRun ends up true only when "first_run" has never been stored.
            mPrefs = getSharedPreferences("roses_settings", MODE_PRIVATE);
    		if (mPrefs.contains("first_run")) {
    			firstRun = mPrefs.getBoolean("first_run", false);
    		} else {
    			firstRun = mPrefs.getBoolean("first_run", true);
    		}
    		
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Calling the listener by hand with a null key loads every setting and builds the
			// scene once, because the method ignores the key.
			onSharedPreferenceChanged(mPrefs, null);
	  }
	  @Override
	  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	        bTheme = prefs.getString("flowers_themes", "Blue"); maxSpeed = prefs.getInt("flowers_speed", 30);
			maxObjects = prefs.getInt("flowers_numbers", 15); maxSize = prefs.getInt("flowers_size", 150);
			showDrops = prefs.getBoolean("show_drops", true); movement = prefs.getBoolean("movement", false);
			dynLights = prefs.getBoolean("dynamic_light", true);
			isGyro = prefs.getBoolean("gyroscope", true);
			// The previous TypedArray is recycled before a new one is obtained, since every
			// preference change obtains a fresh one.
			if (itemsList != null) itemsList.recycle();
			itemsList = getBaseContext().getResources().obtainTypedArray(R.array.items);
			dbHelper = new MySQLite(getBaseContext(), itemsList.length());
	        
	  		if (mPrefs.contains("first_run")) {
	  			firstRun = mPrefs.getBoolean("first_run", false);
	  		} else {
	  			firstRun = mPrefs.getBoolean("first_run", true);
	  		}
	  		
	  		// With no selection stored, the first item (index 0 in itemsList) is used alone.
	  		selectedItems = dbHelper.getSelected();
	  		dbHelper.close();
	  		if (selectedItems == null) {
	  			selectedItems = new int[1];
		  		selectedItems[0] = 1; //By default the first item
	  		}
	  	
	        chooseTheme(bTheme);
	        initObjects();		  
	  }
	    /**
	     * Rebuilds both paints, the flower grid and both drop layers from the current settings and
	     * screen size; it must run after chooseTheme so the gradients take the new colours.
	     */
	    public void initObjects() {
	    	int paintX, paintY;
	    	if (backPaint == null) backPaint = new Paint();	
	    	backPaint.setDither(true);
	        backPaint.setAntiAlias(true);
	        alpha1 = 255; 
	        backPaint.setAlpha(alpha1);
	        paintRadius = 0; 
	        // The radius is the longer screen side, so the gradient reaches the far edge from the
	        // centre; for 1080x1920 it is 1920.
	        if (screen_width > screen_height) paintRadius = screen_width; 
	        else paintRadius = screen_height;
	        
	        if (dynLights) {
	        	paintX = math.rndRange(0, screen_width);
	        	paintY = math.rndRange(0, screen_height);
	        }
	        else {
	        	paintX = screen_width/2;
	        	paintY = screen_height/2;
	        }
	        
	        // With dynamic lights off this centred gradient is never drawn, because animate then
	        // paints only frontPaint.
	        backPaint.setShader(new RadialGradient(paintX, paintY, paintRadius, lightColor, darkColor, Shader.TileMode.CLAMP));
	        
	        if (frontPaint == null) frontPaint = new Paint();	
	    	frontPaint.setDither(true);
	        frontPaint.setAntiAlias(true);
	        alpha2 = 255; 
	        frontPaint.setAlpha(alpha2);
	        if (screen_width > screen_height) paintRadius = screen_width; 
	        else paintRadius = screen_height;
	        
	        if (dynLights) {
	        	paintX = math.rndRange(0, screen_width);
	        	paintY = math.rndRange(0, screen_height);
	        }
	        else {
	        	// Static mode lights the screen from the top-left corner, since only frontPaint is
	        	// drawn then.
	        	paintX = 0;
	        	paintY = 0;
	        }
	        
	        frontPaint.setShader(new RadialGradient(paintX, paintY, paintRadius, lightColor, darkColor, Shader.TileMode.CLAMP));
	        
	        // flowers are placed one per cell of a grid with colls columns
	        int colls = 5;
            // The flower count is rounded down to a whole number of rows of five: 17 gives rows =
            // 3 and 15 flowers, 15 stays 15.
            int rows = maxObjects/colls;
            maxObjects = colls*rows;
	    	flowers = new Flower[maxObjects];
			int xSectors = screen_width/colls;
			int ySectors = screen_height/rows;
			
            int k = 0, l = 0;
            
            int direct = 1;
            
            Log.i("maxObjects= ", Integer.toString(maxObjects));
			
            for (int j=0;j<rows; j++) {
            	for (int i=0; i<colls; i++) {
				if (l==selectedItems.length) {l = 0;}
				// Subtracting 1 turns the one-based selection into a TypedArray index; l wraps to
				// 0 so a selection of two items alternates A, B, A, B across the grid.
				Drawable d = itemsList.getDrawable(selectedItems[l] - 1);
				Bitmap f = ((BitmapDrawable) d).getBitmap();
				
				// Each flower starts at a random point inside its own cell, which spreads them
				// evenly; on a 1080-pixel-wide screen each column is 216 pixels wide.
				int x = math.rndRange((i)*xSectors, (i+1)*xSectors);
				int y = math.rndRange((j)*ySectors, (j+1)*ySectors);
				int size = math.rndRange(120, maxSize);
				// Speed is a random step scaled by 0.05, so with maxSpeed 30 it lies roughly
				// between 0.05 and 1.5; it drives both the spin and the growth in animate.
				float speed = math.rndRange(1, maxSpeed)*0.05F;
			
			// Even-numbered flowers get direction 1 and odd ones -1, alternating along the grid.
			if (k%2 == 0) {direct = 1;} else {direct = -1;};
			flowers[k] = new Flower(f, x, y, size, speed, direct);
			// Starting at scale 0 makes every flower grow in from nothing.
			flowers[k].scale = 0;
			k ++; l++;
            	}		
		}
            dropImg = BitmapFactory.decodeResource(getResources(), R.drawable.waterdrop);            
            // Back drops are 5 to 30 in size with speed 1 to 3, front drops 10 to 50 with speed 1
            // to 5, so nearer drops look larger and fall faster.
            dropsBack = new Drop[maxObjects*2];
            for (int i = 0; i < dropsBack.length; i++) {
            	int x = math.rndRange(0, screen_width);
            	int y = math.rndRange(0, screen_height);
            	int size = math.rndRange(5, 30);
            	int speed = math.rndRange(1, 3);
            	dropsBack[i] = new Drop(dropImg, x, y, size, speed);
            }
            dropsFront = new Drop[maxObjects*2];
            for (int i = 0; i < dropsFront.length; i++) {
            	int x = math.rndRange(0, screen_width);
            	int y = math.rndRange(0, screen_height);
            	int size = math.rndRange(10, 50);
            	int speed = math.rndRange(1, 5);
            	dropsFront[i] = new Drop(dropImg, x, y, size, speed);
            }            
	  }

	  @Override
	  public void onCreate(SurfaceHolder surfaceHolder) {
	    super.onCreate(surfaceHolder);
	    surfaceHolder.setFormat(PixelFormat.RGBA_8888);
	    setTouchEventsEnabled(true);
	  }
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	    // Stops the draw loop, the sensor and the preference listener that the constructor
	    // started, so none of them keeps calling into a destroyed engine.
	    mHandler.removeCallbacks(mDraw);
	    mSensorManager.unregisterListener(mListener);
	    mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	  }
	  @Override
	  public void onVisibilityChanged(boolean visible) {
	    // Becoming visible starts the draw loop; hiding removes the queued frame so drawing stops.
	    mVisible = visible;
	    if (visible) {
	      mHandler.post(mDraw);
	    } else {
	      mHandler.removeCallbacks(mDraw);
	    }
	  }

	  @Override
	  public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    super.onSurfaceChanged(holder, format, width, height);
	    this.screen_width = width;
	    this.screen_height = height;
	    
	    // Rebuilding on every size change fits the grid and the gradients to the new width and
	    // height, such as after a rotation.
	    initObjects();
	    
	    mHandler.post(mDraw);
	  }

	  @Override
	  public void onSurfaceCreated(SurfaceHolder holder) {
	    super.onSurfaceCreated(holder);
	  }

	  @Override
	  public void onSurfaceDestroyed(SurfaceHolder holder) {
	    super.onSurfaceDestroyed(holder);
	    mVisible = false;
	    mHandler.removeCallbacks(mDraw);
	  }

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
		    int xPixelOffset, int yPixelOffset) {
	    // Posting one frame on a home-screen scroll is enough, because drawFrame removes any
	    // duplicate before reposting.
	    mHandler.post(mDraw);
	}	  
	  @Override
	  public void onTouchEvent(MotionEvent event) {
		  int eventaction = event.getAction();
		  int X = (int)event.getX(); int Y = (int)event.getY();	
	    	
	          switch (eventaction){
	    	     case MotionEvent.ACTION_DOWN:
    	        	 int rndSize = math.rndRange(maxSize/2, maxSize);
    	        	 int rndSpeed = math.rndRange(5, maxSpeed); 
	        		 break;
	    	     case MotionEvent.ACTION_UP:
	    	    	 break;
	    	     case MotionEvent.ACTION_MOVE:	  
	    	    	 break;
	        } 
	        
	       super.onTouchEvent(event);
	  }
	  
	  /**
	   * Converts orientation readings into xz_angle; event.values is in degrees, with index 1 the
	   * pitch and index 2 the roll.
	   */
	  private final SensorEventListener mListener = new SensorEventListener() {

		   @Override
		   public void onSensorChanged(SensorEvent event) {
				 orientation = event.values;
				 zy_angle = orientation[1];
				 // In portrait the roll is used, in landscape the pitch, so tilting sideways
				 // relative to the screen always moves the flowers.
				 if (screen_height > screen_width) {
				 	xz_angle = -Math.toRadians(orientation[2]);
				  } else {
				    xz_angle = -Math.toRadians(orientation[1]);
				  }
				  if (!isGyro) {xz_angle = 0;}
		   }
		   
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		  
		  }; 
	  
	  
	  private boolean mVisible;
	  private final Runnable mDraw = new Runnable() {
	    @Override
	    public void run() {
	      drawFrame();
	    }
	  };
	  
	  void drawFrame() {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas c = null;
        try {
          c = holder.lockCanvas();
          if (c != null) {
            animate(c);
          }
        } finally {
          if (c != null) {
			try {
				holder.unlockCanvasAndPost(c);
			} catch (IllegalArgumentException exc) {
			} 
		  }
        }
        // Clearing pending callbacks first keeps only one mDraw queued even after extra posts from
        // scrolls or surface changes; the frame is reposted only while visible, which forms the
        // loop.
        mHandler.removeCallbacks(mDraw);
        if (mVisible) {
          mHandler.post(mDraw);
        }
      }
	  
	  // draws the drops and lets them fall, respawning those far below the screen
	  private void animDrops(Canvas c, Drop[] drops) {
	    	for (int i=0; i<drops.length; i++) {
	    		drops[i].Draw(c);
	    		drops[i].Move(0, drops[i].speed);
	    		// A drop is recycled once it falls below one and a half screen heights, such as
	    		// past 2880 on a 1920-high screen, and restarts at a random point on the screen.
	    		if (drops[i].Y > 1.5*screen_height) 
	    		{
		    		int x = math.rndRange(0, screen_width);
		   	     	int y = math.rndRange(0, screen_height);
		   	     	drops[i].setXY(x,y);
	    		}
	    	}
	    }
	    
	    private void animBack(){
	    	 // Cross-fades between gradients: alpha drops by 5 per frame, so a cycle lasts 51
	    	 // frames, after which the front paint takes over the current gradient at full opacity
	    	 // and the back paint gets a new random one.
	    	 alpha1 = alpha1 - 5;
	   	 	if (alpha1 <= 0) { alpha1 = 255; 
	   	 	// Copying the back paint into the front before replacing the back's shader keeps the
	   	 	// old picture on top, so the switch shows no jump.
	   	 	frontPaint.set(backPaint);
	   	 	paintRadius = math.rndRange(screen_width, (int)(screen_width*1.5F));
	   	 	paintX = math.rndRange(0, screen_width);
	   	 	paintY = math.rndRange(0, screen_height);
	   	 	backPaint.setShader(new RadialGradient(paintX, paintY, paintRadius, lightColor, darkColor, Shader.TileMode.CLAMP)); 
	   	 	}
	   	   // Called every frame, so the front layer becomes more transparent and the new back
	   	   // gradient shows through.
	   	   frontPaint.setAlpha(alpha1);   	
	    }
	    
	    private void animate(Canvas canvas) {
	        canvas.save();
	        
	        // Dynamic lights draw the new gradient below and the fading old one above it;
	        // otherwise only the fixed corner gradient is drawn.
	        if (dynLights) {
	        	animBack();
	        	canvas.drawRect(0, 0, screen_width, screen_height, backPaint);
	        	canvas.drawRect(0, 0, screen_width, screen_height, frontPaint);
	        } else {
	        	canvas.drawRect(0, 0, screen_width, screen_height, frontPaint);
	        }
	        // The draw order gives the layering: background, back drops, flowers, front drops.
	        if (showDrops) animDrops(canvas, dropsBack);
            for (Flower f: flowers) {
            	f.angle += f.speed;
            	// Growth is speed/100 per frame, so a flower with speed 1.0 reaches scale 3 after
            	// 300 frames.
            	f.scale = f.scale + f.speed*0.01F;
            	// Once grown past size/100 or past 3, the flower stops fading in place and loses
            	// alphaStep opacity each frame.
            	if (f.scale > f.size/100 || f.scale > 3) {
            		f.alpha -= f.alphaStep;

	            	// A flower is respawned when it has faded out or drifted off the left or right
	            	// edge from tilt, with scale and alpha reset so it grows again.
	            	if (
	            		(f.alpha <= 0) || 
	            		(f.X > screen_width) || 
	            		(f.X < (-f.getImg().getWidth()))
	            		) {
	            		f.scale = 0;
	            		f.alpha = 255;
	            		float x = math.rndRange(0, screen_width);
	            		float y = math.rndRange(0, screen_height);
	            		// When movement is on, the new y is negated so the flower starts above the
	            		// top edge and drifts down at its speed.
	            		if (movement) {y = -y;}
	            		f.setXY(x, y);
	            	}
            	}
            	
            	f.setAlpha(f.alpha);
            	f.ScaleRotate(canvas, f.scale, f.angle);
            	if (movement) {f.Move(0, f.speed);};
            	// Tilt moves every flower by the same horizontal amount each frame.
            	if (isGyro) {f.Move(getShiftX(), 0);};
            }
            
            drawTouchPoint(canvas);
            
            if (showDrops) animDrops(canvas, dropsFront);
	        canvas.restore();
	      }
	    private float getShiftX() { 
	    	// Five pixels per radian per frame: a 30-degree roll gives about -0.52 radians, or
	    	// about -2.6 pixels per frame.
	    	return (float)(xz_angle*5);
	      }	    
	    private void drawTouchPoint(Canvas c) {
	      }
	    private void changeTheme() {   
		   	 	// Picks a random theme, rebuilds the scene with its colours and stores it, which
		   	 	// also triggers onSharedPreferenceChanged and a second rebuild.
		   	 	String[] themeList = getResources().getStringArray(R.array.flowers_themesfix);
		   	 	int themeIndex = math.rndRange(0, themeList.length-1);
		   	 	chooseTheme(themeList[themeIndex]);
				initObjects();					 
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("flowers_themes", themeList[themeIndex]);
				editor.commit();				
	    }
    }
}
