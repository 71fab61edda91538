/*
 * Holds an id and a name, and toString returns the name, so list widgets that render items through
 * toString show it.
 */
package bririlor.com.bririlor.models;

public class Pos {

    public String id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
