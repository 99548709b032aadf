/*
 * Registration outcomes keyed by integer, with getStatus mapping any integer back to a constant.
 */
package com.kt.drm;

public enum DRMServiceRegistrationStatus {
    SERVICE_SUCCESS(0),
    SERVICE_CLIENT_UPGRADE(1),
    SERVICE_SERVER_UPGRADE(2),
    SERVICE_UNKNOWN(3);
    
private final int mData;
    
    private DRMServiceRegistrationStatus( int data ) {
        mData = data;
    }
    
    /**
     * Linear scan over values(); any unmatched integer, such as 7, falls back to SERVICE_UNKNOWN,
     * the same constant that 3 yields.
     */
    public static DRMServiceRegistrationStatus getStatus( int data ) {
        DRMServiceRegistrationStatus[] status = DRMServiceRegistrationStatus.values();
        
        for( DRMServiceRegistrationStatus s : status ) {
            if( s.mData == data ) {
                return s;
            }
        }
        
        return SERVICE_UNKNOWN;
    }
    
    public int toInt() {
        return mData;
    }
}
