// Stand-in for the game's WrittenBookItem class: a signed book; checks that a book tag is well formed.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Unlike the game, the title is not the item name and using the book opens nothing.
 */
public class WrittenBookItem extends Item {
    public static final int TITLE_MAX_LENGTH = 32;
    public static final int PAGE_LENGTH = 32767;

    public WrittenBookItem(Item.Properties properties) {
        super(properties);
    }

    /** makeSureTagIsValid: a string page list with pages within length, a title of at most 32 chars and an author. */
    public static boolean m_43471_(@Nullable CompoundTag tag) {
        if (tag == null || !tag.m_128425_("pages", 9)) {
            return false;
        }
        ListTag pages = tag.m_128437_("pages", 8);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.m_128778_(i).length() > PAGE_LENGTH) {
                return false;
            }
        }
        if (!tag.m_128425_("title", 8)) {
            return false;
        }
        return tag.m_128461_("title").length() <= TITLE_MAX_LENGTH && tag.m_128425_("author", 8);
    }
}
