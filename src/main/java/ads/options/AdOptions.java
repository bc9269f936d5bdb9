package ads.options;

import o2.w_2;

/**
 * Immutable snapshot of a Builder. All values are copied once in the constructor, and there are no
 * setters.
 */
public final class AdOptions {
    /**
     * Field names do not match their contents. timeoutMs holds the enabled flag, listener holds
     * verbose, verbose holds timeoutMs, enabled holds the listener, offset holds debug, and debug
     * holds offset. Keep each getter paired with its field when editing.
     */
    private final boolean timeoutMs;
    private final int retryCount;
    private final boolean listener;
    private final int verbose;
    private final w_2 enabled;
    private final boolean offset;
    private final boolean testMode;
    private final int debug;
    private final int maxItems;

    AdOptions(Builder builder) {
        this.timeoutMs = Builder.readEnabled(builder);
        this.retryCount = Builder.readRetryCount(builder);
        this.listener = Builder.readVerbose(builder);
        this.verbose = Builder.readTimeoutMs(builder);
        this.enabled = Builder.readListener(builder);
        this.offset = Builder.readDebug(builder);
        this.testMode = Builder.readTestMode(builder);
        this.debug = Builder.readOffset(builder);
        this.maxItems = Builder.readMaxItems(builder);
    }

    public int getTimeoutMs() {
        return this.verbose;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public w_2 getListener() {
        return this.enabled;
    }

    public boolean isVerbose() {
        return this.listener;
    }

    public boolean isEnabled() {
        return this.timeoutMs;
    }

    public final int getOffset() {
        return this.debug;
    }

    public final boolean isTestMode() {
        return this.testMode;
    }

    public final boolean isDebug() {
        return this.offset;
    }

    public final int getMaxItems() {
        return this.maxItems;
    }

    public static final class Builder {
        /**
         * Defaults are a null listener, all flags false, retryCount and offset 0, and timeoutMs
         * and maxItems 1. The setters do no range checks.
         */
        private w_2 listener;
        private boolean enabled = false;
        private int retryCount = 0;
        private boolean verbose = false;
        private int timeoutMs = 1;
        private boolean debug = false;
        private boolean testMode = false;
        private int offset = 0;
        private int maxItems = 1;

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
         * Each call builds a new AdOptions, so later setter calls do not affect options already
         * built.
         */
        public AdOptions build() {
            return new AdOptions(this);
        }

        /**
         * Offset and test mode can only be set together, through this call.
         */
        public Builder setOffsetAndTestMode(int i, boolean z) {
            this.testMode = z;
            this.offset = i;
            return this;
        }

        public Builder setTimeoutMs(int i) {
            this.timeoutMs = i;
            return this;
        }

        public Builder setRetryCount(int i) {
            this.retryCount = i;
            return this;
        }

        public Builder setDebug(boolean z) {
            this.debug = z;
            return this;
        }

        public Builder setVerbose(boolean z) {
            this.verbose = z;
            return this;
        }

        public Builder setEnabled(boolean z) {
            this.enabled = z;
            return this;
        }

        public Builder setListener(w_2 listener2) {
            this.listener = listener2;
            return this;
        }

        public final Builder setMaxItems(int i) {
            this.maxItems = i;
            return this;
        }
    }
}
