package com.EVTALIA.score;

/**
 * AppListAdapter 只创建它，列表项由 ItemView 生成
 */
public class ListItemBuilder {
}
