package com.belrifen.petdrinking.bean;

import java.util.List;

/**
 * Reply data of searchUserMsg (app/user/31104): a page of messages, newest first.
 */
public class UserSendMsgBean {

    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    /**
     * One message; time is epoch seconds.
     */
    public static class MsgBean {

        private String title;
        private String content;
        private String name;
        private int time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
        }
    }
}
