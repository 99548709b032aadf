package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of plain strings. The shown item is the given layout, whose root is the
 * TextView the caller recolours; the drop-down rows come from setDropDownViewResource.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	public CustomSpinnerAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
