package com.galdalor.cxpandroid.model;

import java.util.List;
import java.util.Map;

/**
 * A model item that can be rendered: the portal, a page, a widget or a layout.
 */
public interface Renderable {
    String getId();

    String getName();

    List<IconPack> getIcons();

    IconPack getIconByName(String name);

    IconPack getIconByIndex(int pos);

    boolean hasPreload();

    boolean hasRetain();

    void setPreference(String preference, Object value);

    String getPreference(String preference);

    Map<String, String> getPreferences();

    List<Renderable> getChildren();

    ItemType getType();
}
