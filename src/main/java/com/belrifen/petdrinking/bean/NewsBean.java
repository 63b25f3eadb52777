package com.belrifen.petdrinking.bean;

/**
 * Reply data of getNewsNum (app/user/612): the unread count. Also the EventBus event that
 * updates the badge in MainActivity.
 */
public class NewsBean {

    private int badge;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
