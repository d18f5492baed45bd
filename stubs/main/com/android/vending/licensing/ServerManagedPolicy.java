// Stand-in for the licensing client; its licence server always refuses.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	/**
	 * Ignores both arguments, which the library uses to cache responses.
	 */
	public ServerManagedPolicy(Context context, Obfuscator obfuscator)
	{
	}
}
