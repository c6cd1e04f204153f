package communication;

/** What a Callback answers to a dispatched communication. */
public class Response {
}
