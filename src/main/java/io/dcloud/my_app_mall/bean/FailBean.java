/*
 * Error reply: a numeric code and its message, sent as JSON.
 */
package io.dcloud.my_app_mall.bean;

public class FailBean {
    public int errorCode;
    public String errorMsg;
}
