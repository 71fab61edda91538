/*
 * Callback interface with one method, setString, that receives a String value.
 */
package bririlor.com.bririlor.interfaces;

public interface StoreInterface {
    void setString (String stock);
}
