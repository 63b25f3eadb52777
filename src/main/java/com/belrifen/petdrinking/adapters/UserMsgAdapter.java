/*
 * Lists user messages in a RecyclerView and appends a load-more footer after the last message. A
 * date header appears above any message whose formatted date differs from the one before it.
 * getItemViewType picks one of three row kinds from the position and that date comparison,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by holder class.
 * setdatas replaces the messages and changeMoreStatus switches the footer between loading and
 * finished; each rebinds the whole list.
 */
package com.belrifen.petdrinking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.UserSendMsgBean;
import com.belrifen.petdrinking.utils.DateUtils;

import java.util.List;

public class UserMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //脚布局
    private static final int TYPE_ITEM_TIME = 2;  //item时间
    /**
     * Footer states passed to changeMoreStatus. Their values overlap the view-type constants but
     * are compared only with load_more_status.
     */
    public static final int LOADING_MORE = 1;
    public static final int  NO_MORE_DATA = 2;
    private List<UserSendMsgBean.MsgBean> mdata;
    private Context mContext;
    private int load_more_status = NO_MORE_DATA;  //上拉加载更多状态：1，正在加载；2，加载完成
    public UserMsgAdapter(Context context){
        this.mContext = context;
    }
    @Override
    public int getItemViewType(int position) {
        // The first message always carries a date header, since there is no earlier message to
        // compare with.
        if (position == 0) {//头部
            return TYPE_ITEM_TIME;
        }

        // The extra last position is the footer, e.g. 3 messages give 4 items and position 3 is
        // the footer. With one message, position 0 is still a header and position 1 the footer.
        if (position+1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            // A message whose DateUtils.getDateToString output matches the previous message's
            // shares that header, e.g. dates D, D, E give header, plain, header, then footer.
            String currentTime = DateUtils.getDateToString(mdata.get(position).getTime());
            String previousTime = DateUtils.getDateToString(mdata.get(position - 1).getTime());
            boolean isSameTime = currentTime.equals(previousTime);
            if (isSameTime) {
                return TYPE_ITEM; //头部时间不显示的
            } else {//头部时间显示
                return TYPE_ITEM_TIME;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item, parent, false);
            return new UserMsgViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent,false);
            return new FootViewHolder(view);
        } else if (viewType == TYPE_ITEM_TIME){
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item_time, parent, false);
            return new UserMsgTimeViewHolder(view);
        }
      return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  UserMsgViewHolder) {
            // Message positions map directly onto mdata indices because the footer is the only
            // extra row and it comes last.
            UserSendMsgBean.MsgBean msgBean = mdata.get(position);
            ((UserMsgViewHolder) holder).mBigTv.setText(msgBean.getTitle());
            ((UserMsgViewHolder) holder).mSmallTv.setText(msgBean.getContent());
            ((UserMsgViewHolder) holder).mNameTv.setText(msgBean.getName());
            ((UserMsgViewHolder) holder).mTimeTv.setText(DateUtils.timeMinute(String.valueOf(msgBean.getTime())));
        } else if (holder instanceof FootViewHolder) {
            // A status other than LOADING_MORE or NO_MORE_DATA leaves the footer text and progress
            // bar as they were last bound.
            switch (load_more_status){
                case LOADING_MORE:
                    ((FootViewHolder) holder).mFooter_tv.setText(R.string.loading);
                    ((FootViewHolder) holder).mProgress.setVisibility(View.VISIBLE);
                    break;

                case NO_MORE_DATA:
                    ((FootViewHolder) holder).mFooter_tv.setText(R.string.loading_end);
                    ((FootViewHolder) holder).mProgress.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof UserMsgTimeViewHolder){
            // Header rows show the same fields as plain rows, plus the getDateToString date above
            // them.
            UserSendMsgBean.MsgBean msgBean = mdata.get(position);
            ((UserMsgTimeViewHolder) holder).mBigTv.setText(msgBean.getTitle());
            ((UserMsgTimeViewHolder) holder).mSmallTv.setText(msgBean.getContent());
            ((UserMsgTimeViewHolder) holder).mNameTv.setText(msgBean.getName());
            //时间设置
            ((UserMsgTimeViewHolder) holder).mHearderTimeTv.setText(DateUtils.getDateToString(msgBean.getTime()));
            ((UserMsgTimeViewHolder) holder).mTimeTv.setText(DateUtils.timeMinute(String.valueOf(msgBean.getTime())));

        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the footer; otherwise one footer row is
        // added.
        return (mdata == null || mdata.size() == 0 )?0:mdata.size()+1;
    }

    /**
     * The list is held by reference, not copied, so later changes to it appear at the next rebind.
     */
    public void setdatas(List<UserSendMsgBean.MsgBean> msgs) {
        mdata = msgs;
        notifyDataSetChanged();

    }

    //修改上拉加载状态
    public void changeMoreStatus(int status){
        // The status starts as NO_MORE_DATA. The whole list is rebound so the footer picks up the
        // new state.
        load_more_status = status;
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder{

        private final TextView mFooter_tv;
        private final ProgressBar mProgress;
        public FootViewHolder(View itemView) {
            super(itemView);
            mProgress = itemView.findViewById(R.id.progressBar);
            mFooter_tv = itemView.findViewById(R.id.footer_tv);
        }
    }
    public class UserMsgViewHolder extends RecyclerView.ViewHolder{
        private final TextView mBigTv;
        private final TextView mSmallTv;
        private final TextView mTimeTv;
        private final TextView mNameTv;
        public UserMsgViewHolder(View itemView) {
            super(itemView);
            mBigTv = itemView.findViewById(R.id.big_tv);
            mSmallTv = itemView.findViewById(R.id.small_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mNameTv = itemView.findViewById(R.id.items_msg_name_tv);
        }
    }
    public class UserMsgTimeViewHolder extends RecyclerView.ViewHolder{
        private final TextView mHearderTimeTv;
        private final TextView mBigTv;
        private final TextView mSmallTv;
        private final TextView mTimeTv;
        private final TextView mNameTv;
        public UserMsgTimeViewHolder(View itemView) {
            super(itemView);
            mHearderTimeTv = itemView.findViewById(R.id.items_time_tv);
            mBigTv = itemView.findViewById(R.id.big_tv);
            mSmallTv = itemView.findViewById(R.id.small_tv);
            mTimeTv = itemView.findViewById(R.id.time_tv);
            mNameTv = itemView.findViewById(R.id.items_msg_name_tv);
        }
    }
}
