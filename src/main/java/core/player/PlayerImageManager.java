/*
 * Holds a current ImageContainer; the constructor sets nothing.
 */
package core.player;

import core.classes.ImageContainer;

public class PlayerImageManager {
    ImageContainer mCurrentImage;

    public PlayerImageManager() {

    }
}
