/*
 * Turns a use on a block into a build of the scpoutline:scp096_containment template at an origin
 * next to the clicked position. The server first checks that the template loads from the level's
 * m_215082_ manager, then hands off to StructureBuildEvents. If the player's m_6144_ is true it
 * queues a preview, otherwise an animated build. Only a queued build by a player whose m_7500_ is
 * false removes a paper. Previews and failed attempts keep the stack, and a failure sends a
 * message through m_5661_.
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

public class Scp096ContainmentPaperItem extends Item {
    private static final ResourceLocation STRUCTURE_ID = new ResourceLocation("scpoutline", "scp096_containment");

    public Scp096ContainmentPaperItem() {
        super(new Item.Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // On the client the use reports SUCCESS and does nothing; all loading and queuing needs
        // the ServerLevel.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        // A missing template fails before anything is queued, and its message receives the id
        // string as an argument.
        Optional<StructureTemplate> maybeTemplate = level.m_215082_().m_230407_(STRUCTURE_ID);
        if (maybeTemplate.isEmpty()) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(
                        Component.m_237110_("message.scpoutline.structure_not_found", STRUCTURE_ID.toString()), true);
            }
            return InteractionResult.FAIL;
        }

        // placePos is m_8083_ moved with m_121945_ along m_43719_, and the preview and the build
        // share this same origin.
        BlockPos placePos = context.m_8083_().m_121945_(context.m_43719_());
        // A preview never uses up the paper: it returns CONSUME when queuePreview accepts and FAIL
        // when it refuses.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            boolean preview = StructureBuildEvents.queuePreview(level, placePos, STRUCTURE_ID, context.m_43723_());
            if (!preview && context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237115_("message.scpoutline.structure_place_failed"), true);
            }
            return preview ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }

        // The player from the context may be null here and is passed on unchanged; every message
        // below is guarded against that.
        boolean placed = StructureBuildEvents.queueAnimatedBuild(level, placePos, STRUCTURE_ID, context.m_43723_());
        if (!placed) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(Component.m_237115_("message.scpoutline.structure_place_failed"), true);
            }
            return InteractionResult.FAIL;
        }

        // With no player, or with m_7500_ true, the stack stays whole even after a successful
        // build.
        if (context.m_43723_() != null && !context.m_43723_().m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The second line shows the raw structure id, so the tooltip names the template this paper
        // builds.
        tooltip.add(Component.m_237115_("tooltip.scpoutline.scp096_containment_paper").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_(STRUCTURE_ID.toString()).m_130940_(ChatFormatting.DARK_AQUA));
    }
}
