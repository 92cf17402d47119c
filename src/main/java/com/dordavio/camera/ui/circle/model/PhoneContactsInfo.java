/*
 * Serializable group of contacts filed under one key string, holding the key and the list of
 * ContactsInfo under it.
 */
package com.dordavio.camera.ui.circle.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Phone contacts under one initial.
 */
public class PhoneContactsInfo implements Serializable {
    private String key;
    /**
     * Held by reference: getInfos returns this same list, so changes made through it change the
     * group; null until setInfos is called.
     */
    private ArrayList<ContactsInfo> infos;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<ContactsInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<ContactsInfo> infos) {
        this.infos = infos;
    }
}
