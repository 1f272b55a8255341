/*
 * An item that shows a generated written book on the client and records a stat on the server,
 * without ever changing the held stack. createReadableBook builds a fresh Items.f_42615_ stack on
 * every use. Its tag gets title, author, generation, resolved and a pages list with one
 * translatable JSON page per key. The client-only ClientBookOpener checks that tag and opens a
 * BookViewScreen, and it is reached only through DistExecutor on the client dist.
 */
package com.soldemex.scpoutline.item;

import java.util.List;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;

public class ScpEncyclopediaItem extends Item {
	/**
	 * The keys run from page_1 to page_19 in page order. Adding a page means raising the range
	 * bound and providing a translation for the new key.
	 */
	private static final String[] PAGE_KEYS = IntStream.rangeClosed(1, 19)
			.mapToObj(i -> "book.scpoutline.scp_encyclopedia.page_" + i)
			.toArray(String[]::new);

	public ScpEncyclopediaItem() {
		super(new Properties().m_41487_(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack heldStack = player.m_21120_(hand);
		// The book is built on both sides, although only the client branch uses it.
		ItemStack readable = createReadableBook();
		if (level.f_46443_) {
			// The nested supplier means ClientBookOpener is referenced only when DistExecutor runs
			// this lambda on the client dist.
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBookOpener.open(readable));
		} else {
			player.m_36246_(Stats.f_12982_.m_12902_(this));
		}
		return InteractionResultHolder.m_19092_(heldStack, level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.scpoutline.scp_encyclopedia").m_130940_(ChatFormatting.GRAY));
	}

	private static ItemStack createReadableBook() {
		ItemStack book = new ItemStack(Items.f_42615_);
		CompoundTag tag = book.m_41784_();
		tag.m_128359_("title", "SCP Encyclopedia");
		tag.m_128359_("author", "SCP Foundation");
		tag.m_128405_("generation", 0);
		tag.m_128379_("resolved", true);

		ListTag pages = new ListTag();
		for (String pageKey : PAGE_KEYS) {
			// Each page stores a translatable component serialized to JSON text, so the page text
			// is looked up from the language keys when the book is rendered.
			pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237115_(pageKey))));
		}
		tag.m_128365_("pages", pages);
		return book;
	}

	@OnlyIn(Dist.CLIENT)
	private static final class ClientBookOpener {
		private static void open(ItemStack readable) {
			// Any of three cases returns without opening a screen: no tag, a tag that
			// WrittenBookItem.m_43471_ rejects, or a null f_91074_.
			if (!readable.m_41782_() || readable.m_41783_() == null) {
				return;
			}
			if (!WrittenBookItem.m_43471_(readable.m_41783_())) {
				return;
			}
			Minecraft minecraft = Minecraft.m_91087_();
			if (minecraft.f_91074_ == null) {
				return;
			}
			minecraft.m_91152_(new BookViewScreen(new BookViewScreen.WrittenBookAccess(readable)));
		}
	}
}
