/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for: the slot id, the number of ads and their size. */
public class AdSlot {
    String codeId;
    int adCount = 1;
    int imageWidth;
    int imageHeight;
    float expressWidthDp;
    float expressHeightDp;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
