package game.anzogame.pubg.model;

/**
 * One cell of the record grids and one choice of the record filter: a label, its value, an icon
 * url (achievement cells) and the id the server takes for it (filter choices).
 */
public class ModeDataBean {

    private String name;
    private String value;
    private String img;
    private String id;

    /**
     * The no-argument constructor and the setters let the fields be filled one at a time.
     */
    public ModeDataBean() {
    }

    /**
     * Arguments go in the order name, value, img, id.
     */
    public ModeDataBean(String name, String value, String img, String id) {
        this.name = name;
        this.value = value;
        this.img = img;
        this.id = id;
    }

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
