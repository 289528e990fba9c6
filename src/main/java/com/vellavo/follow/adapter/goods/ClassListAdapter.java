/*
 * Shows category groups with their child categories in an expandable list and tracks one selected
 * child. Each bound TextView is put into a map keyed by position: group views under
 * "groupPosition" and child views under "group@child". setIndicatorState finds views in these maps
 * to switch their selected state, and oldKey records the last selected child. Rows are recycled
 * through holder objects stored in the view tags.
 */
package com.vellavo.follow.adapter.goods;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.ClassBean;
import com.vellavo.follow.util.Log;
import com.vellavo.ibase.IBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassListAdapter extends BaseExpandableListAdapter {
    private ArrayList<ClassBean> group_list;
    private IBaseActivity activity;
    /**
     * The last selected child key in "group@child" form; "-1" means no child has been selected
     * yet.
     */
    private String oldKey = "-1";
    /**
     * Each map holds the view most recently bound for a key. Recycled views can stay filed under
     * older keys as well.
     */
    private HashMap<String, TextView> mleftTvs;
    private HashMap<String,TextView> mstrTvs;
    private HashMap<String,TextView> childTvs;

    public ClassListAdapter(IBaseActivity activity, ArrayList<ClassBean> list) {
        this.activity=activity;
        this.group_list=list;
        mleftTvs = new HashMap<>();
        mstrTvs = new HashMap<>();
        childTvs=new HashMap<>();
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty child list counts as 0; otherwise the list size is returned, for example
        // 3 for three children.
        return group_list.get(groupPosition).getChild() == null ? 0
                : (group_list.get(groupPosition).getChild().size() == 0 ? 0: group_list.get(groupPosition).getChild().size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no child list at all.
        return group_list.get(groupPosition).getChild() == null ? null
                : group_list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a group's id is its index.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_expendlist_group, null);
            groupHolder = new GroupHolder();
            groupHolder.txt = convertView.findViewById(R.id.nameTv);
            groupHolder.leftTv= convertView.findViewById(R.id.leftTv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.txt.setText(group_list.get(groupPosition).getCat_name());
        // Registers this row's views under the group key so setIndicatorState can reach them
        // later.
        mleftTvs.put(groupPosition+"", groupHolder.leftTv);
        mstrTvs.put(groupPosition+"", groupHolder.txt);

        // Keeps the group highlight in line with the expansion state on every bind, including for
        // recycled rows.
        setIndicatorState(0, groupPosition+"" , isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_expendlist_item, null);
            itemHolder = new ItemHolder();
            itemHolder.txt = convertView.findViewById(R.id.nameTv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Child keys have the form "group@child", for example "2@5"; type 1 of setIndicatorState
        // expects the same format. A recycled row is highlighted only if it now shows the selected
        // child.
        childTvs.put(groupPosition+"@"+childPosition,itemHolder.txt);
        itemHolder.txt.setSelected((groupPosition+"@"+childPosition).equals(oldKey));
        // getChildView is called only for positions counted by getChildrenCount, so the child list
        // is non-null here.
        itemHolder.txt.setText(group_list.get(groupPosition).getChild().get(childPosition).getCat_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressWarnings("deprecation")
    public void setIndicatorState(int type, String key, boolean isSelect) {
        switch (type) {
            case 0:
                if (mleftTvs == null || mleftTvs.get(key) == null || mstrTvs == null || mstrTvs.get(key) == null) {
                    return ;
                }
                mleftTvs.get(key).setSelected(isSelect);
                mstrTvs.get(key).setSelected(isSelect);
                // oldKey is not reset here, so binding that child again highlights it once more
                // through the check in getChildView.
                if(!"-1".equals(oldKey))
                    childTvs.get(oldKey).setSelected(false);
                break;
            case 1:
                if(childTvs==null||childTvs.get(key)==null){
                    return ;
                }
                if(!"-1".equals(oldKey))
                    childTvs.get(oldKey).setSelected(false);
                childTvs.get(key).setSelected(isSelect);
                oldKey=key;
                // key and oldKey are equal at this point, so the log shows the same key twice.
                Log.d("ex",key+"---"+oldKey);
                break;
        }

    }

    /**
     * Holds the views found once at inflation so rebinding can skip findViewById.
     */
    class GroupHolder {
        public TextView leftTv;
        public TextView txt;
    }

    class ItemHolder {
        public TextView txt;
    }
}
