package com.belrifen.petdrinking.port;

/**
 * Click callbacks for a list row and its right-side menu entries.
 */
public interface ItemTouchListener {
    void onItemClick(int pos,String sn,int status);
    void onRightMenuClick(int pos,int type,String mac);
    void onRightMenu2Click(String sn);
}
