/*
 * Holds one store product's sku and whether a purchase for it was seen.
 */
package cyrivio;

import java.util.ArrayList;

public class Product {
    public String sku;
    public boolean purchased;


    public static ArrayList<Product> createList() {
        return new ArrayList<Product>();
    }

    public void markPurchased() {
        purchased = true;
    }
}
