/*
 * Shows a list of question maps as rows with the question text and its date, reusing inflated rows
 * through an AskViewHolder kept in each view's tag. The caller's list is stored by reference, so
 * getCount and getView read its current contents on every call.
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

public class MyAskAdapter extends BaseAdapter{
    List<HashMap<String,Object>> askData;
    Context context;
    private LayoutInflater mInflater;
    public MyAskAdapter(Context context,List<HashMap<String,Object>> askData){
        this.context=context;
        this.askData= askData;
        mInflater=LayoutInflater.from(context);
    }

    public int getCount(){
        return askData.size();
    }

    /**
     * Returns the position rather than the map; callers must index askData themselves.
     */
    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position,View convertView,ViewGroup parent){
        AskViewHolder holder=null;
        if(convertView==null){
            holder=new AskViewHolder();
            convertView=mInflater.inflate(R.layout.ask_list_item, null);
            holder.qustionToppic=(TextView)convertView.findViewById(R.id.qustion_toppic);
            holder.qustionTime=(TextView)convertView.findViewById(R.id.qustion_time);
             holder.qustionCount=(TextView)convertView.findViewById(R.id.qustion_count);

            convertView.setTag(holder);
        }else{
            holder=(AskViewHolder)convertView.getTag();
        }
        // Each map needs non-null "qustion" and "date" entries, or toString throws a
        // NullPointerException.
        String title=askData.get(position).get("qustion").toString();
		String date=askData.get(position).get("date").toString();

	holder.qustionToppic.setText(title);
		holder.qustionTime.setText(date);


        return convertView;
    }

}
