package query;

/**
 * The select, where and order parts of a summary query, put together by build(). setOrder takes
 * one more condition, which build() joins to the where part with "and" before the order part;
 * callers pass "" for none or e.g. " summary.activity_id=3".
 */
public class QueryBuilder {
    String select;
    String where;
    String order;
    String condition = "";

    public QueryBuilder(String select, String where, String order) {
        this.select = select;
        this.where = where;
        this.order = order;
    }

    public void setOrder(String condition) {
        this.condition = condition;
    }

    public String build() {
        String sql = select + " " + where;
        if (condition.trim().length() != 0) {
            sql += " and " + condition;
        }
        return sql + " " + order;
    }
}
