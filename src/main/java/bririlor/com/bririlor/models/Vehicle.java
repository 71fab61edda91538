/*
 * Holds a vehicle record parsed by Gson, with the nested taken_by object parsed into TakenBy.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Vehicle
{
    @SerializedName("id")
    public int id;
    @SerializedName("brand")
    public String brand;
    @SerializedName("model")
    public String model;
    @SerializedName("color")
    public String color;
    @SerializedName("year")
    public int year;
    @SerializedName("vehicle_no")
    public String vehicleNo;
    @SerializedName("register_plate")
    public String registerPlate;

    /**
     * Stays null when the JSON has no taken_by object, so check it before reading its fields.
     */
    @SerializedName("taken_by")
    public TakenBy takenBy;

    public class TakenBy
    {
        @SerializedName("type")
        public int type;
        @SerializedName("date")
        public String date;
        @SerializedName("user_id")
        public String userId;
        /**
         * A float, so fractional distances are kept.
         */
        @SerializedName("km")
        public float km;
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("employee")
        public String employee;
        @SerializedName("driver")
        public String driver;
        @SerializedName("driver_id")
        public String driverID;
    }

}
