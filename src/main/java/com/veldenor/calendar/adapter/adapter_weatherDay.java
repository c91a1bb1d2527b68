/*
 * Drives a RecyclerView of daily forecast rows that together form a continuous temperature chart.
 * Each row's TemperatureView gets its own day's minimum and maximum, plus those of the
 * neighbouring days, so the line segments join across row edges. Temperatures arrive as strings
 * and are converted with CommonUtils.StringToint. setData replaces the whole list and redraws.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.widget.TemperatureView;
import com.qweather.sdk.bean.weather.WeatherDailyBean;

import java.util.ArrayList;
import java.util.List;

public class adapter_weatherDay extends RecyclerView.Adapter<adapter_weatherDay.Hour_Holder> {
    private static final String TAG = "Hour_Adapter";
    private Context mContext;
    /**
     * The list starts empty and is refilled by setData; passing a null list makes ArrayList.addAll
     * throw.
     */
    private List<WeatherDailyBean.DailyBean> data = new ArrayList<>();
    /**
     * minValue and maxValue are the chart scale given to each TemperatureView when its holder is
     * built, so later changes to them do not reach existing holders.
     */
    private int minValue = 0;
    private int maxValue = 120;


    public void setData(List<WeatherDailyBean.DailyBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public adapter_weatherDay(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public Hour_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dayweather_item, parent, false);
        return new Hour_Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Hour_Holder holder, int position) {
        // Holders are recycled, so both branches set the left-line flag explicitly to clear any
        // stale state. Rows after the first receive the previous day's min and max.
        if(position==0){
            holder.mTemperatureView.setDrawLeftLine(false);
        }else{
            holder.mTemperatureView.setDrawLeftLine(true);
            holder.mTemperatureView.setLastValue(CommonUtils.StringToint(data.get(position-1).getTempMin()));
            holder.mTemperatureView.setLastValue_n(CommonUtils.StringToint(data.get(position-1).getTempMax()));
        }
        // With 3 days, position 0 draws only a right line, position 1 draws both, and position 2
        // draws only a left line. A single day gets neither line.
        if(position == data.size()-1){
            holder.mTemperatureView.setDrawRightLine(false);
        }else{
            holder.mTemperatureView.setDrawRightLine(true);
            holder.mTemperatureView.setNextValue(CommonUtils.StringToint(data.get(position+1).getTempMin()));
            holder.mTemperatureView.setNextValue_n(CommonUtils.StringToint(data.get(position+1).getTempMax()));
        }

        // The minimum goes to the plain setters and the maximum to the _n setters, matching the
        // neighbour values above.
        holder.mTemperatureView.setCurrentValue(CommonUtils.StringToint(data.get(position).getTempMin()));
        holder.mTemperatureView.setCurrentValue_n(CommonUtils.StringToint(data.get(position).getTempMax()));
        holder.mTemperatureView.setDailyBean(data.get(position));

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class Hour_Holder extends RecyclerView.ViewHolder {
        private TemperatureView mTemperatureView;

        public Hour_Holder(@NonNull View itemView) {
            super(itemView);
            mTemperatureView = itemView.findViewById(R.id.temp_view);
            mTemperatureView.setMinValue(minValue);
            mTemperatureView.setMaxValue(maxValue);
        }
    }
}
