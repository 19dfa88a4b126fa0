package core.classes;

import android.graphics.Bitmap;

public class ImageContainer {
    Bitmap thumbImage;
    Bitmap fullImage;
    boolean isPlaceHolderImage;
    int imageID;

    public ImageContainer(Bitmap mThumbImage,Bitmap mFullImage,boolean isPlaceHolderImage,int mImageID) {
        this.thumbImage = mThumbImage;
        this.fullImage = mFullImage;
        this.isPlaceHolderImage = isPlaceHolderImage;
        this.imageID = mImageID;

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
