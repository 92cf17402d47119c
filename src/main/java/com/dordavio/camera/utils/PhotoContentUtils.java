/*
 * Lazily created holder of the font and text-size choices for photo text. The first getInstance
 * call loads four typefaces from assets plus Typeface.DEFAULT at index 1, and fills textSizes with
 * 20, 16 and 12. Later calls return the same instance and ignore their context.
 */
package com.dordavio.camera.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class PhotoContentUtils {
    public static final int TEXT_SIZE_BIG = 20;
    public static final int TEXT_SIZE_MIDDLE = 16;
    public static final int TEXT_SIZE_SMALL = 12;

    public static final int TEXT_TYPE_DEFAULT = 1;
    public static final int TEXT_SIZE_DEFAULT = 1;
    private Context mContext;

    private static PhotoContentUtils instance;
    private static ArrayList<Typeface> typefaces;
    private static int[] textSizes;

    private PhotoContentUtils(Context context) {
        mContext = context;
    }


    public static PhotoContentUtils getInstance(Context context){
        if(instance == null){
            instance = new PhotoContentUtils(context);
            typefaces = new ArrayList<>();
            typefaces.add(Typeface.createFromAsset(context.getAssets(), "1simfang.ttf"));
            typefaces.add(Typeface.DEFAULT);
            typefaces.add(Typeface.createFromAsset(context.getAssets(), "3sourcejanserifcn.otf"));
            typefaces.add(Typeface.createFromAsset(context.getAssets(), "4sentytea.ttf"));
            typefaces.add(Typeface.createFromAsset(context.getAssets(), "5yrdzstlight.ttf"));
            textSizes = new int[]{TEXT_SIZE_BIG, TEXT_SIZE_MIDDLE, TEXT_SIZE_SMALL};
        }
        return instance;
    }

    /**
     * Returns the shared static list itself, so changes made by one caller are seen by every
     * other.
     */
    public ArrayList<Typeface> getTypefaces() {
        return typefaces;
    }

    public int[] getTextSizes() {
        return textSizes;
    }
}
