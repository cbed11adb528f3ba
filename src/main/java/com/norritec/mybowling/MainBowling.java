/*
 * Runs the main bowling screen, where tapping the ball or its label rolls the ball at the pins
 * with a spinning, slowing animation, plays a sound, then shows the ball again and calls
 * initHelper. A Timer thread posts 100 ms ticks to ProgressHandler, which fills the countdown bar
 * on the main thread until progress reaches progressMax. The volatile paused flag, set by the
 * timeout and by each user action, stops those ticks. Each onResume opens a billing connection
 * that runs queryProductPrices, then queryPurchases, then a delayed ListUpdateHandler message that
 * refreshes the title and hands demoItems to Myapp. Dialog steps chain through MessageHandler by
 * the code in each message's arg1.
 */
package com.norritec.mybowling;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.Activity_database.Activity_database;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import app.bowling.DbBackup;
import app.bowling.DbManager;

import app.bowling.util.AndroidVersion;
import app.bowling.util.AppPrefs;
import app.bowling.util.BowlingSound;
import app.bowling.util.CaesarCipher;
import app.bowling.util.DateUtils;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import app.bowling.util.SettingsDialog;
import app.bowling.util.StringUtil;
import app.bowling.util.Utils;

import cyrivio.Product;
import cyrivio.PurchaseUpdater;

import dialogs.AppDialog;
import dialogs.ResultListener;

import appcheck.ActivityRegistry;
import appcheck.AppInfo;

import preferences.ThemeUtils;

