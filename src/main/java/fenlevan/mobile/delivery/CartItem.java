package fenlevan.mobile.delivery;

/**
 * One catalogue product, and a cart line when it sits in cartItems (quantity). discountPrice is 0
 * when the product has no discount.
 */
public class CartItem {

    public int id;
    public String title;
    public float price;
    public float discountPrice;
    public float savings;
    public int quantity;
    public String descFull;
    public String descShort;
    public int categoryId;
    public int sorting;
    public boolean visible;
    public int available;
    public int status;
    public int productType;
    public int group;
    public String packageType;
    public String fields;
    public String cover;
    public int coverWidth;
    public int coverHeight;
}
