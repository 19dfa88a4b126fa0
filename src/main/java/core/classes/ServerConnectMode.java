/*
 * Ways a connection attempt can locate its server; TryAddConnect passes one to ConnectionManager.
 */
package core.classes;

public enum ServerConnectMode {

  FindServerByAccessKey, FindServerManually, ConnectToSavedServer;
}
