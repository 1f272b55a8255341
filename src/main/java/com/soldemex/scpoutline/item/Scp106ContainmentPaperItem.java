/*
 * Turns a use on a block into a build of the scpoutline:scp106_containment template at an origin
 * beside the clicked position. The server checks that the template loads from m_215082_, then asks
 * StructureBuildEvents for a preview when the player's m_6144_ is true and for an animated build
 * otherwise. A paper is removed only after a queued build by a player whose m_7500_ is false.
 * Previews and failures leave the stack, and failures report through m_5661_.
 */
package com.soldemex.scpoutline.item;

import com.soldemex.scpoutline.event.StructureBuildEvents;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class Scp106ContainmentPaperItem extends Item {
    private static final ResourceLocation STRUCTURE_ID = new ResourceLocation("scpoutline", "scp106_containment");

    public Scp106ContainmentPaperItem() {
        super(new Item.Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // On the client the use reports SUCCESS with no effect; the template lookup and queuing
        // need the ServerLevel.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        // If the template is absent the use fails before anything is queued, and the message gets
        // the id string as its argument.
        Optional<StructureTemplate> maybeTemplate = level.m_215082_().m_230407_(STRUCTURE_ID);
        if (maybeTemplate.isEmpty()) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(
                        Component.m_237110_("message.scpoutline.structure_not_found", STRUCTURE_ID.toString()), true);
            }
            return InteractionResult.FAIL;
        }

        // placePos is m_8083_ moved with m_121945_ along m_43719_; both the preview branch and the
        // build use this origin.
        BlockPos placePos = context.m_8083_().m_121945_(context.m_43719_());
        // The preview path never consumes a paper; queuePreview's boolean maps straight to CONSUME
        // or FAIL.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            boolean preview = StructureBuildEvents.queuePreview(level, placePos, STRUCTURE_ID, context.m_43723_());
            if (!preview && context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237115_("message.scpoutline.structure_place_failed"), true);
            }
            return preview ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }

        // The context's player can be null and is forwarded to queueAnimatedBuild as is; the
        // message calls around it check for null first.
        boolean placed = StructureBuildEvents.queueAnimatedBuild(level, placePos, STRUCTURE_ID, context.m_43723_());
        if (!placed) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237115_("message.scpoutline.structure_place_failed"), true);
            }
            return InteractionResult.FAIL;
        }

        // With no player, or with m_7500_ true, a successful build keeps the whole stack.
        if (context.m_43723_() != null && !context.m_43723_().m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The second line prints the raw structure id, showing which template this paper builds.
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp106_containment_paper").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_(STRUCTURE_ID.toString()).m_130940_(ChatFormatting.DARK_AQUA));
    }
}
