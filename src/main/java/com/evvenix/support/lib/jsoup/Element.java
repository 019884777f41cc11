/*
 * Builds and prints HTML elements: each keeps a lowercased tag, attributes in the order they were
 * first set, and child nodes held in the package fields of Node. appendChild keeps parent links
 * consistent. outerHtml walks the tree recursively, with each child printing itself through its
 * own outerHtml.
 */
package com.evvenix.support.lib.jsoup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element: its tag, attributes and child nodes.
 */
public class Element extends Node {

    /**
     * These tags print with no closing tag, and any children they hold are left out of outerHtml.
     */
    private static final String[] VOID_TAGS = {"br", "img", "hr", "input", "meta", "link", "source", "embed"};

    private final String mTag;
    /**
     * Keys are stored lowercased by the setter, so attr(key) finds a value whatever case the
     * caller uses. Insertion order is also the printing order.
     */
    private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

    public Element(String tag) {
        mTag = tag.toLowerCase();
    }

    @Override
    public String nodeName() {
        return mTag;
    }

    /** The value of the attribute, or "" when it has none. */
    public String attr(String key) {
        String value = mAttributes.get(key.toLowerCase());
        return value != null ? value : "";
    }

    public Element attr(String key, String value) {
        mAttributes.put(key.toLowerCase(), value);
        return this;
    }

    /** Adds the node as the last child. */
    public Element appendChild(Node child) {
        // The node is detached from its old parent first, so it sits in one child list only.
        // Appending a node already under this element moves it to the end.
        if (child.parentNode != null) {
            child.parentNode.childNodes.remove(child);
        }
        child.parentNode = this;
        childNodes.add(child);
        return this;
    }

    /** The child elements (texts left out). */
    public List<Element> children() {
        List<Element> children = new ArrayList<Element>();
        for (Node node : childNodes) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    public Element child(int index) {
        // The index counts elements only, so text nodes do not shift it; an index out of range
        // throws from ArrayList.get.
        return children().get(index);
    }

    /** The HTML inside the element. */
    public String html() {
        StringBuilder sb = new StringBuilder();
        for (Node node : childNodes) {
            sb.append(node.outerHtml());
        }
        return sb.toString();
    }

    @Override
    public String outerHtml() {
        StringBuilder sb = new StringBuilder("<").append(mTag);
        for (Map.Entry<String, String> attr : mAttributes.entrySet()) {
            // Values are escaped for attributes, where only & and " become entities: the value a"b
            // prints as title="a&quot;b".
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue(), true)).append('"');
        }
        sb.append('>');
        for (String voidTag : VOID_TAGS) {
            if (voidTag.equals(mTag)) {
                return sb.toString();
            }
        }
        return sb.append(html()).append("</").append(mTag).append('>').toString();
    }
}
