/*
 * Write-only: each setter fills one field, and Gson serializes the private fields under their own
 * names. Fields never set stay null, which Gson leaves out of the JSON by default.
 */
package com.belrifen.petdrinking.bean;

/**
 * Request body of helpAndFeedback (app/user/115). title carries the contact e-mail.
 */
public class FeedBackBean {

    private String title;
    private String content;
    private String model;
    private String osver;
    private String appver;
    private String local;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
