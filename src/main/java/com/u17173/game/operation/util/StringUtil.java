/*
 * Static string helpers: empty checks that treat null as empty, and joining and splitting a list
 * of strings with a divider.
 */
package com.u17173.game.operation.util;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(@Nullable String str) {
        // Only null and "" count as empty; a whitespace-only string such as " " is not empty.
        return str == null || str.equals("");
    }

    public static boolean isNotEmpty(@Nullable String str) {
        return !isEmpty(str);
    }

    /**
     * List<String> 组装成字符串
     * @param strings 集合
     * @param divider 分隔符
     * @return 连接后的字符串
     */
    public static String listToString(List<String> strings,String divider) {
        // The divider goes only between items: ["a","b","c"] with "," gives "a,b,c", one item
        // gives just that item, and an empty list gives "".
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            string.append(strings.get(i));
            //如果不是最后一个，加divider
            if (i<strings.size()-1) {
                string.append(divider);
            }
        }
        return string.toString();
    }

    /**
     * 字符串按divider划分成List<String>
     * @param string 待划分的字符串
     * @param divider 分隔符
     * @return 划分后的集合
     */
    public static List<String> stringToList(String string, String divider) {
        if (isEmpty(string)) {
            return new ArrayList<>();
        }
        // String.split treats the divider as a regular expression, so "." or "|" must be escaped,
        // and trailing empty pieces are dropped: "a,b,," gives [a, b]. The copy into ArrayList
        // makes the result resizable.
        String[] strings = string.split(divider);
        List<String> list = Arrays.asList(strings);
        return new ArrayList<>(list);
    }
}
