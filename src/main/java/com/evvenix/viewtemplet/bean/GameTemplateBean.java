/*
 * Mirrors the data package's guide template: a flat list of modules, the entrance blocks of two
 * pages, and relations that link them. A relation names a module by guideId and an entrance by
 * entranceId, and carries a tile's own name, icon, description, hot text and weight.
 * ModuleDetailBean has matching entranceId, toolId, weight, describe and hotText fields to receive
 * these. Because ModuleDetailBean is Cloneable, one module can yield a separate tile per relation,
 * and setting a tile's fields leaves the listed module unchanged. Per ApiModuleRelationBean,
 * relations from the server use the same type and override these.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The guide template of the data package (guide/guideListData.json): the modules (data), the
 * entrances of the news and strategy pages (moduleEntrance) and the relations that place a
 * module in an entrance with its own name, icon and weight (moduleEntranceRelations).
 */
public class GameTemplateBean extends BaseBean {
    /**
     * The modules that relations point at by guideId.
     */
    private List<ModuleDetailBean> data;
    /**
     * Holds exactly two entrance lists: homePage for the news page and discover for the strategy
     * page.
     */
    private ModuleEntranceBean moduleEntrance;
    /**
     * One entry per placement, so a module placed in three entrances appears in three relations.
     */
    private List<ModuleEntranceRelationsBean> moduleEntranceRelations;

    public List<ModuleDetailBean> getData() {
        return data;
    }

    public void setData(List<ModuleDetailBean> data) {
        this.data = data;
    }

    public ModuleEntranceBean getModuleEntrance() {
        return moduleEntrance;
    }

    public void setModuleEntrance(ModuleEntranceBean moduleEntrance) {
        this.moduleEntrance = moduleEntrance;
    }

    public List<ModuleEntranceRelationsBean> getModuleEntranceRelations() {
        return moduleEntranceRelations;
    }

    public void setModuleEntranceRelations(List<ModuleEntranceRelationsBean> moduleEntranceRelations) {
        this.moduleEntranceRelations = moduleEntranceRelations;
    }

    /**
     * One tile: where it leads (flag 1 another template, 2 a native page, 3 a web page, 4 the
     * reader, 5 the browser, 6 the guess page; plugType 1 another app) and, once placed by a
     * relation, its entrance, name, icon, weight and tool id.
     */
    public static class ModuleDetailBean implements Serializable, Cloneable {
        /**
         * The module's key, which a relation's guideId refers to.
         */
        private String id;
        private String name;
        private String icon;
        /**
         * Kept as a string, so the codes 1 to 6 are compared as text: "3" for a web page, not 3.
         */
        private String flag;
        private String nextTemplet;
        private String nativeView;
        private String webUrl;
        private String paramId;
        private String paramTitle;
        /**
         * plugType, plugId and plugName together describe another app to open.
         */
        private String plugType;
        private String plugId;
        private String plugName;
        /**
         * Takes the entranceId of the relation that places this module, tying the tile to one
         * EntranceDetailBean.
         */
        private String entranceId;
        /**
         * Receives the relation's own id.
         */
        private String toolId;
        /**
         * A string weight, so ordering tiles needs parsing first, since as text "10" sorts before
         * "9".
         */
        private String weight;
        /**
         * Receives the relation's description for this placement.
         */
        private String describe;
        /**
         * Receives the relation's hot text for this placement.
         */
        private String hotText;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getParamTitle() {
            return paramTitle;
        }

        public void setParamTitle(String paramTitle) {
            this.paramTitle = paramTitle;
        }

        public String getPlugType() {
            return plugType;
        }

        public void setPlugType(String plugType) {
            this.plugType = plugType;
        }

        public String getPlugId() {
            return plugId;
        }

        public void setPlugId(String plugId) {
            this.plugId = plugId;
        }

        public String getPlugName() {
            return plugName;
        }

        public void setPlugName(String plugName) {
            this.plugName = plugName;
        }

        public String getEntranceId() {
            return entranceId;
        }

        public void setEntranceId(String entranceId) {
            this.entranceId = entranceId;
        }

        public String getToolId() {
            return toolId;
        }

        public void setToolId(String toolId) {
            this.toolId = toolId;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getHotText() {
            return hotText;
        }

        public void setHotText(String hotText) {
            this.hotText = hotText;
        }

        /**
         * Makes a shallow copy. Every field is an immutable String, so setting a field on the copy
         * never changes the module it came from.
         */
        @Override
        public ModuleDetailBean clone() {
            try {
                // Object.clone copies every field. It cannot fail while the class implements
                // Cloneable; the catch exists only because the exception is checked.
                return (ModuleDetailBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // Unreachable while the class stays Cloneable; throwing AssertionError makes any
                // break of that loud.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The entrances of the news page (homePage) and of the strategy page (discover).
     */
    public static class ModuleEntranceBean implements Serializable {
        private List<EntranceDetailBean> homePage;
        private List<EntranceDetailBean> discover;

        public List<EntranceDetailBean> getHomePage() {
            return homePage;
        }

        public void setHomePage(List<EntranceDetailBean> homePage) {
            this.homePage = homePage;
        }

        public List<EntranceDetailBean> getDiscover() {
            return discover;
        }

        public void setDiscover(List<EntranceDetailBean> discover) {
            this.discover = discover;
        }

        /**
         * One block of tiles: its id, how it is drawn (displayType "1" to "5") and its title
         * (shown when showTitle is "1").
         */
        public static class EntranceDetailBean implements Serializable {
            /**
             * The key that the entranceId of a relation, and of a placed module, matches against.
             */
            private String moduleEntranceId;
            /**
             * A string code from "1" to "5", compared as text.
             */
            private String displayType;
            /**
             * Only "1" shows the title; any other value, null included, hides it.
             */
            private String showTitle;
            private String title;

            public String getModuleEntranceId() {
                return moduleEntranceId;
            }

            public void setModuleEntranceId(String moduleEntranceId) {
                this.moduleEntranceId = moduleEntranceId;
            }

            public String getDisplayType() {
                return displayType;
            }

            public void setDisplayType(String displayType) {
                this.displayType = displayType;
            }

            public String getShowTitle() {
                return showTitle;
            }

            public void setShowTitle(String showTitle) {
                this.showTitle = showTitle;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Places module guideId in entrance entranceId, with the tile's own id (tool id), name, icon,
     * description, hot text and weight.
     */
    public static class ModuleEntranceRelationsBean implements Serializable {
        /**
         * The tile's own id, which goes to ModuleDetailBean.toolId and not to its id.
         */
        private String id;
        /**
         * Points at a ModuleDetailBean id.
         */
        private String guideId;
        /**
         * Points at an EntranceDetailBean moduleEntranceId.
         */
        private String entranceId;
        /**
         * The name and icon below apply to this placement only, so one module can show under
         * different names in two entrances.
         */
        private String name;
        private String icon;
        private String describe;
        private String hotText;
        /**
         * A string weight, like the one on ModuleDetailBean, so parse it before ordering: "2" and
         * "10" compared as text put "10" first.
         */
        private String weight;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGuideId() {
            return guideId;
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }

        public String getEntranceId() {
            return entranceId;
        }

        public void setEntranceId(String entranceId) {
            this.entranceId = entranceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getHotText() {
            return hotText;
        }

        public void setHotText(String hotText) {
            this.hotText = hotText;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
