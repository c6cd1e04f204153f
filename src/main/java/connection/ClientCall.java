package connection;

/** Runs on a connected client; the call completes resultSink. */
public interface ClientCall {
    void accept(Object client, Object resultSink);
}
