/*
 * Callbacks for an item tap and two right-menu actions; the second menu action passes only sn.
 */
package com.belrifen.petdrinking.port;

public interface ItemTouchListener {
    void onItemClick(int line,String sn,int position);
    void onRightMenuClick(int position,int line,String sn);
    void onRightMenu2Click(String sn);
}
