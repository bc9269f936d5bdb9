// Stands in for o2.w_2, an obfuscated Google Mobile Ads type that AdOptions only stores and returns
// (AdOptions copies NativeAdOptions, so probably its VideoOptions).
package o2;

public class w_2 {
}
