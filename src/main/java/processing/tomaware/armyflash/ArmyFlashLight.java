/*
 * Turns the phone into a torch with a coloured glass effect. setup opens the camera when the
 * device has a flash, loads the saved settings from a one-row SQLite table, and sizes a 3:5 panel
 * below a strip kept free for a banner ad. draw runs a state machine. In the main state, taps on
 * the top band toggle torch mode, taps on the middle band start an animation that grows the tinted
 * glass to fill the screen, and drags in the lower band move three sliders. Changes are written
 * back to the table, and ad views are only touched through the UI thread.
 */
package processing.tomaware.armyflash;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ketai.data.KetaiSQLite;

import processing.core.PApplet;
import processing.core.PImage;

public class ArmyFlashLight extends PApplet {

	//GUI
	PImage Close;
	PImage FlashOff;
	PImage FlashOn;
	PImage baterkaOn;
	PImage baterkaOff;
	PImage navod;
	PImage sklo;
	PImage tl1, tl2, tl3;
	
	//RGB slidery
	float PosR, PosG, PosB;
	
	//GUI variables
	int dX, dY, posX, posY;
	/**
	 * Frame counter for the zoom animation, running from 0 to 10 in state 19 and from 10 back to 0
	 * in state 21.
	 */
	int krok;
	/**
	 * Height in pixels kept free at the top for the banner, which is added above the sketch in
	 * onCreate.
	 */
	int AdOffset = 90;
	int last_click = millis();
	/**
	 * Touch state from the previous frame, so that pressed-now and not-pressed-before detects the
	 * first frame of a touch.
	 */
	boolean MousePressed =false;
	int OldWidth, OldHeight;
	/**
	 * The states are 0 (apply the loaded torch state once), 10 (main screen), 19 (zoom in), 20
	 * (full-screen colour), 21 (zoom out) and 100 (exit).
	 */
	int state = 0;
	//Svetlo
	boolean On;	
	/**
	 * Alpha of the help overlay, starting at 220; it reaches 0 by fading or when the screen is
	 * touched.
	 */
	int navodstav = 220;
	//Seetings
	KetaiSQLite db;
	private AdRequest adRequest;
	private InterstitialAd interstitial;
	int navod_cas = millis();
	
	
	
  /**
   * Init must run before LoadConf because it sets hasFlash. LoadConf overwrites the slider and On
   * defaults set below whenever a saved row exists.
   */
  public void setup() {
	  	Init();
		frameRate(30);
		StartCam();
		SetLayout();

		//GUI
		
		baterkaOn = loadImage("baterkaOn.png");
		baterkaOff = loadImage("baterkaOff.png");
		navod = loadImage("Navod.png");
		sklo = loadImage("sklo.png");
		tl1 = loadImage("tl1.png");
		tl2 = loadImage("tl2.png");
		tl3 = loadImage("tl3.png");
		
			
		//RGB slidery
		PosR = 1.0f;
		PosG =1.0f;
		PosB = 1.0f;
		
		//Svetlo
		On=false;
		
		LoadConf();
		}

	/**
	 * Fits a 3:5 panel into the screen under the ad strip. For a 480x800 screen, dY=800 exceeds
	 * 710, so dY=710 and dX=426, giving posX=27 and posY=90.
	 */
	public void SetLayout() {
		// GUI layout, podla velkosti displeya
		dX = width;
		dY = dX*5/3;
		if (dY > height-AdOffset) {
			dY = (height-AdOffset);
			dX = dY *3/5;
		}
		posX = (width - dX)/2;
		posY = AdOffset + (height-AdOffset - dY)/2;
		OldHeight = height;
		OldWidth = width;
	}

