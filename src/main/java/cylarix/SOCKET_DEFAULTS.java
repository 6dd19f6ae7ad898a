/*
 * Default port and socket timeout; the private constructor blocks instances.
 */
package cylarix;

public class SOCKET_DEFAULTS {
	public final static int DEFAULT_PORT = 7245;
	public final static int DEFAULT_SOCKET_TIMEOUT = 5000;

	private SOCKET_DEFAULTS() {}
}
