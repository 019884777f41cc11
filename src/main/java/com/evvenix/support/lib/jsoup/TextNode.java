/*
 * A text leaf of the HTML tree; outerHtml escapes &, < and > so the text prints as literal
 * characters.
 */
package com.evvenix.support.lib.jsoup;

/**
 * The text between tags.
 */
public class TextNode extends Node {

    private final String mText;

    public TextNode(String text) {
        mText = text;
    }

    @Override
    public String nodeName() {
        return "#text";
    }

    public String text() {
        return mText;
    }

    @Override
    public String outerHtml() {
        return escape(mText, false);
    }
}
