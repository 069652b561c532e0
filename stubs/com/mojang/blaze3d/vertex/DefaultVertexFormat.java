// Stand-in for Minecraft 1.20.1: the usual vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
}
