/*
 * Guards only the first List.set call in Apotheosis SocketingRecipe m_5874_. An in-range index
 * writes as usual and returns the replaced element. An out-of-range index leaves the list
 * unchanged.
 */
package com.example.ezfix.mixin;

import dev.shadowsoffire.apotheosis.adventure.socket.SocketingRecipe;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Apotheosis {@link SocketingRecipe#m_5874_}：接管其中第一次 {@code List.set} 调用，
 * 下标越界时不写入并返回 null，避免 {@code IndexOutOfBoundsException}。
 */
@Mixin(value = SocketingRecipe.class, remap = false)
public abstract class SocketingRecipeMixin {

    @Redirect(
            method = "m_5874_",
            remap = false,
            at = @At(value = "INVOKE",
                    target = "Ljava/util/List;set(ILjava/lang/Object;)Ljava/lang/Object;",
                    ordinal = 0,
                    remap = false)
    )
    private Object ezfix$guardListSet(List<Object> list, int index, Object element) {
        if (index >= 0 && index < list.size()) {
            return list.set(index, element);
        }
        // For example, index 3 on a two-element list, or index -1, writes nothing and returns
        // null, the same result as replacing an empty slot.
        return null;
    }
}
