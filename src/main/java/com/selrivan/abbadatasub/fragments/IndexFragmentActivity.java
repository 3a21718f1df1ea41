/*
 * Home screen fragment that builds a nine-tile service grid, fills a header from the profile
 * cached in the "sp" preferences, and loads the balance with a POST that carries the stored token.
 * Each successful balance reply triggers a notification request, and a non-empty notification text
 * opens a dialog. Swipe refresh and the refresh icon repeat the balance request. The balance reply
 * is also kept for the contact tile, which builds a WhatsApp link from its customer service phone.
 * Grid tile positions map to activities by index, so the grid list order, the icon choice and the
 * click handler must stay aligned.
 */
package com.selrivan.abbadatasub.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrivan.abbadatasub.AccountActivity;
import com.selrivan.abbadatasub.AirtimeActivity;
import com.selrivan.abbadatasub.BuyActivity;
import com.selrivan.abbadatasub.BuydataActivity;
import com.selrivan.abbadatasub.CablesActivity;
import com.selrivan.abbadatasub.CardActivity;
import com.selrivan.abbadatasub.CashActivity;
import com.selrivan.abbadatasub.ElectricActivity;
import com.selrivan.abbadatasub.ExamActivity;
import com.selrivan.abbadatasub.R;
import com.selrivan.abbadatasub.RequestNetwork;
import com.selrivan.abbadatasub.SketchwareUtil;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragmentActivity extends Fragment {

    /**
     * Cancelled in `onDestroy`.
     */
    private Timer _timer = new Timer();

    private SwipeRefreshLayout swipeRef;
    private NestedScrollView vscroll2;
    private LinearLayout linear1;
    private CardView cardview5;
    private GridView gridview3;
    private MaterialButton addButton;
    private ShapeableImageView circleimageview1;
    private TextView textview14;
    private TextView username;
    private LinearLayout linear15;
    private ImageView imageview2;
    private ImageView imageview1;
    private TextView textview2;
    private TextView tv_balance;
    private LinearLayout linear17;
    private LinearLayout linear16;
    private ImageView toggle_balance;
    private TextView bank;
    private TextView tv_bank_details;
    private ImageView copyButton;
    /**
     * Preferences file that supplies the auth token, the cached "profile" JSON and a "data" entry.
     */
    private SharedPreferences sp;
    private AlertDialog.Builder dialog;
    private RequestNetwork net;
    private RequestNetwork history;
    private RequestNetwork notification;

    private TimerTask tm;

    private HashMap<String, Object> map = new HashMap<>();
    private String bankName = "";
    private String resp = "";
    private String respData = "";
    private String adminPhone = "";
    private HashMap<String, Object> mapp = new HashMap<>();
    private String url = "";
    private String responseBody = "";
    private HashMap<String, Object> mape = new HashMap<>();
    /**
     * Set only by the refresh icon, so the "Refreshed Successful" toast appears for that path and
     * not for swipe refresh. It is cleared once the toast is shown.
     */
    private boolean isRefreshed=false;
    private HashMap<String, Object> notificationMap = new HashMap<>();

    private boolean isKyc=false;
    private boolean isBalVisible=false;
    private String acct = "";
    /**
     * Shared by the balance and notification requests. The token is read again before each
     * request, so a newly saved token is used on the next call.
     */
    private HashMap<String, Object> headerMap = new HashMap<>();
    /**
     * Latest parsed balance reply. The contact tile reads "customer_service_phone" from it, so
     * that tile does nothing until a reply containing that key has arrived.
     */
    private HashMap<String, Object> balanceMap = new HashMap<>();
    /**
     * Last notification text received. It is reused by `_showDialog` when the user taps the bell
     * icon.
     */
    private String notificationText = "";

    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> mp = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> pList = new ArrayList<>();
    private ArrayList<String> imgSlider = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> acctMap = new ArrayList<>();
    private ArrayList<String> nameSub = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> historyList = new ArrayList<>();
    /**
     * Order matters: index 0 to 8 must match both the click handler positions and the icon
     * positions in `Gridview3Adapter`.
     */
    private ArrayList<HashMap<String, Object>> gridList = new ArrayList<>();
    private Intent airt = new Intent();
    private Intent acc = new Intent();
    private RequestNetwork.RequestListener _net_request_listener;
    private RequestNetwork.RequestListener _history_request_listener;
    private RequestNetwork.RequestListener _notification_request_listener;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View _view = inflater.inflate(R.layout.index_fragment, container, false);
        // Views and listeners must exist before `initializeLogic` uses them and starts the first
        // request.
        initialize(savedInstanceState, _view);
        initializeLogic();
        return _view;
    }

    private void initialize(Bundle _savedInstanceState, View _view) {
        swipeRef = _view.findViewById(R.id.swipeRef);
        vscroll2 = _view.findViewById(R.id.vscroll2);
        linear1 = _view.findViewById(R.id.linear1);
        cardview5 = _view.findViewById(R.id.cardview5);
        gridview3 = _view.findViewById(R.id.gridview3);
        addButton = _view.findViewById(R.id.addButton);
        circleimageview1 = _view.findViewById(R.id.circleimageview1);
        textview14 = _view.findViewById(R.id.textview14);
        username = _view.findViewById(R.id.username);
        linear15 = _view.findViewById(R.id.linear15);
        imageview2 = _view.findViewById(R.id.imageview2);
        imageview1 = _view.findViewById(R.id.imageview1);
        textview2 = _view.findViewById(R.id.textview2);
        tv_balance = _view.findViewById(R.id.tv_balance);
        linear17 = _view.findViewById(R.id.linear17);
        linear16 = _view.findViewById(R.id.linear16);
        toggle_balance = _view.findViewById(R.id.toggle_balance);
        bank = _view.findViewById(R.id.bank);
        tv_bank_details = _view.findViewById(R.id.tv_bank_details);
        copyButton = _view.findViewById(R.id.btn_copy);
        sp = getContext().getSharedPreferences("sp", Activity.MODE_PRIVATE);
        dialog = new AlertDialog.Builder(getActivity());
        // The cast requires this fragment to be hosted by an Activity.
        net = new RequestNetwork((Activity) getContext());
        history = new RequestNetwork((Activity) getContext());
        notification = new RequestNetwork((Activity) getContext());

        // Positions follow the order of `gridList` built in `initializeLogic`. Tile 7 ("Wallet
        // Summary") opens `BuydataActivity`.
        gridview3.setOnItemClickListener((parent, view, position, id) -> {
            if(position==0){
                startActivity(new Intent(requireActivity(), AirtimeActivity.class));
            }
            if(position==1){
                startActivity(new Intent(requireActivity(), BuyActivity.class));
            }
            if(position==2){
                startActivity(new Intent(requireActivity(), CablesActivity.class));
            }
            if(position==3){
                startActivity(new Intent(requireActivity(), ElectricActivity.class));
            }
            if(position==4){
                startActivity(new Intent(requireActivity(), ExamActivity.class));
            }
            if(position==5){
                startActivity(new Intent(requireActivity(), CashActivity.class));
            }
            if(position==6){
                startActivity(new Intent(requireActivity(), CardActivity.class));
            }
            if(position==7){
                startActivity(new Intent(requireActivity(), BuydataActivity.class));
            }
            if(position==8){
                // Opens a WhatsApp chat with the customer service number
                try {
                    airt.setAction(Intent.ACTION_VIEW);
                    airt.setData(
                            Uri.parse(
                                    "https://wa.me/+234".concat(Objects.requireNonNull(balanceMap.get("customer_service_phone")).toString().replace(" ",""))
                            )
                    );

                    // A missing phone throws from `requireNonNull` before this call, and the empty
                    // catch then makes the tap do nothing.
                    startActivity(airt);
                } catch (Exception e){
                }
            }
        });

        addButton.setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), AccountActivity.class));
        });

        imageview2.setOnClickListener(v -> {
            // Marks this refresh as user-triggered so a success toast follows the reply.
            isRefreshed = true;
            _refreshBalance();
        });

        imageview1.setOnClickListener(v -> {
            _showDialog();
        });

        // Copies the account number shown in `tv_bank_details`, not the bank name.
        copyButton.setOnClickListener(v -> {
            SketchwareUtil.showMessage(getContext().getApplicationContext(),"Copied Successfully");
            ClipboardManager clipBoard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("clipboard",tv_bank_details.getText().toString());
            clipBoard.setPrimaryClip(clipData);
        });

        _net_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String response, HashMap<String, Object> _param3) {
                // An answer that arrives after the user left the screen is dropped.
                if (!isAdded()) return;
                // Gson parses untyped JSON numbers as Double, so a numeric balance of 1500 is
                // shown as "₦1500.0", while a string value is shown as sent.
                balanceMap = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>(){}.getType());
                // A response with no "balance" key (an error such as an expired token) stops the
                // refresh spinner and shows its error.
                if (balanceMap == null || balanceMap.get("balance") == null) {
                    swipeRef.setRefreshing(false);
                    SketchwareUtil.showMessage(requireActivity(), balanceMap != null && balanceMap.get("error") != null ? balanceMap.get("error").toString() : "Service temporarily unavailable");
                    return;
                }
                tv_balance.setText("₦".concat(Objects.requireNonNull(balanceMap.get("balance")).toString()));
                swipeRef.setRefreshing(false);
                if(isRefreshed){
                    SketchwareUtil.showMessage(requireActivity(), ("Refreshed Successful"));
                    isRefreshed = false;
                }

                // The notification request is chained after every successful balance load, so each
                // refresh can show the notification dialog again.
                headerMap.put("Authorization",sp.getString("token",""));
                notification.setHeaders(headerMap);
                notification.startRequestNetwork("POST",getString(R.string.notificationUrl), "a", _notification_request_listener);
            }
            @Override
            public void onErrorResponse(String _param1, String response) {
                // The spinner is stopped before the `isAdded` check; only the toast is skipped
                // once the fragment has left its activity.
                swipeRef.setRefreshing(false);
                if (isAdded()) SketchwareUtil.showMessage(requireActivity(), response);
            }

        };

        _history_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String response, HashMap<String, Object> _param3) {
                // Only a JSON array replaces `historyList`; any other reply leaves the previous
                // list as it was.
                if(response.startsWith("[")){
                    historyList = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
                }
            }
            @Override
            public void onErrorResponse(String _param1, String response) {
            }
        };

        _notification_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String response, HashMap<String, Object> _param3) {
                if (!isAdded()) return;
                notificationMap = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>(){}.getType());
                // A missing or null "notification", like an empty one, means no dialog is shown.
                notificationText = notificationMap != null && notificationMap.get("notification") != null ? notificationMap.get("notification").toString() : "";
                // The dialog cannot be cancelled by tapping outside it, so only Close dismisses
                // it.
                if(!notificationText.equals(""))
                    new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle("Notification")
                        .setMessage(notificationText)
                        .setNegativeButton("Close",(dialog,i)->{
                            dialog.dismiss();
                        }).setCancelable(false).show();
            }
            @Override
            public void onErrorResponse(String _param1, String response) {
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer's thread along with the fragment.
        _timer.cancel();
    }

    private void initializeLogic() {
        // First balance load. It uses the same request as `_refreshBalance`, so the reply goes
        // through the same listener and chained notification request.
        headerMap.put("Authorization",sp.getString("token",""));
        net.setHeaders(headerMap);
        net.startRequestNetwork("POST",getString(R.string.userDetails), "a", _net_request_listener);
        // The fragment instance can outlive its view, so clearing prevents a second `onCreateView`
        // from adding nine more tiles.
        gridList.clear();
        HashMap<String, Object> airtime = new HashMap<>();
        airtime.put("key", " Airtime\n");
        gridList.add(airtime);

        HashMap<String, Object> data = new HashMap<>();
        data.put("key", " Data\n");
        gridList.add(data);

        HashMap<String, Object> cables = new HashMap<>();
        cables.put("key", "Cables");
        gridList.add(cables);

        HashMap<String, Object> electric = new HashMap<>();
        electric.put("key", "Electric");
        gridList.add(electric);

        HashMap<String, Object> exam = new HashMap<>();
        exam.put("key", "Exam pins");
        gridList.add(exam);

        HashMap<String, Object> cash = new HashMap<>();
        cash.put("key", "Airtime to Cash");
        gridList.add(cash);

        HashMap<String, Object> dataCards = new HashMap<>();
        dataCards.put("key", "Data Card");
        gridList.add(dataCards);

        HashMap<String, Object> wallets = new HashMap<>();
        wallets.put("key", "Wallet Summary");
        gridList.add(wallets);

        HashMap<String, Object> contacts = new HashMap<>();
        contacts.put("key", "Contact");
        gridList.add(contacts);

        gridview3.setAdapter(new Gridview3Adapter(gridList));
        // Spacing values are in pixels, not dp.
        gridview3.setVerticalSpacing(20);
        gridview3.setHorizontalSpacing(20);

        // Fills the header from cached preferences only; no network call is made here.
        _fillHeader();

        // Swipe refresh leaves `isRefreshed` false, so no success toast is shown for it.
        swipeRef.setOnRefreshListener(() -> {
            _refreshBalance();
        });

    }
    /**
     * Shows each tile's "key" label with an icon chosen by position, not by label. Reordering
     * `gridList` therefore needs matching changes here and in the click handler.
     */
    public class Gridview3Adapter extends BaseAdapter {

        ArrayList<HashMap<String, Object>> _data;

        public Gridview3Adapter(ArrayList<HashMap<String, Object>> _arr) {
            _data = _arr;
        }

        @Override
        public int getCount() {
            return _data.size();
        }

        @Override
        public HashMap<String, Object> getItem(int _index) {
            return _data.get(_index);
        }

        @Override
        public long getItemId(int _index) {
            return _index;
        }

        @Override
        public View getView(final int _position, View _v, ViewGroup _container) {
            // Uses the host activity's inflater, so the fragment must be attached while the grid
            // draws.
            LayoutInflater _inflater = getActivity().getLayoutInflater();
            View _view = _v;
            if (_view == null) {
                // Recycled views are reused as they are; the label and, for positions 0 to 8, the
                // icon are set again each time, so stale content does not carry over.
                _view = _inflater.inflate(R.layout.main_grid, null);
            }

            final MaterialCardView linear1 = _view.findViewById(R.id.linear1);
            final TextView textview1 = _view.findViewById(R.id.textview1);
            final LinearLayout gradient1 = _view.findViewById(R.id.linear5);
            final ImageView image = _view.findViewById(R.id.imageview1);
            textview1.setText(_data.get(_position).get("key").toString());

            if(_position == 0){
                image.setImageResource(R.drawable.icon_phone_in_talk_round);
            }
            if(_position == 1){
                image.setImageResource(R.drawable.icon_wifi_round);
            }
            if(_position == 2){
                image.setImageResource(R.drawable.icon_live_tv_round);
            }
            if(_position == 3){
                image.setImageResource(R.drawable.icon_lightbulb_circle_round);
            }
            if(_position == 4){
                image.setImageResource(R.drawable.ic_school_white);
            }
            if(_position == 5){
                image.setImageResource(R.drawable.icon_currency_exchange);
            }
            if(_position == 6){
                image.setImageResource(R.drawable.ic_credit_card_white);
            }
            if(_position == 7){
                image.setImageResource(R.drawable.ic_account_balance_wallet_white);
            }
            if(_position == 8){
                image.setImageResource(R.drawable.icon_whatsapp);
            }
            return _view;
        }
    }

    /**
     * Delegates directly to `_update`.
     */
    public void _fillHeader() {

        _update();
    }

    /**
     * Re-reads the token before each call. The reply goes to `_net_request_listener`, which
     * updates the balance and stops the swipe spinner.
     */
    public void _refreshBalance() {
        headerMap.put("Authorization",sp.getString("token",""));
        net.setHeaders(headerMap);
        net.startRequestNetwork("POST",getString(R.string.userDetails), "a", _net_request_listener);
    }

    /**
     * Reads the cached profile JSON in two ways: a Gson map for the username and a `JSONObject`
     * for the first bank account. The outer catch absorbs `requireActivity` failing when the
     * fragment is detached. Called from `onCreateView` on the main thread, the runnable runs at
     * once, so that catch also covers a profile with no username.
     */
    public void _update() {
        try{
            requireActivity().runOnUiThread(() -> {
                respData = sp.getString("data", "");
                resp = sp.getString("profile", "");
                map = new Gson().fromJson(resp, new TypeToken<HashMap<String, Object>>(){}.getType());

                JSONObject jObj;
                try {
                    jObj = new JSONObject(resp);
                    // Each entry in "bank_accts" is an array holding the account number at index 0
                    // and the bank name at index 1. Only the first account is shown.
                    bankName = jObj.getJSONArray("bank_accts").getJSONArray(0).getString(1);
                    // Only the first word of the bank name is shown
                    int spaceIndex = bankName.indexOf(" ");
                    // For example, a bank name of "Alpha Bank Plc" is shown as "Alpha", and a
                    // single-word name is shown whole.
                    String result = spaceIndex != -1 ?
                            bankName.substring(0, spaceIndex) :
                            bankName;

                    bank.setText(result);
                    tv_bank_details.setText(jObj.getJSONArray("bank_accts").getJSONArray(0).getString(0));
                } catch (JSONException ex) {}
                username.setText(Objects.requireNonNull(map.get("username")).toString());
            });
        } catch (Exception ignored){}
    }
    /**
     * Shows the last notification from the chained request again. If none has arrived yet, or it
     * was empty, nothing happens.
     */
    public void _showDialog(){
        if(!notificationText.isEmpty())
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle("Notification")
                .setMessage(notificationText)
                .setNegativeButton("Close",(dialog,i)->{
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();

    }
}
