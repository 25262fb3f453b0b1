/*
 * Title screen shown at launch. It sets up a title background, a start button and a splash image
 * that hides itself after three seconds, and hands off to the web view screen when the button is
 * tapped. View setup and ad configuration happen only when the inherited initialization check
 * passes; otherwise the check's error dialog is the only result. When the window gains focus, the
 * start button is resized from the measured title and image sizes. Back is swallowed, and a Flurry
 * session spans onStart to onStop.
 */
package jp.co.evrevan.utility.ore_library;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import jp.co.evrevan.utility.R;
import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.google.Ad;
import jp.co.evrevan.utility.ore_library.google.AdConfigForPartyTrackSDK;
import jp.co.evrevan.utility.ore_library.google.TapjoyMager;

public class MainActivity extends InitializationCheckFragmentActivity {

    private static final long SPLASH_DELAY = 3000;
    
    private static final int APPLICATION_CLOSE_ID = 3;

    private static final String APPLICATION_CLOSE = "アプリを終了する";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        DLog.d();
        
        // Read from the application object, whose onCreate assigns it before any activity is
        // created.
        final ConstData constData = OreApplicationBase.instance(getApplicationContext()).constData;

        // タイトルなしにする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The no-title request just above has to come before setContentView, as the platform
        // requires window features to be requested before content is set.
        setContentView(R.layout.title);
        
        // Tapjoy
        if(constData.isKindele() == false){
            // Tapjoy is set up before the initialization check and regardless of its outcome. It
            // is skipped when isKindele is true.
            TapjoyMager.init(getApplicationContext(), constData);
        }

        if(checkFrameworkInitialization()){
            ImageView image = (ImageView)findViewById(R.id.titleBackground);
            final ImageView button = (ImageView)findViewById(R.id.startButton);
            final ImageView splash = (ImageView)findViewById(R.id.splash);
            image.setImageResource(constData.R_drawable_default2x());
            button.setImageResource(constData.R_drawable_pressed_image());

            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startWebViewActivity();
                }
            });
            
            splash.setImageResource(constData.R_drawable_startimg());
            
            // The runnable holds the final splash reference and hides it 3000 ms after posting.
            splash.postDelayed(new Runnable() {
                public void run() {
                    splash.setVisibility(View.GONE);
                }
            }, SPLASH_DELAY);

            // アドを生成
            if(constData.isKindele() == false){
                int id = constData.partyAppId();
                String key = constData.partyAppKey();
                // The ad config is applied only with a positive app id and a non-empty key;
                // otherwise no ad setup happens.
                if(0<id && key != null && 0<key.length()){
                    Ad.setConfig(getApplicationContext(),  new AdConfigForPartyTrackSDK(id, key));
                }
            }
        }
    }
    

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Runs on every focus gain. Because the new height keeps the button's current aspect
        // ratio, repeat runs give the same size as long as the image width is unchanged.
        if(hasFocus){
            ImageView image = (ImageView)findViewById(R.id.titleBackground);
            ImageView button = (ImageView)findViewById(R.id.startButton);
            int titleHeight = findViewById(R.id.titleView).getHeight();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int buttonWidth = button.getWidth();
            
            // image未取得
            if(0 >= buttonWidth){
                super.onWindowFocusChanged(hasFocus);
                return;
            }
            int buttonHeight = button.getHeight();
            
            // The button takes 80% of the image width and keeps its own aspect ratio. An image 1000
            // wide gives newWidth = 800, and a 400x100 button gives newHeight = 800 * 100 / 400 = 200.
            int newWidth = (int)(imageWidth * 0.8);
            int newHeight = newWidth * buttonHeight / buttonWidth;
            // The existing LayoutParams fields are written in place, and the new size takes effect
            // on the next layout pass.
            button.getLayoutParams().width = newWidth;
            button.getLayoutParams().height = newHeight;
            
            // Half of the height by which the title view exceeds the image. Title 1200 and image
            // 1000 give 100, so with newHeight = 200 the bottom padding is 300.
            int margin = (titleHeight-imageHeight)/2;
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.startButtonLayout);
            // The bottom padding lifts the button by its own new height plus the margin.
            layout.setPadding(0, 0, 0, newHeight + margin);
        }

        super.onWindowFocusChanged(hasFocus);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true without calling super, so it is consumed and never closes the title
        // screen. All other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        }else{
            return super.onKeyDown(keyCode, event);            
        }

        return true;
    }
        
    protected void startWebViewActivity() {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        startActivity(intent);
        // Finishing removes the title screen from the back stack, so pressing back from the web
        // view does not return here.
        finish();
    }
    
    @Override
    protected void onDestroy(){
        DLog.d();
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        // Paired with onEndSession in onStop, so a session covers only the time this screen is
        // started.
        FlurryAgent.onStartSession(getApplicationContext(), OreApplicationBase.instance(getApplicationContext()).constData.FlurryAgentID());
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
    
    /**
     * オプションメニュー生成 - オプションメニュー生成時に呼び出される -
     * 
     * @param menu
     *            - オプションメニューリソースオブジェクト -
     * @return 生成に成功した時はtrue
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, APPLICATION_CLOSE_ID, Menu.NONE, APPLICATION_CLOSE).setIcon(android.R.drawable.ic_delete);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニュー選択時の処理
     * 
     * @param item
     *            - 選択したメニューアイテム -
     * @return 親クラスの処理結果
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This only finishes the activity; unlike the initialization dialog, it does not kill
            // the process.
            case APPLICATION_CLOSE_ID:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
