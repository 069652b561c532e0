package com.example.shopmod.item;

import net.minecraft.world.item.Item;

/** Метла: ею подметают грязь в магазине. */
public class BroomItem extends Item {
    public BroomItem(Item.Properties props) {
        super(props);
    }
}
