/*
 * Declares an empty class with no fields or methods.
 */
package bririlor.com.bririlor.api;

public class BririlorConnection {}
