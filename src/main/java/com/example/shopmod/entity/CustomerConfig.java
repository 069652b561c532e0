package com.example.shopmod.entity;

/** Tweakable knobs for customer entities. Edit and rebuild to change behavior. */
public class CustomerConfig {
    /** How many look variants exist. */
    public static final int SKIN_COUNT = 8;
}
