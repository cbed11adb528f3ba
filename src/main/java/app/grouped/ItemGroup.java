/*
 * Holds a named list of ListItem rows; locate maps a flat index across several groups to a group
 * index plus an index inside that group.
 */
package app.grouped;

import java.util.ArrayList;

/**
 * like a group
 */
public class ItemGroup {
    String name;  //sub_group name
    ArrayList<ListItem> items = new ArrayList<>();  //組內項目

    public ItemGroup(String name) {
        this.name = name;
    }

    /**
     * 將絕對座標轉成相對座標
     *
     * @param groups
     * @param abs_position
     * @return
     */
    public static ItemPosition locate(ArrayList<ItemGroup> groups, int abs_position) {
        ItemPosition pos = new ItemPosition();
        int index = abs_position;
        int gid = 0;  //sub_group id
        // Subtracts each group's size until the remainder fits; with sizes 3 and 2, position 4
        // becomes item 1 of group 1. Empty groups are skipped, and the position must be below the
        // total item count.
        while (index >= groups.get(gid).getItems().size()) {
            index -= groups.get(gid).getItems().size();
            gid = gid + 1;
        }

        pos.itemIndex = index;
        pos.groupIndex = gid;
        return pos;
    }

    //    Getter and Setter
    public String getName() {
        return name;
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ListItem> items) {
        this.items = items;
    }

}
