package app.grouped;

//允許用相對座標定位, 而不是絕對座標 absolute
public class ItemPosition {
    //sub_group position
    public int groupIndex;
    //sub_group within sub_group item
    public int itemIndex;

    /**
     * Both indexes start at 0, the first item of the first group.
     */
    public ItemPosition() {
        itemIndex = 0;
        groupIndex = 0;
    }
}
