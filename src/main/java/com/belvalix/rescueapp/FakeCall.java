/*
 * Simulates an incoming phone call. onCreate shows the caller name saved under "fakedata" and
 * starts the default ringtone. Dragging the answer image goes through a GestureDetector whose
 * scroll callback shifts the image's left margin. On release, a drop on the right half answers the
 * call and starts a Timer whose task posts to a main-thread Handler that shows the elapsed time; a
 * drop on the left half animates the image back. An activity touch, back, pause or destroy stops
 * the ringtone, and touching the end image finishes the activity.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

public class FakeCall extends Activity {

	// SharedPreferences
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private GestureDetector gestureDetector;
	// image dragged to answer the fake call
	private ImageView mAnswerImage;
	// image touched to end the fake call
	private ImageView mEndImage;
	private Animation slideRightOut;
	private ViewFlipper viewFlipper;
	private ImageView end;
	Ringtone ringtone;

	// For Timer
	TextView timerText;
	long starttime = 0;
	Timer timer;
	// For Fake call name
	TextView fakedata;
	TextView fakebomma;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fakecall);
		mAnswerImage = (ImageView) findViewById(R.id.fakestart);
		mEndImage = (ImageView) findViewById(R.id.fakeend);

		fakedata = (TextView) findViewById(R.id.fakename);
		fakebomma = (TextView) findViewById(R.id.fakebomma);
		timerText = (TextView) findViewById(R.id.faketimer);

		pref = getSharedPreferences("Preference", MODE_PRIVATE);
		editor = pref.edit();

		// A null default lets an absent key be told apart from a stored name, which then shows
		// "Unknown Number".
		String mfakedata = pref.getString("fakedata", null);

		if (mfakedata != null) {
			fakedata.setText(mfakedata);
		} else {
			fakedata.setText("Unknown Number");
		}

		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		slideRightOut.setFillEnabled(true);
		slideRightOut.setFillAfter(true);

		gestureDetector = new GestureDetector(new MyGestureDetector());

		Uri ringtoneUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = RingtoneManager.getRingtone(this, ringtoneUri);

		ringtone.play();

		// Consuming the touch here keeps it from reaching the activity's onTouchEvent.
		mEndImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				ringtone.stop();
				return true;
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ringtone.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ringtone.stop();
		if (timer != null)
			timer.cancel();
	}

	// If We leave the app
	@Override
	protected void onPause() {
		super.onPause();
		ringtone.stop();
	}

	/**
	 * Receives touches that no view consumed. Every such event, including the first press,
	 * silences the ringtone, swaps in the answered image and hides the end button before the
	 * release is judged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		ringtone.stop();
		mAnswerImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.l4));
		mEndImage.setVisibility(View.GONE);

		if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

			int totalWidth = getResources().getDisplayMetrics().widthPixels;
			// The release is judged by the finger's screen position, not the image's: on a
			// 1080-pixel-wide screen, a release at x 540 or more answers.
			if (event.getRawX() >= totalWidth / 2) {

				mAnswerImage.setVisibility(View.GONE);
				fakebomma.setText("");
				// The timer display counts from this moment; ticks every 500 ms keep the seconds
				// digit from lagging by a full second. A later answer replaces the running timer.
				starttime = System.currentTimeMillis();
				if (timer != null)
					timer.cancel();

				timer = new Timer();
				timer.schedule(new UpdateTimerTask(), 0, 500);

			} else {
				snapBack();
			}
		}

		// Every event, including the press and the moves, also goes to the detector so that
		// onScroll can drag the image.
		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * Animates both margins of the answer image from their current values to 0 over 200 ms. Layout
	 * params of any other type leave the image where it is.
	 */
	private void snapBack() {
		if (mAnswerImage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mAnswerImage
					.getLayoutParams();
			final int startValueX = marginLayoutParams.leftMargin;
			final int startValueY = marginLayoutParams.topMargin;

			mAnswerImage.clearAnimation();

			Animation animation = new Animation() {

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// A linear blend toward 0: a start margin of 300 at interpolated time 0.5
					// gives 150. The decelerate interpolator bends the time, not this formula.
					int leftMarginInterpolatedValue = (int) (startValueX + (0 - startValueX)
							* interpolatedTime);
					marginLayoutParams.leftMargin = leftMarginInterpolatedValue;
					int topMarginInterpolatedValue = (int) (startValueY + (0 - startValueY)
							* interpolatedTime);
					marginLayoutParams.topMargin = topMarginInterpolatedValue;
					mAnswerImage.requestLayout();
				}
			};

			animation.setDuration(200);
			animation.setInterpolator(new DecelerateInterpolator());
			mAnswerImage.startAnimation(animation);
		}
	}

	/**
	 * The handler is built during construction on the main thread, so its callback runs there and
	 * can update the TextView, which the Timer's own thread may not.
	 */
	final Handler timerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			long millis = System.currentTimeMillis() - starttime;
			// Example: 125400 ms gives 125 s, which is 2 minutes and 5 seconds, shown as "2:05".
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			timerText.setText(String.format("%d:%02d", minutes, seconds));

			return false;
		}
	});

	/**
	 * Only forwards each tick as an empty message, so no view work happens on the timer thread.
	 */
	class UpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			timerHandler.sendEmptyMessage(0);
		}

	};

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so subtracting it makes the image
			// follow the finger: a 30-pixel move to the right gives -30 and raises the margin by
			// 30.
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mAnswerImage
					.getLayoutParams();
			marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin - distanceX);
			mAnswerImage.requestLayout();
			return true;
		}

	}

}
