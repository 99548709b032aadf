/*
 * Reports the size and color depth of the main screen. Width and height read the default display
 * through the window service of the context held by the KafManager singleton. That context must be
 * set before either is called. Color depth needs no context. Every method writes entry and exit
 * lines under one shared log tag.
 */
package com.ixterix.display;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.kt.olleh.manager.mediainfo.Log;

/**
 * <p> This is to manage the display information.</p>
 */
public class DisplayManager{
    /**
     * Shared tag for the entry and exit trace lines of all three methods.
     */
    private static String LOG_TAG="ollehmarket-ktmodule";

    public DisplayManager(){}

    /**
     * returns the main lcd width.
     * @return int
     * @exception GeneralException
     * @exception IllegalAccessException
     */
    public int getMainLCDWidth() throws GeneralException,IllegalAccessException{
        // getClass() gives the runtime class, so the traced name reads like "class
        // com.ixterix.display.DisplayManager.getMainLCDWidth".
        String funcName=getClass()+".getMainLCDWidth";
        int ret=-1;

        // Status 111 marks entry and 999 marks exit, the same codes Debug.log maps to started and
        // finished.
        Log.d(LOG_TAG,"FUNC["+funcName+"] status[111]");

        // Precondition: without a context the window service cannot be reached, so this throws
        // GeneralException with code F00000007 instead of failing with a null pointer below.
        if(KafManager.getInstance().getContext()==null){
            throw new GeneralException("F00000007", "The context is not setted.");
        }
        // The display comes from the window service of the shared context, so its width follows
        // that context's default display.
        WindowManager wm = (WindowManager)KafManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ret=display.getWidth();

        Log.d(LOG_TAG,"FUNC["+funcName+"] status[999]");
        return ret;
    }
    /**
     * returns the main lcd height.
     * @return int
     * @exception GeneralException
     * @exception IllegalAccessException
     */
    public int getMainLCDHeight() throws GeneralException,IllegalAccessException{
        String funcName=getClass()+".getMainLCDHeight";
        int ret=-1;

        Log.d(LOG_TAG,"FUNC["+funcName+"] status[111]");

        // Same context precondition and error code as the width query.
        if(KafManager.getInstance().getContext()==null){
            throw new GeneralException("F00000007", "The context is not setted.");
        }
        WindowManager wm = (WindowManager)KafManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ret=display.getHeight();

        Log.d(LOG_TAG,"FUNC["+funcName+"] status[999]");
        return ret;
    }
    /**
     * returns the main lcd color depth.
     * @return int
     * @exception GeneralException
     * @exception IllegalAccessException
     */
    public int getMainLCDColorDepth() throws GeneralException,IllegalAccessException{
        String funcName=getClass()+".getMainLCDColorDepth";
        int ret=-1;

        Log.d(LOG_TAG,"FUNC["+funcName+"] status[111]");

        // Depth is the constant 16 and is not read from the display, so this works even when no
        // context is set.
        ret=16;

        Log.d(LOG_TAG,"FUNC["+funcName+"] status[999]");
        return ret;
    }
}
