/*
 * Mutable, Serializable record of one delivery address, with all six fields as Strings behind
 * plain accessors and no validation. toString lists the fields in declaration order, each in
 * single quotes.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * One delivery address from /member/selectReceiveMsg (receiveInformations). isDefault is "1" for
 * the default address.
 */
public class ReceiveInfo implements Serializable {

    private String receiveId;
    private String name;
    /**
     * telephone and phone are two separate fields; neither is copied from or checked against the
     * other.
     */
    private String telephone;
    private String phone;
    private String address;
    /**
     * Because the flag is text, a default test has to compare strings, as in
     * "1".equals(getIsDefault()), and a null flag is not "1".
     */
    private String isDefault;

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        // An unset field prints as 'null', for example address='null'.
        return "ReceiveInfo{" +
                "receiveId='" + receiveId + '\'' +
                ", name='" + name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", isDefault='" + isDefault + '\'' +
                '}';
    }
}
