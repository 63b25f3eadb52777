package com.belrifen.petdrinking.bean;

/**
 * Request body of thirdLogin (app/user/101): a login whose username is the provider prefix plus
 * the user id and whose password is the provider token; nocheck 1 asks the server to skip the
 * password check.
 */
public class ThirdLoginBean extends LoginBean {

    private int nocheck;

    public void setNocheck(int nocheck) {
        this.nocheck = nocheck;
    }

    public static class RegionBean extends LoginBean.RegionBean {
    }

    public static class AndroidtokenBean extends LoginBean.AndroidtokenBean {
    }
}
