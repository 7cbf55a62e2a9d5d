/*
 * Holds one waterfall ad source as five final strings (placement, channel, bid type, adn placement
 * id and price) for a filter to judge; toString gives the text that filter logs and the example
 * print.
 */
package com.velrilio.sdk.models;

/**
 * 瀑布流中的一条广告源
 */

public class WaterfallFilterData {

    private final String placementId;
    private final String channelId;
    private final String bidType;
    private final String adnPlacementId;
    /**
     * The price is text such as "15", and the tests expect it to be weighed against a
     * PriceInterval's bounds.
     */
    private final String price;

    /**
     * Nothing is checked, so null fields are stored and printed as null.
     */
    public WaterfallFilterData(String placementId, String channelId, String bidType, String adnPlacementId, String price) {
        this.placementId = placementId;
        this.channelId = channelId;
        this.bidType = bidType;
        this.adnPlacementId = adnPlacementId;
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBidType() {
        return bidType;
    }

    public String getAdnPlacementId() {
        return adnPlacementId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "WaterfallFilterData{placementId='" + placementId + "', channelId='" + channelId + "', bidType='" + bidType
                + "', adnPlacementId='" + adnPlacementId + "', price='" + price + "'}";
    }
}
