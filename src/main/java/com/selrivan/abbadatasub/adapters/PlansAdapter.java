/*
 * Binds a list of plan maps to rows of the plans layout and narrows them by network. The
 * constructor keeps the caller's list as the live data and a snapshot copy as the source for
 * filtering, so `filter` rewrites the caller's list in place and then tells the list view to
 * redraw.
 */
package com.selrivan.abbadatasub.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivan.abbadatasub.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlansAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in, so clearing or refilling it in `filter` changes
     * the caller's list too.
     */
    private ArrayList<HashMap<String, Object>> _data;
    /**
     * Copy taken once at construction, so later changes made outside this adapter to the caller's
     * list are not seen by `filter`.
     */
    private ArrayList<HashMap<String, Object>> _originalData;
    private LayoutInflater inflater;

    public PlansAdapter(Context context, ArrayList<HashMap<String, Object>> _arr){
        _data = _arr;
        _originalData = new ArrayList<>(_arr);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public HashMap<String,Object> getItem(int _index) {
        return _data.get(_index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int _position, View _v, ViewGroup _container) {
        View _view = _v;
        if (_view == null) {
            _view = inflater.inflate(R.layout.plans, null);
        }
        final MaterialCardView cardview1 = _view.findViewById(R.id.mycardview1);
        final LinearLayout planLayout = _view.findViewById(R.id.linear1);
        final LinearLayout priceLayout = _view.findViewById(R.id.linear2);
        final TextView planTypeText = _view.findViewById(R.id.textview1);
        final TextView planSummary = _view.findViewById(R.id.textview2);
        final TextView price = _view.findViewById(R.id.textview3);

        // Each row shows only two entries: key "0" as the plan type and key "1" as the price.
        HashMap<String, Object> plan = _data.get(_position);

        String planType = plan.get("0").toString();
        planTypeText.setText(planType);

        // The price is shown exactly as stored after the naira sign, so a value of 500 reads
        // "₦500".
        price.setText("₦" + plan.get("1").toString());

        return _view;
    }

    /**
     * The match is exact and case-insensitive on the "network" entry: "mtn" keeps items whose
     * network is "MTN" but not "MTN SME". An empty string restores every item.
     */
    public void filter(String text) {
        _data.clear();
        if (text.isEmpty()) {
            _data.addAll(_originalData);
        } else {
            String lower = text.toLowerCase();
            for (HashMap<String, Object> item : _originalData) {
                String net = item.get("network").toString().toLowerCase();
                if (net.equals(lower)) {
                    _data.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
