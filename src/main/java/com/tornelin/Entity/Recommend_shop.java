/*
 * Holds one home-page entry as plain strings: icon address, name, description, task hint,
 * identifiers and several links. It is filled once through the constructor and then read or
 * replaced field by field through the getters and setters. No value is checked or converted, so
 * null or empty strings are stored and returned unchanged.
 */
package com.tornelin.Entity;

/**
 * 首页的图片和名字，描述等信息,点击到具体的内容页面
 */
public class Recommend_shop {
    //应用图标地址
    private String imgs;
    //应用名称
    private String titles;
    //描述
    private  String contects;
    //任务提示
    private  String jfs;
    private  String type;
    private String url1;
    private String url2;
    //唯一标识
    private String key;
    //我的手机唯一id
    private String mydevid;
    //我在应用平台的pub_id
    private String mypub_id;
    //任务描述
    private String desc;
    private String long_cmt;
    private String url;


    /**
     * Arguments are taken by position, and their order differs from the field order: mypub_id
     * comes before mydevid, and long_cmt, url and desc come last. A caller who swaps two String
     * arguments gets no compile error, only wrong data.
     */
    public Recommend_shop(String imgs,
                          String titles,
                          String contects,
                          String jfs,
                          String type,
                          String url1,
                          String url2,
                          String key,
                          String mypub_id,
                          String mydevid,
                          String long_cmt,
                          String url,
                          String desc
    ){
        this.imgs = imgs;
        this.titles=titles;
        this.contects=contects;
        this.jfs=jfs;
        this.type=type;
        this.url1=url1;
        this.url2=url2;
        this.key=key;
        // mydevid is assigned from the tenth argument and mypub_id from the ninth, the reverse of
        // their declaration order.
        this.mydevid=mydevid;
        this.mypub_id=mypub_id;
        // desc is the last argument, after long_cmt and url, although it is declared before them.
        this.desc=desc;
        this.long_cmt=long_cmt;
        this.url=url;


    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getLong_cmt() {
        return long_cmt;
    }

    public void setLong_cmt(String long_cmt) {
        this.long_cmt = long_cmt;
    }

    public String getMypub_id() {
        return mypub_id;
    }

    public void setMypub_id(String mypub_id) {
        this.mypub_id = mypub_id;
    }

    public String getMydevid() {
        return mydevid;
    }

    public void setMydevid(String mydevid) {
        this.mydevid = mydevid;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * setUrl2 sits apart from getUrl2, after the key accessors; each of the thirteen fields still
     * has exactly one getter and one setter.
     */
    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getContects() {
        return contects;
    }

    public void setContects(String contects) {
        this.contects = contects;
    }

    public String getJfs() {
        return jfs;
    }

    public void setJfs(String jfs) {
        this.jfs = jfs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
