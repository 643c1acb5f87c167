package android.support.v4.view;

import android.database.DataSetObserver;

/**
 * support-v4 r7 keeps PagerAdapter's data-set observer methods package-private (later releases
 * made them public). This class lives in PagerAdapter's package so that MGallery can reach them.
 */
public class PagerAdapterObservers {

	public static void register(PagerAdapter adapter, DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	public static void unregister(PagerAdapter adapter, DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}
