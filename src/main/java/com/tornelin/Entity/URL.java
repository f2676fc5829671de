/*
 * Collects the server's base address and the relative paths of its endpoints as instance
 * constants, so code must create a URL object to read them. Most paths end with a question mark,
 * so a query string can follow directly once a path is joined to the base address.
 */
package com.tornelin.Entity;

//服务器端的各个url
public class URL {
    public final String URL = "https://www.app-server.example/";//服务器的地址访问
    /**
     * WEBURL is the same string as URL, so changing URL changes both.
     */
    public final String WEBURL = URL;
    public final String REDUCE = "reduce?";
    public final String GENID = "genid?";
    public final String REGISTER = "register?";
    /**
     * Joining URL and LOGIN gives the base address followed by login?, with the request parameters
     * appended after the question mark.
     */
    public final String LOGIN = "login?";
    public final String EXCEPTION = "exception?";
    public final String OPINION = "opinion?";
    public final String QUERY = "query?";
    public final String USERINFO = "userinfo?";
    public final String CONFIG_DUIHUAN = "config/duihuan.json?";
    public final String LOG_EARN = "log/earn?";
    public final String LOG_USE = "log/use?";
    //签到
    public final String CHECKIN = "checkin?";
    //赚钱技巧
    public final String HELP = "help?";
//    公告
    public final String BOARD = "board?";
    //推广
    public final String TUIGUANG = "tuiguang?";
    //有米积分墙
    public final String CONFIG_INDEX = "config/index.json?";
    //赚钱
    public final String WALL_ANDROID = "wall/android.json?";
    //收藏记录
    public final String COLLECT = "collect?";
    //赚钱网络
    public final String ZHUAN_NETWORK = "http://app-server.example/static/test.txt";
    public final String CONFIG_SHARE = "config/share.json?";
    public final String UNION_OTHER_ANDROID = "union_other_android?";
    public final String WEB_FAQ = "web/faq?";
    public final String WEB_CONTACT = "web/contact?";
    public final String WEB_APPSTORE = "web/appstore?";
    public final String WEB_TG_STAT = "web/tg_stat?";
    public final String WEB_INVITE_LOG = "web/invite_log?";
    public final String ALLLOG = "alllog?";
    //解密密钥
    public final String KEY = "YOUR_DECRYPT_KEY";
    public final String THISUSERID = "10000000";
}
