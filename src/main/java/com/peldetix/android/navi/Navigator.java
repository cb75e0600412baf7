/*
 * Screen-switching helpers: one swaps the fragment in a container, the other starts a new activity
 * and finishes the current one.
 */
package com.peldetix.android.navi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;

public class Navigator {
	private static Navigator instance = null;
	
	public static Navigator getInstance() {
		if(instance == null) {
			instance = new Navigator();
		}
		return instance;
	}
	
	public void replaceFragment(Activity activity, Fragment fragment, int fragmentContainerId) {
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		transaction.replace(fragmentContainerId, fragment);
		// commit() schedules the replacement rather than running it at once.
		transaction.commit();
	}
	
	public void switchActivity(Activity activity, Class target, String action) {
		Intent intent = new Intent(activity, target);
		if(action != null) {
			intent.setAction(action);
		}
		activity.startActivity(intent);
		// Finishing after startActivity removes the caller from the back stack, so Back does not
		// return to it.
		activity.finish();
	}

}
