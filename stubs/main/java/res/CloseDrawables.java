// Stands in for the Google Mobile Ads SDK's drawable ids of its white and black close buttons (alias package "res").
// The ads module's resources are not shipped here, so both ids are 0, which no resource has.
package res;

public final class CloseDrawables {
    public static final int white = 0;
    public static final int black = 0;
}
