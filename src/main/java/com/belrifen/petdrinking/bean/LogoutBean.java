package com.belrifen.petdrinking.bean;

/**
 * Request body of logout (app/user/104): the account and the push ids to drop.
 */
public class LogoutBean {

    private String username;
    private AndroidtokenBean androidtoken;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAndroidtoken(AndroidtokenBean androidtoken) {
        this.androidtoken = androidtoken;
    }

    /**
     * PushInfoBean's push-token object plus the user and channel ids.
     */
    public static class AndroidtokenBean extends PushInfoBean.AndroidtokenBean {

        private String userId;
        private String channelId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
