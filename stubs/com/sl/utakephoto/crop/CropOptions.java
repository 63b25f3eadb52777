// Stand-in for the uTakePhoto library (com.sl.utakephoto), which no registry serves: the crop
// applied to the picked picture.
package com.sl.utakephoto.crop;

public class CropOptions {
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    private CropOptions(Builder b) {
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        /** The stand-in shows no crop screen at all, so which cropper to use changes nothing. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(this);
        }
    }
}
