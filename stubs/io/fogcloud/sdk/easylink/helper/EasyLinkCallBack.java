// Stand-in for the EasyLink SDK (io.fogcloud.sdk.easylink), which no registry serves: how EasyLink
// reports start and stop.
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {

    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
