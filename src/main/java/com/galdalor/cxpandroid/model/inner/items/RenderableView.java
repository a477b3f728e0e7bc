/*
 * Supplies the shared behaviour of app, page and element models read from JSON: identity, icons
 * and preferences. Preferences come from two places, the values declared in the model and those of
 * the SyncedPreferences feature, and getPreference and getPreferences let a non-empty synced value
 * win. hasPreload and hasRetain read only the declared values.
 */
package com.galdalor.cxpandroid.model.inner.items;

import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.inner.SyncedPreferences;
import com.galdalor.cxpandroid.model.IconPack;
import com.galdalor.cxpandroid.model.Renderable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RenderableView implements Renderable {
    private String id;

    /**
     * Filled from the JSON key "bb:uuid".
     */
    @SerializedName("bb:uuid")
    private String uuid;

    private String name;

    private String[] icons;

    private CxpPreference[] preferences;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IconPack> getIcons() {
        // Stays null rather than empty when the model declares no icons.
        List<IconPack> result = null;
        if (icons != null) {
            result = new ArrayList<>();
            for (String icon : icons) {
                result.add(new CxpIconPack(icon));
            }
        }
        return result;
    }

    @Override
    public IconPack getIconByName(String name) {
        if (icons != null) {
            for (String icon : icons) {
                // The match ignores case and the first hit wins; the pack gets the lowercased
                // name, so an icon "Home" asked for as "HOME" becomes pack "home".
                if (icon.toLowerCase().equals(name.toLowerCase())) {
                    return new CxpIconPack(icon.toLowerCase());
                }
            }
        }
        return null;
    }

    @Override
    public IconPack getIconByIndex(int pos) {
        IconPack result = null;
        // An index past the end gives null: with two icons, pos 2 fails the check pos <= 1.
        if (icons != null && pos <= icons.length - 1){
            String icon = icons[pos];
                result = new CxpIconPack(icon.toLowerCase());
        }
        return result;
    }

    public String getJsonObject() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean hasPreload() {
        String preload = getModelPreference("preload");

        // Boolean.valueOf is true only for "true" in any letter case; a missing preference or any
        // other text gives false.
        return preload != null ? Boolean.valueOf(preload) : false;
    }

    @Override
    public boolean hasRetain() {
        String retain = getModelPreference("retain");

        return retain != null ? Boolean.valueOf(retain) : false;
    }

    @Override
    public void setPreference(String preference, Object value) {
        // Every preference with that name is updated, not only the first; the value is stored
        // through String.valueOf, an unknown name changes nothing, and synced values are left as
        // they are.
        for (CxpPreference cxpPreference : preferences) {
            if (cxpPreference.getName().equals(preference)) {
                cxpPreference.setValue(String.valueOf(value));
            }
        }
    }

    @Override
    public String getPreference(String preference) {
        String modelPreference = getModelPreference(preference);
        // A synced value is consulted only for preferences the model declares, so an undeclared
        // key gives null even when a synced value exists.
        if (modelPreference!=null){
            String synced = getSyncedPreference(preference);
            if(!synced.isEmpty()){
                return synced;
            }
        }

        return modelPreference;
    }

    @Override
    public Map<String, String> getPreferences() {
        Map<String, String> result = new HashMap<>();
        // Each entry takes the synced value when it is non-empty, else the declared one; a
        // repeated name overwrites the earlier entry.
        for (CxpPreference preference : preferences) {
            String synced = getSyncedPreference(preference.getName());
            if(!synced.isEmpty()){
                result.put(preference.getName(), synced);
            }else {
                result.put(preference.getName(), preference.getValue());
            }
        }
        return result;
    }

    private String getModelPreference(String key){
        for (CxpPreference preference : preferences) {
            if (preference.getName().equals(key)) {
                return preference.getValue();
            }
        }
        return null;
    }

    protected String getSyncedPreference(String key){
        SyncedPreferences feature = CxpFeatureManager.get(SyncedPreferences.class);
        // Returns "" when no SyncedPreferences feature is registered.
        if (feature==null) return "";

        return feature.getItem(key);
    }

    protected Map<String, String> getAllSyncedPreferences(){
        SyncedPreferences feature = CxpFeatureManager.get(SyncedPreferences.class);
        // Gives an empty map rather than null when no SyncedPreferences feature is available.
        if (feature==null) return new HashMap<>();

        return feature.getAllItems();
    }

}
