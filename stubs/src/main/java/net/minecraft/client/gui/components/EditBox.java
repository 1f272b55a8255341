// Stand-in for the game's EditBox class: a text field with value, max length, cursor, responder; typing via charTyped/keyPressed while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends net.minecraft.client.gui.components.AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private String hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // setResponder
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // setFilter
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    // tick
    public void m_94120_() {
        frame++;
    }

    // setValue: cut to the max length, cursor to the end
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        m_94208_(cursorPos);
        onValueChange(value);
    }

    // getValue
    public String m_94155_() {
        return value;
    }

    // getHighlighted
    public String m_94173_() {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        return value.substring(start, end);
    }

    // insertText: replaces the selection, limited by the max length
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        String filtered = filterText(text);
        if (room < filtered.length()) filtered = filtered.substring(0, Math.max(0, room));
        String next = new StringBuilder(value).replace(start, end, filtered).toString();
        if (!filter.test(next)) return;
        this.value = next;
        m_94196_(start + filtered.length());
        m_94208_(cursorPos);
        onValueChange(value);
    }

    private static String filterText(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c != 167 && c >= ' ' && c != 127) builder.append(c);
        }
        return builder.toString();
    }

    private void onValueChange(String newValue) {
        if (responder != null) responder.accept(newValue);
    }

    // deleteChars(count): negative deletes before the cursor
    public void m_94180_(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) return;
        String next = new StringBuilder(value).delete(start, end).toString();
        if (!filter.test(next)) return;
        this.value = next;
        m_94192_(start);
        onValueChange(value);
    }

    // moveCursor(delta)
    public void m_94188_(int delta) {
        m_94192_(cursorPos + delta);
    }

    // moveCursorTo(pos): cursor and highlight together
    public void m_94192_(int pos) {
        m_94196_(pos);
        m_94208_(cursorPos);
    }

    // setCursorPosition
    public void m_94196_(int pos) {
        this.cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    // moveCursorToStart
    public void m_94198_() {
        m_94192_(0);
    }

    // moveCursorToEnd
    public void m_94201_() {
        m_94192_(value.length());
    }

    // getCursorPosition
    public int m_94207_() {
        return cursorPos;
    }

    // setHighlightPos
    public void m_94208_(int pos) {
        this.highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    // setMaxLength: the value is cut when longer
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(value);
        }
        m_94196_(cursorPos);
        m_94208_(highlightPos);
    }

    public int getMaxLength() {
        return maxLength;
    }

    // setBordered
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    // setEditable
    public void m_94186_(boolean editable) {
        this.isEditable = editable;
    }

    // setHint
    public void m_257771_(Component hint) {
        this.hint = hint.getString();
    }

    // canConsumeInput: visible, focused and editable
    public boolean m_94204_() {
        return f_93624_ && m_93696_() && isEditable;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_94204_()) return false;
        if (c == 167 || c < ' ' || c == 127) return false;
        m_94164_(Character.toString(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // Only these six keys are handled, and each moves or deletes one character; the game's
        // text field also takes Ctrl+A, C, V and X, and with Ctrl held its Backspace, Delete and
        // arrow keys act on whole words.
        switch (keyCode) {
            case 259: // backspace
                m_94180_(-1);
                return true;
            case 261: // delete
                m_94180_(1);
                return true;
            case 262: // right
                m_94192_(cursorPos + 1);
                return true;
            case 263: // left
                m_94192_(cursorPos - 1);
                return true;
            case 268: // home
                m_94198_();
                return true;
            case 269: // end
                m_94201_();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The click offset counts from the start of the text because this stub keeps no scroll
        // position, whereas the game's text field measures from the first character it shows and
        // adds that index back.
        int offset = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        m_94192_(font.m_92834_(value, Math.max(0, offset)).length());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = m_5953_(mouseX, mouseY) && f_93624_;
        if (inside && button == 0) {
            m_93692_(true);
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }
}
