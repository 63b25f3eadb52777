// Stand-in for the uTakePhoto library (com.sl.utakephoto), which no registry serves: how the picked
// picture is compressed.
package com.sl.utakephoto.compress;

public class CompressConfig {
    private final boolean focusAlpha;

    private CompressConfig(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
    }

    /** True keeps the alpha channel (PNG); false gives a JPEG. */
    public boolean isFocusAlpha() {
        return focusAlpha;
    }

    public static class Builder {
        private boolean focusAlpha;

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(focusAlpha);
        }
    }
}
