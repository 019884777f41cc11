package com.evvenix.parser.video;

/**
 * The answer of a video page parse (on the main thread): the play addresses, or an error.
 */
public interface VideoParserStatusListener {
    /**
     * Called with the play addresses once the page has been parsed.
     */
    void parserVideoData(VideoData videoData);

    /**
     * Called instead of parserVideoData when the parse fails.
     */
    void error(int errorCode, String errorMsg);
}
