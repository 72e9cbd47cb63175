/*
 * Wraps a list of AllPhotoData, null until setList runs; the getter returns the stored reference
 * itself.
 */
package m4u.mobile.user.data;

import java.util.List;

public class AllPhotoRespons {
    private List<AllPhotoData> list;

    public List<AllPhotoData> getList() {
        return list;
    }

    public void setList(List<AllPhotoData> list) {
        this.list = list;
    }
}