	public void draw() {
		// Recomputes the layout when the surface size changes, for example after a resize.
		if (height != OldHeight || width != OldWidth) {
			SetLayout();
		}
			background(0);
			
			// Runs once after setup, so the camera matches the saved On value before the main
			// screen shows.
			if (state == 0) {
				if (On) {
					EnableFlash();
				} else {
					DisableFlash();
				}
				state = 10;
				navod_cas = millis();
			} else if (state == 10) {
				// Hlavna stav
				refreshAds();
				noTint();
					
				if (On)image(baterkaOn, posX,posY, dX,dY);
				else image(baterkaOff, posX,posY, dX,dY);
					
				// Navod
				if (navodstav >0) {
					tint(255,navodstav);
					image(navod, posX, posY, dX, dY);
					noTint();
					// After 2000 ms the overlay loses 10 alpha per frame, so it disappears 22
					// frames later.
					if (millis() - navod_cas > 2000) navodstav -= 10;
				}	
				// vypinace
				image(tl1, 
						//pozicia
						posX + dX / 11,
						posY + dY*55/100 + (PosR*30*dY/100) - tl1.height * dX / 1600,
						//dimensions
						tl1.width*dX/800, tl1.height*dX/800
						);
				image(tl2, 
						//pozicia
						posX + 10*dX / 28,
						posY + dY*55/100 + (PosB*30*dY/100) + (dY / 80) - tl2.height * dX / 1600,
						//dimensions
						tl2.width*dX/800, tl2.height*dX/800
						);
				image(tl3, 
						//pozicia
						posX + 10*dX / 15,
						posY + dY*55/100 +(PosG*30*dY/100) - tl2.height * dX / 1600,
						//dimensions
						tl3.width*dX/800, tl3.height*dX/800
						);
				if (On)
				{
				//sklo transparent
				tint(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG, 255);
				image(sklo, posX, posY, dX, dY);
				}
				
				// dotyky na displej
				if (mousePressed) {			
					navodstav = 0;
					//menu
					if (mouseY - posY > 0 && mouseY - posY < dY *15/100) {
				        // Fires on touch-down only, and ignores taps within 200 ms of the previous
				        // toggle.
				        if(mousePressed & !MousePressed && (millis() -last_click)>200) {
							last_click = millis();
							Vibrate();
							On = !On;
							if (On) EnableFlash();
							else DisableFlash();
							SaveConf();
				        }
				   }
					if (mouseY - posY > dY * 15/100 && mouseY - posY < dY *45/100) 
					if(mousePressed & !MousePressed){
						   state = 19;
						   krok = 0;	
	        }
					
					
					//RGB vypinace
					if (mouseY - posY > dY * 45/100 && mouseY - posY < dY *95/100) {
						//Red
						if (mouseX - posX > dX*5/100 && mouseX - posX < dX*30/100) {
							// A touch maps the band from 55% to 85% of dY onto 0..1. With dY=710,
							// a touch 497 px below posY gives (497-390.5)/213 = 0.5. Out-of-band
							// values are clamped.
							PosR = (mouseY - posY - (float)(dY * 55)/100)/((float)(dY * 30)/100);
							if (PosR < 0) PosR = 0;
							if (PosR > 1) PosR = 1;
						}
						if (mouseX - posX > dX*35/100 && mouseX - posX < dX*60/100) {
							PosB = (mouseY - posY - (float)(dY * 55)/100)/((float)(dY * 30)/100);
							if (PosB < 0) PosB = 0;
							if (PosB > 1) PosB = 1;
						}
						if (mouseX - posX > dX*65/100 && mouseX - posX < dX*90/100) {
							PosG = (mouseY - posY - (float)(dY * 55)/100)/((float)(dY * 30)/100);
							if (PosG < 0) PosG = 0;
							if (PosG > 1) PosG = 1;
						}


						
					}
					    
				}
			} else if (state == 19) {
				// prechod stavu
				krok++;
				if (krok==10){
					hideAds();
					SaveConf();
					state = 20;
				}
				background(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG);
				tint(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG, 255);
				image(sklo, posX-krok*10*dX/100, posY-krok*47*dY/1000, dX+dX*2*krok/10, dY+dY*2*krok/10);
				
			} else if (state == 20) {
				background(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG);
				tint(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG, 255);
				// Draws the same frame as step 10 of the animation, so switching states causes no
				// visible jump.
				image(sklo, posX-dX*10/10, posY-dY*47/100, dX*3, dY*3);
				
				if (mousePressed &  !MousePressed) {
					state = 21;
					krok = 10;
				}
			} else if (state == 21) {
				// prechod stavu
				krok--;
				if (krok==0){
					showAds();
					SaveConf();
					state = 10;
				}	
				background(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG);
				tint(50+205*PosG*PosB,50+205*PosR*PosB,50+205*PosR*PosG, 255);
				image(sklo, posX-krok*10*dX/100, posY-krok*47*dY/1000, dX+dX*2*krok/10, dY+dY*2*krok/10);	
				
				
			} else if (state == 100) {
				exit();	
			} 
			
			// Must be the last step of draw so the next frame sees this frame's touch state.
			MousePressed = mousePressed;
	    
		}
	
	  
	Camera camCamera = null;
    Camera.Parameters camParameters;
	boolean hasFlash;
	
	
	

	
	
	
	/**
	 * The camera is opened and its parameters cached only when the flash feature is reported.
	 * Every flash method checks hasFlash before using them.
	 */
	public void Init()
	{
		orientation(PORTRAIT);
		frameRate(40);
	    mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		PackageManager pm = getApplicationContext().getPackageManager();
		hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (hasFlash) {
		camCamera = Camera.open();
		camParameters = camCamera.getParameters();
	}}
	
