/*
 * Update data read from JSON: version text, APK URL, force flag.
 */
package io.dcloud.my_app_mall.bean;

public class AppUpBean {
    public String Version;
    public String AndroidUrl;
    public String IsForce;
}
