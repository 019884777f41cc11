package com.evvenix.support.component.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styled text from the HTML of posts and comments: links report their taps to a
 * HrefClickListener, images come from an ImageGetter (told the size the tag asks for) and emoji
 * codes become their images.
 */
public class Html {

    /** Gives the drawable of an &lt;img&gt;, given its src and the width and height of the tag (0 when not given). */
    public interface ImageGetter {
        Drawable getDrawable(String source, int width, int height);
    }

    /**
     * Matches a whole img tag in any case, from "<img" to the first '>'.
     */
    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    public static Spanned fromHtml(String source, HrefClickListener listener, Map<String, Bitmap> emotions) {
        return fromHtml(source, null, listener, emotions);
    }

    public static Spanned fromHtml(String source, final ImageGetter imageGetter, HrefClickListener listener,
            Map<String, Bitmap> emotions) {
        // A null source gives empty styled text.
        if (source == null) {
            source = "";
        }
        // Sizes are read only when there is an ImageGetter to use them.
        final Map<String, int[]> sizes = imageGetter != null ? readImageSizes(source) : null;
        android.text.Html.ImageGetter getter = imageGetter == null ? null : new android.text.Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                int[] size = sizes.get(src);
                // A width or height that is missing or unreadable is passed as 0.
                return imageGetter.getDrawable(src, size != null ? size[0] : 0, size != null ? size[1] : 0);
            }
        };
        // Copied into a builder so spans can be replaced and added. The null tag handler leaves
        // unknown tags to the platform's default.
        SpannableStringBuilder text = new SpannableStringBuilder(android.text.Html.fromHtml(source, getter, null));
        if (listener != null) {
            // Without a listener, links keep their URLSpan and the platform's default tap
            // handling.
            linkTo(text, listener);
        }
        if (emotions != null && !emotions.isEmpty()) {
            showEmotions(text, emotions);
        }
        return text;
    }

    private static Map<String, int[]> readImageSizes(String source) {
        Map<String, int[]> sizes = new HashMap<String, int[]>();
        Matcher m = IMG.matcher(source);
        while (m.find()) {
            String tag = m.group();
            String src = attr(tag, "src");
            if (src != null) {
                // Keyed by src: when two tags share a src, the later tag's size wins.
                sizes.put(src, new int[] {toInt(attr(tag, "width")), toInt(attr(tag, "height"))});
            }
        }
        return sizes;
    }

    private static String attr(String tag, String name) {
        // Only a quoted value is found, with matching quotes. An unquoted width=100 is not found
        // and becomes 0.
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(2) : null;
    }

    private static int toInt(String value) {
        try {
            // Spaces are trimmed: " 120 " gives 120, but "120px" gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void linkTo(SpannableStringBuilder text, final HrefClickListener listener) {
        // getSpans returns an array, so removing spans inside the loop doesn't disturb it.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The URLSpan is removed so a tap only reaches the listener, not URLSpan's own opening
            // of the link.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // span is captured so its URL can still be read after the span is removed.
                    listener.onHrefClick(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void showEmotions(SpannableStringBuilder text, Map<String, Bitmap> emotions) {
        // Searched once in the plain text. setSpan doesn't change the text, so the found positions
        // stay valid.
        String plain = text.toString();
        for (Map.Entry<String, Bitmap> emotion : emotions.entrySet()) {
            String code = emotion.getKey();
            // Empty codes and null bitmaps are skipped; an empty code would match at every index.
            if (code == null || code.length() == 0 || emotion.getValue() == null) {
                continue;
            }
            int from = plain.indexOf(code);
            while (from >= 0) {
                text.setSpan(new ImageSpan(emotion.getValue()), from, from + code.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search goes on after the match, so overlapping hits are marked once: code
                // "aa" in "aaa" is marked only at 0.
                from = plain.indexOf(code, from + code.length());
            }
        }
    }
}
