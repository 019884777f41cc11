package com.evvenix.bean;

/**
 * The names of the app's currencies (coins.nametype).
 */
public class CurrencyNameBean extends BaseBean {
    /**
     * Null until set; check it before reading a, b or c.
     */
    private CurrencyNameDataBean data;

    public CurrencyNameDataBean getData() {
        return data;
    }

    public void setData(CurrencyNameDataBean data) {
        this.data = data;
    }

    /**
     * The display names of the currencies by type (a, b, c).
     */
    public static class CurrencyNameDataBean implements java.io.Serializable {
        /**
         * Each name must match its key in the answer, or the value stays null after parsing.
         */
        private String a;
        private String b;
        private String c;

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }
    }
}
