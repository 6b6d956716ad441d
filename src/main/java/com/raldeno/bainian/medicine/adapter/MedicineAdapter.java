/*
 * Shows the user's hand-entered medicine list, one row per Medicine item: the name on the left and
 * the quantity joined to its unit on the right. setList swaps in a new list and redraws, and a
 * null list shows as an empty view instead of failing.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.medicine.bean.Medicine;

import java.util.List;

/**
 * 自选药列表 Adapter: name, then quantity and unit.
 */
public class MedicineAdapter extends BaseAdapter {

    private List<Medicine> list;
    private LayoutInflater inflater;

    public MedicineAdapter(Context mContext, List<Medicine> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name_value, null);
        }
        // Both texts are rewritten on every bind so a reused row keeps nothing from its previous
        // item. Quantity and spec are joined with no space, so "3" and "g" show as "3g".
        Medicine bean = list.get(position);
        // goodsId holds the name the user typed
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getGoodsId());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getQuantity() + bean.getSpec());
        return convertView;
    }

    /**
     * Replaces the backing list and triggers a redraw. Passing null empties the view, because
     * getCount then returns 0.
     */
    public void setList(List<Medicine> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
