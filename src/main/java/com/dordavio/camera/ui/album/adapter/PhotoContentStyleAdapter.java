/*
 * Drives a single list in one of two modes chosen by resIndex. RES_TEXT_TYPE lists the given
 * typefaces and any other value lists the textSizes values. The selected entry in the current mode
 * is drawn black and all others gray. Tapping an entry stores its position as the new selection,
 * redraws the list and then calls the ListViewClickHelp, so the callback can read the new index
 * through getTextType or getTextSize. The two selections are kept as separate zero-based indexes,
 * so switching modes keeps each mode's choice.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class PhotoContentStyleAdapter extends BaseAdapter {
    private Context mContext;
    private int textSize;
    private int textType;
    private ArrayList<Typeface> typefaces;
    private int[] textSizes;
    private ListViewClickHelp help;
    /**
     * Read on every getCount and getView call, so a change through setResIndex switches the list
     * shown at the next refresh.
     */
    private int resIndex;
    public static final int RES_TEXT_TYPE = 1;
    public static final int RES_TEXT_SIZE = 2;

    public int getResIndex() {
        return resIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public PhotoContentStyleAdapter(Context mContext, int textType, int textSize, ArrayList<Typeface> typefaces, int[] textSizes, ListViewClickHelp help, int resIndex) {
        this.mContext = mContext;
        this.resIndex = resIndex;
        this.help = help;
        this.typefaces = typefaces;
        this.textSizes = textSizes;
        // The constructor takes a one-based choice and stores a zero-based list index: 3 becomes
        // 2, and 0 becomes 1, the second entry. The setters below store their argument unchanged,
        // so they expect a zero-based index.
        this.textSize = textSize == 0 ? 1 : textSize - 1;
        this.textType = textType == 0 ? 1 : textType - 1;
    }

    @Override
    public int getCount() {
        // Any resIndex other than RES_TEXT_TYPE counts the size array.
        if (resIndex == RES_TEXT_TYPE) {
            return typefaces.size();
        } else {
            return textSizes.length;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout
                    .item_photo_content_style, null);
            holder = new Holder();
            holder.show_text = view.findViewById(R.id.show_text);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        if (resIndex == RES_TEXT_TYPE) {
            // Typeface rows use a fixed size of 14 so that entries differ only by face.
            holder.show_text.setTextSize(14);
            holder.show_text.setTypeface(typefaces.get(position));
            if (position == textType) {
                holder.show_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                holder.show_text.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            }
        } else {//字号选项
            // Resetting the typeface keeps a view last drawn in typeface mode from carrying its
            // face into a size row.
            holder.show_text.setTypeface(Typeface.DEFAULT);
            holder.show_text.setTextSize(textSizes[position]);
            if (position == textSize) {
                holder.show_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                holder.show_text.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            }

        }
        holder.show_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored selection is updated before notifyDataSetChanged so the redraw
                // highlights the tapped row. The help callback runs last and sees the new index.
                if (resIndex == RES_TEXT_TYPE) {
                    textType = position;
                } else {
                    textSize = position;
                }
                notifyDataSetChanged();
                help.onItemChildViewClick(view, position);
            }
        });
        return view;
    }


    private class Holder {
        private TextView show_text;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Takes a zero-based index, compared directly with row positions in getView; unlike the
     * constructor, no offset is applied.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

}
