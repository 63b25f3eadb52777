// Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: passes the host
// activity's lifecycle on to the web view.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
