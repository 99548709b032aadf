/*
 * Wraps a native DRM engine and a separate DRM service behind one Java object. Each public
 * operation checks its arguments, has a native encoder build a DRMServiceRequest, and sends it
 * through DRMServiceMonitor.processMessage tagged with mApplicationID. A matching native decoder
 * then reads the DRMServiceResponse. Integer results are mapped to DRMError or
 * DRMServiceRegistrationStatus, while richer results such as certificates, IDs or license data
 * come back as objects built natively. Construction reads vendor, model and serial from a
 * LoginContext, creates the native engine, then creates and starts the service monitor; every
 * operation relies on that monitor until stopDRMService clears it.
 */
package com.kt.drm.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.kt.drm.CertType;
import com.kt.drm.CertificateInformation;
import com.kt.drm.ContainerInformation;
import com.kt.drm.DRMDecoder;
import com.kt.drm.DRMError;
import com.kt.drm.DRMException;
import com.kt.drm.DRMPermission;
import com.kt.drm.DRMServiceRegistrationStatus;
import com.kt.drm.LicenseInformation;
import com.kt.drm.LoginContext;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Shares three pieces of state across all operations: the native handle, the device identity and
 * the service monitor. Operations returning DRMError report every failure as a code, while
 * operations returning data or NetworkResult throw DRMException instead.
 */
@SuppressWarnings("unused")
public class DRMServiceAPI
{
    
    /**
     * Base storage directory given to the native engine by the Context constructor; the
     * LoginContext constructor starts from it in getRootPath and may append a per-serial
     * directory.
     */
    private static final String ROOT_PATH 	  = "/data/data/com.kt.drm.service/files";
    //for DB
    private static final String 	DB_NAME  	  = "MP3";
    
    /**
     * Every log line uses TAG as the Android log tag and starts its message with CLASSTAG.
     */
    static final String CLASSTAG = "DRMServiceAPI : ";
    static final String TAG      = "DRM_SERVICE";
    
    /**
     * Sent with every processMessage call; it stays 0 unless setApplicationID is called first, so
     * set it before any operation that must carry a specific id.
     */
    int              mApplicationID     = 0;
	/**
	 * Value returned by the native constructor; both constructors treat 0 as a failed creation,
	 * and finalize sets it back to 0 after the native object is deleted.
	 */
	long             mDRMServiceAPI     = 0;

	/**
	 * Device identity copied from the LoginContext before the native object is created; the serial
	 * must be non-null or construction stops with NullPointerException.
	 */
	private String   mVendor            = "";
	private String   mModel             = "";
	private String   mSerial            = "";
	
	/**
	 * Channel to the DRM service, created in the constructor and set to null by stopDRMService;
	 * the operations call processMessage on it, so they must run between construction and
	 * stopDRMService.
	 */
	private DRMServiceMonitor   mDRMServiceMonitor   = null;
	/**
	 * Supplies device identity, connection state and the Android Context; in the Context
	 * constructor it comes from a reflective lookup that yields null on failure.
	 */
	private LoginContext        mLoginContext       = null;


	/**
	 * Creates the native engine for a storage root, device identity and database name; both
	 * constructors turn a 0 result into IllegalArgumentException.
	 */
	private native long newNativeDRMServiceAPI(String rootPath, String vendor, String model, String serial, String dbName);

	/**
	 * Releases the native engine; only finalize calls it, after the service has been stopped.
	 */
	private native void deleteNativeDRMServiceAPI();
	
