/*
 * Bound service that, when created, places a text window at the top of the screen showing the
 * address held in RescueScreen.strReturnedAddress, and takes it down when destroyed. Clients send
 * messages to the Messenger returned from onBind. IncomingHandler dispatches them by msg.what
 * either to play, which only builds the window if mOverlay is still null, or to setVideoLoop,
 * which stores a flag. mOverlay is the shared state that decides both whether a window is created
 * and what onDestroy removes.
 */
package com.belvalix.rescueapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SimpleService extends Service {
	private static final String TAG = "TestVideoService";

	public static final int MSG_PLAY_VIDEO = 1;
	public static final int MSG_VIDEO_LOOP_MODE = 2;

	public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
	public static final String KEY_VIDEO_LOOP_MODE = "KEY_VIDEO_LOOP_MODE";

	private RelativeLayout mOverlay;
	/**
	 * The handler is built without a looper argument, so it uses the looper of the thread creating
	 * the service, and messages are handled on that thread.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	private boolean mVideoLoop = true;
	private TextView mAddressView;	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		play("/mnt/sdcard/ECD_iPhone_demo.mp4");
		System.out.println("checkkk");
		Log.d(TAG, "Service has started");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Serice destroyed");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Takes down the window that createOverlay added through play in onCreate.
		wm.removeView(mOverlay);
		mOverlay = null;
		mAddressView = null;
	}

	private void setVideoLoop(boolean value) {
		mVideoLoop = value;
	}

	private boolean play(String url) {
		System.out.println("checking inside");  
		
		// A second call, for example from MSG_PLAY_VIDEO, finds mOverlay set and adds no further
		// window.
		boolean isCreated = (mOverlay != null);
		createOverlay(isCreated);

		return true;
	}

	// Shows the current address in an overlay at the top of the screen.
	private void createOverlay(boolean isCreated) {
		if (isCreated) {
			return;
		}
		pref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		editor = pref.edit();

		// The window is full width and 150 pixels tall, shown as a system alert. It never takes
		// focus, and touches outside it pass to the windows below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				150,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP;
		mOverlay = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.overlay, null);
		mOverlay.setBackgroundResource(R.drawable.overlaycolor);
		System.out.println(pref.getString("LocContent",null)+"getttttttttt");
	
		mAddressView = (TextView) mOverlay.findViewById(R.id.textView1);

		// The text is read once here, so later changes to the address do not appear in this
		// window.
		mAddressView.setText(RescueScreen.strReturnedAddress);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(mOverlay, params);
	}

	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Unknown message codes fall through to the base Handler.
			switch (msg.what) {
			case MSG_PLAY_VIDEO:
				Bundle b = msg.getData();
				String url = b.getString(SimpleService.KEY_VIDEO_URL);
				play("/mnt/sdcard/ECD_iPhone_demo.mp4");
				break;
			case MSG_VIDEO_LOOP_MODE:
				b = msg.getData();
				// getBoolean returns false when the key is absent, so a message without it turns
				// looping off.
				boolean value = b.getBoolean(SimpleService.KEY_VIDEO_LOOP_MODE);
				setVideoLoop(value);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
