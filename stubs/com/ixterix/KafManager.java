package com.ixterix;

import android.content.Context;

import com.ixterix.net.Network;

/**
 * Stand-in for the device platform's manager (KAF), which the carrier's devices ship and this
 * machine does not have. Initialize keeps the application context the platform classes read
 * through getContext and answers 0 (ready); without a context it answers -1 (initialization
 * failed), the code manager/kaf/Manager maps.
 */
public class KafManager {

	private static KafManager instance = null;

	private Context context = null;

	private KafManager() {
	}

	public static synchronized KafManager getInstance() {
		if (instance == null) {
			instance = new KafManager();
		}
		return instance;
	}

	/**
	 * @param kind how the caller starts the platform (0 or 1); both get the same platform here
	 * @return 0 when ready, -1 when no context is given
	 */
	public int Initialize(Context context, int kind) throws GeneralException, IllegalAccessException {
		if (context == null) {
			return -1;
		}
		Context app = context.getApplicationContext();
		this.context = (app != null) ? app : context;
		return 0;
	}

	/** The context given to Initialize, null before it. */
	public Context getContext() {
		return context;
	}

	public Network getNetwork() {
		return new Network();
	}
}
