/*
 * Binds a list of StewardAccountBean records to RecyclerView rows, each inflated from
 * steward_account_item and showing the merchant name plus a prefixed user id. Callers supply the
 * list through setData, which swaps the reference silently, or notifyData, which swaps it and
 * redraws every row. getItemCount, getDataAtPosition and onBindViewHolder all read that one shared
 * list, so a null list reads as empty.
 */
package com.meltara.cmbsteward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.steward.R;

import java.util.ArrayList;
import java.util.List;

public class StewardAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount is 0 before any data arrives; setData and notifyData
     * replace this reference rather than copying the list.
     */
    private List<StewardAccountBean> mList = new ArrayList<>();

    public StewardAccountAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh itself or the rows
     * keep showing the old data.
     */
    public void setData(List<StewardAccountBean> list){
        this.mList = list;
    }

    public void notifyData(List<StewardAccountBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns null for an out-of-range position, for example pos 3 on a 3-item list, and for any
     * pos when the list is null.
     */
    public StewardAccountBean getDataAtPosition(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            return mList.get(pos);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StewardAccountHolder(
                LayoutInflater.from(mContext).inflate(R.layout.steward_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, leaving a recycled row with whatever text it showed last.
        StewardAccountBean data = mList.get(position);
        if (data == null) {
            return;
        }
        final StewardAccountHolder accountHolder = (StewardAccountHolder)holder;

        // Stores the adapter position on the row view under tag_common_item_position, so code
        // holding only the view can recover the position.
        holder.itemView.setTag(R.id.tag_common_item_position, position);

        accountHolder.mTextViewStoreName.setText(data.getMerchantName());
        accountHolder.mTextViewAccountName.setText("掌管用户名：" + data.getUserId());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class StewardAccountHolder extends RecyclerView.ViewHolder {
        TextView mTextViewStoreName;
        TextView mTextViewAccountName;
        public StewardAccountHolder(View itemView) {
            super(itemView);
            mTextViewStoreName = (TextView)itemView.findViewById(R.id.txt_store_name);
            mTextViewAccountName = (TextView)itemView.findViewById(R.id.txt_account_name);
        }
    }
}
