/*
 * Holds a push payload: the outer object carries a nested Params with a title and a text, read and
 * set through bean accessors.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.getui;

/**
 * A push payload such as {"params":{"title":"T","text":"X"}}, parsed by fastjson.
 */
public class GeTuiBean {
    /**
     * Null when the payload has no params object, so callers check it before reading title or
     * text.
     */
    private Params params;

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
