/*
 * Product record parsed by Gson and passed between components as a Parcelable, with nested
 * property, store and depo lists. orderQuantity, orderPrice and orderDiscountAmount start at 0 and
 * have no annotation, so Gson fills them only from keys with their exact field names. The Parcel
 * constructor and writeToParcel follow the same field order and hand the lists to their element
 * classes' CREATORs. The copy constructor duplicates the scalar fields but shares the lists.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product implements Parcelable {

    public String id;

    @SerializedName("stock_no")
    public String stockNo;

    public String barcode;
    public double quantity;

    @SerializedName("available_quantity")
    public double availableQuantity;

    /**
     * Unannotated, so Gson looks for the keys "orderQuantity", "orderPrice" and
     * "orderDiscountAmount"; when these are absent the fields keep their initial 0.
     */
    public double orderQuantity = 0;
    public double orderPrice = 0;
    public double orderDiscountAmount = 0;

    @SerializedName("curr_abbr")
    public String currAbbr;

    /**
     * curr_id is read into a primitive int, so a missing key gives 0.
     */
    @SerializedName("curr_id")
    public int currencyId;

    public double price;
    public String tax;
    public String unit;
    public String name;
    public String brand;
    public String model;

    @SerializedName("picture")
    public String pictureUrl;

    /**
     * Gson reads this from the key "properties"; the empty initial list keeps it non-null when the
     * key is missing.
     */
    public ArrayList<ProductProperty> properties = new ArrayList<>();

    @SerializedName("store")
    public ArrayList<Store> store = new ArrayList<>();

    public ArrayList<Depo> depo = new ArrayList<>();

    public Product() { }

    /**
     * Reads the scalars first and then the three lists, exactly in writeToParcel's order.
     */
    protected Product(Parcel in) {
        id = in.readString();
        stockNo = in.readString();
        barcode = in.readString();
        quantity = in.readDouble();
        availableQuantity = in.readDouble();
        orderQuantity = in.readDouble();
        orderPrice = in.readDouble();
        orderDiscountAmount = in.readDouble();
        currAbbr = in.readString();
        currencyId = in.readInt();
        price = in.readDouble();
        tax = in.readString();
        unit = in.readString();
        name = in.readString();
        brand = in.readString();
        model = in.readString();
        pictureUrl = in.readString();

        // createTypedArrayList builds new lists from the stream, replacing the empty lists from
        // the field initializers; each list uses its element class's CREATOR.
        properties = in.createTypedArrayList(ProductProperty.CREATOR);
        store = in.createTypedArrayList(Store.CREATOR);
        depo = in.createTypedArrayList(Depo.CREATOR);
    }

    /**
     * Copies the scalar fields one by one but assigns properties, store and depo by reference, so
     * adding to or removing from a list in the copy also changes the source product's list;
     * scalars such as orderQuantity or price can differ independently.
     */
    public Product(Product p) {
        this.id = p.id;
        this.stockNo = p.stockNo;
        this.barcode = p.barcode;
        this.quantity = p.quantity;
        this.availableQuantity = p.availableQuantity;
        this.orderQuantity = p.orderQuantity;
        this.orderPrice = p.orderPrice;
        this.orderDiscountAmount = p.orderDiscountAmount;
        this.currAbbr = p.currAbbr;
        this.currencyId = p.currencyId;
        this.price = p.price;
        this.tax = p.tax;
        this.unit = p.unit;
        this.name = p.name;
        this.brand = p.brand;
        this.model = p.model;
        this.pictureUrl = p.pictureUrl;
        this.properties = p.properties;
        this.store = p.store;
        this.depo = p.depo;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stockNo);
        dest.writeString(barcode);
        dest.writeDouble(quantity);
        dest.writeDouble(availableQuantity);
        dest.writeDouble(orderQuantity);
        dest.writeDouble(orderPrice);
        dest.writeDouble(orderDiscountAmount);
        dest.writeString(currAbbr);
        dest.writeInt(currencyId);
        dest.writeDouble(price);
        dest.writeString(tax);
        dest.writeString(unit);
        dest.writeString(name);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(pictureUrl);

        // The lists go last, after pictureUrl, in properties, store, depo order to match the
        // constructor.
        dest.writeTypedList(properties);
        dest.writeTypedList(store);
        dest.writeTypedList(depo);
    }

    @Override
    public String toString() {
        // Returns name unchanged, which is null if the name was never set.
        return  name;
    }
}
