package com.galdalor.cxpandroid.navigation.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.configurations.inner.BehaviourMap;
import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;

/**
 * Turns a configured behaviour, received as a broadcast named after it (e.g. a pubsub event a
 * widget publishes), into a navigation request to the page the configuration maps it to.
 */
public class BehaviourMappingHandler extends BroadcastReceiver {

    private final String logTag = BehaviourMappingHandler.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String behaviour = intent.getAction();

        for (BehaviourMap map : CxpConfigurationManager.getConfiguration().getBehaviourMap()) {
            if (behaviour.equals(map.getBehaviour())) {
                CxpLogger.info(logTag, "Behaviour " + behaviour + " mapped to " + map.getTarget());
                Cxp.getInstance().postNavigationRequest(intent.getStringExtra("EVENT_ORIGIN"), map.getTarget());
                break;
            }
        }
    }
}
