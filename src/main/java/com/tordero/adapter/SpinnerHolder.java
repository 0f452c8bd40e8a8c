package com.tordero.adapter;

import android.widget.TextView;

/**
 * Holds a single row TextView, cached in a view's tag for reuse.
 */
class SpinnerHolder {
	TextView text;
}
