package bririlor.com.bririlor.api;

import com.google.gson.annotations.SerializedName;

import bririlor.com.bririlor.models.Customer;

import java.util.ArrayList;

/**
 * The whole reply of the customer list (Customer/Get): status, message and the customers in "data".
 */
public class CustomerListResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    private ArrayList<Customer> customers;

    public ArrayList<Customer> getCustomers() {
        return customers;
    }
}
