/*
 * Holds fixed item data from construction, plus localized values the store fills in later through
 * setters.
 */
package com.myapp.sdkproxy;

/**
 * A purchasable item: its paycode, name, description and price in fen, and the same localized by the store.
 */
public class PayPoint {
    private final String code;
    private final String name;
    private final String desc;
    /**
     * Whole fen, e.g. 600 for six yuan.
     */
    private final int price;
    /**
     * The localized strings stay null, and localizedPrice zero, until the store's setters run.
     */
    private String localizedName;
    private String localizedDesc;
    private String isoCurrencyCode;
    private float localizedPrice;
    private String localizedPriceString;

    /**
     * Sets only the fixed fields; the price is stored as given.
     */
    public PayPoint(String code, String name, String desc, int price) {
        this.code = code;
        this.name = name;
        this.desc = desc;
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrice() {
        return price;
    }

    public float getLocalizedPrice() {
        return localizedPrice;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setLocalizedDesc(String localizedDesc) {
        this.localizedDesc = localizedDesc;
    }

    public void setIsoCurrencyCode(String isoCurrencyCode) {
        this.isoCurrencyCode = isoCurrencyCode;
    }

    public void setLocalizedPrice(float localizedPrice) {
        this.localizedPrice = localizedPrice;
    }

    public void setLocalizedPriceString(String localizedPriceString) {
        this.localizedPriceString = localizedPriceString;
    }
}
