/*
 * Holds one offer app as eight strings set once in the constructor, in field order. The
 * constructor takes plain strings, so two swapped arguments still compile. There are two icon
 * fields (icon and icon_url) and two reward fields (jifen, the prompt text, and jf, the amount),
 * and each pair must be filled separately when building from a reply.
 */
package com.tornelin.Entity;

/**
 * 自有积分墙的一个应用
 */
public class MyOffer_shop {
    //应用图标地址
    private String icon;
    private String title;
    private String cmt;
    //奖励金币的提示
    private String jifen;
    //下载地址
    private String url;
    //任务要求
    private String require;
    private String icon_url;
    //奖励金币数
    private String jf;

    public MyOffer_shop(String icon, String title, String cmt, String jifen, String url, String require,
                        String icon_url, String jf) {
        this.icon = icon;
        this.title = title;
        this.cmt = cmt;
        this.jifen = jifen;
        this.url = url;
        this.require = require;
        this.icon_url = icon_url;
        this.jf = jf;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCmt() {
        return cmt;
    }

    public String getJifen() {
        return jifen;
    }

    public String getUrl() {
        return url;
    }

    public String getRequire() {
        return require;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJf() {
        return jf;
    }
}
