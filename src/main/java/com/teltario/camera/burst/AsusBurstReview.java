/*
 * Hosts the burst-shot review screen as a GL-rendered activity whose pages are states run by the
 * state manager. onCreate records screen size and metrics, builds the component provider, loads
 * image info from the intent extras (finishing if that fails), applies any passed brightness and
 * starts one of three first pages. Menu selection, back presses and teardown run with the GL
 * render thread locked so drawing and state changes do not overlap. Resume and pause toggle the GL
 * view's visibility and whether its EGL context is kept.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.gallery3d.ui.GLRoot;
import com.android.gallery3d.ui.GLRootView;
import com.teltario.camera.R;

public class AsusBurstReview extends AbstractGalleryActivity implements DialogInterface.OnCancelListener {

    private BurstComponentProvider componentProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("BurstViewer", "main review, onCreate");
        super.onCreate(savedInstanceState);

        // Masking keeps only the screen size class of screenLayout and drops the other layout
        // bits.
        int layout = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        BurstHelper.sDdsLayoutType = layout;

        BurstHelper.initScreenMetrics((Context) this);

        // The provider must exist before the readImageInfo call below, which reaches BurstUtils
        // through getComponentProvider.
        componentProvider = new BurstComponentProvider(this);

        this.setContentView(R.layout.gl_root_view);

        if (!getComponentProvider().getBurstUtils().readImageInfo(getIntent().getExtras())) {
            Log.v("BurstViewer", "main review, getFilePathFromBundle failed prepare utils info");
            finish();
            return;
        }

        Bundle extra = getIntent().getExtras();
        if (extra != null) {

            float brightness =
                    getIntent().getFloatExtra("cameraBrightness", -1f);

            // -1 is the default when the extra is absent, leaving the window brightness untouched;
            // otherwise the value is divided by 100, so 80 becomes 0.8 for screenBrightness.
            if (brightness != -1f) {
                // keep the brightness when enter into review
                WindowManager.LayoutParams layout_ = getWindow().getAttributes();
                layout_.screenBrightness = brightness / 100.0f;
                getWindow().setAttributes(layout_);
            }
        }

        BurstUtils utils = getComponentProvider().getBurstUtils();

        Class defaultStatePage;
        // Time shift is checked first, then self-shots mode; any other burst opens the main page.
        if(utils.hasTimeShift()){
            defaultStatePage = TimeShiftBurstPage.class;
        }else if (utils.isSelfShotsMode()){
            defaultStatePage = BeautyBurstViewer.class;
        }else {
            defaultStatePage = BurstMainPage.class;
        }
        startBurstPage(defaultStatePage);
    }

    private void startBurstPage(Class stateClass) {
        Log.d("BurstViewer", "main review, startAsusBurstPage");
        getStateManager().setLaunchOnTop(true);
        try {
            getStateManager().startState(stateClass, 
                    getIntent().getExtras());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.ioerror), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return getStateManager().createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        GLRoot root = getGLRoot();
        // The render thread is locked so the state manager's handling cannot overlap a frame being
        // drawn, and finally releases the lock even if handling throws.
        root.lockRenderThread();
        try {
            return getStateManager().itemSelected(item);
        } finally {
            root.unlockRenderThread();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.d("BurstViewer", "main review, onConfigurationChanged");
        super.onConfigurationChanged(config);
    }

    @Override
    public void onBackPressed() {
        Log.d("BurstViewer", "main review, onBackPressed");
        GLRoot root = getGLRoot();
        root.lockRenderThread();
        try {
            getStateManager().onBackPressed();
            
        } finally {
            root.unlockRenderThread();
        }
    }

    @Override
    protected void onRestart() {
        Log.d("BurstViewer", "main review, onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("BurstViewer", "main review, onResume");

        GLRoot root = getGLRoot();
        ((GLRootView) root).setVisibility(View.VISIBLE);
        ((GLRootView) root).setPreserveEGLContextOnPause(true);
        ((GLRootView) root).onResume();

        // A resume with no states only logs an error; it does not restart a page.
        boolean result = (getStateManager().getStateCount() > 0);
        
        if (!result) {
            Log.e("BurstViewer", "main review, onResume,getStateManager().getStateCount(),result =" + result);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("BurstViewer", "main review, onPause");

        GLRoot root = getGLRoot();

        ((GLRootView) root).setPreserveEGLContextOnPause(false);
        ((GLRootView) root).onPause();
        ((GLRootView) root).setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("BurstViewer", "main review, onDestroy");
        super.onDestroy();
        // States are destroyed under the render lock after super.onDestroy, and then the shared
        // ImageKey entries are cleared.
        GLRoot root = getGLRoot();
        root.lockRenderThread();
        try {
            getStateManager().destroy();
        } finally {
            root.unlockRenderThread();
        }

        ImageKey.clearAll();
        System.gc();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("BurstViewer", "main review, onCancel");
    }

    @Override
    public final BurstComponentProvider getComponentProvider() {
        return componentProvider;
    }

    @Override
    public void finish() {
        // Applies to every finish path, including the failure exits in onCreate and
        // startBurstPage.
        View RootView = findViewById(R.id.gl_root_view);
        if( null != RootView )
            RootView.setVisibility(View.GONE);
        super.finish();
        // Turn off the animation of exiting activity.
        overridePendingTransition(0, 0);
    }

    private boolean keyPressed = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the first accepted press, a listed key passes only as a fresh ACTION_DOWN with
        // repeat count 0, which sets keyPressed; its key-ups and repeats before that are consumed
        // by returning true. Once keyPressed is set, this class never clears it, so every later
        // event goes straight to the superclass.
        if (!keyPressed) {
            try {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if ((event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        keyPressed = true;
                    } else
                        return true;
                    break;
                }
            } catch (Exception e) {

            }
        }
        return super.dispatchKeyEvent(event);
    }

}
