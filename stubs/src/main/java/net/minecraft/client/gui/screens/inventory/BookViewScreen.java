// Stand-in for the game's BookViewScreen class: shows a book's pages one at a time, with the current page kept.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class BookViewScreen extends net.minecraft.client.gui.screens.Screen {
    private BookAccess bookAccess;
    private int currentPage;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.m_237119_());
        this.bookAccess = bookAccess;
    }

    public BookAccess getBookAccess() {
        return bookAccess;
    }

    // setBookAccess
    public void m_98288_(BookAccess access) {
        this.bookAccess = access;
        this.currentPage = Math.min(currentPage, Math.max(0, access.m_7330_() - 1));
    }

    // getNumPages
    private int m_98317_() {
        return bookAccess.m_7330_();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    // setPage
    public boolean m_98275_(int page) {
        int clamped = Math.max(0, Math.min(page, m_98317_() - 1));
        if (clamped != currentPage) {
            currentPage = clamped;
            return true;
        }
        return false;
    }

    // pageBack
    public void m_98300_() {
        if (currentPage > 0) currentPage--;
    }

    // pageForward
    public void m_98301_() {
        if (currentPage < m_98317_() - 1) currentPage++;
    }

    /** The text of the page on show. */
    public Component currentPageText() {
        return m_98317_() == 0 ? Component.m_237119_() : bookAccess.m_98310_(currentPage);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        if (keyCode == 266) { // page up
            m_98300_();
            return true;
        }
        if (keyCode == 267) { // page down
            m_98301_();
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The page is drawn as one unwrapped line with no book image or page counter, unlike the
        // game's book screen, which wraps the text to the page width under a page-number label.
        graphics.m_280614_(f_96547_, currentPageText(), (f_96543_ - 192) / 2 + 36, 32, 0, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public interface BookAccess {
        // getPageCount
        int m_7330_();

        // getPageRaw
        Component m_7324_(int index);

        // getPage: empty outside the pages
        default Component m_98310_(int index) {
            return index >= 0 && index < m_7330_() ? m_7324_(index) : Component.m_237119_();
        }
    }

    public static class WrittenBookAccess implements BookAccess {
        private final List<String> pages;

        public WrittenBookAccess(ItemStack stack) {
            this.pages = readPages(stack);
        }

        private static List<String> readPages(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            // A stack with no tag gives no pages here, while the game shows a single invalid-book
            // page when the tag is missing or invalid.
            if (tag == null) return Collections.emptyList();
            ListTag list = tag.m_128437_("pages", 8);
            List<String> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                result.add(list.m_128778_(i));
            }
            return result;
        }

        @Override
        public int m_7330_() {
            return pages.size();
        }

        public String pageJson(int index) {
            return pages.get(index);
        }

        // A page holds a component's JSON; unreadable JSON shows as plain text.
        @Override
        public Component m_7324_(int index) {
            String raw = pages.get(index);
            try {
                Component parsed = Component.Serializer.m_130701_(raw);
                if (parsed != null) return parsed;
            } catch (RuntimeException e) {
                // falls through to plain text
            }
            return Component.m_237113_(raw);
        }
    }
}
