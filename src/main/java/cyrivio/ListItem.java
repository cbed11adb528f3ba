/*
 * Pairs a row position with the text the list shows for it.
 */
package cyrivio;

public class ListItem {
    public int position;
    public String text;

    public ListItem(int pos, String txt) {
        position = pos;
        text = txt;
    }
}
