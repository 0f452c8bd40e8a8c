/*
 * Fills list rows with a post's content, time, reply count, name and picture, taken from maps
 * keyed "a_content", "a_time", "a_answer", "name" and "a_image", reusing rows through a
 * RuiBaViewHolder kept in each view's tag. One NewsPicDownloader, created with the adapter,
 * receives every row's picture request along with that row's ImageView, and getImageDownloader
 * hands out that same instance.
 */
package com.tordero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.download.NewsPicDownloader;

import java.util.HashMap;
import java.util.List;

public class RuiBaAdapter extends BaseAdapter{
    List<HashMap<String,Object>> mRuiBaData;
    Context context;
    private LayoutInflater mInflater;
    private final NewsPicDownloader newPicDownloader = new NewsPicDownloader();

    public RuiBaAdapter(Context context, List<HashMap<String,Object>> mRuiBaData){

        this.context=context;
        this.mRuiBaData= mRuiBaData;

        mInflater=LayoutInflater.from(context);
    }
    public NewsPicDownloader getImageDownloader() {
        return newPicDownloader;
    }

    public int getCount(){
        return mRuiBaData.size();
    }

    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(int position,View convertView,ViewGroup parent){
        RuiBaViewHolder holder=null;
        if(convertView==null){
            holder=new RuiBaViewHolder();
            convertView=mInflater.inflate(R.layout.ruiba_list_item, null);
            holder.ruiba_qustion_toppic=(TextView)convertView.findViewById(R.id.ruiba_qustion_toppic);
            holder.ruiba_qustion_time=(TextView)convertView.findViewById(R.id.ruiba_qustion_time);
            holder.ruiba_qustion_count=(TextView)convertView.findViewById(R.id.ruiba_qustion_count);
            holder.ruiba_img=(ImageView)convertView.findViewById(R.id.ruiba_img);
            holder.ruiba_admin=(TextView)convertView.findViewById(R.id.ruiba_admin);
            convertView.setTag(holder);
        }else{
            holder=(RuiBaViewHolder)convertView.getTag();
        }
        String a_content=mRuiBaData.get(position).get("a_content").toString();

        holder.ruiba_qustion_toppic.setText(a_content);
        holder.ruiba_qustion_time.setText(mRuiBaData.get(position).get("a_time").toString());
        // The reply count is prefixed with the label, so an "a_answer" of 3 shows as 回復:3.
        holder.ruiba_qustion_count.setText("回復:"+mRuiBaData.get(position).get("a_answer").toString());
        holder.ruiba_admin.setText(mRuiBaData.get(position).get("name").toString());

       // The raw "a_image" value goes in as the first argument and, prefixed with
       // BaseApp.APP_TEST, as the second; the ImageView is the holder's, so a recycled row
       // receives the new position's picture request.
       newPicDownloader.download(mRuiBaData.get(position).get("a_image").toString(),BaseApp.APP_TEST+mRuiBaData.get(position).get("a_image").toString(),holder.ruiba_img) ;

        return convertView;
    }
}
