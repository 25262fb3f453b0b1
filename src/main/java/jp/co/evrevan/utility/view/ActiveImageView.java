/*
 * An image view that dims itself while pressed or disabled by switching its image alpha between a
 * pressed value (150 unless changed) and 255. Touch events only adjust that alpha and are then
 * handed to the ImageView handler in every case. setEnabled calls enable or disable, which also
 * switch clickability. Each alpha change is queued with post and applied through whichever alpha
 * call the running API level offers.
 */
package jp.co.evrevan.utility.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ActiveImageView extends ImageView {

	/**
	 * Alpha on a 0 to 255 scale, used while a touch is down and while the view is disabled.
	 */
	private int mPressedAlpha = 150;

	private int mNonPressedAlpha = 255;

	private boolean mIsPressed = false;

	private boolean mIsEnable = true;

	public ActiveImageView(Context context) {
		super(context);
		_initialize(context);
	}

	public ActiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_initialize(context);
	}

	public ActiveImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		_initialize(context);
	}

	public void setPressedAlpha(int alpha) {
		mPressedAlpha = alpha;
	}

	public void disable() {
		setAlphaSDKCheck(mPressedAlpha);
		setClickable(false);
		mIsEnable = false;
	}

	public void enable() {
		setAlphaSDKCheck(mNonPressedAlpha);
		setClickable(true);
		mIsEnable = true;
	}

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change of state, so repeating the same value posts no alpha change;
        // isEnabled reports this flag.
        if (mIsEnable != enabled) {
            if (enabled) {
                enable();
            } else {
                disable();
            }
        }
    }

    @Override
    public boolean isEnabled() {
    	return mIsEnable;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Full alpha returns only if the finger lifts inside the view; a release outside keeps
			// whatever alpha the last move left.
			if (mIsEnable && mIsPressed && isIn(event)) {
				setAlphaSDKCheck(mNonPressedAlpha);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (mIsEnable) {
				setAlphaSDKCheck(mPressedAlpha);
				mIsPressed = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging outside restores full alpha, and moving back in does not dim again because
			// only ACTION_DOWN sets the pressed alpha.
			if (mIsEnable && !isIn(event)) {
				setAlphaSDKCheck(mNonPressedAlpha);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A scrolling parent took the gesture, so no ACTION_UP follows.
			if (mIsEnable) {
				setAlphaSDKCheck(mNonPressedAlpha);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isIn(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Event coordinates are relative to this view and the edges count as inside, e.g. with
		// width 100, x = 100 is in.
		return (0 <= x && x <= getWidth() && 0 <= y && y <= getHeight());
	}

	/**
	 * 初期化処理
	 * view生成時に呼び出される。
	 * @param context
	 */
	protected void _initialize(Context context) {
		setBackgroundColor(Color.BLACK);
	}

    private void setAlphaSDKCheck(final int alpha) {

        // Posting defers the change to the view's message queue, so it takes effect after the
        // current call returns.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            // Before Honeycomb the int overload takes 0 to 255 directly.
                            setAlpha(alpha);
                        } else {
                            // The float overload takes 0 to 1, so 150 becomes about 0.59; it fades
                            // the whole view, background included.
                            setAlpha((float) alpha / 255);
                        }
                    } else {
                        // From Jelly Bean on, only the drawable is faded, and the 0 to 255 value
                        // is used as is.
                        setImageAlpha(alpha);
                    }

                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

        });
    }
}
