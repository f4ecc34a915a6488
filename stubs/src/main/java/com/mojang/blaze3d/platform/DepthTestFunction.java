// Stand-in for Minecraft's blaze3d DepthTestFunction: the host game is not available here.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST, LEQUAL_DEPTH_TEST
}
