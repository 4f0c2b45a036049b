// Stand-in for httpclientandroidlib's connection manager (that library is not served here): shutdown
// closes the client's connection.
package ch.boye.httpclientandroidlib.conn;

public interface ClientConnectionManager {
	void shutdown();
}
