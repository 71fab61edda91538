/*
 * String keys whose values equal their own names; the class holds no behavior.
 */
package bririlor.com.bririlor.utils;

public final class Intents {

	public static final String GET_INVOICE_RETAIL = "GET_INVOICE_RETAIL";
	public static final String GET_CUSTOMER_ACCOUNT = "GET_CUSTOMER_ACCOUNT";
	public static final String GET_CUSTOMER_STOCK = "GET_CUSTOMER_STOCK";
	public static final String GET_CUSTOMER_MODE = "GET_CUSTOMER_MODE";
	public static final String GET_INVENTORY_STOCK_COUNTING = "GET_INVENTORY_STOCK_COUNTING";
}
