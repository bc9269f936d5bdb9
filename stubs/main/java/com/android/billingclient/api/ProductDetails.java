package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Stand-in for Play Billing's ProductDetails: a product as the store lists it. Name and
 * description come from the product id; an "inapp" product has a one-time offer with a price.
 */
public class ProductDetails {
    private final String productId;
    final String productType;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String productType, long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.offer = "inapp".equals(productType) ? new OneTimePurchaseOfferDetails(priceAmountMicros, currencyCode) : null;
    }

    public String getProductId() {
        return productId;
    }

    /** The product's name; the caller writes it under the obfuscated name {@code f}. */
    public String f() {
        return productId;
    }

    /**
     * Built from the id here, whereas Play Billing gives the description set in the Play Console.
     */
    public String getDescription() {
        return "Description of " + productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", price=" + (offer == null ? null : offer.getFormattedPrice()) + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String currencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            // Formatted with US conventions here, whereas Play Billing returns the price as Play
            // formatted it.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(priceAmountMicros / 1000000.0);
        }
    }
}
