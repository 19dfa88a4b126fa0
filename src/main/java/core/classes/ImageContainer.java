/*
 * Bundles a thumbnail bitmap, a full-size bitmap, a placeholder flag and an image id, all set in
 * the constructor. Only getters are exposed, but the fields are package-private and so writable
 * from within core.classes.
 */
package core.classes;

import android.graphics.Bitmap;

public class ImageContainer {
    Bitmap thumbImage;
    Bitmap fullImage;
    boolean isPlaceHolderImage;
    int imageID;

    public ImageContainer(Bitmap thumbImage,Bitmap fullImage,boolean isPlaceHolderImage,int imageID) {
        this.thumbImage = thumbImage;
        this.fullImage = fullImage;
        this.isPlaceHolderImage = isPlaceHolderImage;
        this.imageID = imageID;

    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }

    public Bitmap getFullImage() {
        return fullImage;
    }

    public boolean isPlaceHolderImage() {
        return isPlaceHolderImage;
    }

    public int getImageID() {
        return imageID;
    }
}
