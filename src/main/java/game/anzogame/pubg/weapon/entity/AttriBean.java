package game.anzogame.pubg.weapon.entity;

/**
 * A sort key of the weapon list: its label, the sort type it stands for ("0".."3") and whether it is chosen.
 */
public class AttriBean {

    private String name;
    /**
     * The sort type as a string, matched by equals against String.valueOf(type). "0" matches type
     * 0, but "00" would not.
     */
    private String value;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
