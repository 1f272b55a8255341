// Stand-in for the game's OptionInstance class: one option's current value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    // get
    public T m_231551_() {
        return value;
    }

    // set
    public void m_231514_(T newValue) {
        // Stores any value, while the game validates it first.
        this.value = newValue;
    }

    @Override
    public String toString() {
        return caption;
    }
}
