// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which this build does not use: the
// command types of requests and responses.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;

    private ConstantsAPI() {
    }
}
