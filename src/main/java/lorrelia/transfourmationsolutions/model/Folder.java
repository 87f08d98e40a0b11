package lorrelia.transfourmationsolutions.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of device images for the picker's folder list. The cover is the folder's first
 * image, or null while it holds none.
 */
public class Folder {

    String name;
    String path;
    Image cover;
    List<Image> images = new ArrayList<>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Image getCover() {
        return cover;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Appends an image; the first one added becomes the cover.
     */
    public void addImage(Image image) {
        if (cover == null) {
            cover = image;
        }
        images.add(image);
    }
}
