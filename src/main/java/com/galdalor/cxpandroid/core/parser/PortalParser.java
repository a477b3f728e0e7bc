package com.galdalor.cxpandroid.core.parser;

import com.galdalor.cxpandroid.model.inner.items.CxpApp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 *  Class to deal with parsing on CXP
 */
public class PortalParser {

    private PortalParser(){}
    public static CxpApp parse(String content){
        CxpApp cxpApp = new CxpApp();
        Gson gson = new Gson();
        // On a JsonSyntaxException, the empty CxpApp made above carries the error message and is marked
        // invalid instead of throwing.
        try {
            cxpApp = gson.fromJson(content, CxpApp.class);
            cxpApp.setValid(true);
        } catch (JsonSyntaxException e){
            cxpApp.setErrorMessage(e.getMessage());
            cxpApp.setValid(false);
        }
        return cxpApp;

    }

}
