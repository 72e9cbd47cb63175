/*
 * A plain holder used through public fields, with no accessors. idx defaults to 0 and the strings
 * default to null.
 */
package m4u.mobile.user.data;

public class TopicData {
    public int idx;
    public String name;
    public String type;
    public String txt;
}
