/*
 * Shows goods tiles sized from the screen width, each with a buy button and, in select mode, a
 * choice icon. Picks are kept in selectGoodsList keyed by goods id, so they survive scrolling and
 * row recycling. The host turns select mode on or off with setIsShowSelect, and reads or resets
 * the picks with getSelectGoodsList and clearSelectGoodsList. Buy taps pass the tapped item
 * straight to the GoodsCallback.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.callback.GoodsCallback;
import com.raldeno.mylibrary.R;

import java.util.HashMap;
import java.util.List;

/**
 * 商品Adapter
 */
public class GoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallGoods> list;
    private LayoutInflater inflater;
    private GoodsCallback goodsCallback;
    private boolean isShowSelect = false;
    /**
     * Picked goods by goods id; several may be picked at once, and turning select mode off does
     * not empty the map.
     */
    private HashMap<String, MallGoods> selectGoodsList;

    public GoodsAdapter(Context mContext, List<MallGoods> list, GoodsCallback goodsCallback) {
        this.mContext = mContext;
        this.list = list;
        this.goodsCallback = goodsCallback;
        inflater = LayoutInflater.from(mContext);
        selectGoodsList = new HashMap<>();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty for a null list as well as a zero-size one, so an AdapterView shows its
        // empty view in either case.
        return list == null || list != null && list.size() <= 0;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder vh;
        final MallGoods bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods, null);
            vh = new ViewHolder();
            vh.ivShopProduct = (ImageView) convertView.findViewById(R.id.iv_shopproduct);
            // Sizes the image from the screen width: if getWidth returns 1080, the image is 540 -
            // 16 = 524 wide and 540 - 48 = 492 tall. This runs only when a row is first inflated,
            // and recycled rows keep these params.
            ViewGroup.LayoutParams params = vh.ivShopProduct.getLayoutParams();
            params.width = WindowSizeUtil.getWidth(mContext)/2 - 16;
            params.height = WindowSizeUtil.getWidth(mContext)/2 - 48;
            vh.ivShopProduct.setLayoutParams(params);
            vh.ivSelProduct = (ImageView) convertView.findViewById(R.id.iv_sel_product);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // In select mode the icon shows whether this item's id is in the map; outside it the icon
        // is hidden.
        if (isShowSelect) {
            vh.ivSelProduct.setVisibility(View.VISIBLE);
            if (selectGoodsList.containsKey(bean.getGoodsId())) {
                vh.ivSelProduct.setImageResource(R.mipmap.icon_choice_pre);
            } else {
                vh.ivSelProduct.setImageResource(R.mipmap.icon_choice);
            }

            // The holder is copied to a final local so the click handler can change only this
            // row's icon without a full refresh.
            final ViewHolder holder = vh;
            vh.ivSelProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership by goods id, so a second tap on the same item removes it.
                    if (selectGoodsList.containsKey(bean.getGoodsId())) {
                        selectGoodsList.remove("" + bean.getGoodsId());
                        holder.ivSelProduct.setImageResource(R.mipmap.icon_choice);
                    } else {
                        selectGoodsList.put(bean.getGoodsId(), bean);
                        holder.ivSelProduct.setImageResource(R.mipmap.icon_choice_pre);
                    }
                }
            });
        } else {
            vh.ivSelProduct.setVisibility(View.GONE);
        }

        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
        imageUtility.showImage(bean.getThumbnailUrl(), vh.ivShopProduct);
        vh.tvName.setText(bean.getName());
        vh.tvPrice.setText("￥" + bean.getPrice());

        // The buy listener is replaced on every bind so a recycled row buys the item it now shows.
        vh.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsCallback != null) {
                    goodsCallback.buyGoods(bean);
                }
            }
        });

        return convertView;
    }

    /**
     * Only changes whether the choice icons are visible; picks made earlier are kept.
     */
    public void setIsShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, MallGoods> getSelectGoodsList() {
        return selectGoodsList;
    }

    /**
     * Puts in a new empty map instead of clearing the old one, so a map obtained earlier from
     * getSelectGoodsList still holds the old picks.
     */
    public void clearSelectGoodsList() {
        selectGoodsList = new HashMap<>();
        notifyDataSetChanged();
    }

    /**
     * Picks are not cleared here, so items in the new list whose ids were picked before stay
     * marked.
     */
    public void setList(List<MallGoods> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivShopProduct, ivSelProduct;
        TextView tvName, tvPrice,tvBuy;
    }
}
