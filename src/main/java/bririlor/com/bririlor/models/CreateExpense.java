/*
 * Holds one expense line as four strings behind plain getters and setters, with no Gson
 * annotations on the fields.
 */
package bririlor.com.bririlor.models;

public class CreateExpense {

    private String ID;
    private String Name;
    /**
     * Quantity and amount are kept as text, so any arithmetic on them needs the caller to parse
     * them first.
     */
    private String Quantity;
    private String Amount;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
