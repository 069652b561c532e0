// Stand-in for Minecraft 1.20.1: a whole-number block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    /**
     * There is no range check here. Minecraft rejects a negative minimum, or a maximum not above
     * the minimum.
     */
    private IntegerProperty(String name, int min, int max) { super(name, IntStream.rangeClosed(min, max).boxed().collect(Collectors.toList())); }
}
