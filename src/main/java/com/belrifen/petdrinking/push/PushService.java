/*
 * Subclasses the JPush SDK's JCommonService and adds nothing, so all its behavior is inherited.
 */
package com.belrifen.petdrinking.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
