package app.grouped;

/**
 * One row representation in the list
 *
 * @param imageRes
 * @param title
 * @param subtitle
 * @param detail
 */
public class ListItem {
    public int imageRes;   //用到哪個圖片
    public String title;     //title
    public String subtitle;  //來自哪
    public String detail;   //起迄日期 , 或場次字樣
    public String extra;  //額外資訊

    /**
     * Fields start as empty strings and are then overwritten by the arguments, so a null argument
     * stays null. extra stays empty with this constructor.
     */
    public ListItem(int imageRes, String title, String subtitle, String detail) {
        this.title = "";
        this.subtitle = "";
        this.detail = "";
        this.extra = "";

        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public ListItem(int imageRes, String title, String subtitle, String detail,String sExtra) {
        this.title = "";
        this.subtitle = "";
        this.detail = "";
        this.extra = "";

        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.extra=sExtra;
    }

}
