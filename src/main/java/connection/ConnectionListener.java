/*
 * Single-method callback signalling a successful connection; it can be written as a lambda.
 */
package connection;

public interface ConnectionListener {
    void onConnected();
}