	public void StartCam()
	{
	}
	/**
	 * Torch mode is set in the cached parameters, and preview is started to light the flash.
	 */
	public void  EnableFlash()
	{
		if (hasFlash) {
		camParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camCamera.setParameters(camParameters);
		camCamera.startPreview();
	}}
	
    Vibrator mVibrator;

    public void Vibrate()
    {
    	mVibrator.vibrate(50);
    }
	
	public void DisableFlash()
	{
		if (hasFlash) {
		camParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camCamera.setParameters(camParameters);
		camCamera.stopPreview();
		}
	}
	
	
	/**
	 * Creates the table with defaults 100/100/100/0 if it is missing, then reads only the first
	 * row. Stored percentages are divided by 100 and clamped, so 50 becomes 0.5. If the table is
	 * empty, the current values stay.
	 */
	public void LoadConf()
	{
		db = new KetaiSQLite(this);
		if (db.connect()) {
			
			 if (!db.tableExists("setup")) {  
				     db.execute("CREATE TABLE setup (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				     		"red INTEGER DEFAULT '100'," +
				     		"green INTEGER DEFAULT '100'," +
				     		"blue INTEGER DEFAULT '100'," +
				     		"onoff INTEGER DEFAULT '0')");
		     }
			
			db.query( "SELECT * FROM setup");
			 if (db.next()) {
				PosR = (float)db.getInt("red")/100;
				 if (PosR < 0) PosR = 0;
					if (PosR > 1) PosR = 1;
					
				PosG =(float)db.getInt("green")/100;
				 if (PosG < 0) PosG= 0;
					if (PosG > 1) PosG = 1;
					
				PosB = (float)db.getInt("blue")/100; 
				 if (PosB < 0) PosB = 0;
					if (PosB > 1) PosB = 1;
					
				On = db.getInt("onoff")==1;
				
			 }
			 
			 
	           
	    }
		
	}
	
