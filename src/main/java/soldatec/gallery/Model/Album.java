package soldatec.gallery.Model;

import java.io.Serializable;

/**
 * One album folder or one file of it; lists of these travel between screens as an intent extra.
 */
public class Album implements Serializable {
    public String id;
    public String name;
    public String strImagePath;
    public long coverId;
    public int count;

    public Album() {
    }
}
