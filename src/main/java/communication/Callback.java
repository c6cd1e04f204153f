/*
 * Contract that receives dispatched JSON together with the class its type names.
 */
package communication;

public interface Callback {
    Response handle(String dataJson, Class dataType);
}
