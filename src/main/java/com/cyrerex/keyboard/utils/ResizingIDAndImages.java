/*
 * A mutable holder that pairs a message with an id and an image id. The constructor sets all
 * three, and each one has its own getter and setter.
 */
package com.cyrerex.keyboard.utils;

public class ResizingIDAndImages {

    private String Message;
    private int ID;
    private int ImageID;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ResizingIDAndImages(String message,int id, int imageID)
    {
        Message=message;
        ID = id;
        ImageID = imageID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getImageID() {
        return ImageID;
    }

    public void setImageID(int imageID) {
        ImageID = imageID;
    }


}
