// Stand-in for the game's HolderLookup interface: a HolderGetter that can also list its elements.
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> m_214062_();   // listElements
}
