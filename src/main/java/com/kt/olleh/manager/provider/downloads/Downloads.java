package com.kt.olleh.manager.provider.downloads;

import android.net.Uri;

/**
 * Names of the store's download provider (table downloads of contents.db):
 * its URI and the meaning of the status column.
 */
public final class Downloads
{
	/**
	 * Authority of the download provider.
	 */
	public static final String AUTHORITY = "com.kt.olleh.market.download";

	/**
	 * The download list; a row is CONTENT_URI/&lt;_id&gt;.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

	private Downloads()
	{
	}

	/**
	 * Implementation names, on the same URI.
	 */
	public static final class Impl
	{
		public static final Uri CONTENT_URI = Downloads.CONTENT_URI;

		/**
		 * A download not yet started (100-199 is a download still to do or running).
		 */
		public static final int STATUS_PENDING = 190;

		private Impl()
		{
		}

		/**
		 * 200-299: the download finished.
		 */
		public static boolean isStatusSuccess(int status)
		{
			return (status >= 200 && status < 300);
		}

		/**
		 * 400-599: the download failed (490: cancelled).
		 */
		public static boolean isStatusError(int status)
		{
			return (status >= 400 && status < 600);
		}
	}
}
