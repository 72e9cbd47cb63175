/*
 * Carries one purchasable product row as plain fields, set and read through simple accessors with
 * no checks, so any value, null included, is kept as given.
 */
package m4u.mobile.user.data;

/**
 * One inapp.product.list row. id is the store SKU; the screen shows price with 10% added.
 */
public class PaymentProduct {
    private String id;
    private String name;
    private String bonus;
    private String store;
    private String type;
    private String yn_use;
    /**
     * Held without the 10% the screen adds, so a price of 1000 here is shown as 1100.
     */
    private int price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYn_use(String yn_use) {
        this.yn_use = yn_use;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
