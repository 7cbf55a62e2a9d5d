/*
 * Decides whether a waterfall ad source, described by a WaterfallFilterData, is blocked, by
 * testing it against rule maps held in the inherited stack collection. doFilter acts only when
 * placementID is non-empty and equals the data's placement ID. A rule then applies when its
 * channelId is absent or matches the data's channel. For each applicable rule, three helpers grade
 * bidding type, ADN placement ID and eCPM price as 0 (not configured), 1 (matched) or 2
 * (configured but not matched), and that mix picks the WindMillError returned. The first rule that
 * yields an error wins, and null keeps the ad.
 */
package com.velrilio.sdk;

import android.text.TextUtils;

import com.velrilio.sdk.models.WMFilter;
import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定制化广告过滤
 */

public class WMWaterfallFilter extends WMFilter {


    /**
     * Builds the eCPM bound object that filterAdPrice reads. toString yields JSON with maxPrice
     * and/or minPrice int keys, which filterAdPrice parses when that text is stored as a rule's
     * eCpm String value.
     */
    public static class PriceInterval {
        /**
         * These keys are shared with filterAdPrice, which reads a missing bound as -1 and treats
         * it as unset.
         */
        static String MAX_PRICE = "maxPrice";
        static String MIN_PRICE = "minPrice";
        private JSONObject jsonObject = new JSONObject();

