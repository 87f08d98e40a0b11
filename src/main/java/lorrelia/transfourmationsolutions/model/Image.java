package lorrelia.transfourmationsolutions.model;

/**
 * One device image as read from the MediaStore: its file path, display name and date added.
 */
public class Image {

    String path;
    String name;
    long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
