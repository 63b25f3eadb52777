/*
 * Plain holder for a single int isAgree, read and written through its accessors.
 */
package com.belrifen.petdrinking.bean;

public class UserTerms {

    private int isAgree;

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }
}
