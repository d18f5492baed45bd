// Stand-in for the licensing client; its licence server always refuses.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	public enum ApplicationErrorCode
	{
		NOT_INSTALLED_FROM_STORE,
		SERVICE_ERROR
	}

	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);
}
