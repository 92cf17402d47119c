/*
 * Response model whose content holds eight separately named lists of background-music items; each
 * Item describes one track by numeric guid, name, URL, singer, numeric creation time, style and
 * integer format.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

import java.util.ArrayList;

public class BgmDetModel extends BaseModel<BgmDetModel.Content>{

    public static class Content{
        public ArrayList<Item> calmnessList;
        public ArrayList<Item> complacentList;
        public ArrayList<Item> happinessList;
        public ArrayList<Item> happyList;
        public ArrayList<Item> historyList;
        public ArrayList<Item> hopeList;
        public ArrayList<Item> newList;
        public ArrayList<Item> sadnessList;

    }

    public static class Item{
        public long guid;
        public String sname;
        public String url;
        public String singer;
        public long createtime;
        public String style;
        public int format;
    }
}
