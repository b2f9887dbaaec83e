/*
 * Parcelable holder for a file's name and path, so the pair can travel in an Intent or Bundle
 * between components.
 */
package com.vise.bledemo.utils;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class fileMessage implements Parcelable {

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads fileName first and
        // filePath second; swapping one side swaps the values.
        dest.writeString(fileName);
        dest.writeString(filePath);
    }

    public fileMessage(String filename,String filepath){
        this.fileName = filename;
        this.filePath = filepath;
    }


    private String fileName;
    private String filePath;

    public static final Parcelable.Creator<fileMessage> CREATOR = new Parcelable.Creator<fileMessage>()
    {
        public fileMessage createFromParcel(Parcel in)
        {
            return new fileMessage(in);
        }

        public fileMessage[] newArray(int size)
        {
            return new fileMessage[size];
        }
    };

    public fileMessage(Parcel in){
        fileName = in.readString();
        filePath = in.readString();
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public fileMessage() {
    }

    public String getFileName() {
        return fileName;
    }
    public String getFilePath() {
        return filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
