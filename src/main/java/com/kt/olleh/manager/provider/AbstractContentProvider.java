package com.kt.olleh.manager.provider;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteOpenHelper;

import com.kt.olleh.manager.database.BaseAdapter;

/**
 * Base of the manager providers over contents.db: opens the shared database helper
 * (Database's version, create and upgrade) when the provider is created.
 */
public abstract class AbstractContentProvider extends ContentProvider {

	protected SQLiteOpenHelper mOpenHelper = null;

	@Override
	public boolean onCreate() {
		mOpenHelper = new BaseAdapter.DatabaseHelper( getContext() );
		return true;
	}
}
