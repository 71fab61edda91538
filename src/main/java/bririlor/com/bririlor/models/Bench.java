/*
 * Describes one bench and the batch details attached to it, as deserialized by Gson.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bench  {

    @SerializedName("module_no")
    public String ModuleNo;
    public String id;
    @SerializedName("bench_name")
    public String BenchName;
    @SerializedName("bench_no")
    public String BenchNo;
    /**
     * is_machine maps to a boolean, while is_production stays a string.
     */
    @SerializedName("is_machine")
    public boolean IsMachine;
    @SerializedName("is_production")
    public String IsProductionReport;

    public ArrayList<BatchDetail> batchDetails;
}
