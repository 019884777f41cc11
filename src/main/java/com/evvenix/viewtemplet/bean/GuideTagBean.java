/*
 * Holds a list of per-cell tag records, each a plain set of getters and setters over a guide cell
 * id, a tag type, an icon string, a version and a click flag. The class applies no display rule
 * itself; it only stores what it is given.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The tags drawn on guide cells (a new or hot mark).
 */
public class GuideTagBean extends BaseBean {
    /**
     * Null until setData is called or a value is filled in, so callers must check it before
     * iterating.
     */
    private List<GuideTag> data;

    public List<GuideTag> getData() {
        return data;
    }

    public void setData(List<GuideTag> data) {
        this.data = data;
    }

    /**
     * The tag of guide cell guide_id: tagtype "1" always shown, "2" shown until the user tapped this version.
     */
    public static class GuideTag extends BaseBean {
        private String guide_id;
        private String tagtype;
        private String icon_ossdata;
        private String version;
        /**
         * A primitive boolean, so it reads false when it was never set.
         */
        private boolean click;

        public String getGuide_id() {
            return guide_id;
        }

        public void setGuide_id(String guide_id) {
            this.guide_id = guide_id;
        }

        public String getTagtype() {
            return tagtype;
        }

        public void setTagtype(String tagtype) {
            this.tagtype = tagtype;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * The getter is named getClick rather than isClick, so code that reads this flag must call
         * getClick.
         */
        public boolean getClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
