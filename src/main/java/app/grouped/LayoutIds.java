/*
 * Three named layout constants; GroupedAdapter inflates groupRowLayout for its rows.
 */
package app.grouped;

//layout ids
public final class LayoutIds {
    public static final int headerLayout = 2131492894;
    public static final int chartRowLayout = 2131493127;
    public static final int groupRowLayout = 2131493128;
}
