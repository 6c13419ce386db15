// Stand-in for Minecraft 1.20.1: the vertex formats the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = new VertexFormat("block", 32);
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", 16);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", 36);
}
