/*
 * Default cookie handling that subclasses override. Each method here ignores its arguments and
 * returns a fixed result without touching any cookie store: the get and update calls return a null
 * cursor, the set calls report success with true, and release returns 10.
 */
package com.ixterix.cookie;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;

/**
 * <p> This is to get/set/release the cookie information of server site.</p>
 */
public abstract class ICookieManager {
    /**
     * Callers must handle a null cursor from the get and update methods unless a subclass supplies
     * a real query.
     */
    public Cursor getHdsCookie() throws GeneralException,IllegalAccessException, NotSupportException {
        return null;
    }
    public Cursor getHdsCookie(String url) throws GeneralException,IllegalAccessException, NotSupportException {
        return null;
    }
    /**
     * Both set overloads return true without storing the values, so a true result does not show
     * that anything was written.
     */
    public boolean setHdsCookie(ContentValues values, String url) throws IllegalAccessException, GeneralException, NotSupportException {
        return true;
    }
    public boolean setHdsCookie(ContentValues values) throws IllegalAccessException, GeneralException, NotSupportException {
        return true;
    }
    public Cursor updateHdsCookie(String urlname) throws IllegalAccessException, GeneralException, NotSupportException{
        return null;
    }
    public Cursor updateHdsCookie(String urlname, String domain) throws IllegalAccessException, GeneralException, NotSupportException{
        return null;
    }
    /**
     * The fixed 10 is returned whatever url is passed.
     */
    public int releaseHdsCookie(String url) throws IllegalAccessException, GeneralException, NotSupportException{
        return 10;
    }
}
