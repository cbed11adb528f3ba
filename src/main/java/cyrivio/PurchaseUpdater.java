/*
 * Marks products as bought from a billing purchase list, then logs each product's state. A null
 * list returns early with no changes. Purchases with no products are skipped, and only the first
 * product id of each purchase is compared, against every product with an equal sku, so duplicate
 * entries are all marked. Flags are only ever set here, never cleared.
 */
package cyrivio;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.norritec.mybowling.Myapp;

import java.util.ArrayList;
import java.util.List;

public class PurchaseUpdater {
    public static void updatePurchases(Myapp app, ArrayList<Product> productList, List<Purchase> list) {
        if (list == null) {
            Log.d("bowlapp", "set_buy: m_purchaseList=null");
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            List<String> skus = list.get(i).getProducts();
            if (skus.size() == 0) continue;
            String sku = skus.get(0);
            for (int j = 0; j < productList.size(); j++) {
                Product product = productList.get(j);
                if (sku.equals(product.sku)) product.markPurchased();
            }
        }

        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            Log.d("bowlapp", "sku=" + product.sku + (product.purchased ? ": Buy" : ": not buy"));
        }
    }
}