	/**
	 * Native decoders, one per request type, each reading the response the service sent back.
	 * Those returning int give a code that the private wrappers convert with DRMError.getDRMError;
	 * parseNativeRegisterService's code goes through DRMServiceRegistrationStatus.getStatus
	 * instead.
	 */
	private native boolean   parseNativeCheckCertificateResponseMessage(DRMServiceResponse	serviceResponse);
	private native int       parseNativeCommitLicenseInformationResponseMessage(DRMServiceResponse	serviceResponse);
	private native int       parseNativeDeleteAllCertificateResponseMessage(DRMServiceResponse		serviceResponse);
	private native int       parseNativeDeleteAllLicenseInformationsResponseMessage(DRMServiceResponse		serviceResponse);
	private native int       parseNativeDeleteCertificateResponseMessage(DRMServiceResponse		serviceResponse);
	private native int       parseNativeDeleteExpiredLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse);
	private native int       parseNativeDeleteLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse);
	/**
	 * These three decoders build a NetworkResult natively, and the wrappers hand it to the caller
	 * without changes.
	 */
	private native NetworkResult  parseNativeDownloadDeviceCertificateResponseMessage(DRMServiceResponse		serviceResponse);
	private native NetworkResult	 parseNativeExecuteRoapTriggerResponseMessage(DRMServiceResponse		serviceResponse);
	private native NetworkResult  parseNativeExecuteRoapURLResponseMessage(DRMServiceResponse		serviceResponse);
	private native Vector<String>	      parseNativeGetCertificateIDsResponseMessage(DRMServiceResponse	serviceResponse);
	private native CertificateInformation  parseNativeGetCertificateInformationResponseMessage(DRMServiceResponse	serviceResponse);
	private native byte[]    	 parseNativeGetCertificateResponseMessage(DRMServiceResponse	serviceResponse);
	private native LicenseInformation  parseNativeGetLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse);
	private native int       parseNativeImportLicense(DRMServiceResponse		serviceResponse);
	private native int       parseNativeRegisterService(DRMServiceResponse		serviceResponse);
	private native int       parseNativeResetToFactorySettingsResponseMessage(DRMServiceResponse		serviceResponse);

	private native int 		 parseNativeExportDB( DRMServiceResponse	serviceResponse);
	private native int       parseNativeImportDB( DRMServiceResponse	serviceResponse);
	
	
	/**
	 * Native encoders, one per operation; every public caller treats a null return as a failure to
	 * build the message and stops before contacting the service.
	 */
	private native DRMServiceRequest setNativeCheckCertificateRequestMessage();
	private native DRMServiceRequest setNativeCommitLicenseInformationRequestMessage(LicenseInformation	licenseInformation);
	private native DRMServiceRequest setNativeDeleteAllCertificateRequestMessage(int		certificateType);
	private native DRMServiceRequest setNativeDeleteAllLicenseInformationsRequestMessage();
	private native DRMServiceRequest setNativeDeleteCertificateRequestMessage(int				certificateType,String	certificateID);
	private native DRMServiceRequest setNativeDeleteExpiredLicenseInformationsRequestMessage();
	private native DRMServiceRequest setNativeDeleteLicenseInformationRequestMessage(ContainerInformation containerInformation);
	private native DRMServiceRequest setNativeDownloadDeviceCertificateRequestMessage(String requestURL,String challange);
	private native DRMServiceRequest setNativeExecuteRoapTriggerRequestMessage(String mimeType, String roapTrigger);
	private native DRMServiceRequest setNativeExecuteRoapURLRequestMessage(String roapURL);
	private native DRMServiceRequest setNativeGetCertificateIDsRequestMessage(int				certificateType);
	private native DRMServiceRequest setNativeGetCertificateInformationRequestMessage(int				certificateType,String	certificateID);
	private native DRMServiceRequest setNativeGetCertificateRequestMessage(int					certificateType,String	certificateID);
	private native DRMServiceRequest setNativeGetLicenseInformationRequestMessage(ContainerInformation containerInformation,int		permission);
	private native DRMServiceRequest setNativeImportLicense(String licenseFile);
	private native DRMServiceRequest setNativeRegisterService();
	private native DRMServiceRequest setNativeResetToFactorySettingsRequestMessage();
	
	private native DRMServiceRequest setNativeExportDB( String fileName );
	private native DRMServiceRequest setNativeImportDB( String fileName );
	
	/**
	 * Private encoder wrappers forward their arguments to the native encoders; the only work some
	 * of them do is turn CertType or DRMPermission into ints through toInt.
	 */
	private DRMServiceRequest setCheckCertificateRequestMessage() {
		return setNativeCheckCertificateRequestMessage();
	}
	
	private DRMServiceRequest setCommitLicenseInformationRequestMessage(LicenseInformation	licenseInformation) {
		return setNativeCommitLicenseInformationRequestMessage(licenseInformation);
	}

	/**
	 * A null certificateType fails here with NullPointerException from toInt before any native
	 * call runs, since no public caller checks it.
	 */
	private DRMServiceRequest setDeleteAllCertificateRequestMessage(CertType certificateType) {
		return setNativeDeleteAllCertificateRequestMessage(certificateType.toInt());
	}

	private DRMServiceRequest setDeleteAllLicenseInformationsRequestMessage() {
		return setNativeDeleteAllLicenseInformationsRequestMessage();
	}

	private DRMServiceRequest setDeleteCertificateRequestMessage(CertType certificateType,String	certificateID) {
		return setNativeDeleteCertificateRequestMessage(certificateType.toInt(),certificateID);
	}

	private DRMServiceRequest setDeleteExpiredLicenseInformationsRequestMessage() {
		return setNativeDeleteExpiredLicenseInformationsRequestMessage();
	}

	private DRMServiceRequest setDeleteLicenseInformationRequestMessage(ContainerInformation containerInformation) {
		return setNativeDeleteLicenseInformationRequestMessage(containerInformation);
	}

	private DRMServiceRequest setDownloadDeviceCertificateRequestMessage(String requestURL,String challange) throws DRMException {
		return setNativeDownloadDeviceCertificateRequestMessage(requestURL,challange);
	}
	
	private DRMServiceRequest setExecuteRoapTriggerRequestMessage(String mimeType, String roapTrigger) throws DRMException {
		return setNativeExecuteRoapTriggerRequestMessage(mimeType,roapTrigger);
	}

	private DRMServiceRequest setExecuteRoapURLRequestMessage(String roapURL) throws DRMException {
		return setNativeExecuteRoapURLRequestMessage(roapURL);
	}

	private DRMServiceRequest setGetCertificateIDsRequestMessage(CertType certificateType) throws DRMException {
		return setNativeGetCertificateIDsRequestMessage(certificateType.toInt());
	}

	private DRMServiceRequest setGetCertificateInformationRequestMessage(CertType certificateType,String	certificateID) throws DRMException {
		return setNativeGetCertificateInformationRequestMessage(certificateType.toInt(),certificateID);
	}

	private DRMServiceRequest setGetCertificateRequestMessage(CertType certificateType,String	certificateID) throws DRMException {
		return setNativeGetCertificateRequestMessage(certificateType.toInt(),certificateID);
	}

	/**
	 * The permission travels as its integer form, so a null permission fails with
	 * NullPointerException here rather than with a DRM error code.
	 */
	private DRMServiceRequest setGetLicenseInformationRequestMessage(ContainerInformation containerInformation,DRMPermission	permission) throws DRMException {
		return setNativeGetLicenseInformationRequestMessage(containerInformation,permission.toInt());
	}

	private DRMServiceRequest setImportLicense(String licenseFile) throws DRMException {
		return setNativeImportLicense(licenseFile);
	}

	private DRMServiceRequest setRegisterService() throws DRMException {
		return setNativeRegisterService();
	}

	private DRMServiceRequest setResetToFactorySettingsRequestMessage() {
		return setNativeResetToFactorySettingsRequestMessage();
	}

	private DRMServiceRequest setExportDB(String fileName) {
		return setNativeExportDB(fileName);
	}

	private DRMServiceRequest setImportDB(String fileName) {
		return setNativeImportDB(fileName);
	}

	static {
        	// Loads the native library when the class is first initialized, before any native
        	// method on this class can be called; without it every native call would fail with
        	// UnsatisfiedLinkError.
        	DRMDecoder.loadDRMLibrary();
	}
        
	/**
	 * Response wrappers: the boolean and object results from native decoders are passed through as
	 * they are, and int results are mapped to enum values, so a null object from native code
	 * reaches the public caller unchanged.
	 */
	private boolean parseCheckCertificateResponseMessage(DRMServiceResponse	serviceResponse) {
		return parseNativeCheckCertificateResponseMessage(serviceResponse);
	}
	private DRMError parseCommitLicenseInformationResponseMessage(DRMServiceResponse	serviceResponse) {
		return DRMError.getDRMError(parseNativeCommitLicenseInformationResponseMessage(serviceResponse));
	}

	private DRMError parseDeleteAllCertificateResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeDeleteAllCertificateResponseMessage(serviceResponse));
	}	
	
	private DRMError parseDeleteAllLicenseInformationsResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeDeleteAllLicenseInformationsResponseMessage(serviceResponse));
	}
	
	private DRMError parseDeleteCertificateResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeDeleteCertificateResponseMessage(serviceResponse));
	}
	
	private DRMError parseDeleteExpiredLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeDeleteExpiredLicenseInformationResponseMessage(serviceResponse));
	}


	private DRMError parseDeleteLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeDeleteLicenseInformationResponseMessage(serviceResponse));
	}


	private NetworkResult parseDownloadDeviceCertificateResponseMessage(DRMServiceResponse		serviceResponse) throws DRMException {
		return parseNativeDownloadDeviceCertificateResponseMessage(serviceResponse);
	}


	private NetworkResult parseExecuteRoapTriggerResponseMessage(DRMServiceResponse		serviceResponse) throws DRMException {
		return parseNativeExecuteRoapTriggerResponseMessage(serviceResponse);
	}


	private NetworkResult parseExecuteRoapURLResponseMessage(DRMServiceResponse		serviceResponse) throws DRMException {
		return parseNativeExecuteRoapURLResponseMessage(serviceResponse);
	}


	private Vector<String> parseGetCertificateIDsResponseMessage(DRMServiceResponse	serviceResponse) throws DRMException {
		return parseNativeGetCertificateIDsResponseMessage(serviceResponse);
	}


	private CertificateInformation parseGetCertificateInformationResponseMessage(DRMServiceResponse serviceResponse) throws DRMException {
		return parseNativeGetCertificateInformationResponseMessage(serviceResponse);
	}


	private byte[] parseGetCertificateResponseMessage(DRMServiceResponse	serviceResponse) throws DRMException {
		return parseNativeGetCertificateResponseMessage(serviceResponse);
	}


	private LicenseInformation parseGetLicenseInformationResponseMessage(DRMServiceResponse		serviceResponse) throws DRMException {
		return parseNativeGetLicenseInformationResponseMessage(serviceResponse);
	}


	private DRMError parseImportLicense(DRMServiceResponse		serviceResponse) throws DRMException {
		return DRMError.getDRMError(parseNativeImportLicense(serviceResponse));
	}

	/**
	 * Unlike the other int decoders, this code is mapped to a registration status rather than to a
	 * DRMError.
	 */
	private DRMServiceRegistrationStatus parseRegisterService(DRMServiceResponse		serviceResponse) throws DRMException {
		return DRMServiceRegistrationStatus.getStatus(parseNativeRegisterService(serviceResponse));
	}


	private DRMError parseResetToFactorySettingsResponseMessage(DRMServiceResponse		serviceResponse) {
		return DRMError.getDRMError(parseNativeResetToFactorySettingsResponseMessage(serviceResponse));
	}

	/**
	 * The export and import wrappers map their native codes to DRMError the same way as the delete
	 * and commit wrappers.
	 */
	private DRMError parseExportDB(DRMServiceResponse serviceResponse) {
		return DRMError.getDRMError(
				parseNativeExportDB(serviceResponse)
		);
	}
	private DRMError parseImportDB(DRMServiceResponse serviceResponse) {
		return DRMError.getDRMError(
				parseNativeImportDB(serviceResponse)
		);
	}
	
	
	
	/**
	 * Builds the LoginContext reflectively from the Context, then creates the native engine under
	 * the fixed ROOT_PATH. The order matters: device info must be read before the serial check and
	 * the native constructor, and the monitor must have its listener before startDRMService runs.
	 * A failed start does not throw; the object is still returned.
	 */
	public DRMServiceAPI(Context context,IDRMServiceNotification listener) {
		Log.d(TAG,CLASSTAG + "called DRMServiceAPI()");
		// The lookup result goes straight into getDeviceInfoFromLoginContext, which calls its
		// getters, so this constructor needs the reflective lookup to succeed.
		mLoginContext = getSOIPLoginContext(context);
        /* get device info */
		getDeviceInfoFromLoginContext(mLoginContext);
		
		/* create native object */
        if(mSerial == null)
        {
        	// Thrown before any native object or service exists, so nothing needs cleaning up on
        	// this path.
        	throw new NullPointerException("Serial is null");
        }
        // This constructor always uses ROOT_PATH as is; only the LoginContext constructor derives
        // a path through getRootPath.
        mDRMServiceAPI = newNativeDRMServiceAPI(ROOT_PATH, mVendor, mModel, mSerial, DB_NAME);
        if(mDRMServiceAPI == 0)
        {
        	throw new IllegalArgumentException("Cannot create DRMService");
        }
        
        /* create & start service */
        mDRMServiceMonitor = new DRMServiceMonitor(context);
		if(mDRMServiceMonitor == null)
		{
			throw new IllegalArgumentException("Cannot create ServiceAPI");
		}
        mDRMServiceMonitor.setServiceNotification(listener);
		if(!startDRMService())
		{
			if(listener != null)
			{
				// -1 signals that the service did not start; since the constructor returns
				// normally, this callback is the only sign of the failure, and it is lost when
				// listener is null.
				listener.onUpdateServiceStatus(-1);
			}
		}        
	}
    
    /**
     * Runs when the object is collected: it stops the service, frees the native engine and zeroes
     * the handle, in that order. stopDRMService does nothing once the monitor is null, so an
     * earlier explicit stop does no harm here.
     */
    @Override
    protected void finalize() throws Throwable { 
        super.finalize();
        
        /* stop & delete service */
        stopDRMService();
        
        /* delete native object */
    	deleteNativeDRMServiceAPI();
    	mDRMServiceAPI = 0;
    	/* delete java object */
        mDRMServiceMonitor = null;
    } 

	/**
	 * Follows the same sequence as the Context constructor, but takes a caller-supplied
	 * LoginContext, which must be non-null because its getters are called at once. The storage
	 * root comes from getRootPath, and the monitor is built from the Context that the LoginContext
	 * returns.
	 */
	public DRMServiceAPI( LoginContext loginContext , IDRMServiceNotification listener ) {
    	Log.d(TAG,CLASSTAG + "called DRMServiceAPI()");
    	
    	/* save login context info */
    	mLoginContext = loginContext;
    	/* get device info */
        getDeviceInfoFromLoginContext(mLoginContext);
        
        /* create native object */
        if(mSerial == null)
        {
        	throw new NullPointerException("Serial is null");
        }
        // Unlike the other constructor, the root here can include a per-serial subdirectory.
        mDRMServiceAPI = newNativeDRMServiceAPI(getRootPath(mLoginContext), mVendor, mModel, mSerial, DB_NAME);
        if(mDRMServiceAPI == 0)
        {
        	throw new IllegalArgumentException("Cannot create DRMService");
        }
        
        /* create & start service */
        mDRMServiceMonitor = new DRMServiceMonitor(mLoginContext.getContext());
		if(mDRMServiceMonitor == null)
		{
			throw new IllegalArgumentException("Cannot create ServiceAPI");
		}
        mDRMServiceMonitor.setServiceNotification(listener);
		if(!startDRMService())
		{
			if(listener != null)
			{
				listener.onUpdateServiceStatus(-1);
			}
		}        
    }

    /**
     * Returns ROOT_PATH, with one extra directory appended only when the login context type equals
     * "KPAD" exactly. The directory name is the serial minus its first three characters (the
     * length of "ID:"), cut at the first '*' if there is one. Example: serial "ID:ABC*77" gives
     * index 6 and the suffix "ABC", so the path ends in "/files/ABC"; "ID:ABC" has no '*', so
     * index is 6 again and the result is the same. A null serial leaves the path unchanged.
     * getType must not return null.
     */
    private String getRootPath(LoginContext loginContext) {
    	
    	String rootPath = ROOT_PATH;
    	
    	/* KPAD devices get a per-serial sub directory */
    	if( loginContext.getType().compareTo("KPAD")==0 ) {
    		
    		String serial = loginContext.getSerial();
    		if( serial != null ) {
    			
    			// When there is no '*', index moves to the end of the string, so the whole
    			// remainder after the first three characters is used.
    			int index = serial.indexOf("*");
    			if( index == -1 )
    				index = serial.length();
    			
	    		// A serial shorter than three characters, or one with '*' before index 3, makes
	    		// substring throw StringIndexOutOfBoundsException.
	    		rootPath += "/" + serial.substring("ID:".length(), index );
	    		
    		}
    		
    	}
    	
    	Log.d(TAG,CLASSTAG + "rootPath :" + rootPath );
    	return rootPath;
    }

	/**
	 * Builds a LoginContext by loading a class by its fixed name and calling its public
	 * one-argument constructor with the Android Context. Each of the three steps logs and returns
	 * null when it fails, so a missing class, a missing constructor and a failed instantiation all
	 * end as a null result rather than an exception.
	 */
	private LoginContext getSOIPLoginContext(Context context) {
		Class<?> loginContextClass;
		
        try
        {
        	loginContextClass = Class.forName("com.kt.drm.SOIPLoginContext");
        }
        catch(ClassNotFoundException ex)
        {
        	loginContextClass = null;
        	Log.e(TAG,CLASSTAG + "Error in Class.forName - " + ex.toString());
        }

        if(loginContextClass == null)
        	return null;
		
		Constructor<?> constructor;
		LoginContext loginContext;
		try
		{
			// getConstructor matches only a public constructor whose single parameter is exactly
			// android.content.Context.
			constructor = loginContextClass.getConstructor(new Class[]{android.content.Context.class});
		}
		catch(NoSuchMethodException ex)
		{
        	constructor = null;
        	Log.e(TAG,CLASSTAG + "Error in loginContextClass.getConstructor - " + ex.toString());
		}

		if(constructor == null)
			return null;

		loginContext = null;
		try
		{
			// The catch below also covers exceptions thrown inside the constructor, which arrive
			// wrapped in InvocationTargetException, and a ClassCastException if the loaded class
			// is not a LoginContext.
			loginContext = (LoginContext)constructor.newInstance(new Object[]{context});
		}
		catch(Exception ex)
		{
			loginContext = null;
        	Log.e(TAG,CLASSTAG + "Error in constructor.newInstance - " + ex.toString());
		}
		
		return loginContext;
	}

	/**
	 * Copies the three identity strings that the native constructor and the public getters use;
	 * they are read once here and not refreshed later.
	 */
	private void getDeviceInfoFromLoginContext(LoginContext logincontext) {
		mVendor = logincontext.getVendor();
		mModel  = logincontext.getModel();
		mSerial = logincontext.getSerial();
		Log.d(TAG,CLASSTAG + "DRM VMS:" + mVendor + "|" + mModel + "|" + mSerial + "|");
	}

	/**
	 * Applies to every request sent after this call; requests already sent keep the id they had.
	 */
	public void setApplicationID(int	applicationID) {
		mApplicationID = applicationID;
	}

	protected LoginContext getLoginContext() {
		return mLoginContext;
	}
	
	public String getVendor() {
		return mVendor;
	}
	
	public String getModel() {
		return mModel;
	}
	
	public String getSerial() {
		return mSerial;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Start/Stop Service
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public  boolean startDRMService() {
		// Returns false without trying when stopDRMService has already cleared the monitor;
		// otherwise it returns what the monitor reports.
		Log.d(TAG,CLASSTAG + "called startDRMService()");
		return mDRMServiceMonitor != null ? mDRMServiceMonitor.startDRMService() : false;
	}

    public  void    stopDRMService() {
    	// Stops the service at most once: the monitor is cleared after stopping, so repeated
    	// calls, including the one from finalize, do nothing.
    	Log.d(TAG,CLASSTAG + "called stopDRMService()");
    	if(mDRMServiceMonitor != null)
    	{
    		mDRMServiceMonitor.stopDRMService();
    		mDRMServiceMonitor = null;
    	}
    }

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public API
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean checkCertificate() {
		// Returns the decoded boolean; a failed encode, a RemoteException or a null response also
		// give false, so false does not tell a negative check apart from a failed call.
		Log.d(TAG,CLASSTAG + "called chackCertificate()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setCheckCertificateRequestMessage();
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setCheckCertificateRequestMessage Fail");
			return false;
		}
		try
        {
			// Every operation in this class uses this step: the request goes to the service with
			// mApplicationID, a RemoteException or a null response ends the call, and only a real
			// response reaches the decoder.
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return false;
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	return false;
        }
		Log.d(TAG,CLASSTAG + "called chackCertificate() - end");
		return parseCheckCertificateResponseMessage(serviceResponse);	
	}
	
    /**
     * A null licenseInformation is rejected with ERR_SERVICE_INVALID_PARAMETER before any message
     * is built. A failed encode, a remote error or a null response give
     * ERR_SERVICE_INTERNAL_ERROR; otherwise the code decoded from the service's answer is
     * returned.
     */
    public DRMError commitLicenseInformation(LicenseInformation licenseInformation) {
    	Log.d(TAG,CLASSTAG + "called commitLicenseInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(licenseInformation == null)
		{
			Log.e(TAG,CLASSTAG + "licenseInformation is null");
			return DRMError.ERR_SERVICE_INVALID_PARAMETER;
		}

		serviceRequest = setCommitLicenseInformationRequestMessage(licenseInformation);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setCommitLicenseInformationRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called commitLicenseInformation() - end");
		return parseCommitLicenseInformationResponseMessage(serviceResponse);
	}
    
    /**
     * certificateType is not checked here, so a null one shows up from toInt in the wrapper as
     * NullPointerException rather than as a DRMError.
     */
    public DRMError deleteAllCertificate(CertType certificateType) {
    	Log.d(TAG,CLASSTAG + "called deleteAllCertificate()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setDeleteAllCertificateRequestMessage(certificateType);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDeleteAllCertificateRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	// This path returns the code without printing the RemoteException, so the returned
        	// code is the only trace of the remote failure.
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called deleteAllCertificate() - end");
		return parseDeleteAllCertificateResponseMessage(serviceResponse);
	
	}

	/**
	 * Asks the service to remove every stored license record; failures map to codes in the same
	 * way as in commitLicenseInformation.
	 */
	public DRMError deleteAllLicenseInformations() {
		Log.d(TAG,CLASSTAG + "called deleteAllLicenseInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setDeleteAllLicenseInformationsRequestMessage();
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDeleteAllLicenseInformationsRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called deleteAllLicenseInformation() - end");
		return parseDeleteAllLicenseInformationsResponseMessage(serviceResponse);
	}


	/**
	 * Only certificateID is checked for null; certificateType goes straight to toInt.
	 */
	public DRMError deleteCertificate(CertType certificateType,String certificateID) {
		Log.d(TAG,CLASSTAG + "called deleteCertificate()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(certificateID == null)
		{
			Log.e(TAG,CLASSTAG + "certificateID is null");
			return DRMError.ERR_SERVICE_INVALID_PARAMETER;
		}

		serviceRequest = setDeleteCertificateRequestMessage(certificateType,certificateID);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDeleteCertificateRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called deleteCertificate() - end");
		return parseDeleteCertificateResponseMessage(serviceResponse);
	
	}


	/**
	 * Takes no arguments; which records count as expired is decided by the service and the native
	 * side, and this method only relays the resulting code.
	 */
	public DRMError deleteExpiredLicenseInformation() {
		Log.d(TAG,CLASSTAG + "called deleteExpiredLicenseInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setDeleteExpiredLicenseInformationsRequestMessage();
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDeleteExpiredLicenseInformationsRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called deleteExpiredLicenseInformation() - end");
		return parseDeleteExpiredLicenseInformationResponseMessage(serviceResponse);
	}


	/**
	 * A null containerInformation is rejected before any message is built; every later failure
	 * becomes ERR_SERVICE_INTERNAL_ERROR.
	 */
	public DRMError deleteLicenseInformation(ContainerInformation containerInformation) {
		Log.d(TAG,CLASSTAG + "called deleteLicenseInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;
		
		if(containerInformation == null)
		{
			Log.e(TAG,CLASSTAG + "containerInformation is null");
			return DRMError.ERR_SERVICE_INVALID_PARAMETER;
		}

		serviceRequest = setDeleteLicenseInformationRequestMessage(containerInformation);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDeleteLicenseInformationRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called deleteLicenseInformation() - end");
		return parseDeleteLicenseInformationResponseMessage(serviceResponse);
	}

	/**
	 * Both downLoadLicense overloads only log and delegate: this form treats its argument as a URL
	 * and goes through the URL request, while the two-argument form sends a trigger with its MIME
	 * type.
	 */
	public NetworkResult downLoadLicense(String roapURL) throws DRMException {
		Log.d(TAG,CLASSTAG + "called downloadLicense(url)");
		return executeRoapTrigger(roapURL);
	}

	public NetworkResult downLoadLicense(String mimeType,String roapTrigger) throws DRMException {
		Log.d(TAG,CLASSTAG + "called downLoadLicense(trigger)");
		return executeRoapTrigger(mimeType,roapTrigger);
	}

	/**
	 * Unlike the other operations, this one first asks the login context whether the connection is
	 * verified, and throws ERR_SERVICE_NOT_CONNECTED_3G when it is not, before any message is
	 * built. A null requestURL is rejected with ERR_SERVICE_INVALID_PARAMETER.
	 */
	public NetworkResult downloadDeviceCertificate(String requestURL, String challenge)	throws DRMException {
		Log.d(TAG,CLASSTAG + "called downloadDeviceCertificate()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(requestURL == null)
		{
			Log.e(TAG,CLASSTAG + "certificateID is null");
			throw new DRMException("requestURL is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}
		if(challenge == null)
		{
			// A missing challenge is sent as an empty string rather than being rejected.
			challenge = "";
		}

		// check 3G connection
		if(mLoginContext.isVerifyedConnection() == false) {
			Log.e(TAG,CLASSTAG + "Not Connected 3G");
			throw new DRMException("Not Connected 3G",DRMError.ERR_SERVICE_NOT_CONNECTED_3G.toInt());
		}

		serviceRequest = setDownloadDeviceCertificateRequestMessage(requestURL,challenge);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setDownloadDeviceCertificateRequestMessage Fail");
			throw new DRMException("Make DownloadDeviceCertificateRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}

		try
        {
			// Catches Exception rather than only RemoteException, so any runtime failure inside
			// processMessage also becomes a DRMException with ERR_SERVICE_INTERNAL_ERROR.
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
        }
        catch(Exception e)
        {
			throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }
		// The null check sits outside the try, so the broad catch above cannot catch this
		// DRMException and wrap it again.
		if(serviceResponse == null)
		{
			throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}
		Log.d(TAG,CLASSTAG + "called downloadDeviceCertificate() - end");
		
		return parseDownloadDeviceCertificateResponseMessage(serviceResponse);

	}

	/**
	 * Protected URL variant: despite its name, it builds a RoapURL request and decodes the answer
	 * with the URL decoder. A null URL gives ERR_SERVICE_INVALID_PARAMETER, and any failure while
	 * encoding, sending or getting a response gives ERR_SERVICE_INTERNAL_ERROR, all thrown as
	 * DRMException.
	 */
	protected NetworkResult executeRoapTrigger(String roapURL) throws DRMException {
		
		Log.d(TAG,CLASSTAG + "called downloadLicense(url)");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(roapURL == null)
		{
			Log.e(TAG,CLASSTAG + "roapURL is null");
			throw new DRMException("roapURL is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		serviceRequest = setExecuteRoapURLRequestMessage(roapURL);

		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setExecuteRoapTriggerRequestMessage Fail");
			throw new DRMException("Make ExecuteRoapTriggerRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}
		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				// Thrown inside the try, but only RemoteException is caught below, so this
				// DRMException reaches the caller unchanged.
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }
        catch(RemoteException e)
        {
			throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }
        Log.d(TAG,CLASSTAG + "called downloadLicense(url) - end");
        return parseExecuteRoapURLResponseMessage(serviceResponse);
		
	}

	/**
	 * Both mimeType and roapTrigger must be non-null; each is checked separately so the exception
	 * message names the one that is missing.
	 */
	protected NetworkResult executeRoapTrigger(String mimeType, String roapTrigger) throws DRMException {
		Log.d(TAG,CLASSTAG + "called executeRoapTrigger(trigger)");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(mimeType == null)
		{
			Log.e(TAG,CLASSTAG + "mimeType is null");
			throw new DRMException("mimeType is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}
		if(roapTrigger == null)
		{
			Log.e(TAG,CLASSTAG + "roapTrigger is null");
			throw new DRMException("roapTrigger is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		serviceRequest = setExecuteRoapTriggerRequestMessage(mimeType,roapTrigger);

		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setExecuteRoapTriggerRequestMessage Fail");
			throw new DRMException("Make ExecuteRoapTriggerRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}
		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }
        catch(RemoteException e)
        {
			throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }
        Log.d(TAG,CLASSTAG + "called executeRoapTrigger(trigger) - end");
        return parseExecuteRoapTriggerResponseMessage(serviceResponse);
	}

	/**
	 * A null fileName is sent as an empty string rather than rejected; the DRMError comes from the
	 * service's decoded answer, and every local failure gives ERR_SERVICE_INTERNAL_ERROR.
	 */
	public DRMError exportDB( String fileName ) {
		
		Log.d(TAG,CLASSTAG + "called exportDB()");
		DRMServiceRequest	serviceRequest = null;
		DRMServiceResponse	serviceResponse = null;

		if( fileName == null ) {
			fileName = "";
		}
		serviceRequest = setExportDB( fileName );
		if( serviceRequest == null ) {
			Log.e(TAG,CLASSTAG + "exportDBRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}
		
		try {
			
			serviceResponse = mDRMServiceMonitor.processMessage( serviceRequest , mApplicationID );
			if( serviceResponse == null ) {
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
			
		} catch(RemoteException e ) {
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}
		Log.d(TAG,CLASSTAG + "called exportDB() - end");
		return parseExportDB( serviceResponse );
	
	}
	
	/**
	 * Returns the raw certificate bytes decoded from the response. certificateID must be non-null,
	 * and every failure before decoding is thrown as DRMException rather than returned as null.
	 */
	public byte[] getCertificate(CertType certificateType,  String certificateID) throws DRMException {
		Log.d(TAG,CLASSTAG + "called getCertificate()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(certificateID == null)
		{
			Log.e(TAG,CLASSTAG + "certificateID is null");
			throw new DRMException("certificateID is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		serviceRequest = setGetCertificateRequestMessage(certificateType, certificateID);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setGetCertificateRequestMessage Fail");
			throw new DRMException("Make GetCertificateRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }

		Log.d(TAG,CLASSTAG + "called getCertificate() - end");
		return parseGetCertificateResponseMessage(serviceResponse);
	}


	/**
	 * Returns the Vector of IDs decoded from the response; the only check on certificateType is
	 * the one toInt performs in the wrapper.
	 */
	public Vector<String> getCertificateIDs(CertType certificateType) throws DRMException {
		Log.d(TAG,CLASSTAG + "called getCertificateIDs()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setGetCertificateIDsRequestMessage(certificateType);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setGetCertificateIDsRequestMessage Fail");
			throw new DRMException("Make GetCertificateIDsRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }
        catch(RemoteException e)
        {
			throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
       }
		Log.d(TAG,CLASSTAG + "called getCertificateIDs() - end");
		return parseGetCertificateIDsResponseMessage(serviceResponse);
	}


	/**
	 * Same flow as getCertificate, but the response is decoded into a CertificateInformation
	 * object instead of raw bytes.
	 */
	public CertificateInformation getCertificateInformation(CertType certificateType,String certificateID) throws DRMException {
		Log.d(TAG,CLASSTAG + "called getCertificateInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(certificateID == null)
		{
			Log.e(TAG,CLASSTAG + "certificateID is null");
			throw new DRMException("certificateID is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		serviceRequest = setGetCertificateInformationRequestMessage(certificateType, certificateID);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setGetCertificateInformationRequestMessage Fail");
			throw new DRMException("Make GetCertificateInformationRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null){
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }	
        catch(RemoteException e)
        {
        	e.printStackTrace();
        	throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }
		Log.d(TAG,CLASSTAG + "called getCertificateInformation() - end");
		return parseGetCertificateInformationResponseMessage(serviceResponse);
	}


	/**
	 * containerInformation must be non-null, and permission must be non-null too because the
	 * wrapper calls toInt on it.
	 */
	public LicenseInformation getLicenseInformation(ContainerInformation containerInformation,DRMPermission permission) throws DRMException {
		Log.d(TAG,CLASSTAG + "called getLicenseInformation()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		if(containerInformation == null)
		{
			Log.e(TAG,CLASSTAG + "containerInformation is null");
			throw new DRMException("containerInformation is null", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}


		serviceRequest = setGetLicenseInformationRequestMessage(containerInformation, permission);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setGetLicenseInformationRequestMessage Fail");
			throw new DRMException("make GetLicenseInformationRequestMessage Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("process Message Fail", DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
			}
        }
        catch(RemoteException e)
        {
			throw new DRMException(e.toString(), DRMError.ERR_SERVICE_INTERNAL_ERROR.toInt());
        }
		Log.d(TAG,CLASSTAG + "called getLicenseInformation() - end");
		return parseGetLicenseInformationResponseMessage(serviceResponse);
	}

	/**
	 * Package-private; returns the monitor's answer, or false when the remote call fails, in which
	 * case the exception is only printed.
	 */
	boolean checkUpdateService() {
		boolean ret = false;
		
		try {
			ret = mDRMServiceMonitor.checkUpdateService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Mirrors exportDB: a null fileName becomes an empty string, and local failures give
	 * ERR_SERVICE_INTERNAL_ERROR.
	 */
	public DRMError importDB( String fileName ) {
		
		Log.d(TAG,CLASSTAG + "called importDB()");
		DRMServiceRequest	serviceRequest = null;
		DRMServiceResponse	serviceResponse = null;

		if( fileName == null ) {
			fileName = "";
		}
		
		serviceRequest = setImportDB( fileName );
		if( serviceRequest == null ) {
			Log.e(TAG,CLASSTAG + "setImportDBRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}
		
		try {
			
			serviceResponse = mDRMServiceMonitor.processMessage( serviceRequest , mApplicationID );
			if( serviceResponse == null ) {
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
			
		} catch(RemoteException e ) {
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}
		Log.d(TAG,CLASSTAG + "called importDB() - end");
		return parseImportDB( serviceResponse );
	
	}	

	/**
	 * Every failure before decoding, including a remote error, is thrown with
	 * ERR_SERVICE_INVALID_PARAMETER and the same message, so callers cannot tell these cases
	 * apart. licenseFile reaches the encoder without a null check.
	 */
	public DRMError importLicense( String licenseFile  ) throws DRMException {
		Log.d(TAG,CLASSTAG + "called importLicense()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setImportLicense(licenseFile);
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setImportLicense Fail");
			throw new DRMException("importLicense Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("importLicense Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
			}
        }
        catch(RemoteException e)
        {
        	throw new DRMException("importLicense Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
        }
		Log.d(TAG,CLASSTAG + "called importLicense() - end");
		return parseImportLicense(serviceResponse);	
	}

	/**
	 * First runs checkUpdateService unless the calling package is the one excluded package, then
	 * sends the registration request and maps the decoded code to a DRMServiceRegistrationStatus.
	 * Every failure before decoding throws DRMException with ERR_SERVICE_INVALID_PARAMETER.
	 */
	public DRMServiceRegistrationStatus registerService() throws DRMException {
		Log.d(TAG,CLASSTAG + "called registerService()");
		
		// the service update check is skipped for the com.kt.dsclient package
		boolean isUpdatePossible = true;
		// A missing login context, Context or package name each leave the update check enabled.
		if( mLoginContext != null ) {
			
			Context context = mLoginContext.getContext();
			if( context != null ) {
				
				String packageName = context.getPackageName();
				if( packageName != null ) {
					
					Log.i( TAG, CLASSTAG + packageName );
					// compareTo returning 0 means an exact, case-sensitive match on the whole
					// package name.
					if( packageName.compareTo( "com.kt.dsclient" ) == 0 ) {
						isUpdatePossible = false;
					}
					
				}
				
			}
			
		}	
		if(isUpdatePossible) {
			
			// The boolean result is discarded; registration goes ahead whatever the update check
			// reports.
			checkUpdateService();
			
		}
		
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setRegisterService();
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setRegisterService Fail");
			throw new DRMException("setRegisterService Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				throw new DRMException("setRegisterService Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
			}
        }
        catch(RemoteException e)
        {
        	throw new DRMException("setRegisterService Fail", DRMError.ERR_SERVICE_INVALID_PARAMETER.toInt());
        }
		Log.d(TAG,CLASSTAG + "called registerService() - end");
		return parseRegisterService(serviceResponse);	
	}

	/**
	 * Failures map to codes as in the other DRMError operations; what the reset actually clears is
	 * decided by the service and reported only through the decoded code.
	 */
	public DRMError resetToFactorySettings() {
		Log.d(TAG,CLASSTAG + "called resetToFactorySettings()");
		DRMServiceRequest		serviceRequest	= null;
		DRMServiceResponse		serviceResponse = null;

		serviceRequest = setResetToFactorySettingsRequestMessage();
		if(serviceRequest == null)
		{
			Log.e(TAG,CLASSTAG + "setResetToFactorySettingsRequestMessage Fail");
			return DRMError.ERR_SERVICE_INTERNAL_ERROR;
		}

		try
        {
			serviceResponse = mDRMServiceMonitor.processMessage(serviceRequest, mApplicationID);
			if(serviceResponse == null)
			{
				return DRMError.ERR_SERVICE_INTERNAL_ERROR;
			}
        }
        catch(RemoteException e)
        {
        	e.printStackTrace();
		return DRMError.ERR_SERVICE_INTERNAL_ERROR;
        }
		Log.d(TAG,CLASSTAG + "called resetToFactorySettings() - end");
		return parseResetToFactorySettingsResponseMessage(serviceResponse);
	}
}
