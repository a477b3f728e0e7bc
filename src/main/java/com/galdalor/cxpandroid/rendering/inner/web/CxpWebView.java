/*
 * Lists the web view operations the child renderer needs, so that it can drive either
 * implementation from CxpWebViewFactory through one type.
 */
package com.galdalor.cxpandroid.rendering.inner.web;

import android.content.Context;
import android.view.View;

import com.galdalor.cxpandroid.model.inner.items.CxpChild;

public interface CxpWebView {

    void addJavascriptInterface(Object feature, String simpleName);

    void loadDataWithBaseURL(String bbPath, String htmlTemplate);

    View getView();

    void setOnLongClickListener(View.OnLongClickListener longListener);

    void loadUrl(String url);

    void onDestroy();

    void onPause();

    void setItemModel(Context context, CxpChild item);

    void clearCache();

    void onResume();
}
