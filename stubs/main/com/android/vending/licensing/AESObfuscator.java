// Stand-in for the licensing client; its licence server always refuses.
package com.android.vending.licensing;

/**
 * Nothing is stored by the stand-in, so there is nothing to obfuscate.
 */
public class AESObfuscator implements Obfuscator
{
	/**
	 * Ignores its arguments, which the library derives its key from.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