        /**
         * Returns this so bounds can be chained. A bound of -1 cannot be told apart from an unset
         * one when filterAdPrice reads it back.
         */
        public PriceInterval withMaxPrice(int maxPrice) {
            try {
                if (null != jsonObject) {
                    jsonObject.put(MAX_PRICE, maxPrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public PriceInterval withMinPrice(int minPrice) {
            try {
                if (null != jsonObject) {
                    jsonObject.put(MIN_PRICE, minPrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        @Override
        public String toString() {
            if (null != jsonObject) {
                return jsonObject.toString();
            }
            return "";
        }
    }

    /**
     * These are bidding-type labels. filterAdBiddingType compares a rule's biddingType with
     * data.getBidType() by exact, case-sensitive string equality.
     */
    public static String S2S = "s2s";
    public static String C2S = "c2s";
    public static String NORMAL = "normal";

    /**
     * These keys are looked up in every rule map. channelId, biddingType and adnPlacementId may
     * each be a String or a List, while eCpm is graded only when it is a String. A channelId of
     * any other type skips the rule, and the other keys count as unconfigured when their value has
     * some other type.
     */
    public static String KEY_CHANNEL_ID = "channelId";
    public static String KEY_BIDDING_TYPE = "biddingType";
    public static String KEY_ADN_PLACEMENT_ID = "adnPlacementId";
    public static String KEY_E_CPM = "eCpm";

    /**
     * Only data whose getPlacementId() equals this ID is ever filtered. A null or empty ID
     * disables filtering entirely.
     */
    private String placementID;

    public WMWaterfallFilter(String placementID) {
        this.placementID = placementID;
    }


    /**
     * Returns 0 when biddingType is absent, of another type, or the lookup throws. Returns 1 when
     * the String equals, or the List contains, data.getBidType(), and 2 otherwise. Example: a rule
     * holding ["c2s","s2s"] gives 1 for bid type "c2s" and 2 for "normal".
     */
    private int filterAdBiddingType(Map<String, Object> channelAdId, WaterfallFilterData data) {
        try {
            Object biddingType = channelAdId.get(KEY_BIDDING_TYPE);
            if (null == biddingType) {
                // 未配置竞价类型, 所以不过滤
                return 0;
            }
            if (biddingType instanceof String) {
                if (biddingType.equals(data.getBidType())) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (biddingType instanceof List<?>) {
                if (((List<?>) biddingType).contains(data.getBidType())) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Grades adnPlacementId against data.getAdnPlacementId() with the same 0/1/2 scheme as
     * filterAdBiddingType, including equals-based matching for a List.
     */
    private int filterAdnPlacementID(Map<String, Object> channelAdId, WaterfallFilterData data) {
        try {
            Object adnPlacementId = channelAdId.get(KEY_ADN_PLACEMENT_ID);
            if (null == adnPlacementId) {
                // 未配置某条链路, 所以不拦截
                return 0;
            }
            if (adnPlacementId instanceof String) {
                if (adnPlacementId.equals(data.getAdnPlacementId())) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (adnPlacementId instanceof List<?>) {
                if (((List<?>) adnPlacementId).contains(data.getAdnPlacementId())) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Grades the eCpm rule, a JSON String with optional int bounds, against data.getPrice() parsed
     * as a double. An empty string gives 2, so such a rule never blocks on price.
     */
    private int filterAdPrice(Map<String, Object> channelAdId, WaterfallFilterData data) {
        try {
            Object eCpmStr = channelAdId.get(KEY_E_CPM);
            if (null == eCpmStr) {
                // 价格过滤参数未配置，不需要过滤价格
                return 0;
            }
            if (eCpmStr instanceof String) {
                if (!TextUtils.isEmpty((String) eCpmStr)) {
                    JSONObject eCpm = new JSONObject(String.valueOf(eCpmStr));
                    int maxPrice = eCpm.optInt(PriceInterval.MAX_PRICE, -1);
                    int minPrice = eCpm.optInt(PriceInterval.MIN_PRICE, -1);
                    // When both bounds are set and equal, only an exact price matches. For
                    // example, min = max = 5 matches "5" or "5.0" and gives 2 for anything else.
                    if (maxPrice != -1 && minPrice != -1) {
                        if (maxPrice == minPrice) {
                            if (Double.parseDouble(data.getPrice()) == minPrice) {
                                return 1;
                            } else {
                                return 2;
                            }
                        }
                        // A proper range is inclusive at both ends: min 10, max 20 matches prices
                        // "10" through "20" and gives 2 for "25". A max below the min always gives
                        // 2.
                        if (maxPrice > minPrice && Double.parseDouble(data.getPrice()) >= minPrice && Double.parseDouble(data.getPrice()) <= maxPrice) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                    // With only maxPrice set, it acts as a lower bound. For example, max 100
                    // matches "100" or "120" and gives 2 for "99.9".
                    if (maxPrice != -1) {
                        if (Double.parseDouble(data.getPrice()) >= maxPrice) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                    // With only minPrice set, it acts as an upper bound on positive prices. For
                    // example, min 10 matches "8" or "10" but gives 2 for "0" or "12".
                    if (minPrice != -1) {
                        if (Double.parseDouble(data.getPrice()) <= minPrice && Double.parseDouble(data.getPrice()) > 0) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                } else {
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This return is reached when eCpm is not a String, when the JSON holds neither bound, or
        // after any exception such as malformed JSON or an unparsable price. Each of these counts
        // as no price rule.
        return 0;
    }


    /**
     * Returns the error for the first applicable rule that blocks data, or null to keep it. A
     * price grade of 2, or a bidding or ADN grade of 2, skips to the next rule. With a price grade
     * of 0, the bidding/ADN pairs map as follows: (0,0) gives NETWORK_FILTER, (1,0) gives
     * BIDDING_FILTER, and (0,1) or (1,1) gives SOURCE_FILTER. A price grade of 1 gives
     * PRICE_FILTER.
     */
    @Override
    public WindMillError doFilter(WaterfallFilterData data) {
        try {
            if (TextUtils.isEmpty(placementID)) {
                return null;
            }
            // With no data or no rules, nothing is filtered.
            if (null == data || stack.isEmpty()) {
                return null;
            }
            // Rules are read from a copy of stack, so later changes to stack do not affect this
            // pass. The index i counts positions in that copy and is passed to printFilterInfo.
            List<Object> filterList = new ArrayList<>(stack);
            for (int i = 0; i < filterList.size(); i++) {
                // This check does not depend on i, so a placement mismatch makes every iteration
                // do nothing and the method ends with null.
                if (placementID.equals(data.getPlacementId())) {
                    // A rule that is not a Map throws ClassCastException. The outer catch turns
                    // this into null, so later rules are not checked.
                    Map<String, Object> channelAdId = (Map<String, Object>) filterList.get(i);
                    Object channelIdObj = channelAdId.get(KEY_CHANNEL_ID);
                    if (null != channelIdObj) {
                        // A String channelId that differs from data.getChannelId() leaves this
                        // rule with no effect, and the loop moves on.
                        if (channelIdObj instanceof String) {
                            if (channelIdObj.equals(data.getChannelId())) {
                                int filterBidding = filterAdBiddingType(channelAdId, data);
                                int filterAdnPlacementId = filterAdnPlacementID(channelAdId, data);
                                int filterPrice = filterAdPrice(channelAdId, data);
                                // Example: the rule {channelId:"7", biddingType:"c2s"}, checked
                                // against data on channel "7" with bid type "c2s", grades (1,0,0)
                                // and returns BIDDING_FILTER.
                                if (filterBidding == 0) {
                                    if (filterAdnPlacementId == 0) {
                                        if (filterPrice == 0) {
                                            // 竞价类型以及ADN参数都未设置
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                        } else if (filterPrice == 1) {
                                            // 过滤掉配置的价格，留下没有配置的价格
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (filterAdnPlacementId == 1) {
                                        if (filterPrice == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (filterPrice == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                } else if (filterBidding == 1) {
                                    if (filterAdnPlacementId == 0) {
                                        if (filterPrice == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                        } else if (filterPrice == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (filterAdnPlacementId == 1) {
                                        if (filterPrice == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (filterPrice == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                }
                            }
                        } else if (channelIdObj instanceof List<?>) {
                            // A List channelId applies the rule only when the list contains the
                            // data's channel ID. The grading that follows mirrors the String
                            // branch.
                            if (!((List<?>) channelIdObj).contains(data.getChannelId())) {
                                continue;
                            }
                            int filterBidding = filterAdBiddingType(channelAdId, data);
                            int filterAdnPlacementId = filterAdnPlacementID(channelAdId, data);
                            int filterPrice = filterAdPrice(channelAdId, data);
                            if (filterBidding == 0) {
                                if (filterAdnPlacementId == 0) {
                                    if (filterPrice == 0) {
                                        // 竞价类型以及ADN参数都未设置
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                    } else if (filterPrice == 1) {
                                        // 过滤掉配置的价格，留下没有配置的价格
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                    }
                                } else if (filterAdnPlacementId == 1) {
                                    if (filterPrice == 0) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                    } else if (filterPrice == 1) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                    }
                                }
                            } else if (filterBidding == 1) {
                                if (filterAdnPlacementId == 0) {
                                    if (filterPrice == 0) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                    } else if (filterPrice == 1) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                    }
                                } else if (filterAdnPlacementId == 1) {
                                    if (filterPrice == 0) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                    } else if (filterPrice == 1) {
                                        printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                        return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                    }
                                }
                            }
                        }
                    } else {
                        // 没有配置渠道下的某条链路, 所以需要过滤参数
                        int filterBidding = filterAdBiddingType(channelAdId, data);
                        // With no channelId, the rule covers every channel of this placement. For
                        // example, an empty rule map grades (0,0,0) and blocks with
                        // NETWORK_FILTER, while a rule holding only eCpm {"minPrice":10} blocks a
                        // price of "8" with PRICE_FILTER.
                        int filterAdnPlacementId = filterAdnPlacementID(channelAdId, data);
                        int filterPrice = filterAdPrice(channelAdId, data);
                        if (filterBidding == 0) {
                            if (filterAdnPlacementId == 0) {
                                if (filterPrice == 0) {
                                    // 竞价类型以及ADN参数都未设置
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                } else if (filterPrice == 1) {
                                    // 过滤掉配置的价格，留下没有配置的价格
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            } else if (filterAdnPlacementId == 1) {
                                if (filterPrice == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                } else if (filterPrice == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            }
                        } else if (filterBidding == 1) {
                            if (filterAdnPlacementId == 0) {
                                if (filterPrice == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                } else if (filterPrice == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            } else if (filterAdnPlacementId == 1) {
                                if (filterPrice == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                } else if (filterPrice == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when no rule blocks the data, when an early check ends the method, and
        // after any exception during the scan.
        return null;
    }
}
