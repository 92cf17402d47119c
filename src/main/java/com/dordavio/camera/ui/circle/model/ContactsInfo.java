/*
 * Serializable holder for one phone contact: a name, a mobile number and a checked flag.
 * Serializable lets it be written with Java serialization, for example as an Intent extra.
 */
package com.dordavio.camera.ui.circle.model;

import java.io.Serializable;

/**
 * A phone contact.
 */
public class ContactsInfo implements Serializable {
    private String contactsName;
    private String contactsMobile;
    /**
     * Selection state kept with the contact; it starts false and changes only through setChecked.
     */
    private boolean checked;

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
