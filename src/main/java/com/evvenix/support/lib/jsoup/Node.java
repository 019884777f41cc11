package com.evvenix.support.lib.jsoup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of an HTML tree: an element or a text, with its parent and child nodes.
 */
public abstract class Node {

    Element parentNode;
    /**
     * Package-private so Element can relink nodes. Outside code gets the read-only view.
     */
    final List<Node> childNodes = new ArrayList<Node>();

    /** The tag name of an element ("p", "img"...) or "#text". */
    public abstract String nodeName();

    public List<Node> childNodes() {
        // A live read-only view, not a copy, so later appends show through it.
        return Collections.unmodifiableList(childNodes);
    }

    public Element parent() {
        return parentNode;
    }

    /** The node as HTML. */
    public abstract String outerHtml();

    /**
     * Only & < > " are replaced. In an attribute only & and " are escaped, and in text only & < >.
     * For example, in an attribute a"b&c becomes a&quot;b&amp;c.
     */
    static String escape(String text, boolean inAttribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append(inAttribute ? "<" : "&lt;");
                    break;
                case '>':
                    sb.append(inAttribute ? ">" : "&gt;");
                    break;
                case '"':
                    sb.append(inAttribute ? "&quot;" : "\"");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
