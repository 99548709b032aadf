/*
 * Wraps a cursor as a CrossProcessCursor so its rows can be copied into a CursorWindow for another
 * process; fillWindow, getWindow and onMove go to the wrapped cursor, and other calls go through
 * CursorWrapper.
 */
package com.kt.olleh.manager.database;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

/**
 * Read Only Cursor Wrapper Class.
 *
 */
public class ReadOnlyCursorWrapper
	extends CursorWrapper
	implements CrossProcessCursor
{
	/**
	 * 	Cursor.
	 */
	private CrossProcessCursor mCursor;
	
	
	/**
	 * Constructor.
	 * @param cursor	Cursor.
	 */
	public ReadOnlyCursorWrapper(Cursor cursor)
	{
		super(cursor);
		// The cursor must implement CrossProcessCursor, or this cast throws ClassCastException.
		mCursor = (CrossProcessCursor) cursor;
	}


	/**
	 * {@inheritDoc}
	 */
	public void fillWindow(int pos, CursorWindow window)
	{
		mCursor.fillWindow(pos, window);
	}
		

	/**
	 * {@inheritDoc}
	 */
	public CursorWindow getWindow()
	{
		return mCursor.getWindow();
	}

		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onMove(final int oldPosition, final int newPosition)
	{
		return mCursor.onMove(oldPosition, newPosition);
	}
}