import store.StoreLauncher;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainBowling extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener
{
    Context context = this;
    /**
     * Replaced with a new client by startBilling on every onResume, and used by the acknowledge
     * step in onPurchaseVerified.
     */
    private BillingClient billingClient;
    Myapp app;

    final String logTag = "bowlapp";

    TextView tvClickMe;

    ImageView pinImage, ballImage;
    ListUpdateHandler listHandler;

    ImageButton dbButton, resetButton;

    private BowlingSound bowlingHelper;

    /**
     * Delay before the Timer's first tick; after that, ticks come every 100 ms.
     */
    final int initialDelayMs = 1000;
    final int permissionRequestCode = 2000;
    /**
     * Chooses what prepareBackup does: modeEmail runs emailBackup, modeDatabase opens the database
     * screen, and any other value does nothing.
     */
    int backupMode = 0;
    final int modeEmail = 0;
    final int modeDatabase = 1;
    ProgressBar progressBar;
    int retryCount = 5;
    /**
     * True between onResume and onPause; read when the countdown times out.
     */
    boolean resumed;
    Random random;

    // progress timer handler
    volatile boolean paused = false;
    Timer timer = null;
    /**
     * Message.what codes sent by progressTask and told apart in onProgressMessage.
     */
    final int whatProgress = 0;
    final int whatTimeout = 1;
    /**
     * Volatile because the main thread writes it in onProgressMessage and the Timer thread reads
     * it in progressTask.
     */
    volatile int progress = 0;
    /**
     * The bar fills in 3000 / 100 = 30 ticks of 100 ms, so about 3 s after the first tick.
     * The tick treats any progress at or above progressMax as a timeout.
     */
    final int progressMax = 3000;
    static ProgressHandler progressHandler;
    MessageHandler messageHandler;
    AppInfo appInfo;

    List<ProductDetails> productDetails;
    List<Purchase> purchases;
    /**
     * Index into demoItems; -1 means none, and onPurchaseVerified ignores purchases unless this
     * index is within range.
     */
    int selectedIndex = -1;


    ArrayList<DemoData> demoItems = new ArrayList<>();
    final int maxRetries = 5;

    /**
     * Holds the activity only weakly so queued messages do not keep it alive, and sends each
     * message to one on* method by comparing arg1 with fixed codes; messages that match no code
     * are dropped.
     */
    private static class MessageHandler extends Handler
    {
        // Creates a WeakReference
        private final WeakReference<MainBowling> activityRef;

        public MessageHandler(MainBowling activity)
        {
            activityRef = new WeakReference<MainBowling>(activity);
        }

        @Override
        public void handleMessage(@Nullable Message msg)
        {
            if (msg == null)
            {
                return;
            }
            // Each code comes from decoding a fixed string, dropping its first three characters
            // and parsing the rest, with 0 if that rest is not a number; the first branch whose
            // code equals arg1 wins.
            if (msg.arg1 == Utils.parseIntOr(CaesarCipher.decodeKey("285==VOeFVUMPDY297VSsS", "328ANB").substring(3), 0))
            {
                activityRef.get().onCheckLicense(msg);
            } else if (msg.arg1 == Utils.parseIntOr(CaesarCipher.decodeKey("994==EWfECVLWEX838BMtY", "328ANB").substring(3), 0))
            {
                activityRef.get().onShowMessage(msg);
            } else if (msg.arg1 == Utils.parseIntOr(CaesarCipher.decodeKey("135==lNzFUPMOYY354WOpT", "328ANB").substring(3), 0))
            {
                activityRef.get().onUpdateRequired(msg);
            } else if (msg.arg1 == Utils.parseIntOr(CaesarCipher.decodeKey("292==yOfCVVJPEV759AOuX", "328ANB").substring(3), 0))
            {
                // open other activity
                activityRef.get().onOpenActivity(msg);
            } else if (msg.arg1 == Utils.parseIntOr(CaesarCipher.decodeKey("793==TUfDAVKUEW546YNrV", "328ANB").substring(3), 0))
            {
                // Exit request
                activityRef.get().onExitRequest(msg);
            }
        }
    }

    /**
     * Reacts only to messages whose arg2 is 1000, the marker set by queryPurchases and by the
     * acknowledge callback, so other messages cannot trigger a list refresh.
     */
    private static class ListUpdateHandler extends Handler
    {
        // Creates a WeakReference
        private final WeakReference<MainBowling> activityRef;

        public ListUpdateHandler(MainBowling activity)
        {
            activityRef = new WeakReference<MainBowling>(activity);
        }

        @Override
        public void handleMessage(@Nullable Message msg)
        {
            if (msg == null)
            {
                return;
            }
            if (msg.arg2 == 1000)
            {
                activityRef.get().updateListView(msg);
            }
        }
    }

    /**
     * Passes each non-null tick or timeout from the Timer thread to onProgressMessage, so the
     * progress bar is only touched on the thread that created this handler.
     */
    private static class ProgressHandler extends Handler
    {
        // Creates a WeakReference
        private final WeakReference<MainBowling> activityRef;

        public ProgressHandler(MainBowling activity)
        {
            activityRef = new WeakReference<MainBowling>(activity);
        }

        @Override
        public void handleMessage(@Nullable Message msg)
        {
            if (msg == null)
            {
                return;
            }
            activityRef.get().onProgressMessage(msg);
        }
    }

    /**
     * Appends an enabled entry wrapping data; the id argument is not stored, and the entry's
     * position in demoItems is the index that selectedIndex refers to.
     */
    public void addDemoItem(int id, IAPData data)
    {
        DemoData item = new DemoData();
        item.iapData = data;
        item.enabled = true;
        demoItems.add(item);
    }

    /**
     * Pairs skus[i] with the localized name at the same index; each entry starts as not purchased
     * and carries the thank-you text.
     */
    public void initDemoItems()
    {
        String[] skus = app.getSkus();
        String[] product_names = {context.getString(R.string.lite_to_pro), context.getString(R.string.lite_to_ultra), context.getString(R.string.pro_to_ultra)};
        for (int i = 0; i < skus.length; i++)
        {
            addDemoItem(0, new IAPData(product_names[i], skus[i], getString(R.string.thanks_for_buying), false));
        }
    }


    /* *************************************************************************************
     * Utilities
     * **************************************************************************************/

    public void bindViews()
    {
        // The activity is the click listener for the label, the ball and both buttons, and onClick
        // tells them apart by identity.
        tvClickMe = findViewById(R.id.tv_clickme);
        tvClickMe.setOnClickListener(this);

        pinImage = findViewById(R.id.img_pin);
        ballImage = findViewById(R.id.img_ball);
        ballImage.setOnClickListener(this);

        resetButton = findViewById(R.id.ibtn_reset);
        resetButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_cnt_down);

        dbButton = findViewById(R.id.ibtn_db);
        dbButton.setOnClickListener(this);
    }


    public void startBilling()
    {
        // The activity itself is the PurchasesUpdatedListener, so finished purchase flows arrive
        // in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Prices are queried only after a successful setup; any other result and a later
                // disconnect end the billing chain for this resume.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    queryProductPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    public void setupStorage()
    {
        // Night mode is applied only on API 29 and above, using the dark theme index stored in
        // PreferenceData.
        if (Build.VERSION.SDK_INT >= 29)
        {
            PreferenceData data = new PreferenceData(context);
            ThemeUtils.applyNightMode(data.darkThemeIdx);
        }
    }

    public void updateTitle()
    {
        // The title becomes the app name, a space, and the tier name that DemoData works out from
        // demoItems.
        String tier_name = DemoData.tierName(demoItems);
        setTitle(context.getString(R.string.app_name) + " " + tier_name);
    }


    /**
     * Expects msg.obj to be an AppInfo and shows a one-button dialog whose text is decoded from a
     * string resource; confirming posts the next code 5 ms later.
     */
    public void onShowMessage(Message msg)
    {
        if (msg == null)
        {
            return;
        }
        if (msg.obj == null)
        {
            return;
        }
        AppInfo appinfo = (AppInfo) msg.obj;
        String str_title = getString(R.string.MESSAGE);
        final String str_msg = CaesarCipher.decodeKey(getString(R.string.jlaowgk796), "190AWE");

        AppDialog appdialog = new AppDialog();
        appdialog.init(context, MainBowling.this, str_title, str_msg, getString(R.string.OK), R.drawable.ic_launcher);
        appdialog.show();
        appdialog.setListener(new ResultListener()
        {
            @Override
            public void onResult(String str, int id)
            {
                if (id == AppDialog.RESULT_POSITIVE)
                {
                    Message msg = new Message();
                    msg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("616==WTxGZNNTWZ571YQmV", "328ANB").substring(3), 0);
                    messageHandler.sendMessageDelayed(msg, 5);
                }
            }
        });
    }

    /**
     * Compares the key decoded from the AppInfo with a key decoded from resources; on a match it
     * picks one of two codes by isEnabled, otherwise a third code, and always forwards the same
     * AppInfo in obj so the next handler can read it.
     */
    public void onCheckLicense(Message msg)
    {
        if (msg == null)
        {
            return;
        }
        if (msg.obj == null)
        {
            return;
        }
        Message myMsg;
        AppInfo appinfo = (AppInfo) msg.obj;
        if (CaesarCipher.decodeKey(appinfo.getKey(), "tu157").equals(CaesarCipher.decodeKey(getString(R.string.BAXE538), "tu157")))
        {
            myMsg = new Message();
            if (appinfo.isEnabled())
            {
                myMsg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("583==jReDYUKSDW426XLrU", "328ANB").substring(3), 0);
            } else
            {
                myMsg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("516==cRxGYNNSWZ676ZQrW", "328ANB").substring(3), 0);
            }
            myMsg.obj = msg.obj;
            // Posting with a short delay lets the next step run from the handler queue after this
            // method returns instead of being called from inside it.
            messageHandler.sendMessageDelayed(myMsg, 5);
        } else
        {
            myMsg = new Message();
            myMsg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("987==HWeHCUOWDA726ALrX", "328ANB").substring(3), 0);
            myMsg.obj = msg.obj;
            messageHandler.sendMessageDelayed(myMsg, 5);
        }
    }

    /**
     * Opens the store and then closes this screen.
     */
    public void onExitRequest(Message msg)
    {
        StoreLauncher.openStore(context);

        this.finish();
    }

    public void onUpdateRequired(final Message msg)
    {
        if (msg == null)
        {
            return;
        }
        if (msg.obj == null)
        {
            return;
        }
        AppInfo appinfo = (AppInfo) msg.obj;

        String s1 = CaesarCipher.decodeKey(getString(R.string.ozp_fuqwam738), "144BGT");
        // The number shown is the decrypted version string reversed and parsed, with 0 if that
        // fails; for example a decrypted "21" would display as 12.
        int minor_version = Utils.parseIntOr(StringUtil.reverseString(CaesarCipher.decrypt(appinfo.getEncodedVersion())), 0);
        String str_msg = String.format(s1, minor_version);

        AppDialog appdialog = new AppDialog();
        appdialog.init(context, MainBowling.this, getString(R.string.MESSAGE), str_msg, getString(R.string.OK), getString(R.string.update), R.drawable.ic_launcher);
        appdialog.show();
        appdialog.setListener(new ResultListener()
        {
            @Override
            public void onResult(String str, int id)
            {
                // The negative button posts one code with no payload; any other result posts a
                // different code and forwards the original AppInfo.
                if (id == AppDialog.RESULT_NEGATIVE)
                {
                    Message myMsg = new Message();
                    myMsg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("616==WTxGZNNTWZ571YQmV", "328ANB").substring(3), 0);
                    messageHandler.sendMessageDelayed(myMsg, 5);
                } else
                {
                    Message myMsg = new Message();
                    myMsg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("516==cRxGYNNSWZ676ZQrW", "328ANB").substring(3), 0);
                    myMsg.obj = msg.obj;
                    messageHandler.sendMessageDelayed(myMsg, 5);
                }
            }
        });
    }

    /**
     * Runs on the main thread through ProgressHandler. Each tick adds 100. The timer sends the
     * timeout once progress reaches progressMax. The timeout pauses the timer and hides the bar.
     */
    public void onProgressMessage(Message msg)
    {
        //Handle timeout for progress bar
        if (msg.what == whatProgress)
        {
            // With progressMax at 3000 this runs 30 times, and the bar's max was set to the same
            // value in onCreate.
            progress += 100;
            progressBar.setProgress(progress);
        } else
        {
            //Time out, do all necessary actions here
            paused = true;
            progressBar.setVisibility(View.INVISIBLE);

            // If paused were cleared without resetting progress, the next tick would send the
            // timeout again at once, because progress stays at or above progressMax.
            if (!resumed)
            {
                paused = true;
                progressBar.setVisibility(View.INVISIBLE);
                return;
            }

        }
    }

    /**
     * Looks up the activity name at an index decoded from ActivityRegistry, with its first five
     * characters dropped, then loads that class and starts it.
     */
    public void onOpenActivity(Message msg)
    {
        Class<?> myClass;
        try
        {
            String[] activity_names = ActivityRegistry.getEncodedNames();

            int act_index = Utils.parseIntOr(CaesarCipher.decodeKey(ActivityRegistry.getEncodedIndex(), "324PLSW").substring(5), 0);

            myClass = Class.forName(CaesarCipher.decodeKey(activity_names[act_index], "324PLSW"));    /* loading classname into myClass */
            startActivity(new Intent(context, myClass));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void onPurchaseVerified(Purchase purchase)
    {
        // Only the first product id of a purchase is checked; a purchase with no product ids is
        // ignored.
        List<String> skuList = purchase.getProducts();
        if (skuList.size() == 0)
        {
            return;
        }
        String sku = skuList.get(0);
        // A purchase is acknowledged only when it matches the currently selected demo item, is in
        // the PURCHASED state and has not been acknowledged yet; pending purchases fall through
        // here with no change.
        if (selectedIndex >= 0 && selectedIndex < demoItems.size())
        {
            if (demoItems.get(selectedIndex).iapData.sku.equals(sku))
            {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    // Verify not already acknowledged
                    if (!purchase.isAcknowledged())
                    {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                        {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                            {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    // Grant entitlement to the user.
                                    demoItems.get(selectedIndex).iapData.purchased = true;
                                    Message msg = new Message();
                                    msg.arg2 = 1000;
                                    listHandler.sendMessageDelayed(msg, 500);
                                    Log.d(logTag, "onQueryPurchasesResponse: send_msg");

                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /* *****************************************************************************************
     * Process
     * **************************************************************************************/
    public void initHelper()
    {
        // A new MessageHandler is made on every call, and the AppInfo built from fixed arguments
        // goes out with the first code 5 ms later to start the chain of dialog steps.
        messageHandler = new MessageHandler(MainBowling.this);
        appInfo = DateUtils.buildRangeReport(context, "182=IFNeCEUyBrO1IVOgCkU972CQnZ", "271==BfgWIk");
        Message msg = new Message();
        msg.arg1 = Utils.parseIntOr(CaesarCipher.decodeKey("458==YQbIXRPRAB883BRoY", "328ANB").substring(3), 0);
        msg.obj = appInfo;
        messageHandler.sendMessageDelayed(msg, 5);

    }


    public void queryPurchases()
    {
        // Asks for one-time in-app products only; the result replaces purchases and is applied
        // both to demoItems and to a new Product list kept through PurchaseUpdater.
        QueryPurchasesParams param = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(param, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
            {
                purchases = list;
                DemoData.applyPurchases(demoItems, purchases);

                ArrayList<Product> pList = Product.createList();
                PurchaseUpdater.updatePurchases(app, pList, purchases);

                for (int i = 0; i < demoItems.size(); i++)
                {
                    DemoData data = demoItems.get(i);
                    // Entries with no IAPData or an empty sku are skipped only for logging; they
                    // stay in demoItems.
                    if (data.iapData == null)
                    {
                        continue;
                    }
                    if (data.iapData.sku.length() == 0)
                    {
                        continue;
                    }
                    Log.d(logTag, "load_existing_purchase sku=" + data.iapData.sku + ", " + (data.iapData.purchased ? "buy" : "NOT buy"));
                }
                Message msg = new Message();
                msg.arg2 = 1000;
                // The 500 ms delay and the arg2 marker route the refresh through ListUpdateHandler
                // on the main thread.
                listHandler.sendMessageDelayed(msg, 500);
                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
            }
        });
    }

    /**
     * The message content is not used; the title is rebuilt from demoItems and the same list is
     * handed to Myapp.
     */
    public void updateListView(Message msg)
    {
        Log.d(logTag, "onAsync_update_listview: ");
        updateTitle();

        Myapp app = (Myapp) getApplication();
        app.updateDemoItems(demoItems);
    }

    /* ****************************************************************************************
     * Callback
     * *****************************************************************************************/

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        // Only an OK result with a non-null list is processed, each purchase going through
        // onPurchaseVerified; cancelled or failed flows are dropped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    onPurchaseVerified(list.get(i));
                }
            }
        }
    }


    public void confirmReset()
    {
        // Stops the countdown and hides its bar before the dialog; the bar stays hidden whatever
        // the user answers.
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);

        AppDialog dlg = new AppDialog();
        dlg.init(context, MainBowling.this, getString(R.string.MESSAGE), getString(R.string.ask_reset), getString(R.string.YES),
                getString(R.string.NO), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new ResultListener()
        {
            @Override
            public void onResult(String str_result, int button_id)
            {
                if (button_id == AppDialog.RESULT_POSITIVE)
                {
                    // Only YES clears the stored preferences through AppPrefs; NO leaves them as
                    // they are.
                    AppPrefs.clearPrefs(context);
                }
            }
        });
    }


    /**
     * Runs 900 ms after the roll ends, showing the ball that onAnimationEnd hid and calling
     * initHelper again.
     */
    public void restartGame()
    {
        ballImage.setVisibility(View.VISIBLE);
        initHelper();
    }

    public void backupDatabase()
    {
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);


        // The 14-digit yyyyMMddHHmmss stamp gives backups taken in different seconds different
        // file names.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateStr = format.format(date);
        final String filename = "bowling_" + dateStr + ".db";
        final String db = app.getExportDir() + "/" + filename;
        // The export path is built from app.getExportDir(), and the same path is then offered for
        // sharing.
        DbBackup.backupDatabase(context, db, true);

        Log.d(logTag, "db = " + db);

        // send file
        FileUtil.shareFile(context, db);
    }

    public void playBallAnimation()
    {
        paused = true;
        progressBar.setVisibility(View.INVISIBLE);

        float base_x, base_y;
        float final_x, final_y;

        // Aims a third of the way down the pin image; both deltas are measured from the ball's
        // current position, so with the pin at x=400 and the ball at x=100 the ball travels 300 px
        // right.
        base_y = pinImage.getY() + pinImage.getHeight() / 3f;
        base_x = 0f;
        final_x = pinImage.getX() - ballImage.getX();
        final_y = base_y - ballImage.getY();

        TranslateAnimation animate = new TranslateAnimation(Animation.ABSOLUTE, base_x, Animation.ABSOLUTE, final_x, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, final_y);
        animate.setDuration(1250);

        // 1800 degrees is five full turns; the coin flip below swaps the ends so the ball spins
        // either way with equal chance.
        float fromDeg = 1800;   // 5times
        float toDeg  = 0;


        if (random.nextInt(2) == 0)
        {
            toDeg  =1800;
            fromDeg =0;
        }
        RotateAnimation rotate = new RotateAnimation(fromDeg,  toDeg, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1250);

        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(rotate);
        mAnimationSet.addAnimation(animate);

        float speedup = 1.5f;
        // A factor of 1.5 slows the motion toward the end more sharply than the default of 1.0,
        // and both parts share the same 1250 ms duration.
        DecelerateInterpolator di = new DecelerateInterpolator(speedup);
        rotate.setInterpolator(di);
        animate.setInterpolator(di);

        ballImage.startAnimation(mAnimationSet);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                Log.d(logTag, "onAnimationEnd: ");
                ballImage.setVisibility(View.INVISIBLE);
                bowlingHelper.playSound(context, 'X');

                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        restartGame();
                    }
                }, 900);

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /* ***************************************************************************************
     * In App billing
     * **************************************************************************************/
    public void queryProductPrices()
    {
        // If the client is not ready, only a toast is shown and no retry happens, so purchases are
        // not loaded either on that path.
        if (billingClient.isReady())
        {
            Log.d(logTag, "query_product_price: ready");
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(DemoData.buildProductParams(this.demoItems))
                            .build();


            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
            {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> list)
                {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    {
                        return;
                    }

                    // Stops on a failed or empty response, so queryPurchases runs only after
                    // product details have been stored and applied to demoItems.
                    if (list.isEmpty())
                    {
                        return;
                    }
                    productDetails = list;
                    for (int i = 0; i < list.size(); i++)
                    {
                        ProductDetails obj = list.get(i);
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = obj.getOneTimePurchaseOfferDetails();
                        Log.d(logTag, "sku=" + obj.getProductId() + ", price=" + oneTimePurchaseOfferDetails.getFormattedPrice());
                    }

                    DemoData.applyProductDetails(productDetails, demoItems);
                    queryPurchases();

                }
            });

        } else
        {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }

    /* ****************************************************************************************
     * Backup routine
     * *****************************************************************************************/
    public void prepareBackup()
    {
        // Makes the base folder and its temp and backup subfolders only while external storage is
        // mounted, then runs the action chosen by backupMode.
        if (FileUtils.isExternalStorageMounted())
        {
            String folder = "My_Bowling_FREE";
            FileUtils.createExternalDir(folder);
        }
        if (FileUtils.isExternalStorageMounted())
        {
            String folder = "My_Bowling_FREE/temp";
            FileUtils.createExternalDir(folder);
            folder = "My_Bowling_FREE/backup";
            FileUtils.createExternalDir(folder);
        }
        if (backupMode == modeEmail)
        {
            emailBackup();
        } else if (backupMode == modeDatabase)
        {
            openDatabase();
        }
    }

    public void emailBackup()
    {
        Myapp app = (Myapp) getApplication();
        // Copies bowling.db to a ts_-prefixed, time-stamped file in the backup folder; a result of
        // 0 means success and leads to an email with the copy attached and the app version info as
        // subject.
        final String filename = "ts_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".db";
        final String db = app.getBackupDir() + "/" + filename;

        int result = DbBackup.backupNamedDatabase(context, "bowling.db", db, true);
        if (result == 0)
        {
            FileUtil.sendEmailWithAttachment(context, new String[]{"developer@mail.example"}, FileUtil.getAppVersionInfo(context), "", db);
        } else
        {
            // Any nonzero result from the copy shows error code 105 instead of sending an email.
            DialogHelper.showAlert(context, context.getString(R.string.MESSAGE), "Err_code : 105");
        }
    }

    public void openDatabase()
    {
        Intent myIntent = new Intent(context, Activity_database.class);
        startActivity(myIntent);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        // Only request code 1000 closes this screen; other results are ignored.
        if (reqCode == 1000)
        {
            finish();
        }
    }

    /* ****************************************************************************************
     * Overwrite methods
     * ****************************************************************************************/
    @Override
    public void onClick(View view)
    {
        // The checks are separate ifs compared by identity, so each click runs at most the one
        // action that belongs to its view.
        if (view == tvClickMe || view == ballImage)
        {
            playBallAnimation();
        }
        if (view == dbButton)
        {
            backupDatabase();
        }
        if (view == resetButton)
        {
            confirmReset();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Portrait is locked only on versions below 7.0.
        if (AndroidVersion.getVersion(this) >= 7.0)
        {
            // do nothing
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        setTitle(getString(R.string.app_name));

        // bind views
        bindViews();

        progressBar.setProgress(0);
        // The bar's max matches progressMax so that each 100-point tick moves it by one thirtieth.
        progressBar.setMax(progressMax);
        timer = new Timer();
        paused = false;
        // Ticks start after initialDelayMs and then repeat every 100 ms, each one read against the
        // paused flag.
        timer.scheduleAtFixedRate(progressTask, initialDelayMs, 100);       // run every 100ms
        progressHandler = new ProgressHandler(this);

        DbManager.resetDatabase(context);

        setupStorage();

        // Update list view
        listHandler = new ListUpdateHandler(MainBowling.this);

        // init module
        initDemoItems();

        //random generator
        random = new Random(System.currentTimeMillis());
        bowlingHelper = new BowlingSound(context);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer stops progressTask from posting ticks after the screen is gone, and
        // the sound helper's resources are released.
        timer.cancel();
        bowlingHelper.release();

    }

    TimerTask progressTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // Runs on the Timer thread and only posts messages, leaving all view changes to
            // ProgressHandler.
            if (paused)
            {
                return; //Do nothing
            }
            // Progress at or past progressMax times out, so queued ticks cannot skip the timeout.
            if (progress < progressMax)
            {
                progressHandler.sendEmptyMessage(whatProgress);
            } else
            {
                progressHandler.sendEmptyMessage(whatTimeout);
            }
        }
    };


    @Override
    protected void onPause()
    {
        Log.d(logTag, "onPause: ");
        super.onPause();
        // Read by onProgressMessage when the countdown times out.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == permissionRequestCode)
        {
            // Only a first result that is granted starts the backup; an empty result counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                prepareBackup();
            } else
            {
                // show settings dialog, if user has "don't ask again".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Shows an explanation when the system still allows asking again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        DialogHelper.showAlert(context, "", getString(R.string.PERMISSION_STORAGE_FIRST));
                    } else
                    {
                        // Show dialog for 2nd time deny, pointing to settings.
                        SettingsDialog.showPermissionDialog(context, this, R.string.PERMISSION_STORAGE_POST_SETTING);
                    }
                }
            }
        }
    }


    @Override
    protected void onResume()
    {
        Log.d(logTag, "onResume: ");
        super.onResume();
        // Billing restarts on every resume, so prices and purchases are reloaded each time the
        // screen comes back.
        resumed = true;
        startBilling();

    }

}
