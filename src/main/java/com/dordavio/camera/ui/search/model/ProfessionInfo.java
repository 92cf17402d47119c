/*
 * Holds a single profession tag string for search results, read and written through its getter and
 * setter.
 */
package com.dordavio.camera.ui.search.model;

/**
 * @Description: 职业对象
 */
public class ProfessionInfo {


    private String professionTag;

    public String getProfessionTag() {

        return professionTag;
    }

    public void setProfessionTag(String professionTag) {
        this.professionTag = professionTag;
    }


}
