/*
 * Runs the about screen: app name with tier and version, a six-row action list, and three upgrade
 * buttons backed by Play Billing in-app products. Each resume starts a billing connection. A
 * successful setup queries product prices into demoItems, then queries owned purchases. That
 * result is posted through AboutHandler, so updateListView relabels the buttons, shows the layouts
 * for the current tier and copies demoItems to the application object. A tapped upgrade records
 * its demoItems index in selectedIndex, so handlePurchase can acknowledge the matching purchase
 * and trigger the same refresh.
 */
package com.norritec.Activity_aboutEx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.Activity_faq.Activity_webview;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.act_db_viewer.Activity_db_viewer_table;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import cyrivio.ListItem;
import cyrivio.PasswordDialog;
import cyrivio.Product;
import cyrivio.PurchaseUpdater;
import cyrivio.ScoreListAdapter;
import dialogs.ResultListener;
import store.StoreLauncher;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for button clicks and, as the billing client's PurchasesUpdatedListener, receives the
 * results of purchase flows started by purchaseItem.
 */
public class Activity_about_main extends MyLangCompat implements View.OnClickListener, PurchasesUpdatedListener {
    Context context = this;

    final String TAG = "bowlapp";

    /**
     * Created in onCreate before the first billing connection in onResume, so billing callbacks
     * can always post refresh messages through it.
     */
    AboutHandler handler;
    int startupCount;
    TextView appNameView;
    ListView listView;
    ScoreListAdapter adapter;

    // iab
    private BillingClient billingClient;

    LinearLayout liteToProLayout;
    LinearLayout liteToUltraLayout;
    LinearLayout proToUltraLayout;
    Button dbViewerButton;
    Button liteToProButton;
    Button liteToUltraButton;
    Button proToUltraButton;

    Myapp app;

    /**
     * Stays null until a product query returns OK with a non-empty list; purchaseItem treats null
     * as "not loaded" and reconnects instead of launching a purchase.
     */
    List<ProductDetails> productDetails; // googleplay product description
    List<Purchase> purchases;

    /**
     * These values are row positions and must match the order in which buildMenuItems adds rows,
     * because onListItemSelected switches on the clicked position.
     */
    final int ITEM_FEATURES = 0;
    final int ITEM_TELL_FRIEND = 1;
    final int ITEM_RATE_US = 2;
    final int ITEM_MORE_APPS = 3;
    final int ITEM_CREDIT = 4;
    final int ITEM_SUPPORT = 5;

    /**
     * Holds one entry per upgrade, in app.getSkus() order; positions 0, 1 and 2 belong to the
     * lite-to-pro, lite-to-ultra and pro-to-ultra buttons in onClick and updateListView.
     */
    ArrayList<DemoData> demoItems = new ArrayList<>();
    ArrayList<ListItem> menuItems = new ArrayList<>();

    /**
     * -1 means no purchase has been started; handlePurchase ignores results while this is outside
     * demoItems.
     */
    int selectedIndex = -1;

    public void onMessageDismissed() {

    }

    /**
     * Derives the tier label from demoItems' purchase flags, giving text of the form app name,
     * tier, " v", version.
     */
    public void updateTitle() {
        String tier = DemoData.tierName(demoItems);
        String appVersion = getAppVersion();
        appNameView.setText(context.getString(R.string.app_name) + " " + tier + " v" + appVersion);
    }

