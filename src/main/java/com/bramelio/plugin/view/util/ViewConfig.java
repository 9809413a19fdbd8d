/*
 * Lazily created singleton that converts dips to pixels.
 */
package com.bramelio.plugin.view.util;

import android.content.res.Resources;

public final class ViewConfig {
	private static ViewConfig instance;

	public static synchronized ViewConfig getInstance() {
		if (instance == null) {
			instance = new ViewConfig();
		}
		return instance;
	}

	/** Dips to pixels at the screen's density. */
	public int getDp(int dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
