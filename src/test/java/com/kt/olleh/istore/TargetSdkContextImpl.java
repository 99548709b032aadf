package com.kt.olleh.istore;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host refuses every implicit service intent; the platform refuses them only to apps that
 * target API 21 or later. This app targets 19, so its binds by action are kept, as on a phone.
 * As on a phone, a bind that no installed service answers fails. The services started are noted
 * for the Host, which starts them as the platform does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class TargetSdkContextImpl extends ShadowContextImpl {

    /** The service intents started, in order; Host takes them. */
    static final List<Intent> started = Collections.synchronizedList(new ArrayList<Intent>());

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        started.add(service);
        return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) != null
                && super.bindService(service, conn, flags);
    }

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
