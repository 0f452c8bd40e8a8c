/*
 * Binds a list of maps to hotline rows for an AdapterView, putting each map's "call" and "title"
 * values into two TextViews. Each row view is inflated once and reused: a holder with its found
 * TextViews rides on the view's tag, so getView only rebinds text on recycled rows.
 */
package com.tordero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * Each map in callData must hold non-null "call" and "title" entries; their toString() values are
 * what the row shows.
 */
public class CallPhoneAdapter extends BaseAdapter{
    List<HashMap<String,Object>> callData;
    Context context;
    private LayoutInflater mInflater;
    public CallPhoneAdapter(Context context,List<HashMap<String,Object>> callData){
        this.context=context;
        this.callData= callData;
        mInflater=LayoutInflater.from(context);
    }

    public int getCount(){
        return callData.size();
    }

    /**
     * Returns the position itself, not the map, so callers that need row data must index callData
     * directly.
     */
    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position,View convertView,ViewGroup parent){
        CallPhoneHolder holder=null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached; otherwise the holder set here earlier is read back from the tag.
        if(convertView==null){
            holder=new CallPhoneHolder();
            // Inflating with a null parent drops the item layout root's layout params.
            convertView=mInflater.inflate(R.layout.hotline_item, null);
            holder.hotlineItem_num=(TextView)convertView.findViewById(R.id.hotlineItem_num);
            holder.hotlineItem_title=(TextView)convertView.findViewById(R.id.hotlineItem_title);
            convertView.setTag(holder);
        }else{
            holder=(CallPhoneHolder)convertView.getTag();
        }

        holder.hotlineItem_num.setText(callData.get(position).get("call").toString());
        holder.hotlineItem_title.setText(callData.get(position).get("title").toString());

        return convertView;
    }

    class CallPhoneHolder{
        TextView hotlineItem_num;
        TextView hotlineItem_title;
    }
}
