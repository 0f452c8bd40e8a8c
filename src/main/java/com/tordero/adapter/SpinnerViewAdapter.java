/*
 * Binds a list of LinkageLevel items to a spinner using the platform's simple spinner row, showing
 * each item's name and using the item's own id as the row id. Rows are recycled through a holder
 * kept in each view's tag.
 */
package com.tordero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.assisent.LinkageLevel;

import java.util.List;

/**
 * 地区下拉框适配器, 每行显示一个地区名
 */
public class SpinnerViewAdapter extends BaseAdapter{
    /**
     * The caller's list is held by reference, so changes to it appear after the adapter is
     * notified.
     */
    List<LinkageLevel> list;
    private LayoutInflater mInflater;

    public SpinnerViewAdapter(Context context, List<LinkageLevel> list){
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount(){
        return list.size();
    }

    public Object getItem(int position){
        return list.get(position);
    }

    public long getItemId(int position){
        // Row ids come from the item, not the position, so an item keeps its id if the list is
        // reordered.
        return list.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent){
        SpinnerHolder holder;
        // A new row is inflated against the parent without attaching it, and the holder caches the
        // text view so that reusing the row skips the lookup.
        if(convertView == null){
            holder = new SpinnerHolder();
            convertView = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            holder.text = (TextView)convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        }else{
            holder = (SpinnerHolder)convertView.getTag();
        }
        holder.text.setText(list.get(position).getName());
        return convertView;
    }
}
