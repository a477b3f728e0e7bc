package com.galdalor.cxpandroid.configurations.inner;

/**
 * One entry of the configuration's behaviour map. The behaviour name is used as a broadcast
 * action; the target is what a navigation request for that behaviour goes to.
 */
public class BehaviourMap {

    private String behaviour;
    private String target;

    public String getBehaviour() {
        return behaviour;
    }

    public String getTarget() {
        return target;
    }
}
