package com.u17173.game.operation.util;

import com.u17173.game.operation.user.page.base.Page;

import java.util.HashMap;
import java.util.Map;

public class EventParamsCreator {
    /**
     * 创建参数，传递 source
     *
     * @param source 行为发生的 Page
     * @return 参数集合
     */
    public static Map<String, String> createWithSource(Page source) {
        // Each map's capacity equals the number of entries put into it.
        Map<String, String> params = new HashMap<>(1);
        params.put("source", PageParamsUtil.getSource(source));
        return params;
    }

    /**
     * 创建参数，传递 source 和错误信息
     *
     * @param source 行为发生的 Page
     * @param error  接口数据解析返回的错误信息
     * @return 参数集合
     */
    public static Map<String, String> createWithSourceAndError(Page source, com.u17173.game.operation.data.model.Error error) {
        Map<String, String> params = new HashMap<>(3);
        params.put("source", PageParamsUtil.getSource(source));
        // error must not be null. errorCode is stored as its string form and errorMessage as
        // given.
        params.put("errorCode", error.errorCode + "");
        params.put("errorMessage", error.errorMessage);
        return params;
    }
}
