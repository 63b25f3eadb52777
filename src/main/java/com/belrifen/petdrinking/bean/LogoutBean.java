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
     * Static nested push-token object of LogoutBean.
     */
    public static class AndroidtokenBean {

        private String userId;
        private String channelId;
        private String registrationId;
        private String sdkVersion;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
