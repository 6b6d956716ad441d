// Stand-in for the Baidu location SDK (not served here): one fix; the address only when the option asked for it.
package com.baidu.location;

public class BDLocation {
    String country, province, city, district;
    double latitude, longitude;

    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
