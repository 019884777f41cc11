/*
 * Carries data as a list of DataBean entries, each only an id and a display name. data stays null
 * when the answer has none, so callers must check it before iterating.
 */
package game.evvenix.pubg.weapon.entity;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of item.weaponcategory: the weapon categories (the tabs of the weapon list).
 */
public class WeaponCategoryList extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
