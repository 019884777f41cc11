package game.anzogame.pubg.radarview;

import java.util.List;

/**
 * One polygon of a RadarView: a value for each vertex, in the order of the vertex texts, and its
 * fill colour (ARGB). Without a colour the view gives it one of RandomColor's.
 */
public class RadarData {

    private List<Float> mValues;
    /**
     * 0 means no colour yet, and RadarView.addData replaces it. A colour of 0 can't be kept.
     */
    private int mColor;

    public RadarData(List<Float> values) {
        mValues = values;
    }

    public RadarData(List<Float> values, int color) {
        mValues = values;
        mColor = color;
    }

    public List<Float> getValues() {
        return mValues;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
