/*
 * Mini-program launch target: its id and the page path.
 */
package io.dcloud.my_app_mall.bean;

public class MiniInfoBean {
    public String miniID;
    public String path;
}
