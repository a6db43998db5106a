// Stand-in for the Android Image Cropper library class of this name (not served): it centre-crops to the aspect ratio without a crop UI.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
