/*
 * Result callback for one UDP command: either the parsed reply JSON, or an error with no details.
 */
package com.belrifen.petdrinking.port;

import org.json.JSONObject;

public interface UdpUtilsControlListener {
    void onSuccess(JSONObject json);

    void onError();
}
