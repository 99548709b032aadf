package com.kt.drm;

/**
 * Error group codes. ECD_Unknown(-1) is the fallback for any code that matches no other group.
 */
public enum DRMErrorGroup {
    ECD_None(0),                  /** OK (not error) */
    ECD_System(1),                /** System Error */
    ECD_SystemFatal(2),           /** System Fatal  */
    ECD_UserAuth(3),              /** User Auth */
    ECD_RO_NotExist(4),           /** RO does not exist */
    ECD_Network(5),               /** Network */
    ECD_Message_WrongFormat(6),   /** Message Wrong Format  */
    ECD_FILE_WrongFormat(7),      /** File Wrong Format  */
    ECD_Time(8),                  /** Time */
    ECD_FilePermission(9),          /** Cannot access file ( permission, no file etc )*/
    ECD_Packager (10),
    ECD_Unknown (-1) ;

    private final int mErrorGroup;

    private DRMErrorGroup( int errorGroup ) {
        mErrorGroup = errorGroup;
    }
 
    /**
     * Never returns null. Codes with no matching constant map to ECD_Unknown, as does -1 itself.
     */
    public static DRMErrorGroup getErrorGroup( int errorGroupID ){
        DRMErrorGroup result = null;
        
        DRMErrorGroup[] errorGroups = DRMErrorGroup.values();
        
        for( DRMErrorGroup group : errorGroups ){
            if( group.mErrorGroup == errorGroupID ){
                result = group;
                break;
            }
        }
        
        if( result == null ){
            result = ECD_Unknown;
        }
        
        return result;
    }
}
