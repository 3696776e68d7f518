package com.u17173.game.operation.data.model;

/**
 * 强更信息
 */
public class Update {

    // 更新内容
    public String content;

    // 下载地址
    public String downloadUrl;
}
