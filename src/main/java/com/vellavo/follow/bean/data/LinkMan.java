/*
 * Delivery-address model whose fields are all read-only strings. The province, city and district
 * levels each appear twice: as region ids and as matching *_name display names. The country has a
 * name only.
 */
package com.vellavo.follow.bean.data;

/**
 * 收货地址；province、city、district为地区id
 */
public class LinkMan extends Data {
    private String address_id;
    private String consignee;
    private String tel;
    private String email;
    private String zipcode;
    private String address;
    /**
     * Region id for the province level; the text to show comes from province_name instead.
     */
    private String province;
    private String city;
    private String district;
    private String country_name;
    private String province_name;
    private String city_name;
    private String district_name;

    public String getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
