/*
 * Image view for a tab bar. Whenever its image is set, it sizes its height so the image fills an
 * equal share of the screen width. It reads the screen width and decodes the resource to get the
 * image's own size. It then divides the width by ConstData.TAB_LENGTH() and scales the image
 * height by the same ratio. A layout weight of 1 shares the row with the other tabs.
 */
package jp.co.evrevan.utility.ore_library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.LinearLayout;

import jp.co.evrevan.utility.device.Device;
import jp.co.evrevan.utility.view.ActiveImageView;

public class TabImageView extends ActiveImageView {

    public TabImageView(Context context) {
        super(context);
    }

    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @SuppressLint("NewApi")
    @Override
    public void setImageResource(int resId){
        super.setImageResource(resId);
        
        // 画面幅を取得
        Display display = Device.display(getContext());
        int width;
        // getSize exists only from API 13, so older platforms use the deprecated getWidth.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            @SuppressWarnings("deprecation")
            int displayWidth =  display.getWidth();
            width = displayWidth;
        }else{
            Point displaySize = new Point();
            display.getSize(displaySize);
            width = displaySize.x;
        }

        // 画像サイズを取得
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        int iw = bmp.getWidth();
        int ih = bmp.getHeight();
        
        // 縮尺取得
        ConstData constData = OreApplicationBase.instance(getContext()).constData;
        float baseWidth = width / constData.TAB_LENGTH();
        // Example: a 1080-wide screen with TAB_LENGTH 4 gives a baseWidth of 270. A 540x200 image
        // then gets a scale of 0.5 and a height of 100.
        float scale = baseWidth / iw;

        // LinearLayout.LayoutParams取得

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
        // 高さ設定
        getLayoutParams().height = (int)(ih * scale);
        // The view must already have LinearLayout layout params from its parent before its image
        // is set, or the cast above fails.
        lp.weight = 1;
        
    }
}
