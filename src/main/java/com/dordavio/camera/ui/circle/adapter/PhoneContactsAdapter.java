/*
 * Shows phone contacts as a two-level list. Each PhoneContactsInfo is a group whose header shows
 * its key, and its getInfos list supplies the child rows, each with a contact name and a check
 * icon. Only the check icon reacts to touch: it forwards the view, gpo and cpo to the
 * ExpandableListViewClickHelp, while isChildSelectable returns false for every child. Check state
 * is read from ContactsInfo.isChecked on every bind, so the caller toggles that value and
 * refreshes the list.
 */
package com.dordavio.camera.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.circle.model.ContactsInfo;
import com.dordavio.camera.ui.circle.model.PhoneContactsInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;

import java.util.ArrayList;

/**
 * 通讯录Adapter
 */

public class PhoneContactsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference; each entry's getInfos must be non-null, because getChildrenCount and
     * getChildView read it directly.
     */
    private ArrayList<PhoneContactsInfo> infos;
    private ExpandableListViewClickHelp help;

    public PhoneContactsAdapter(Context context, ArrayList<PhoneContactsInfo> infos, ExpandableListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int gpo) {
        // The child count is the size of group gpo's contact list.
        return infos.get(gpo).getInfos().size();
    }

    @Override
    public Object getGroup(int gpo) {
        return null;
    }

    @Override
    public Object getChild(int gpo, int cpo) {
        return null;
    }

    @Override
    public long getGroupId(int gpo) {
        return 0;
    }

    @Override
    public long getChildId(int gpo, int cpo) {
        return 0;
    }

    /**
     * Every group and child id is 0, so the ids are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int gpo, boolean b, View convertView, ViewGroup viewGroup) {
        // Holder pattern for headers: key_text is looked up once and kept in the view's tag.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_contacts_group, null);
            holder.key_text = (TextView) convertView.findViewById(R.id.key_text);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        PhoneContactsInfo phoneContactsInfo = infos.get(gpo);
        holder.key_text.setText(phoneContactsInfo.getKey());
        return convertView;
    }

    @Override
    public View getChildView(final int gpo, final int cpo, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_contacts_child, null);
            holder.contacts_name = (TextView) convertView.findViewById(R.id.contacts_name);
            holder.contacts_checked = (ImageView) convertView.findViewById(R.id.contacts_checked);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // gpo indexes infos, and cpo indexes that group's getInfos list.
        ContactsInfo contactsInfo = infos.get(gpo).getInfos().get(cpo);
        holder.contacts_name.setText(contactsInfo.getContactsName());
        // Both states set an image, so a recycled row never keeps the check mark of another
        // contact.
        if (contactsInfo.isChecked()) {
            holder.contacts_checked.setImageResource(R.mipmap.contacts_checked_icon);
        } else {
            holder.contacts_checked.setImageResource(R.mipmap.contacts_nochecked_icon);
        }
        // The listener is set again on each bind so that it reports this row's gpo and cpo.
        holder.contacts_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,gpo, cpo);
            }
        });
        // The divider is hidden under the last child of each group and shown otherwise, set both
        // ways because views are recycled across groups.
        if(isLastChild){
            holder.bottom_line.setVisibility(View.GONE);
        }else{
            holder.bottom_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int gpo, int cpo) {
        return false;
    }

    private class GroupHolder {
        private TextView key_text;
    }

    private class ChildHolder {
        private TextView contacts_name;
        private ImageView contacts_checked;//是否选中
        private View bottom_line;
    }
}
