// Stand-in for AgentWeb's ActionActivity (com.just.agentweb), which no registry serves:
// the activity AgentWeb uses to ask for permissions.
package com.just.agentweb;

import android.app.Activity;

public class ActionActivity extends Activity {
}
