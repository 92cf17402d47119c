/*
 * Feeds an ExpandableListView with phone contacts grouped under keys: one group per
 * PhoneContactsInfo and one child per ContactsInfo in that group's nested list. Group rows show
 * only the key; child rows show the contact name, a checked or unchecked icon taken from the
 * contact's isChecked flag, and a divider hidden on the last child. Only the check icon reacts to
 * taps, reporting group and child positions to the ExpandableListViewClickHelp; the icon changes
 * only after isChecked changes and the rows are redrawn.
 */
package com.dordavio.camera.ui.user.adapter;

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

public class NoJoinedContactsAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private ArrayList<PhoneContactsInfo> infos;
        private ExpandableListViewClickHelp help;
        public NoJoinedContactsAdapter(Context context, ArrayList<PhoneContactsInfo> infos,ExpandableListViewClickHelp helpListener){
            this.mContext = context;
            this.infos = infos;
            this.help = helpListener;
        }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts children from the group's nested list; a group whose list is empty expands to no
        // rows.
        return infos.get(groupPosition).getInfos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A recycled group view carries its GroupHolder in the tag, so the key TextView is looked
        // up once per view.
        if(convertView==null){
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_contacts_group,null);
            holder.key_text = (TextView)convertView.findViewById(R.id.key_text);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder)convertView.getTag();
        }
        PhoneContactsInfo contactsInfo = infos.get(groupPosition);
        holder.key_text.setText(contactsInfo.getKey());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
            // Child views keep a separate ChildHolder because the child layout differs from the
            // group layout.
            if(convertView==null){
                holder = new ChildHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_contacts_child,null);
                holder.contacts_name = (TextView)convertView.findViewById(R.id.contacts_name);
                holder.contacts_checked = (ImageView)convertView.findViewById(R.id.contacts_checked);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            }else{
                holder = (ChildHolder)convertView.getTag();
            }
            ContactsInfo contactsInfo = infos.get(groupPosition).getInfos().get(childPosition);
            holder.contacts_name.setText(contactsInfo.getContactsName());
            // The icon is set in both branches so a recycled child view always reflects this
            // contact's flag rather than the one shown before.
            if(contactsInfo.isChecked()){
                holder.contacts_checked.setImageResource(R.mipmap.contacts_checked_icon);
            }else{
                holder.contacts_checked.setImageResource(R.mipmap.contacts_nochecked_icon);
            }
            // The group and child positions are captured on each bind, so a recycled child reports
            // the contact it currently shows.
            holder.contacts_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view,groupPosition,childPosition);
                }
            });
            // GONE on the last child removes the divider and its space; every other child makes it
            // visible again, since recycled views may arrive with it hidden.
            if(isLastChild){
                holder.bottom_line.setVisibility(View.GONE);
            }else{
                holder.bottom_line.setVisibility(View.VISIBLE);
            }
        return convertView;
    }

    /**
     * Returning false keeps the child row itself from being selectable; the check icon's listener
     * is the only child action.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class GroupHolder{
        private TextView key_text; // 组名
    }

    private class ChildHolder{
        private TextView contacts_name; // 联系人名称
        private ImageView contacts_checked; // 联系人select
        private View bottom_line; // 底部Line
    }
}
