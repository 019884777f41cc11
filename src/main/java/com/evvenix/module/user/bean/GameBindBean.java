/*
 * Carries the server's form description for binding a game role: data is a list, and each
 * GameBindData entry is a flat record of strings from which a form screen builds and checks one
 * input. Every value stays a String, counts, lengths, flags and patterns included, so callers
 * parse and null-check it themselves; a key the answer lacks leaves its field null.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The role-binding form of config/gameUserInfoBindConfig.json: one entry a field of the form.
 */
public class GameBindBean extends BaseBean {
    private List<GameBindData> data;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this bean.
     */
    public List<GameBindData> getData() {
        return data;
    }

    public void setData(List<GameBindData> data) {
        this.data = data;
    }

    /**
     * One field of the form: its name and alias, how it is entered (inputtype 1 text, 2 picked from a template, 4 digits), the template and data tables it is picked from, and the fields of the bound row it is read from and written to.
     */
    public static class GameBindData implements java.io.Serializable {
        /**
         * The field names are the answer's key names, and a bean-mapping JSON parser matches keys
         * through these getters and setters, so renaming one stops that key from being read; with
         * default Java serialization, changing a field's name or type also changes the stored form
         * of instances.
         */
        private String name;
        private String alias;
        /**
         * Kept as text, so a test for the kinds 1, 2 and 4 must compare strings, as in
         * "2".equals(inputtype), not ints.
         */
        private String inputtype;
        /**
         * Text rather than a boolean; a missing key gives null, not false.
         */
        private String inputrequired;
        private String inputdefaulttext;
        private String inputtips;
        /**
         * A pattern held as given; Pattern.compile throws PatternSyntaxException on a malformed
         * one and NullPointerException on null.
         */
        private String inputregex;
        /**
         * A length as text: Integer.parseInt throws NumberFormatException on null, empty or
         * non-digit values such as "12a".
         */
        private String inputlen;
        private String bindinputfield;
        private String showfield;
        private String sourcekeyfield;
        private String gototemplate;
        private String datasourcetable;
        private String subdatasourcetable;
        private String simpledata;
        private String apiname;
        /**
         * Also text; reading it as a count needs the same parse-and-catch as inputlen.
         */
        private String maxchoosenum;
        private String valuesplit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getInputtype() {
            return inputtype;
        }

        public void setInputtype(String inputtype) {
            this.inputtype = inputtype;
        }

        public String getInputrequired() {
            return inputrequired;
        }

        public void setInputrequired(String inputrequired) {
            this.inputrequired = inputrequired;
        }

        public String getInputdefaulttext() {
            return inputdefaulttext;
        }

        public void setInputdefaulttext(String inputdefaulttext) {
            this.inputdefaulttext = inputdefaulttext;
        }

        public String getInputtips() {
            return inputtips;
        }

        public void setInputtips(String inputtips) {
            this.inputtips = inputtips;
        }

        public String getInputregex() {
            return inputregex;
        }

        public void setInputregex(String inputregex) {
            this.inputregex = inputregex;
        }

        public String getInputlen() {
            return inputlen;
        }

        public void setInputlen(String inputlen) {
            this.inputlen = inputlen;
        }

        public String getBindinputfield() {
            return bindinputfield;
        }

        public void setBindinputfield(String bindinputfield) {
            this.bindinputfield = bindinputfield;
        }

        public String getShowfield() {
            return showfield;
        }

        public void setShowfield(String showfield) {
            this.showfield = showfield;
        }

        public String getSourcekeyfield() {
            return sourcekeyfield;
        }

        public void setSourcekeyfield(String sourcekeyfield) {
            this.sourcekeyfield = sourcekeyfield;
        }

        public String getGototemplate() {
            return gototemplate;
        }

        public void setGototemplate(String gototemplate) {
            this.gototemplate = gototemplate;
        }

        public String getDatasourcetable() {
            return datasourcetable;
        }

        public void setDatasourcetable(String datasourcetable) {
            this.datasourcetable = datasourcetable;
        }

        public String getSubdatasourcetable() {
            return subdatasourcetable;
        }

        public void setSubdatasourcetable(String subdatasourcetable) {
            this.subdatasourcetable = subdatasourcetable;
        }

        public String getSimpledata() {
            return simpledata;
        }

        public void setSimpledata(String simpledata) {
            this.simpledata = simpledata;
        }

        public String getApiname() {
            return apiname;
        }

        public void setApiname(String apiname) {
            this.apiname = apiname;
        }

        public String getMaxchoosenum() {
            return maxchoosenum;
        }

        public void setMaxchoosenum(String maxchoosenum) {
            this.maxchoosenum = maxchoosenum;
        }

        public String getValuesplit() {
            return valuesplit;
        }

        /**
         * Like every setter here it stores the value unchecked, null included.
         */
        public void setValuesplit(String valuesplit) {
            this.valuesplit = valuesplit;
        }
    }
}
