package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

/**
 * One order status from Order/getOrderStatus: its id (an integer as text), name and colour
 * ("#RRGGBB").
 */
public class OrderStatuses {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("color")
    private String color;

    public OrderStatuses(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
