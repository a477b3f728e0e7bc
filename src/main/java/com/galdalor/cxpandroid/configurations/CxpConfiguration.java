package com.galdalor.cxpandroid.configurations;

import com.galdalor.cxpandroid.configurations.inner.BehaviourMap;
import com.galdalor.cxpandroid.configurations.inner.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * Library configuration, read by field name from the configuration asset. One shared instance is
 * kept by CxpConfigurationManager, so a change made through a setter is seen by every reader.
 * Keys missing from the file keep the empty defaults below.
 */
public class CxpConfiguration {

    private boolean debug;
    private List<BehaviourMap> behaviourMap = new ArrayList<>();
    private List<String> domainAccess = new ArrayList<>();
    private List<String> pinnedCertificates = new ArrayList<>();
    private Template template = new Template();
    private String contextRoot = "";
    private String remoteContextRoot = "";
    private String portal = "";
    private volatile String localModelPath;

    public boolean isDebug() {
        return debug;
    }

    public List<BehaviourMap> getBehaviourMap() {
        return behaviourMap;
    }

    public List<String> getDomainAccess() {
        return domainAccess;
    }

    public List<String> getPinnedCertificates() {
        return pinnedCertificates;
    }

    public Template getTemplate() {
        return template;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public String getRemoteContextRoot() {
        return remoteContextRoot;
    }

    public String getPortal() {
        return portal;
    }

    /**
     * Asset path of the model read for ModelSource.LOCAL.
     */
    public String getLocalModelPath() {
        return localModelPath;
    }

    public void setLocalModelPath(String localModelPath) {
        this.localModelPath = localModelPath;
    }
}
