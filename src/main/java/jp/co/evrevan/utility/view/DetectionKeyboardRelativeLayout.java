/*
 * A relative layout that guesses whether the soft keyboard is showing by comparing the height
 * offered in each measure pass with its current laid-out height. It reports the result to an
 * optional listener. The first pass made while the current height is 0 records the offered height
 * as the keyboard-free height. Later, a shrink of more than 100 px reports shown, and a growth of
 * more than 100 px back to that recorded height reports hidden.
 */
package jp.co.evrevan.utility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.evrevan.utility.log.DLog;

/**
 * ソフトウェアキーボードが出現しているかいないかを判別できる。
 */
public class DetectionKeyboardRelativeLayout extends RelativeLayout {
	/**
	 * Changes of 100 px or less are ignored in both directions.
	 */
	private final int MIN_KEYBOARD_HEIGHT = 100;
	private KeyboardListener mKeyboardListener = null;
	private int mInitialHeight = 0;

	public DetectionKeyboardRelativeLayout(final Context context) {
		super(context);
	}

	public DetectionKeyboardRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public DetectionKeyboardRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		mKeyboardListener = listener;
	}

	public interface KeyboardListener {
		public void onKeyboardShown();
		public void onKeyboardHidden();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        // Positive means less height is offered than the view now has, e.g. actual 1800 and
        // proposed 1100 give 700, which reports shown.
        int difference = actualHeight - proposedHeight;

        // getHeight is 0 before the first layout, so that pass supplies the keyboard-free height.
        if ((actualHeight == 0) && (proposedHeight != 0)) {
            mInitialHeight = proposedHeight;
        } else if (difference != 0){
            DLog.d("=============== actual:" + actualHeight + ", proposed:" + proposedHeight);
            if (difference > MIN_KEYBOARD_HEIGHT) {
            	// 画面縮小
                // keyboard is shown
            	DLog.d("keyboard appear.");
            	if (mKeyboardListener != null) {
            		mKeyboardListener.onKeyboardShown();
            	}
            } else if ((difference < -MIN_KEYBOARD_HEIGHT) && (proposedHeight == mInitialHeight)) {
                // keyboard is hidden
            	DLog.d("keyboard disappear.");
            	if (mKeyboardListener != null) {
            		mKeyboardListener.onKeyboardHidden();
            	}
            }
        }
    }
}
