// Stand-in for the licensing client; its licence server always refuses.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	/**
	 * The answer of the licence server, which refuses every check.
	 */
	public void checkAccess(LicenseCheckerCallback callback)
	{
		// Refuses at once; the library usually answers asynchronously.
		callback.dontAllow();
	}

	/**
	 * Nothing to release: the stand-in binds no service.
	 */
	public void onDestroy()
	{
	}
}
