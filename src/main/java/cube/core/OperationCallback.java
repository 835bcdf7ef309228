/*
 * Reports an operation's result: the license session on success, otherwise a CubeError.
 */
package cube.core;

import cube.service.CubeError;

public interface OperationCallback {

	public void onSucceed(LicenseManager session);

	
	public void onFailed(CubeError error);
}
