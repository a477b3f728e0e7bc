package com.galdalor.cxpandroid.core.parser;

import com.galdalor.cxpandroid.model.inner.items.CxpApp;
import com.google.b.e;
import com.google.b.p;

/**
 *  Class to deal with parsing on CXP
 */
public class PortalParser {

    private PortalParser(){}
    public static CxpApp parse(String content){
        CxpApp cxpApp = new CxpApp();
        e gson = new e();
        // On a p failure, the empty CxpApp made above carries the error message and is marked
        // invalid instead of throwing.
        try {
            cxpApp = gson.a(content, CxpApp.class);
            cxpApp.setValid(true);
        } catch (p e){
            cxpApp.setErrorMessage(e.getMessage());
            cxpApp.setValid(false);
        }
        return cxpApp;

    }

}
