/*
 * Implements a paper item that builds a structure template at the block next to the clicked face.
 * The template id comes from the stack's StructureId tag, or scpoutline:scp002_main when that is
 * missing. The id is looked up through level.m_215082_().m_230407_ first, so a missing template
 * fails before anything is queued. When the player's m_6144_ is true, the paper asks
 * StructureBuildEvents.queuePreview for a preview and is not used up. Otherwise
 * StructureBuildEvents.queueAnimatedBuild is asked to start the build, and the paper is consumed
 * only if that call accepts it.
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

public class StructureDeployPaperItem extends Item {
    /**
     * NBT key that holds the template id as a string; only getStructureId reads it.
     */
    private static final String STRUCTURE_ID_TAG = "StructureId";
    /**
     * Used whenever the tag is absent or its value does not parse.
     */
    private static final ResourceLocation DEFAULT_STRUCTURE_ID = new ResourceLocation("scpoutline", "scp002_main");

    public StructureDeployPaperItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // A non-server level returns SUCCESS. Template lookup and queuing run only on the
        // ServerLevel.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.m_43722_();
        ResourceLocation structureId = getStructureId(stack);
        // An empty Optional means there is no template under this id. The method then returns FAIL
        // with a message naming the id, before any placement is tried.
        Optional<StructureTemplate> maybeTemplate = level.m_215082_().m_230407_(structureId);
        if (maybeTemplate.isEmpty()) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(
                    Component.m_237110_("message.scpoutline.structure_not_found", structureId.toString()),
                    true
                );
            }
            return InteractionResult.FAIL;
        }

        // The build origin is the neighbour of the clicked block on the clicked face, so clicking
        // the top of a block at y=64 starts the build at y=65.
        BlockPos placePos = context.m_8083_().m_121945_(context.m_43719_());
        // This branch only queues a preview. It never consumes the paper and maps queuePreview's
        // result to CONSUME or FAIL.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            boolean preview = StructureBuildEvents.queuePreview(level, placePos, structureId, context.m_43723_());
            if (!preview && context.m_43723_() != null) {
                context.m_43723_().m_5661_(
                    Component.m_237115_("message.scpoutline.structure_place_failed"),
                    true
                );
            }
            return preview ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }

        // The player from the context may be null, and it is passed to queueAnimatedBuild as it
        // is.
        boolean placed = StructureBuildEvents.queueAnimatedBuild(
            level,
            placePos,
            structureId,
            context.m_43723_()
        );
        if (!placed) {
            if (context.m_43723_() != null) {
                context.m_43723_().m_5661_(
                    Component.m_237115_("message.scpoutline.structure_place_failed"),
                    true
                );
            }
            return InteractionResult.FAIL;
        }

        // A paper is taken only after queueAnimatedBuild has accepted the build, and only from a
        // player whose m_7500_ is false. A null player never consumes one.
        if (context.m_43723_() != null && !context.m_43723_().m_7500_()) {
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        @Nullable Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(Component.m_237115_("tooltip.scpoutline.structure_deploy_paper").m_130940_(ChatFormatting.GRAY));
        // The second tooltip line shows the resolved id, so a stack with a tag that does not parse
        // shows the default id.
        tooltip.add(Component.m_237113_(getStructureId(stack).toString()).m_130940_(ChatFormatting.DARK_AQUA));
    }

    private ResourceLocation getStructureId(ItemStack stack) {
        // Three checks must all pass before the value is read: the stack reports a tag, the tag is
        // non-null, and it contains StructureId.
        if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_(STRUCTURE_ID_TAG)) {
            String raw = stack.m_41783_().m_128461_(STRUCTURE_ID_TAG);
            // A null from m_135820_ falls through to the default below.
            ResourceLocation parsed = ResourceLocation.m_135820_(raw);
            if (parsed != null) return parsed;
        }
        return DEFAULT_STRUCTURE_ID;
    }
}
