/*
 * Holds one redeemable item of the exchange page as strings that are set once in the constructor
 * and never changed. The constructor takes its arguments in field order, so a swap between two
 * string arguments compiles silently. cost is kept as text, so any comparison with a balance must
 * parse it first.
 */
package com.tornelin.Entity;

/**
 * 兑换页的一个兑换项目
 */
public class Exchange_shop {
    //图标地址
    private String icon;
    //项目名称
    private String item_name;
    //描述
    private String cmt;
    //兑换到的账号类型：qq、tel、zf
    private String addr_type;
    //所需积分
    private String cost;
    //项目编号
    private String itemid;

    public Exchange_shop(String icon, String item_name, String cmt,
                         String addr_type, String cost, String itemid) {
        this.icon = icon;
        this.item_name = item_name;
        this.cmt = cmt;
        this.addr_type = addr_type;
        this.cost = cost;
        this.itemid = itemid;
    }

    public String getIcon() {
        return icon;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getCmt() {
        return cmt;
    }

    public String getAddr_type() {
        return addr_type;
    }

    public String getCost() {
        return cost;
    }

    public String getItemid() {
        return itemid;
    }
}
