/*
 * Replaces every item tag key construction inside the Curios hooks method lambda$static$9 with a
 * lookup in a static concurrent map keyed by ResourceLocation. Repeated calls for the same
 * location then get one shared TagKey instead of a new one each time.
 */
package com.example.ezfix.mixin;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import top.theillusivec4.curios.mixin.CuriosImplMixinHooks;

/**
 * 把 {@code CuriosImplMixinHooks.lambda$static$9} 中对 {@code ItemTags.create} 的调用
 * 替换为按 ResourceLocation 缓存的 {@link TagKey}，同一位置只构造一次。
 */
@Mixin(value = CuriosImplMixinHooks.class, remap = false)
public abstract class CuriosTagKeyCacheMixin {

    /**
     * The map is shared by all callers and never evicts anything, so it holds one entry per
     * distinct location it has seen.
     */
    private static final ConcurrentHashMap<ResourceLocation, TagKey<Item>> EZFIX$TAG_CACHE =
            new ConcurrentHashMap<>();

    @Redirect(
            method = "lambda$static$9",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/tags/ItemTags;create(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/tags/TagKey;",
                    remap = false),
            require = 0,
            remap = false
    )
    private static TagKey<Item> ezfix$cachedTag(ResourceLocation location) {
        // The plain get is the fast path: a location already in the map returns without building a
        // new TagKey.
        TagKey<Item> existing = EZFIX$TAG_CACHE.get(location);
        if (existing != null) return existing;

        TagKey<Item> created = TagKey.m_203882_(Registries.f_256913_, location);
        // 并发时以先放入缓存的实例为准
        TagKey<Item> winner = EZFIX$TAG_CACHE.putIfAbsent(location, created);
        // putIfAbsent returns the value another thread stored first, so every caller for a
        // location ends up with the same instance.
        return winner != null ? winner : created;
    }
}
