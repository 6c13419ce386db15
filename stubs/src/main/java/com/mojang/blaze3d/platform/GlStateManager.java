// Stand-in for Minecraft 1.20.1: GL blend factor names; nothing reaches a GPU.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ZERO, SRC_ALPHA }
    public enum DestFactor { ONE, ONE_MINUS_SRC_COLOR, ONE_MINUS_SRC_ALPHA }
}
