/*
 * Binds transaction records, each a map from string keys to values, into rows of the history
 * layout and supports searching by phone number. The full list stays in _data while _filteredData
 * holds the rows on screen; getItemCount, binding and row clicks all index into _filteredData, and
 * filter rebuilds it from _data and refreshes the list. Each row shows plan and phone, the
 * timestamp and a signed naira amount derived from the two balances, and tapping it opens
 * ReceiptActivity with that record's fields as extras.
 */
package com.selrivan.abbadatasub;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context _context;
    private ArrayList<HashMap<String, Object>> _data;
    private ArrayList<HashMap<String, Object>> _filteredData;

    /**
     * Overwritten on every bind, so it only ever holds the most recently bound record.
     */
    private HashMap<String, Object> currentItem;

    public HistoryAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this._context = context;
        this._data = data;
        // A separate list, so clearing _filteredData in filter leaves _data intact; both lists
        // share the same map objects.
        this._filteredData = new ArrayList<>(_data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        View view = inflater.inflate(R.layout.history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int _position) {
        View view = holder.itemView;

        LinearLayout linear1 = view.findViewById(R.id.linear1);
        LinearLayout linear4 = view.findViewById(R.id.linear4);
        LinearLayout linear2 = view.findViewById(R.id.linear2);
        TextView textview3 = view.findViewById(R.id.textview3);
        TextView textview1 = view.findViewById(R.id.textview1);
        TextView textview2 = view.findViewById(R.id.textview2);

        // The position counts rows in the filtered list, not in _data.
        currentItem = _filteredData.get(_position);

        try {
            String plan = currentItem.get("plan").toString();
            String phone = currentItem.get("mobile_number").toString();

            textview1.setText(plan.concat(" - ").concat(phone));

            String date = currentItem.get("date_time").toString();
            textview2.setText(date);

            String lowerCase = plan.toLowerCase();
            String nbal = currentItem.get("new_balance").toString();
            String pbal = currentItem.get("previous_balance").toString();
            // The amount is the absolute balance change: previous 500 and new 300 give "200". A
            // balance that is not a whole-number string makes parseInt throw.
            String price = String.valueOf(Math.abs(Integer.parseInt(pbal) - Integer.parseInt(nbal)));

            // Plans mentioning a transfer or funding are shown as credits in green; everything
            // else is a debit in orange.
            if(lowerCase.contains("transferred") || lowerCase.contains("funding")){
                textview3.setText("+\u20A6".concat(price));
                textview3.setTextColor(0xFF1B5E20);
            }else {
                textview3.setText("-\u20A6".concat(price));
                textview3.setTextColor(0xFFBF360C);
            }

            // The click reads the record again by the position captured at bind time.
            linear1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _view) {

                    Intent intent = new Intent(_context, ReceiptActivity.class);

                    intent.putExtra("id", _filteredData.get(_position).get("order_id").toString());
                    intent.putExtra("phone", _filteredData.get(_position).get("mobile_number").toString());
                    intent.putExtra("network", _filteredData.get(_position).get("network").toString());
                    intent.putExtra("plan", _filteredData.get(_position).get("plan").toString());
                    intent.putExtra("pbal", _filteredData.get(_position).get("previous_balance").toString());
                    intent.putExtra("nbal", _filteredData.get(_position).get("new_balance").toString());
                    intent.putExtra("date", _filteredData.get(_position).get("date_time").toString());
                    intent.putExtra("status", _filteredData.get(_position).get("status").toString());

                    _context.startActivity(intent);
                }
            });
        } catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        return _filteredData.size();
    }

    public void filter(String query) {
        // A null or empty query restores every record.
        if (TextUtils.isEmpty(query)) {
            _filteredData.clear();
            _filteredData.addAll(_data);
        } else {
            ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
            for (HashMap<String, Object> item : _data) {
                // Case-insensitive substring match on the phone number, so "0803" matches
                // "08031234567". A record without mobile_number throws here, and that exception is
                // not caught.
                if (item.get("mobile_number").toString().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            _filteredData.clear();
            _filteredData.addAll(filteredList);
        }
        // Notifies a full refresh because rows may have been removed or reordered.
        notifyDataSetChanged();
    }

    /**
     * Holds no view references; onBindViewHolder looks the views up on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
