/*
 * Names the two screen edges an ad can be placed at.
 */
package com.myapp.sdkproxy;

public enum AdPosition {
    TOP, BOTTOM
}