    /**
     * The three upgrade buttons start disabled; only updateListView enables them, after prices and
     * purchases have loaded.
     */
    public void bindViews() {
        appNameView = (TextView) findViewById(R.id.tv_appname);
        liteToProLayout = (LinearLayout) findViewById(R.id.ll_lite_to_pro);
        liteToUltraLayout = (LinearLayout) findViewById(R.id.ll_lite_to_ultra);
        proToUltraLayout = (LinearLayout) findViewById(R.id.ll_pro_to_ultra);
        liteToProButton = (Button) findViewById(R.id.btn_lite_to_pro);
        liteToUltraButton = (Button) findViewById(R.id.btn_lite_to_ultra);
        proToUltraButton = (Button) findViewById(R.id.btn_pro_to_ultra);
        liteToProButton.setOnClickListener(this);
        liteToUltraButton.setOnClickListener(this);
        proToUltraButton.setOnClickListener(this);
        liteToProButton.setEnabled(false);
        liteToUltraButton.setEnabled(false);
        proToUltraButton.setEnabled(false);
        dbViewerButton = (Button) findViewById(R.id.btn_db_viewer);
        dbViewerButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Builds a new client on each call (from onResume, restorePurchases and purchaseItem). A setup
     * result of 0 (BillingResponseCode.OK) starts the price query, which in turn queries
     * purchases; any other result leaves the screen as it is.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryProductPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });
    }

    /**
     * i is a demoItems index, 0 to 2, supplied by onClick.
     */
    public void purchaseItem(int i) {
        // Stored before the early returns, so a later onPurchasesUpdated can be matched against
        // the tapped item.
        selectedIndex = i;
        String product_sku = demoItems.get(i).iapData.sku;

        if (!Utils.isNetworkConnected(context)) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }
        // With no product details there is nothing to launch; this tap only reconnects and
        // reloads, and the user taps again once prices arrive.
        if (productDetails == null) {
            startBillingConnection();
            queryExistingPurchases();
            return;
        }


        // look up the product details of the selected sku
        ProductDetails productDetail = DemoData.findProductDetails(product_sku, productDetails);
        productDetail.getProductId();


        // The flow carries only the one selected product.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The outcome arrives asynchronously in onPurchasesUpdated, not as a return value here.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    public void OnBtnSupport_Click(View view) {
        FileUtil.sendEmail(context, new String[]{"support@app.example"}, FileUtil.getAppVersionInfo(context), "");
    }

    /**
     * Asks for owned one-time ("inapp") products. It marks matching demoItems as purchased and
     * passes the same list to PurchaseUpdater with a freshly created Product list.
     */
    public void queryExistingPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams
                        .newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                       List<Purchase> list) {

                        // Keeps the latest owned-purchase list on the activity.
                        purchases = list;
                        DemoData.applyPurchases(demoItems, purchases);

                        ArrayList<Product> productArrayList = Product.createList();
                        PurchaseUpdater.updatePurchases(app, productArrayList, purchases);

                        for (int i = 0; i < demoItems.size(); i++) {
                            DemoData d = demoItems.get(i);
                            if (d.iapData != null) {
                                if (d.iapData.sku.length() != 0) {
                                    Log.d(TAG, "load_existing_purchase sku=" + d.iapData.sku + ", " + (d.iapData.purchased ? "buy" : "NOT buy"));
                                }
                            }

                        }


                        // The UI is not touched in this callback; arg2 1000 asks AboutHandler,
                        // created on the main thread in onCreate, to run updateListView 500 ms
                        // later.
                        Message msg = new Message();
                        msg.arg2 = 1000;    // update listview
                        handler.sendMessageDelayed(msg, 500);
                        Log.d(TAG, "onQueryPurchasesResponse: send_msg");
                    }
                }
        );
    }

    /**
     * Button i is labelled with demoItems item i's price, and an empty price keeps the current
     * label. Tier 0 shows both lite upgrades, tier 1 shows pro-to-ultra, and any other tier hides
     * all three.
     */
    public void updateListView(Message msg) {
        Log.d(TAG, "onAsync_update_listview: ");
        Button[] btn = {liteToProButton, liteToUltraButton, proToUltraButton};

        for (int i = 0; i < demoItems.size(); i++) {
            DemoData d = demoItems.get(i);
            if (d.iapData.price.length() != 0) {
                btn[i].setText(d.iapData.price);
            }
        }

        int tier = DemoData.computeTier(demoItems);
        // Everything is hidden first, so a layout shown for an earlier tier does not stay visible
        // after the tier changes.
        liteToProLayout.setVisibility(View.INVISIBLE);
        liteToUltraLayout.setVisibility(View.INVISIBLE);
        proToUltraLayout.setVisibility(View.INVISIBLE);

        if (tier == 0) {
            liteToProLayout.setVisibility(View.VISIBLE);
            liteToUltraLayout.setVisibility(View.VISIBLE);
            liteToProButton.setEnabled(true);
            liteToUltraButton.setEnabled(true);
        } else if (tier == 1) {
            proToUltraLayout.setVisibility(View.VISIBLE);
            proToUltraButton.setEnabled(true);
        }

        updateTitle();

        // Pushes the current purchase flags to the application object so other screens see them.
        app = (Myapp) getApplication();
        app.updateDemoItems(demoItems);    // save demo data to global data


    }

    /**
     * parms: each iapItem contain these data
     * 0. itemName
     * 1. sku
     * 2. comment
     */
    public void addIapItems() {
        // nameArray is index-aligned with skuArray. Each item starts unpurchased, and real
        // ownership is applied later by queryExistingPurchases.
        String[] skuArray = app.getSkus();
        String[] nameArray = {context.getString(R.string.lite_to_pro), context.getString(R.string.lite_to_ultra), context.getString(R.string.pro_to_ultra)};

        for (int i = 0; i < skuArray.length; i++) {
            addDemoData(0, new IAPData(nameArray[i], skuArray[i], getString(R.string.thanks_for_buying), false));
        }
    }

    /**
     * Wraps iapData in an enabled DemoData and appends it, so an item's index equals its call
     * order.
     */
    public void addDemoData(int tier, IAPData iapData) {
        DemoData ad = new DemoData();
        ad.iapData = iapData;
        ad.enabled = true;
        demoItems.add(ad);
    }


    /**
     * A position outside 0 to 5 matches no case and does nothing.
     */
    public void onListItemSelected(int index) {
        switch (index) {    // ItemClicked item index
            case ITEM_FEATURES:                //Features
                showFeatures();
                break;
            case ITEM_TELL_FRIEND:            //Tell a friend:
                StoreLauncher.shareApp(context);
                break;
            case ITEM_RATE_US:            //Rate Us:
                StoreLauncher.openStore(context);
                break;
            case ITEM_MORE_APPS:
                StoreLauncher.openMoreApps(context);
                break;
            case ITEM_CREDIT:            //Credit
                showCredits();
                break;
            case ITEM_SUPPORT:            //Support
                // Passes a null view because the support handler only sends an email and never
                // reads the view.
                OnBtnSupport_Click(null);
                break;
        }
    }

    // show the features html page
    public void showFeatures() {
        // Opens Activity_webview with the page file name under "html" and the screen title under
        // "title", the same keys showCredits uses.
        PreferenceData p = new PreferenceData(context);
        p.matchLocaleByLanguage(context);
        String filename = "features_" + "en" + ".htm";
        Bundle bundle = new Bundle();
        bundle.putString("html", filename);
        bundle.putString("title", getString(R.string.Features));
        Intent intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Clears first so repeated calls don't duplicate rows; the ids 0 to 5 and the insertion order
     * both equal the ITEM_* constants.
     */
    public void buildMenuItems() {
        menuItems.clear();

        ListItem features = new ListItem(0, getString(R.string.Features));
        menuItems.add(features);

        ListItem tell = new ListItem(1, getString(R.string.tell_a_friend));
        menuItems.add(tell);

        ListItem rate = new ListItem(2, getString(R.string.rate_us));
        menuItems.add(rate);

        ListItem more = new ListItem(3, getString(R.string.MORE_APP_FROM_DEVELOPER));
        menuItems.add(more);

        ListItem credit = new ListItem(4, getString(R.string.credit));
        menuItems.add(credit);

        ListItem support = new ListItem(5, getString(R.string.SUPPORT_DESC));
        menuItems.add(support);

    }


    @Override

    public void onPurchasesUpdated(BillingResult billingResult,
                       List<Purchase> purchases) {
        // Only a 0 (OK) result with a non-null list is processed; cancellations and errors leave
        // demoItems unchanged.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = purchases.get(i);
                handlePurchase(p);
            }
        }
    }

    /**
     * Compares only the first product id with the tapped item. A purchase in state 1 (PURCHASED)
     * that is not yet acknowledged gets acknowledged; on OK the item is marked purchased and a
     * refresh is posted, so updateListView picks the layouts for the new tier.
     */
    public void handlePurchase(Purchase purchase) {
        List<String> skuList = purchase.getProducts();
        if (skuList.size() == 0)
            return;

        String skuOut = skuList.get(0); //TODO: now it only support 1 item in list
        // The bounds check covers the -1 "nothing selected" state.
        if (selectedIndex >= 0 && selectedIndex < demoItems.size()) {
            if (demoItems.get(selectedIndex).iapData.sku.equals(skuOut) && purchase.getPurchaseState() == 1) {
                // Purchases that are already acknowledged are not marked here;
                // queryExistingPurchases picks them up on the next connection.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == 0) {
                                        // Reads selectedIndex when the acknowledgement returns, so
                                        // the item marked is the one selected at that moment.
                                        demoItems.get(selectedIndex).iapData.purchased = true;
                                        Message msg = new Message();
                                        msg.arg2 = 1000;    // update listview
                                        handler.sendMessageDelayed(msg, 500);
                                        Log.d(TAG, "onQueryPurchasesResponse: send_msg");
                                    }
                                }
                            });
                }

            }
        }
    }

    /**
     * Returns "" when the package lookup fails, so the title then ends with a bare " v".
     */
    public String getAppVersion() {
        String appversion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appversion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.v("get version", ex.getMessage());
        }
        return appversion;
    }

    /**
     * Opened by a long press on the app name; an OK result calls onMessageDismissed, which has an
     * empty body.
     */
    public void showMessageDialog() {
        PasswordDialog pd = new PasswordDialog();
        pd.init(context, this, "Message");
        pd.show();
        pd.setCallback(new ResultListener() {
            @Override
            public void onResult(String param, int ret) {
                if (ret == PasswordDialog.okResult) {
                    Activity_about_main.this.onMessageDismissed();
                }
            }
        });
    }

    public void openDbViewer() {
        Intent intent = new Intent(context, Activity_db_viewer_table.class);
        startActivity(intent);
    }

    /**
     * The button-to-index mapping must match demoItems order from addIapItems: 0 lite-to-pro, 1
     * lite-to-ultra, 2 pro-to-ultra.
     */
    @Override
    public void onClick(View view) {
        if (view == dbViewerButton)
            openDbViewer();

        if (view == liteToProButton) {
            purchaseItem(0);
        }
        if (view == liteToUltraButton) {
            purchaseItem(1);
        }
        if (view == proToUltraButton) {
            purchaseItem(2);
        }
    }

    /**
     * After the network check it only reconnects. A successful setup re-runs the price and
     * purchase queries, which reapply owned items and refresh the buttons.
     */
    public void restorePurchases() {
        if (!Utils.isNetworkConnected(context)) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }

        startBillingConnection();


    }

    /**
     * Needs a connected client, otherwise it only shows a toast. An error or empty result keeps
     * the previous productDetails and skips the purchase query, so the buttons stay as they were.
     */
    public void queryProductPrices() {
        if (billingClient.isReady()) {
            Log.d(TAG, "query_product_price: ready");
            // query google play product info
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(DemoData.buildProductParams(demoItems))
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(
                        BillingResult billingResult,
                        List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == 0 && !productDetailsList.isEmpty()) {
                        productDetails = productDetailsList;

                        for (int i = 0; i < productDetailsList.size(); i++) {
                            ProductDetails p = productDetailsList.get(i);
                            ProductDetails.OneTimePurchaseOfferDetails price = p.getOneTimePurchaseOfferDetails();
                            Log.d(TAG, "sku=" + p.getProductId() + ", price=" + price.getFormattedPrice());
                        }
                        // Prices are copied into demoItems before purchases are queried, so the
                        // later refresh already has button labels.
                        DemoData.applyProductDetails(productDetails, demoItems);

                        queryExistingPurchases();   // this call will update listview
                    }
                }
            });
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Static and holding only a weak reference, so a pending delayed message doesn't keep a
     * finished activity alive; a message that arrives after the activity is gone is dropped.
     */
    private static class AboutHandler extends Handler {
        private final WeakReference<Activity_about_main> activityRef;

        public AboutHandler(Activity_about_main activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;

            Activity_about_main activity = activityRef.get();
            if (activity == null)
                return;

            // 1000 is the refresh code posted by queryExistingPurchases and handlePurchase.
            if (msg.arg2 == 1000) {  // 1000: update listview
                activity.updateListView(msg);
            }
        }
    }

    public void showCredits() {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putString("html", "credit.htm");
        bundle.putString("title", getString(R.string.credit));
        intent = new Intent(context, Activity_webview.class).putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The order matters: views are bound before the title is set, the handler exists before any
     * billing callback can fire (billing starts in onResume), and demoItems is filled before the
     * queries read it.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        String app_version;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_main);
        // Below Android 7.0 the screen is locked to portrait; from 7.0 on the orientation is left
        // free.
        if (AndroidVersion.getVersion(this) >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.ABOUT));
        app = (Myapp) getApplication();

        bindViews();
        startupCount = 0;
        app_version = getAppVersion();

        // The first title has no tier; updateTitle replaces it once purchases have loaded.
        appNameView.setText(context.getString(R.string.app_name) + " v" + app_version);
        appNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMessageDialog();
                return true;
            }
        });
        handler = new AboutHandler(this);

        addIapItems();

        buildMenuItems();

        adapter = new ScoreListAdapter(context, this, menuItems);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight to an ITEM_* constant because the adapter shows
                // menuItems in insertion order.
                Activity_about_main.this.onListItemSelected(i); // clicked item index=i
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The restore menu entry reconnects billing to reload prices and purchases.
        if (id == R.id.menu_restore) {
            restorePurchases();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects on every resume, so returning from the store or another screen reloads prices
        // and ownership, each time with a new client.
        startBillingConnection();
    }
}
