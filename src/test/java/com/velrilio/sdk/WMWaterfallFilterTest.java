/*
 * Sets the answers WMWaterfallFilter must give for single rules: a matching entry yields one of
 * the WindMillError constants, checked by identity, and a kept entry yields null. The helpers
 * build a filter for placement p1 holding one rule and ask it about one p1 entry. Each case
 * therefore changes only the field under test.
 */
package com.velrilio.sdk;

import static com.velrilio.sdk.WMWaterfallFilter.KEY_ADN_PLACEMENT_ID;
import static com.velrilio.sdk.WMWaterfallFilter.KEY_BIDDING_TYPE;
import static com.velrilio.sdk.WMWaterfallFilter.KEY_CHANNEL_ID;
import static com.velrilio.sdk.WMWaterfallFilter.KEY_E_CPM;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WMWaterfallFilterTest {

    private static WMWaterfallFilter filter(String placementId, Map<String, Object> rule) {
        WMWaterfallFilter filter = new WMWaterfallFilter(placementId);
        filter.addFilter(rule);
        return filter;
    }

    private static WindMillError ask(Map<String, Object> rule, String channelId, String bidType, String adnPlacementId,
                                     String price) {
        return filter("p1", rule).doFilter(new WaterfallFilterData("p1", channelId, bidType, adnPlacementId, price));
    }

    /**
     * Channel 9, S2S and adn id a1 are fixed, so only the price and the interval's text form
     * decide the answer.
     */
    private static WindMillError askPrice(WMWaterfallFilter.PriceInterval interval, String price) {
        return ask(Map.of(KEY_E_CPM, interval.toString()), "9", WMWaterfallFilter.S2S, "a1", price);
    }

    @Test
    public void channelIdAsStringListOrAbsent() {
        Map<String, Object> one = Map.of(KEY_CHANNEL_ID, "9");
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_FILTER, ask(one, "9", WMWaterfallFilter.S2S, "a1", "5"));
        assertNull(ask(one, "8", WMWaterfallFilter.S2S, "a1", "5"));

        Map<String, Object> several = Map.of(KEY_CHANNEL_ID, List.of("8", "9"));
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_FILTER, ask(several, "8", WMWaterfallFilter.S2S, "a1", "5"));
        assertNull(ask(several, "7", WMWaterfallFilter.S2S, "a1", "5"));

        // A rule without the channel key matches any channel, so channel 7 with an empty rule is
        // filtered.
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_FILTER, ask(Map.of(), "7", WMWaterfallFilter.S2S, "a1", "5"));
    }

    @Test
    public void biddingTypeAndAdnPlacementId() {
        // The error follows the keys the rule holds: channel with bidding type gives the bidding
        // error, bidding type with adn id gives the source error, and adn id with a price range
        // gives the price error. Each value may be a single string or a list.
        Map<String, Object> bidding = Map.of(KEY_CHANNEL_ID, "9", KEY_BIDDING_TYPE, List.of(WMWaterfallFilter.C2S));
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER, ask(bidding, "9", WMWaterfallFilter.C2S, "a1", "5"));
        assertNull(ask(bidding, "9", WMWaterfallFilter.S2S, "a1", "5"));

        Map<String, Object> source = Map.of(KEY_BIDDING_TYPE, WMWaterfallFilter.C2S, KEY_ADN_PLACEMENT_ID, "a1");
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER, ask(source, "9", WMWaterfallFilter.C2S, "a1", "5"));
        assertNull(ask(source, "9", WMWaterfallFilter.C2S, "a2", "5"));

        Map<String, Object> sourceAndPrice = Map.of(KEY_ADN_PLACEMENT_ID, List.of("a1"),
                KEY_E_CPM, new WMWaterfallFilter.PriceInterval().withMaxPrice(10).toString());
        // Here the interval built with only a maximum of 10 filters price 20.
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, ask(sourceAndPrice, "9", WMWaterfallFilter.S2S, "a1", "20"));
    }

    @Test
    public void priceInterval() {
        // Between 10 and 20, price 15 is filtered and 25 is kept; with both bounds at 10, exactly
        // 10 is filtered and 11 is kept.
        WMWaterfallFilter.PriceInterval between = new WMWaterfallFilter.PriceInterval().withMinPrice(10).withMaxPrice(20);
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, askPrice(between, "15"));
        assertNull(askPrice(between, "25"));

        WMWaterfallFilter.PriceInterval equal = new WMWaterfallFilter.PriceInterval().withMinPrice(10).withMaxPrice(10);
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, askPrice(equal, "10"));
        assertNull(askPrice(equal, "11"));

        // An interval with only a maximum of 20 filters 20 and keeps 19, and one with only a
        // minimum of 10 filters 10 and keeps 0.
        WMWaterfallFilter.PriceInterval atLeast = new WMWaterfallFilter.PriceInterval().withMaxPrice(20);
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, askPrice(atLeast, "20"));
        assertNull(askPrice(atLeast, "19"));

        WMWaterfallFilter.PriceInterval atMost = new WMWaterfallFilter.PriceInterval().withMinPrice(10);
        assertSame(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, askPrice(atMost, "10"));
        assertNull(askPrice(atMost, "0"));

        // An empty price-rule text filters nothing, so price 5 is kept.
        assertNull(ask(Map.of(KEY_E_CPM, ""), "9", WMWaterfallFilter.S2S, "a1", "5"));
    }

    /**
     * A filter for p2, a filter with an empty placement id and a filter with no rules all keep the
     * p1 entry, even though an empty rule otherwise matches every channel.
     */
    @Test
    public void otherPlacementEmptyPlacementIdAndEmptyStackKeepEntry() {
        WaterfallFilterData entry = new WaterfallFilterData("p1", "9", WMWaterfallFilter.S2S, "a1", "5");
        assertNull(filter("p2", Map.of()).doFilter(entry));
        assertNull(filter("", Map.of()).doFilter(entry));
        assertNull(new WMWaterfallFilter("p1").doFilter(entry));
    }
}
