/*
 * Default location quality-of-service settings that subclasses override. setQoS ignores its
 * LocationManager and interval and does nothing. getQoS always returns 0, whatever manager is
 * passed.
 */
package com.ixterix.location;

import android.location.LocationManager;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;

/**
 * <p> This is to manage the GPS location setting information.</p>
 */
public abstract class ILocationConfig {
    public void setQoS(LocationManager lm, int msec) throws GeneralException,IllegalArgumentException,IllegalAccessException, NotSupportException {
        return;
    }
    public int getQoS(LocationManager lm) throws GeneralException,IllegalArgumentException,IllegalAccessException, NotSupportException {
        return 0;
    }
}
