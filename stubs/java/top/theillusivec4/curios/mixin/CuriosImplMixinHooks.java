package top.theillusivec4.curios.mixin;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Stand-in for Curios' CuriosImplMixinHooks: a slot's item tag comes from a static lambda, asked each time. */
public class CuriosImplMixinHooks {
    private static final Function<String, TagKey<Item>> SLOT_TAG = CuriosImplMixinHooks::lambda$static$9;

    public static TagKey<Item> getSlotTag(String slot) {
        return SLOT_TAG.apply(slot);
    }

    private static TagKey<Item> lambda$static$9(String slot) {
        return ItemTags.create(new ResourceLocation("curios", slot));
    }
}
