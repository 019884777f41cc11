/*
 * Holds one address as eight strings: an id, a contact name, a phone, a qq value, and the
 * province, city, county and street parts, each with a getter and a setter. Being Serializable, it
 * can be put into a Bundle or an Intent extra.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A shipping address of the user (as saved by the address page). */
public class AddressBean implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String qq;
    /**
     * The region is kept in three separate fields, widest first, with the street held apart from
     * them.
     */
    private String province;
    private String city;
    private String county;
    private String street;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
