/*
 * Single-method callback signalling a failed connection; it can be written as a lambda.
 */
package connection;

public interface ConnectionFailureListener {
    void onConnectionFailed();
}
