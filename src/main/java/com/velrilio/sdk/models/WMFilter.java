/*
 * Base for waterfall filters: rules, each a map keyed by the KEY_ names, are pushed in order onto
 * a shared stack, and a subclass's doFilter judges one entry against them and returns the reason
 * as a WindMillError.
 */
package com.velrilio.sdk.models;

import com.velrilio.sdk.WindMillError;

import java.util.Map;
import java.util.Stack;

/**
 * 广告过滤: 每条规则以 WMWaterfallFilter 的 KEY_ 为键
 */

public abstract class WMFilter {

    protected final Stack<Map<String, Object>> stack = new Stack<>();

    public void addFilter(Map<String, Object> filter) {
        stack.push(filter);
    }

    public abstract WindMillError doFilter(WaterfallFilterData data);

    /**
     * Stack.get counts from the bottom, so index 0 is the first rule added; an index at or past
     * the size throws.
     */
    protected void printFilterInfo(WaterfallFilterData data, int index, WindMillError error) {
        System.out.println("filter " + index + " " + stack.get(index) + " filtered " + data + " with " + error);
    }
}
