package tasks;

/** Completes a pending call with its result. */
public interface ResultSource {
    void setResult(Object result);
}
