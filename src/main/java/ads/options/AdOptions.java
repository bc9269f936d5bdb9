/*
 * Immutable settings object made through its nested Builder. The builder holds nine values with
 * defaults, and build() passes the builder to the package-private constructor. That constructor
 * copies each value out through the builder's static readers. Later setter calls on the same
 * builder therefore do not change an AdOptions that was already built.
 */
package ads.options;

import o2.w_2;

public final class AdOptions {
    private final boolean enabled;
    private final int retryCount;
    private final boolean verbose;
    private final int timeoutMs;
    private final w_2 listener;
    private final boolean debug;
    private final boolean testMode;
    private final int offset;
    private final int maxItems;

    /**
     * Package-private, so instances come only from Builder.build(). Every field is copied once
     * here, and the object is never written again.
     */
    AdOptions(Builder builder) {
        this.enabled = Builder.readEnabled(builder);
        this.retryCount = Builder.readRetryCount(builder);
        this.verbose = Builder.readVerbose(builder);
        this.timeoutMs = Builder.readTimeoutMs(builder);
        this.listener = Builder.readListener(builder);
        this.debug = Builder.readDebug(builder);
        this.testMode = Builder.readTestMode(builder);
        this.offset = Builder.readOffset(builder);
        this.maxItems = Builder.readMaxItems(builder);
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public w_2 getListener() {
        return this.listener;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final boolean isTestMode() {
        return this.testMode;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    public final int getMaxItems() {
        return this.maxItems;
    }

    /**
     * Fluent builder where each setter returns this, so calls can be chained before build().
     */
    public static final class Builder {
        /**
         * Stays null unless setListener is called, and AdOptions passes it on as is.
         */
        private w_2 listener;
        private boolean enabled = false;
        private int retryCount = 0;
        private boolean verbose = false;
        /**
         * Defaults when no setter is called: all four flags false, retryCount 0, offset 0,
         * timeoutMs 1, maxItems 1.
         */
        private int timeoutMs = 1;
        private boolean debug = false;
        private boolean testMode = false;
        private int offset = 0;
        private int maxItems = 1;

        /**
         * Static readers that the AdOptions constructor uses to copy the builder's values.
         */
        static int readTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        static int readOffset(Builder builder) {
            return builder.offset;
        }

        static int readRetryCount(Builder builder) {
            return builder.retryCount;
        }

        static w_2 readListener(Builder builder) {
            return builder.listener;
        }

        static boolean readTestMode(Builder builder) {
            return builder.testMode;
        }

        static boolean readVerbose(Builder builder) {
            return builder.verbose;
        }

        static boolean readEnabled(Builder builder) {
            return builder.enabled;
        }

        static boolean readDebug(Builder builder) {
            return builder.debug;
        }

        static int readMaxItems(Builder builder) {
            return builder.maxItems;
        }

        /**
         * Each call returns a new snapshot, so the builder can be reused. For example, build(),
         * then setRetryCount(3), then build() again yields two objects whose retryCount is 0 and
         * 3.
         */
        public AdOptions build() {
            return new AdOptions(this);
        }

        /**
         * Both values are set together, so changing the offset this way also overwrites testMode
         * with the given flag.
         */
        public Builder setOffsetAndTestMode(int offset, boolean testMode) {
            this.testMode = testMode;
            this.offset = offset;
            return this;
        }

        /**
         * No range check is made, so zero or negative values are stored as given.
         */
        public Builder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Only the reference is stored, and the built AdOptions shares the same listener object.
         */
        public Builder setListener(w_2 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * As with the other int setters, any value is accepted without checking.
         */
        public final Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }
    }
}
