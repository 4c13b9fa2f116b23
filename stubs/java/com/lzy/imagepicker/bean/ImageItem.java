// Stand-in for lzy ImagePicker com.lzy.imagepicker.bean.ImageItem: one picked image (name and file path).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageItem{name='" + name + "', path='" + path + "'}";
    }
}
