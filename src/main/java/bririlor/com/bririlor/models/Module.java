/*
 * Holds a module as an int id and a name, in public fields with no mapping annotations.
 */
package bririlor.com.bririlor.models;

public class Module {
    public int id;
    public String name;
}
