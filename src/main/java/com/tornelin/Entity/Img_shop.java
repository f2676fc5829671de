package com.tornelin.Entity;

/**
 * 任务页面的两张图片地址
 */
public class Img_shop {
    /**
     * Both URLs are set only by the constructor, whose argument order decides which becomes url1.
     */
    private String url1;
    private String url2;

    public Img_shop(String url1, String url2) {
        this.url1 = url1;
        this.url2 = url2;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }
}
