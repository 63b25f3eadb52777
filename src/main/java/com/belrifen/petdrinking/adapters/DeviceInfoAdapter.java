/*
 * Lists devices in a RecyclerView whose rows carry setting and delete actions. setdatas supplies
 * the device list plus a list of serial-and-switch entries, then refreshes everything.
 * onBindViewHolder styles each row by its online flag and looks up the matching serial to show
 * running or stopped. It then wires row, delete and setting taps to the ItemTouchListener, passing
 * the row's line flag, serial and position.
 */
package com.belrifen.petdrinking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.SnAndSwitchBean;
import com.belrifen.petdrinking.port.ItemTouchListener;
import com.belrifen.petdrinking.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DevicesViewHolder> {
    private Context mContext;
    private ItemTouchListener mItemTouchListener;
    private List<DeviceBean.DevBean> data;
    private ArrayList<SnAndSwitchBean> mSwitchBeans;

    /**
     * Device data starts null, so the list shows no rows until setdatas is called.
     */
    public DeviceInfoAdapter(ItemTouchListener listener,Context context){
        this.mItemTouchListener = listener;
        this.mContext = context;

    }
    @Override
    public DevicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_device_item,parent,false);
       return new DevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DevicesViewHolder holder, int position) {
        //设备在线状态
        //0：离线
        //1：在线

        DeviceBean.DevBean devBean = data.get(position);
        //在线离线状态
        int line = devBean.getLine();
        // The serial is the join key into mSwitchBeans and is passed to every tap callback; it
        // must be non-null here, since equals is called on it.
        String sn = devBean.getSn();
        String devsn;
        // Online rows are only restyled when a switch entry with the same serial exists. With a
        // null switch list, no matching entry, or a line value other than 0 or 1, this method sets
        // no colour, status text or icon, so the row keeps whatever the holder last showed.
        if (line == 1&& mSwitchBeans!=null) {//在线与离线显示不同颜色
            // Scans every entry without stopping at the first match, so if a serial appears twice
            // the last entry wins; e.g. entries (A, 0) then (A, 1) leave device A shown as
            // working.
            for (int i = 0; i< mSwitchBeans.size(); i++) {
                int aSwitch= mSwitchBeans.get(i).getSwitchX();
                devsn= mSwitchBeans.get(i).getSn();

                if (sn.equals(devsn)) {
                    holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.line_on));
                    holder.mDeviceItemLineTv.setTextColor(mContext.getResources().getColor(R.color.line_on));
                    if (aSwitch == 0){//饮水机状态，0.停止，1.工作中
                        holder.mDeviceItemLineTv.setText(mContext.getString(R.string.is_stoping));
                        holder.mDeviceIv.setImageResource(R.mipmap.img_shouyeyinshuiji2x);
                    } else if (aSwitch == 1){
                        holder.mDeviceItemLineTv.setText(mContext.getString(R.string.is_working));
                        holder.mDeviceIv.setImageResource(R.mipmap.img_shouyeyinshuiji2x);
                    }

                }
            }
        } else if (line == 0) {
            holder.mDeviceIv.setImageResource(R.mipmap.img_shouyeyinshuiji2x_xu);
            holder.mDeviceItemLineTv.setText(mContext.getString(R.string.device_line_off));
            holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.line_off));
            holder.mDeviceItemLineTv.setTextColor(mContext.getResources().getColor(R.color.line_off));
        }
        holder.mDeviceItemNameTv.setText(devBean.getName());
        if (mItemTouchListener != null) {
            // The lambdas capture line, sn and position from this bind, so each callback reports
            // the values current when the row was last bound.
            holder.mItemsRl.setOnClickListener(v->mItemTouchListener.onItemClick(line,sn,position));
            holder.mDeleteTv.setOnClickListener(v->mItemTouchListener.onRightMenu2Click(sn));
            holder.mSettingTv.setOnClickListener(v->mItemTouchListener.onRightMenuClick(position,line,sn));
        }

    }

    @Override
    public int getItemCount() {
        return data == null?0:data.size();
    }

    /**
     * deviceBean must be non-null; list may be null, in which case online rows skip the switch
     * lookup. The whole list is rebound afterwards.
     */
    public void setdatas(DeviceBean deviceBean,ArrayList<SnAndSwitchBean> list) {
        data = deviceBean.getDev();
        mSwitchBeans = list;
        notifyDataSetChanged();

    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder {

        private final SwipeItemLayout mSwipeLayout;
        private final ImageView mDeviceIv;
        private final TextView mSettingTv;
        private final TextView mDeleteTv;
        private final RelativeLayout mItemsRl;
        private final TextView mDeviceItemNameTv;
        private final TextView mDeviceItemLineTv;

        public DevicesViewHolder(View itemView) {
            super(itemView);
            mSettingTv = itemView.findViewById(R.id.setting_tv);
            mDeleteTv = itemView.findViewById(R.id.delete_tv);
            mItemsRl = itemView.findViewById(R.id.items_rl);
            mDeviceItemNameTv = itemView.findViewById(R.id.device_item_name_tv);
            mDeviceItemLineTv = itemView.findViewById(R.id.device_item_line_tv);
            mDeviceIv = itemView.findViewById(R.id.device_iv);
            mSwipeLayout = itemView.findViewById(R.id.swipe_layout);

        }
    }

}
