/*
 * Shows whether the pro upgrade has been bought and lets the user buy it through the Play Billing
 * library. onCreate first shows the state cached in SharedPreferences, then builds the billing
 * client and connects. When setup succeeds, the owned in-app purchases are queried, and the
 * screen, the stored flag and the static Utils.isPremium are set to match them. A tap on the
 * button looks up the product details and launches the billing flow, whose result arrives in
 * purchasesUpdatedListener. A bought purchase that is not yet acknowledged goes to
 * purchaseAcknowledge, which marks the user as pro only once acknowledgment succeeds and then
 * offers to relaunch the app.
 */
package cyb.satheesh.leavemanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cyb.satheesh.leavemanager.utils.Log;
import cyb.satheesh.leavemanager.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProVersionActivity extends AppCompatActivity {

    /**
     * Tag passed to each log call in this class.
     */
    private static final String TAG="ProVersionActivity";

    private TextView txt_status;
    private Button btn_upgrade;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Becomes true once a purchase of the pro product is confirmed; it is reset when the billing
     * client connects and set again from the purchase query.
     */
    private boolean isPurchased=false;
    /**
     * The preferences file "cybappsv2", whose boolean key "isPurchasedPro" keeps the pro state
     * between launches.
     */
    private SharedPreferences data;
    /**
     * Product id compared against each SKU returned by the billing calls; it is copied from Utils
     * in onCreate.
     */
    private String PROVersionSku;
    /**
     * Blocks the screen with "Validating..." from onCreate until billing setup finishes or the
     * service disconnects.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_version);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Pro Version Upgrade");

        // Mode 0 is MODE_PRIVATE. The cached flag lets a returning pro user see the completed
        // state before the billing service answers.
        data=getSharedPreferences("cybappsv2",0);
        isPurchased=data.getBoolean("isPurchasedPro",false);

        txt_status=findViewById(R.id.txt_status);
        btn_upgrade=findViewById(R.id.btn_upgrade);

        if(isPurchased){
            txt_status.setText(getString(R.string.purchase_completed));
            btn_upgrade.setEnabled(false);
        }

        progressDialog=new ProgressDialog(ProVersionActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Validating...");
        // Shown before the client connects. onBillingSetupFinished dismisses it only on an OK
        // result, and onBillingServiceDisconnected dismisses it too.
        progressDialog.show();
        // Set before startConnection below, so every billing callback compares against a filled-in
        // product id.
        PROVersionSku=Utils.PROVersionSku;


        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // billingClient is assigned further down in onCreate, before any click can be
                // delivered. isReady stays false until the connection started there is set up, so
                // early taps only get a toast.
                if(!billingClient.isReady()){
                    Toast.makeText(ProVersionActivity.this, "Google Billing Client is not Ready! Make sure internet is available and Try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                List<String> list=new ArrayList<>();
                list.add(PROVersionSku);
                SkuDetailsParams.Builder skuDetailsParams=SkuDetailsParams.newBuilder();
                // INAPP marks a one-time product, the same type that is queried for owned
                // purchases on connect.
                skuDetailsParams.setSkusList(list).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // Any other response code ends the tap with no message.
                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                            for(SkuDetails iteam:list){
                                // Only the details for the pro product start a purchase, and the
                                // query asked for that one SKU.
                                if(iteam.getSku().equals(PROVersionSku)){
                                    Log.d(TAG,iteam.getPrice());
                                    Log.d(TAG,iteam.getTitle());
                                    Log.d(TAG,"Initiating Purchase...");
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(iteam)
                                            .build();
                                    // This result only says whether the purchase screen could be
                                    // shown; the outcome of the purchase itself arrives later in
                                    // purchasesUpdatedListener.
                                    BillingResult result = billingClient.launchBillingFlow(ProVersionActivity.this, billingFlowParams);
                                    int responseCode = result.getResponseCode();
                                    Log.d(TAG,"Initiate Purchase Status:"+responseCode);
                                    if(responseCode!=BillingClient.BillingResponseCode.OK){
                                        Toast.makeText(ProVersionActivity.this,"Internal Error. Try again!",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }


                        }
                    }
                });
            }
        });

        // Receives the outcome of each billing flow launched from the button; it is attached to
        // the client when the client is built below.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG,"Purchase Listener Status:"+responseCode);
                // An OK code can come with a null list, so both are checked before the loop.
                if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for(Purchase purchase:list) {
                        if(purchase.getSku().equals(PROVersionSku)) {
                            Log.d(TAG, "isPurchaseAcknowledged:" + purchase.isAcknowledged());
                            Log.d(TAG,"Purchase Sate:"+purchase.getPurchaseState());
                            // A pending purchase grants no pro access. The user gets a
                            // non-cancelable dialog, and the status text shows the pending
                            // message.
                            if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                                final AlertDialog dialog = new AlertDialog.Builder(ProVersionActivity.this).create();
                                dialog.setCancelable(false);
                                dialog.setTitle("Purchase Confirmation");
                                dialog.setMessage(getString(R.string.purchase_pending));
                                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Support", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_SENDTO with a bare mailto: URI matches only mail
                                        // apps, and the resolveActivity check skips startActivity
                                        // when none is installed.
                                        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Leave Manager Purchase Query:");
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                    }
                                });
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                txt_status.setText(getString(R.string.purchase_pending));
                            }
                            else if(purchase.getPurchaseState()==Purchase.PurchaseState.UNSPECIFIED_STATE){
                                final AlertDialog dialog = new AlertDialog.Builder(ProVersionActivity.this).create();
                                dialog.setCancelable(false);
                                dialog.setTitle("Purchase Confirmation");
                                dialog.setMessage(getString(R.string.purchase_unspecified));
                                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Support", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Leave Manager Purchase Query:");
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                    }
                                });
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                txt_status.setText(getString(R.string.purchase_unspecified));
                            }
                            else if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                                // A purchase that is still unacknowledged is granted only after
                                // purchaseAcknowledge succeeds. One that is already acknowledged
                                // is granted here at once, updating the text, the static flag and
                                // the stored preference.
                                if (!purchase.isAcknowledged()) {
                                    purchaseAcknowledge(purchase);
                                } else {
                                    isPurchased = true;
                                    txt_status.setText(getString(R.string.purchase_completed));
                                    btn_upgrade.setEnabled(false);
                                    Utils.isPremium = true;
                                    data = getSharedPreferences("cybappsv2", 0);
                                    data.edit().putBoolean("isPurchasedPro", true).apply();
                                }
                            }
                            // Runs for every state of the pro product, so no second purchase can
                            // be started while one is pending, unspecified or complete.
                            btn_upgrade.setEnabled(false);
                        }
                    }

                }
                else if(responseCode !=BillingClient.BillingResponseCode.USER_CANCELED){
                    Toast.makeText(ProVersionActivity.this,"Internal Error. Try again!",Toast.LENGTH_LONG).show();

                }
            }
        };

        // enablePendingPurchases lets the library deliver PENDING purchases, which both the
        // listener above and the query below handle.
        billingClient= BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is set up asynchronously; the button's isReady check depends on it
        // completing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing Client Connected");
                    // Reset so that the flag reflects only what the query below finds.
                    isPurchased=false;
                    Log.d(TAG, "Querying Purchases list...");
                    // queryPurchases answers synchronously, so the screen is updated inside this
                    // callback.
                    final Purchase.PurchasesResult result=billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if(result.getPurchasesList()!=null) {
                        // Each entry for the pro product sets the screen from its purchase state.
                        // Each entry for any other SKU sets the upgrade state, re-enables the
                        // button and clears Utils.isPremium.
                        for (Purchase iteam : result.getPurchasesList()) {
                            Log.d(TAG, "Purchase SKU:" + iteam.getSku());
                            if (iteam.getSku().equals(PROVersionSku)) {
                                Log.d(TAG, "Purchase State:" + iteam.getPurchaseState());
                                if(iteam.getPurchaseState()== Purchase.PurchaseState.PURCHASED) {
                                    Log.d(TAG, "Purchase isAcknowledged:" + iteam.isAcknowledged());
                                    // An owned purchase that is still unacknowledged, for example
                                    // after an earlier acknowledgment failed, is acknowledged now
                                    // rather than granted directly.
                                    if (!iteam.isAcknowledged()) {
                                        purchaseAcknowledge(iteam);
                                    } else {
                                        Utils.isPremium=true;
                                        isPurchased = true;
                                        txt_status.setText(getString(R.string.purchase_completed));
                                        data = getSharedPreferences("cybappsv2", 0);
                                        data.edit().putBoolean("isPurchasedPro", true).apply();
                                    }
                                }
                                else if(iteam.getPurchaseState()== Purchase.PurchaseState.PENDING){
                                    txt_status.setText(getString(R.string.purchase_pending));
                                }
                                else if(iteam.getPurchaseState()== Purchase.PurchaseState.UNSPECIFIED_STATE){
                                    txt_status.setText(getString(R.string.purchase_unspecified));
                                }
                                btn_upgrade.setEnabled(false);
                            }
                            else{
                                btn_upgrade.setEnabled(true);
                                txt_status.setText(getString(R.string.upgrade));
                                Utils.isPremium=false;
                            }
                        }
                        // An empty list skips the loop, so the upgrade state is set here instead.
                        if(result.getPurchasesList().size()==0){
                            btn_upgrade.setEnabled(true);
                            txt_status.setText(getString(R.string.upgrade));
                            Utils.isPremium=false;
                        }
                    }
                    else{
                        btn_upgrade.setEnabled(true);
                        txt_status.setText(getString(R.string.upgrade));
                        Utils.isPremium=false;
                    }
                    Log.d(TAG, "Purchase Status:"+isPurchased);
                    // Reached only on an OK setup result.
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing Client Disconnected");
                // The isFinishing check keeps this callback from touching the dialog of an
                // activity that is closing.
                if(!isFinishing() && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

    /**
     * endConnection releases the billing service connection, and the progress dialog is dismissed
     * so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingClient!=null){
            billingClient.endConnection();
        }
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Acknowledges a PURCHASED purchase by its token; the Play Billing library refunds purchases
     * left unacknowledged for three days. On success it shows a non-cancelable confirmation,
     * stores the pro flag and disables the button. On failure nothing is stored, so the next
     * connection finds the purchase unacknowledged and calls this method again.
     */
    private void purchaseAcknowledge(Purchase purchase){
        Log.d(TAG, "Acknowledging the purchase...");
        txt_status.setText(getString(R.string.purchase_acknowledging));
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams,new AcknowledgePurchaseResponseListener(){
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final AlertDialog dialog = new AlertDialog.Builder(ProVersionActivity.this).create();
                    dialog.setCancelable(false);
                    dialog.setTitle("Purchase Confirmation");
                    dialog.setMessage(getString(R.string.purchase_completed)+"\nNote: App will restart once you taps on the OK button.");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Relaunch the app so the pro state is picked up everywhere
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mStartActivity);
                        }
                    });
                    dialog.show();
                    // The pro state is stored right after the dialog is shown, before OK is
                    // tapped, so the relaunched app can read "isPurchasedPro".
                    isPurchased = true;
                    Utils.isPremium=true;
                    data = getSharedPreferences("cybappsv2", 0);
                    data.edit().putBoolean("isPurchasedPro", true).apply();
                    txt_status.setText(getString(R.string.purchase_completed));
                    btn_upgrade.setEnabled(false);
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                else{
                    // On failure the status text keeps the acknowledging message and the button is
                    // left as it was.
                    Log.e(TAG,"Acknowledging Failed!");
                }

            }
        });

    }

    /**
     * The up arrow enabled in onCreate closes this screen; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
