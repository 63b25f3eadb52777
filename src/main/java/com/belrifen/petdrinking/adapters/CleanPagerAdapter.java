/*
 * Serves a fixed list of prebuilt views as ViewPager pages. The pager adds the view at a position
 * when it builds that page and removes it when it discards the page, and the view itself serves as
 * the page key.
 */
package com.belrifen.petdrinking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CleanPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> mList;
    public CleanPagerAdapter(Context context, ArrayList<View> list){
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check holds because instantiateItem returns the page view itself as the key
        // object.
        return view==object;
    }

    /*
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));

    }


    /*
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));

        return mList.get(position);  //返回该view对象，作为key
    }

}
