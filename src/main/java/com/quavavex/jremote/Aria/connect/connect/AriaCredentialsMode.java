/*
 * Names two credential situations: access to a network folder, and a failed drive mapping.
 */
package com.quavavex.jremote.Aria.connect.connect;

public enum AriaCredentialsMode {
	NetworkFolderAccess,
	DriveMappingFailed;
}
