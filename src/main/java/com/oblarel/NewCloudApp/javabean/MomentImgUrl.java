/*
 * Wraps one image URL string with a getter, a setter and a debugging toString.
 */
package com.oblarel.NewCloudApp.javabean;

public class MomentImgUrl {


    String imgUrl;

    @Override
    public String toString() {
        // Prints under the label MomentImgArray, not the class name, so log lines carry that
        // label.
        return "MomentImgArray{" +
                "imgUrl='" + imgUrl + '\'' +
                '}';
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
