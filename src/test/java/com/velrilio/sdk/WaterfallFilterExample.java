/*
 * Runs a three-rule filter for placement-1 over five waterfall entries and prints each entry
 * beside the filter's answer, where null means the entry is kept.
 */
package com.velrilio.sdk;

import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.List;
import java.util.Map;

/** Does the ad SDK's part: builds a filter for one placement, asks it about each waterfall entry, prints its answer. */
public class WaterfallFilterExample {

    public static void main(String[] args) {
        WMWaterfallFilter filter = new WMWaterfallFilter("placement-1");
        filter.addFilter(Map.of(WMWaterfallFilter.KEY_CHANNEL_ID, "13", WMWaterfallFilter.KEY_BIDDING_TYPE, WMWaterfallFilter.C2S));
        // As in the tests, a rule value may be a single string or a list.
        filter.addFilter(Map.of(WMWaterfallFilter.KEY_CHANNEL_ID, List.of("16", "21"),
                WMWaterfallFilter.KEY_ADN_PLACEMENT_ID, "adn-7"));
        filter.addFilter(Map.of(WMWaterfallFilter.KEY_E_CPM,
                new WMWaterfallFilter.PriceInterval().withMinPrice(100).withMaxPrice(500).toString()));

        // The entries are chosen to meet different rules: channel 13 under C2S and then S2S,
        // channel 21 with adn-7, channel 22 at price 300 inside the 100 to 500 range, and a
        // placement-2 entry, which the tests expect a filter for another placement to keep.
        List<WaterfallFilterData> waterfall = List.of(
                new WaterfallFilterData("placement-1", "13", WMWaterfallFilter.C2S, "adn-1", "50"),
                new WaterfallFilterData("placement-1", "13", WMWaterfallFilter.S2S, "adn-2", "900"),
                new WaterfallFilterData("placement-1", "21", WMWaterfallFilter.NORMAL, "adn-7", "800"),
                new WaterfallFilterData("placement-1", "22", WMWaterfallFilter.NORMAL, "adn-8", "300"),
                new WaterfallFilterData("placement-2", "13", WMWaterfallFilter.C2S, "adn-1", "300"));
        for (WaterfallFilterData entry : waterfall) {
            System.out.println(entry + " -> " + filter.doFilter(entry));
        }
    }
}
