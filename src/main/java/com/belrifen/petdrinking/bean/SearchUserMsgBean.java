package com.belrifen.petdrinking.bean;

/**
 * Request body of searchUserMsg (app/user/31104): up to num messages between starttime and
 * endtime (epoch seconds).
 */
public class SearchUserMsgBean {

    private int protocol;
    private int num;
    private int starttime;
    private int endtime;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }
}
