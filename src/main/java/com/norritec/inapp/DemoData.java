/*
 * Holds one in-app product entry with its display flags, and travels between components as a
 * Parcelable. Static helpers work on a list of these entries. buildProductParams makes the product
 * query from non-empty skus, applyProductDetails copies the returned prices into matching entries,
 * applyPurchases marks bought entries, and computeTier and tierName turn the flags of the first
 * three entries into a level. All helpers match entries by iapData.sku, so every entry passed to
 * them needs iapData set.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class DemoData implements Parcelable {
    public int rank;
    public int sortOrder;
    public String title;
    public String subtitle;
    public String note;
    public String tag;
    public String label;
    public boolean visible;
    public int level;
    public SectionData section;
    public com.norritec.inapp.IAPData iapData;
    public boolean selected;
    public boolean enabled;
    public boolean highlighted;
    public boolean locked;
    public boolean isNew;
    public String[] productIds;
    public boolean isDefault;
    public boolean hidden;
    public static String TAG = "iap";

    public DemoData() {
        rank = -1;
        sortOrder = 0;
        title = "";
        subtitle = "";
        note = "";
        tag = "";
        label = "";
        visible = false;
        level = 0;
        enabled = false;
        highlighted = false;
        locked = false;
        isNew = false;
        isDefault = false;
        hidden = false;
    }

    public static int indexOfSku(ArrayList<DemoData> arrayList, String sku) {
        // Scans the whole list without stopping, so with duplicate skus the last match wins;
        // returns -1 when nothing matches. sku must be non-null, since equals is called on it.
        int idx = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            if (sku.equals(arrayList.get(i).iapData.sku)) idx = i;
        }
        return idx;
    }

    /* search product details for the correct sku
     */
    public static ProductDetails findProductDetails(String sku, List<ProductDetails> list) {
        ProductDetails pd = null;

        for (int i = 0; i < list.size(); i++) {
            pd = list.get(i);
            // Returns the first entry whose product id equals sku.
            if (pd.getProductId().equals(sku)) {
                return pd;
            }
        }
        return pd;
    }

    public static int computeTier(ArrayList<DemoData> demodata) {
        // Later checks override earlier ones: entry 0 alone gives 1, and entry 1 or 2 bought gives
        // 2 whatever entry 0 is. For example, only entry 2 bought gives 2. The list needs at least
        // three entries.
        int tier = 0;
        // get purchase status
        if (demodata.get(0).iapData.purchased) tier = 1;
        if (demodata.get(1).iapData.purchased) tier = 2;
        if (demodata.get(2).iapData.purchased) tier = 2;
        return tier;
    }

    /* set tier string
     */
    public static String tierName(ArrayList<DemoData> demodata) {
        int tier = computeTier(demodata);
        // Maps 0 to an empty string, 1 to "Pro" and any other value to "Ultra".
        if (tier == 0) return "";
        if (tier == 1) return "Pro";
        return "Ultra";
    }

    /* build product param list for the product details query
     */
    public static ArrayList<QueryProductDetailsParams.Product> buildProductParams(ArrayList<DemoData> demodata) {
        ArrayList<QueryProductDetailsParams.Product> ProductList = new ArrayList<>();
        for (int i = 0; i < demodata.size(); i++) {
            DemoData item = demodata.get(i);
            // Entries with an empty sku are skipped, so the query can be shorter than the list.
            // Every product is requested as the one-time "inapp" type.
            if (item.iapData.sku.length() == 0) continue;

            ProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.iapData.sku).setProductType("inapp").build());
        }
        return ProductList;
    }

    /* set demodata item purchased=true for purchased product
     */
    public static void applyPurchases(ArrayList<DemoData> demodata, List<Purchase> purchases) {
        // A null list is only logged. Purchased flags are never cleared here, only set.
        if (purchases == null) {
            Log.d(TAG, "set_buy: m_purchaseList=null");
            return;
        }
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            List<String> prod_id_list = purchase.getProducts();
            // Only the first product id of each purchase is matched; purchases with no ids or an
            // unknown sku are skipped.
            if (prod_id_list.size() == 0) continue;
            int data_idx = indexOfSku(demodata, prod_id_list.get(0));
            if (data_idx == -1) continue;
            DemoData data = demodata.get(data_idx);
            data.iapData.purchased = true;
            // Writes back the same object that was just changed, so only the flag changes.
            demodata.set(data_idx, data);
        }
    }

    /* update iapData.price in demodata with the product price
     */
    public static void applyProductDetails(List<ProductDetails> productDetailsList, ArrayList<DemoData> demodata) {
        // The price text is stored as provided. Items with no matching details keep their previous
        // price.
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails pd = productDetailsList.get(i);
            String ProductId = pd.getProductId();
            // Reads the one-time offer, matching the "inapp" type requested in buildProductParams.
            String productPrice = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
            int data_idx = indexOfSku(demodata, ProductId);

            if (data_idx != -1) {
                DemoData data = demodata.get(data_idx);
                data.iapData.price = productPrice;
                demodata.set(data_idx, data);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; booleans go as ints, 1 for true and 0 for false.
        parcel.writeInt(rank);
        parcel.writeInt(sortOrder);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(note);
        parcel.writeString(tag);
        parcel.writeString(label);
        parcel.writeInt(visible ? 1 : 0);
        parcel.writeInt(level);
        // The nested objects are written with the same flags they were given.
        parcel.writeParcelable(section, i);
        parcel.writeParcelable(iapData, i);
        parcel.writeInt(selected ? 1 : 0);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(highlighted ? 1 : 0);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeInt(isNew ? 1 : 0);
        parcel.writeStringArray(productIds);
        parcel.writeInt(isDefault ? 1 : 0);
        parcel.writeInt(hidden ? 1 : 0);
    }

    public DemoData(Parcel parcel) {
        rank = parcel.readInt();
        sortOrder = parcel.readInt();
        title = parcel.readString();
        subtitle = parcel.readString();
        note = parcel.readString();
        tag = parcel.readString();
        label = parcel.readString();
        visible = parcel.readInt() == 1;
        level = parcel.readInt();
        // Each nested object is read with its own class's loader, in the same position it was
        // written.
        section = parcel.readParcelable(SectionData.class.getClassLoader());
        iapData = parcel.readParcelable(IAPData.class.getClassLoader());
        selected = parcel.readInt() == 1;
        enabled = parcel.readInt() == 1;
        highlighted = parcel.readInt() == 1;
        locked = parcel.readInt() == 1;
        isNew = parcel.readInt() == 1;
        // Mirrors writeStringArray above, so a null array round-trips as null.
        productIds = parcel.createStringArray();
        isDefault = 1 == parcel.readInt();
        hidden = 1 == parcel.readInt();
    }

    /* mandatory for Parcelable
     */
    public static final Parcelable.Creator<DemoData> CREATOR = new Parcelable.Creator<DemoData>() {
        @Override
        public DemoData createFromParcel(Parcel in) {
            return new DemoData(in);
        }

        @Override
        public DemoData[] newArray(int size) {
            return new DemoData[size];
        }
    };
}
