/*
 * Binds each record map to a row of four text fields (order, date, cost and status), looked up by
 * the Key constants.
 */
package com.norlavex.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.support.base.Key;

import java.util.List;
import java.util.Map;

/**
 * 充值记录列表的适配器：每行显示订单号、日期、金额和状态
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; after changing it, notifyDataSetChanged is needed for the
     * list to redraw.
     */
    private final List<Map<String, Object>> records;

    public RechargeRecordAdapter(Context context, List<Map<String, Object>> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one has all four texts overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.egls_agp_rechargerecord_item, parent, false);
        }
        Map<String, Object> record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rechargerecord_order)).setText(String.valueOf(record.get(Key.PURCHASE_ORDER)));
        ((TextView) convertView.findViewById(R.id.tv_rechargerecord_date)).setText(String.valueOf(record.get(Key.PURCHASE_DATE)));
        ((TextView) convertView.findViewById(R.id.tv_rechargerecord_cost)).setText(String.valueOf(record.get(Key.PURCHASE_COST)));
        ((TextView) convertView.findViewById(R.id.tv_rechargerecord_status)).setText(String.valueOf(record.get(Key.PURCHASE_STATUS)));
        return convertView;
    }
}
