/*
 * A plain holder of up to three path parts that the adapters join into a file path. The
 * two-argument constructor passes a null RootDirName, so callers that join all three parts need
 * the three-argument form.
 */
package com.torrodor.fontstyleicon.bean;

/** One picker entry: a file ImageName in folder DirName, under RootDirName when one is given. */
public class DataModel {
    String RootDirName, DirName, ImageName;

    public DataModel(String DirName, String ImageName) {
        this(null, DirName, ImageName);
    }

    public DataModel(String RootDirName, String DirName, String ImageName) {
        this.RootDirName = RootDirName;
        this.DirName = DirName;
        this.ImageName = ImageName;
    }

    public String getRootDirName() {
        return RootDirName;
    }

    public String getDirName() {
        return DirName;
    }

    public String getImageName() {
        return ImageName;
    }
}
