/*
 * Holds one FAQ entry: its display title, a file name and a sort order.
 */
package app.faq;

public class FaqItem {

    public String title;
    public String fileName;
    public int order;

    public FaqItem(String title, String fileName, int order) {
        this.title = title;
        this.fileName = fileName;
        this.order = order;
    }
}
