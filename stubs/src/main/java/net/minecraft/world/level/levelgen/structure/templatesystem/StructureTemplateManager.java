// Stand-in for the game's StructureTemplateManager class: templates by id, cached, read from data/<ns>/structures/<path>.nbt on the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no templates read from saved files and is built from a class loader only, unlike the
 * game's manager.
 */
public class StructureTemplateManager {
    private final ClassLoader resources;
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new HashMap<>();

    public StructureTemplateManager(ClassLoader resources) {
        this.resources = resources;
    }

    // getOrCreate: the known template, else a new empty one kept under that id
    public StructureTemplate m_230359_(ResourceLocation id) {
        Optional<StructureTemplate> found = m_230407_(id);
        if (found.isPresent()) {
            return found.get();
        }
        StructureTemplate created = new StructureTemplate();
        structureRepository.put(id, Optional.of(created));
        return created;
    }

    // get
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return structureRepository.computeIfAbsent(id, this::tryLoad);
    }

    // remove
    public void m_230416_(ResourceLocation id) {
        structureRepository.remove(id);
    }

    private Optional<StructureTemplate> tryLoad(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = resources.getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            return Optional.of(m_230404_(NbtIo.m_128939_(in)));
        } catch (IOException e) {
            // An unreadable resource throws here; the game's manager logs the error and returns an
            // empty Optional instead.
            throw new UncheckedIOException("Could not read structure " + path, e);
        }
    }

    // readStructure
    public StructureTemplate m_230404_(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        // The tag is loaded as it is; the game's manager first updates tags from older data
        // versions with its data fixer.
        template.m_248232_(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_255303_(), tag);
        return template;
    }
}