	/**
	 * Uses the db created in LoadConf. It deletes every row and inserts one, with sliders stored
	 * as whole percentages, so 0.5 is saved as '50'.
	 */
	public void SaveConf()
	{
		if (db.connect()) {
			String cmd_values = "'"+parseInt(PosR*100)+"',";
			   cmd_values+="'"+parseInt(PosG*100)+"',";
			   cmd_values+="'"+parseInt(PosB*100)+"',";
			   if (On) cmd_values+="'1'";
			   else cmd_values+="'0'";
			   
		     db.execute( "DELETE FROM setup");
	         db.execute( "INSERT into setup ('red', 'green', 'blue', 'onoff') " + "VALUES (" + cmd_values + ")" );
	    }
	}
	
//Admob stuff	
	
	@Override
	public void onResume() {
	  super.onResume();
	  adView.resume();
	}

	@Override
	public void onPause() {
	  adView.pause();
	  super.onPause();
	}

	@Override
	public void onDestroy() {
	  // Releases the camera only when Init opened it.
	  adView.destroy();
	  if (hasFlash) camCamera.release();
	  super.onDestroy();
	}
 
	private AdView adView;

 @Override
 public boolean surfaceKeyDown(int keyCode, KeyEvent e) {
	    // Back in the main state leads to exit on the next frame. In any other state it jumps to
	    // zoom-out from step 10, which returns to the main state. Back is consumed, while other
	    // keys go to the default handler.
	    boolean handled = false;
	    // the back button!
	    if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
	    	if (state != 10)
    		{
    			krok = 10;
    			state = 21;
	    	} else {
    	    state = 100;
	    	}
    } else { // let the system handle all other key events
      handled = super.surfaceKeyDown(keyCode, e);
    }
    return handled;
  }
 
 @Override
 public boolean surfaceKeyUp(int keyCode, KeyEvent e) {
    // Consumes every key-up event.
    return true; 
 }
  
  
 Handler mHandle;

 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		// Maps string message objects to ad actions: hide, show, refresh background, or show the
		// interstitial and then load the next one.
		mHandle = new Handler() {
	
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == "hide") adView.setVisibility(View.GONE);
				else if (msg.obj == "show") adView.setVisibility(View.VISIBLE);
				else if (msg.obj == "refresh") adView.setBackgroundColor(Color.TRANSPARENT);
				else if (msg.obj == "inter") {
					interstitial.show();
					interstitial.loadAd(adRequest);
	}}};
		  
		
		 Window window = this.getWindow();

		    RelativeLayout relativeLayout = new RelativeLayout(this);
		    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		    relativeLayout.setGravity(Gravity.TOP);

		    // The banner sits at the top of a RelativeLayout added over the sketch surface, which
		    // is why AdOffset is reserved.
		    adView = new AdView(this);
		    adView.setAdUnitId("YOUR_AD_UNIT_ID");
		    adView.setAdSize(AdSize.BANNER);
		    relativeLayout.addView(adView);

		    adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		    adView.loadAd(adRequest);
		    window.addContentView(relativeLayout, relativeLayoutParams);
		    // Create an ad.
		    
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		    
		    interstitial.loadAd(adRequest);
		   }
 
 /**
  * draw runs on the sketch thread, and Android views may only be changed on the UI thread, so each
  * ad call is posted there.
  */
 public void hideAds() {
	 runOnUiThread(new Runnable() {
		    public void run() {
		      adView.setVisibility(View.GONE);
	 }});
	  }
 public void showAds() {
	 runOnUiThread(new Runnable() {
		    public void run() {
		      adView.setVisibility(View.VISIBLE);
	 }});
	  }
 
 public void refreshAds() {
	 runOnUiThread(new Runnable() {
		    public void run() {
			      adView.setBackgroundColor(Color.TRANSPARENT);
	 }});
	  }
 
 /**
  * Shows the current interstitial and immediately requests the next one with the same request.
  */
 public void showIntersticial() {
	 
	 runOnUiThread(new Runnable() {
		    public void run() {
		    	 interstitial.show();
		         interstitial.loadAd(adRequest);
	 }});}
 
 

		    


  /**
   * Desktop entry point that launches the sketch by class name and appends any passed arguments.
   */
  public static void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "ArmyFlashLight" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
