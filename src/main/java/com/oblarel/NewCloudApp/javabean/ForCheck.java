/*
 * Bundles two string ids, a Class object and an arbitrary payload into one Java-serializable
 * value. Getters, setters and toString cover all four fields.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * 传递一个检查信息 标识
 */

public class ForCheck implements Serializable {

    String tid;
    String fid;
    /**
     * A raw Class reference; any class fits, and nothing here limits which.
     */
    Class classs;
    /**
     * Any object. Serializing a ForCheck needs this value to be serializable too, or writing it
     * fails with NotSerializableException.
     */
    Object object;

    public ForCheck() {
    }

    public ForCheck(String tid, String fid, Class classs, Object object) {
        this.tid = tid;
        this.fid = fid;
        this.classs = classs;
        this.object = object;
    }

    @Override
    public String toString() {
        return "ForCheck{" +
                "tid='" + tid + '\'' +
                ", fid='" + fid + '\'' +
                ", classs=" + classs +
                ", object=" + object +
                '}';
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public Class getClasss() {
        return classs;
    }

    public void setClasss(Class classs) {
        this.classs = classs;
    }


    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
