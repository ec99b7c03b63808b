// Stand-in for the cocos2d-x engine's activity: loads no native library; its GL view is a plain view
// shown as the content, and the GL thread's stand-in is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private View mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLSurfaceView = new View(this);
        setContentView(mGLSurfaceView);
    }

    public static Context getContext() { return sContext; }
    public View getGLSurfaceView() { return mGLSurfaceView; }
    public void runOnGLThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
