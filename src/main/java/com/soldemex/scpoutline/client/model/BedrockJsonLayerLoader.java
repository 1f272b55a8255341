/*
 * Reads a Bedrock geometry JSON resource from the classpath and rebuilds it as a part mesh with a
 * texture size. loadLayer parses the first geometry entry into BoneData and CubeData records
 * through parseBones and the get* helpers. buildBone then turns each bone into a part under its
 * parent, storing built parts in a map so a parent that is reached first through a child is not
 * added twice, and addCube hangs each cube off its bone as its own child part. Positions and
 * rotations are converted by flipping X and Y, as bedrockPose, relativeBedrockPose, addCube and
 * the rad helpers show. A missing resource, a bad structure or any thrown exception returns the
 * fixed layer from createFallbackLayer instead.
 */
package com.soldemex.scpoutline.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Loads Bedrock-style geometry json and converts it into a LayerDefinition.
 */
public final class BedrockJsonLayerLoader {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();

    /**
     * Private constructor: the class offers only static methods.
     */
    private BedrockJsonLayerLoader() {
    }

    /**
     * Loads a Bedrock geometry json from resources under:
     * - assets/<namespace>/<path>
     *
     * Example:
     * - new ResourceLocation("example", "geo/testdummy.geo.json")
     *
     * @param geometryLocation resource path inside assets/
     * @param defaultTextureWidth fallback texture width if geometry does not define it
     * @param defaultTextureHeight fallback texture height if geometry does not define it
     * @return converted layer definition, or a small fallback layer on error
     */
    public static LayerDefinition loadLayer(ResourceLocation geometryLocation,
                                            int defaultTextureWidth,
                                            int defaultTextureHeight) {
        // A leading slash makes Class.getResourceAsStream resolve from the classpath root rather
        // than relative to this class's package.
        String classpathLocation = "/assets/"
                + geometryLocation.m_135827_()
                + "/"
                + geometryLocation.m_135815_();

        // try-with-resources closes the stream on every return path, including the fallback
        // returns inside the block.
        try (InputStream inputStream = BedrockJsonLayerLoader.class.getResourceAsStream(classpathLocation)) {
            // A missing resource gives null rather than an exception, so it is handled here
            // instead of in the catch.
            if (inputStream == null) {
                LOGGER.error("Bedrock geometry not found: {}", classpathLocation);
                return createFallbackLayer(defaultTextureWidth, defaultTextureHeight);
            }

            // A JSON root that is not an object makes fromJson throw, which ends in the catch
            // below and returns the fallback.
            JsonObject rootObject = GSON.fromJson(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8),
                    JsonObject.class
            );

            // A null root is tolerated because getArray returns null for a null object; a key
            // whose value is not an array counts as missing too.
            JsonArray geometryArray = getArray(rootObject, "minecraft:geometry");
            if (geometryArray == null || geometryArray.size() == 0) {
                LOGGER.error("Invalid Bedrock geometry data (missing minecraft:geometry): {}", geometryLocation);
                return createFallbackLayer(defaultTextureWidth, defaultTextureHeight);
            }

            // Only the first geometry entry is used and any later ones are ignored; a first
            // element that is not an object throws and falls to the catch.
            JsonObject geometryObject = geometryArray.get(0).getAsJsonObject();
            // description may be null, in which case getInt returns the defaults, so a file
            // without a description still loads with the caller's texture size.
            JsonObject description = getObject(geometryObject, "description");

            int textureWidth = getInt(description, "texture_width", defaultTextureWidth);
            int textureHeight = getInt(description, "texture_height", defaultTextureHeight);

            // parseBones keeps JSON order in a LinkedHashMap; an absent bones array gives an empty
            // map and so a mesh with only the root part.
            Map<String, BoneData> bones = parseBones(getArray(geometryObject, "bones"));

            MeshDefinition meshDefinition = new MeshDefinition();
            PartDefinition root = meshDefinition.m_171576_();

            // Built parts are stored here by bone name, so each bone is added once even when it is
            // reached both as a loop key and as some child's parent.
            Map<String, PartDefinition> builtBones = new HashMap<>();

            // Build root bones and parented bones recursively.
            for (String name : bones.keySet()) {
                // Loop order does not decide nesting: buildBone builds a missing parent first, so
                // a child listed before its parent still ends up under it.
                buildBone(name, bones, builtBones, root, textureWidth, textureHeight);
            }

            return LayerDefinition.m_171565_(meshDefinition, textureWidth, textureHeight);
        } catch (Exception exception) {
            // Any Exception thrown while parsing or building is logged with its stack trace and
            // replaced by the fallback layer; the caller never receives it.
            LOGGER.error("Failed loading Bedrock geometry: {}", geometryLocation, exception);
            return createFallbackLayer(defaultTextureWidth, defaultTextureHeight);
        }
    }

    /**
     * Returns the part for a bone, creating it, and its parent chain first, when needed. A bone
     * whose parent name is null or not among the parsed bones is attached to the mesh root with an
     * absolute pose; otherwise it gets a pose relative to its parent's pivot. Cubes are added only
     * when the part is first created, because later calls return the stored part early.
     */
    private static PartDefinition buildBone(String name,
                                            Map<String, BoneData> bones,
                                            Map<String, PartDefinition> builtBones,
                                            PartDefinition root,
                                            int textureWidth,
                                            int textureHeight) {
        PartDefinition existing = builtBones.get(name);
        if (existing != null) {
            return existing;
        }

        BoneData bone = bones.get(name);
        if (bone == null) {
            return root;
        }

        PartDefinition parentPart = root;
        if (bone.parentName != null && bones.containsKey(bone.parentName)) {
            parentPart = buildBone(bone.parentName, bones, builtBones, root, textureWidth, textureHeight);
        }

        // The same parent test as above picks the pose, so a bone placed under the root always
        // gets an absolute pose and a nested bone a relative one.
        PartDefinition bonePart = parentPart.m_171599_(
                bone.name,
                CubeListBuilder.m_171558_(),
                bone.parentName != null && bones.containsKey(bone.parentName)
                        ? relativeBedrockPose(bone, bones.get(bone.parentName))
                        : bedrockPose(bone.pivotX, bone.pivotY, bone.pivotZ, bone.rotationX, bone.rotationY, bone.rotationZ)
        );
        builtBones.put(name, bonePart);

        // The index restarts at 0 for each bone, so cube part names repeat across bones but never
        // within one bone.
        int cubeIndex = 0;
        for (CubeData cube : bone.cubes) {
            // The bone's absolute pivot is passed so addCube can express each cube's pivot
            // relative to it.
            addCube(bonePart, cubeIndex++, bone.pivotX, bone.pivotY, bone.pivotZ, cube, textureWidth, textureHeight);
        }

        return bonePart;
    }

    /**
     * Gives a child's pivot as an offset from its parent's pivot, with X and Y negated as in
     * bedrockPose and Z kept. Example: parent pivot (0, 24, 0) and child pivot (4, 20, 2) give (0
     * - 4, 24 - 20, 2 - 0) = (-4, 4, 2), which equals the child's absolute bedrockPose offset (-4,
     * 4, 2) minus the parent's (0, 0, 0). The rotation is the bone's own and is not combined with
     * the parent's.
     */
    private static PartPose relativeBedrockPose(BoneData bone, BoneData parent) {
        return PartPose.m_171423_(
                parent.pivotX - bone.pivotX,
                parent.pivotY - bone.pivotY,
                bone.pivotZ - parent.pivotZ,
                radX(bone.rotationX),
                radY(bone.rotationY),
                radZ(bone.rotationZ)
        );
    }

    /**
     * Adds one cube as a separate child part of its bone, so the cube can carry its own pivot and
     * rotation. The part sits at the cube pivot measured from the bone pivot, and the box is
     * placed relative to that cube pivot. When the cube pivot defaults to the bone pivot, all
     * three offsets are zero.
     */
    private static void addCube(PartDefinition parent,
                                int cubeIndex,
                                float bonePivotX,
                                float bonePivotY,
                                float bonePivotZ,
                                CubeData cube,
                                int textureWidth,
                                int textureHeight) {
        // Vanilla part local coordinates are converted from Bedrock's root-space pivots and origins.
        float offsetX = bonePivotX - cube.pivotX;
        float offsetY = -(cube.pivotY - bonePivotY);
        float offsetZ = cube.pivotZ - bonePivotZ;

        // Flip X and Y around the cube pivot into vanilla's orientation.
        float boxX = -(cube.originX + cube.sizeX) + cube.pivotX;
        // Example: origin (-4, 12, -2), size (8, 12, 4) and pivot (0, 24, 0) give a box corner of
        // (-(-4 + 8) + 0, -(12 + 12) + 24, -2 - 0) = (-4, 0, -2).
        float boxY = -(cube.originY + cube.sizeY) + cube.pivotY;
        // Z is not flipped, so its origin is only shifted to be relative to the pivot.
        float boxZ = cube.originZ - cube.pivotZ;

        // Out-of-range UV values are wrapped into the texture size; see wrapUv.
        int uvU = wrapUv(cube.uvU, textureWidth);
        int uvV = wrapUv(cube.uvV, textureHeight);

        // cube.mirror is set on the builder before the box is added, and inflate becomes the box's
        // CubeDeformation, where 0 leaves the size unchanged.
        CubeListBuilder cubeBuilder = CubeListBuilder.m_171558_()
            .m_171555_(cube.mirror)
            .m_171514_(uvU, uvV)
                .m_171488_(
                        boxX,
                        boxY,
                        boxZ,
                        cube.sizeX,
                        cube.sizeY,
                        cube.sizeZ,
                        new CubeDeformation(cube.inflate)
                );

        // Cube rotation follows the same sign rules as bone rotation.
        parent.m_171599_(
                "cube_" + cubeIndex,
                cubeBuilder,
                PartPose.m_171423_(
                        offsetX,
                        offsetY,
                        offsetZ,
                        radX(cube.rotationX),
                        radY(cube.rotationY),
                        radZ(cube.rotationZ)
                )
        );
    }

    /**
     * Converts the bones array into records keyed by name, in JSON order. Entries that are not
     * objects, and bones whose name is missing, unreadable as a string or blank, are skipped. A
     * later bone with a name already seen replaces the earlier record but keeps the first one's
     * position in the map.
     */
    private static Map<String, BoneData> parseBones(JsonArray bonesArray) {
        Map<String, BoneData> bones = new LinkedHashMap<>();
        if (bonesArray == null) {
            return bones;
        }

        for (JsonElement element : bonesArray) {
            if (!element.isJsonObject()) {
                continue;
            }

            JsonObject boneObject = element.getAsJsonObject();
            String name = getString(boneObject, "name", "");
            if (name.isBlank()) {
                continue;
            }

            float[] pivot = getVec3(boneObject, "pivot", new float[]{0.0f, 0.0f, 0.0f});
            float[] rotation = getVec3(boneObject, "rotation", new float[]{0.0f, 0.0f, 0.0f});
            // parent stays null when absent, and buildBone then treats the bone as a root bone.
            String parentName = getString(boneObject, "parent", null);

            List<CubeData> cubes = new ArrayList<>();
            JsonArray cubeArray = getArray(boneObject, "cubes");
            if (cubeArray != null) {
                for (JsonElement cubeElement : cubeArray) {
                    if (!cubeElement.isJsonObject()) {
                        continue;
                    }

                    JsonObject cubeObject = cubeElement.getAsJsonObject();
                    // origin and size have no defaults: a cube lacking either, or having fewer
                    // than three numbers in either, is dropped.
                    float[] origin = getVec3(cubeObject, "origin", null);
                    float[] size = getVec3(cubeObject, "size", null);
                    if (origin == null || size == null) {
                        continue;
                    }

                    // A cube without its own pivot takes the bone pivot, which makes its part
                    // offset zero in addCube.
                    float[] cubePivot = getVec3(cubeObject, "pivot", pivot);
                    float[] cubeRotation = getVec3(cubeObject, "rotation", new float[]{0.0f, 0.0f, 0.0f});
                    int[] uv = getUv(cubeObject);
                    boolean mirror = getBoolean(cubeObject, "mirror", false);
                    float inflate = getFloat(cubeObject, "inflate", 0.0f);

                    cubes.add(new CubeData(
                            origin[0], origin[1], origin[2],
                            size[0], size[1], size[2],
                            cubePivot[0], cubePivot[1], cubePivot[2],
                            cubeRotation[0], cubeRotation[1], cubeRotation[2],
                            uv[0], uv[1],
                            mirror,
                            inflate
                    ));
                }
            }

            bones.put(name, new BoneData(
                    name,
                    parentName,
                    pivot[0], pivot[1], pivot[2],
                    rotation[0], rotation[1], rotation[2],
                    cubes
            ));
        }

        return bones;
    }

    /**
     * Builds a fixed substitute mesh: an 8×16×4 body box with an 8×8×8 head as its child, plus two
     * empty parts named hand and asi, so the layer still contains parts with those names. The
     * texture size passed in is used unchanged.
     */
    private static LayerDefinition createFallbackLayer(int textureWidth, int textureHeight) {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();

        PartDefinition body = root.m_171599_(
                "body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-4.0f, -24.0f, -2.0f, 8.0f, 16.0f, 4.0f),
                PartPose.m_171419_(0.0f, 24.0f, 0.0f)
        );

        // head is a child of body, and its -24 offset cancels body's 24, so the head pivot sits at
        // 0 in root space.
        body.m_171599_(
                "head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 20)
                        .m_171481_(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f),
                PartPose.m_171419_(0.0f, -24.0f, 0.0f)
        );

        root.m_171599_("hand", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("asi", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshDefinition, textureWidth, textureHeight);
    }

    /**
     * Gives the absolute pose of a bone attached to the root: X negated, Y measured from 24 and
     * flipped, Z kept. Example: pivot (2, 10, 3) gives the offset (-2, 14, 3).
     */
    private static PartPose bedrockPose(float pivotX,
                                        float pivotY,
                                        float pivotZ,
                                        float rotationX,
                                        float rotationY,
                                        float rotationZ) {
        return PartPose.m_171423_(
                -pivotX,
                24.0f - pivotY,
                pivotZ,
                radX(rotationX),
                radY(rotationY),
                radZ(rotationZ)
        );
    }

    /**
     * Example: -30 degrees gives about 0.5236 radians.
     */
    private static float radX(float degrees) {
        return (float) Math.toRadians(-degrees);
    }

    private static float radY(float degrees) {
        // X and Y rotations change sign with the flipped X and Y axes; Z keeps Bedrock's sign.
        // Example: 90 degrees here gives about -1.5708.
        return (float) Math.toRadians(-degrees);
    }

    /**
     * Example: 45 degrees stays positive, about 0.7854 radians.
     */
    private static float radZ(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * Wraps a UV coordinate into 0 to size - 1, and leaves it untouched when size is zero or
     * negative. Java's % keeps the sign of the left operand, hence the correction: -5 with size 64
     * gives -5 and then 59, while 70 gives 6.
     */
    private static int wrapUv(int uv, int size) {
        if (size <= 0) {
            return uv;
        }
        int wrapped = uv % size;
        return wrapped < 0 ? wrapped + size : wrapped;
    }

    /**
     * Returns null, and never throws, for a null object, an absent key or a value of another JSON
     * type, which lets callers chain lookups without checks.
     */
    private static JsonObject getObject(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonObject()) {
            return null;
        }
        return object.getAsJsonObject(key);
    }

    /**
     * Same null rules as getObject, applied to arrays.
     */
    private static JsonArray getArray(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonArray()) {
            return null;
        }
        return object.getAsJsonArray(key);
    }

    /**
     * Each scalar getter returns the fallback for a null object, an absent key or any exception
     * during conversion, so one bad field never stops the whole load.
     */
    private static String getString(JsonObject object, String key, String fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsString();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static int getInt(JsonObject object, String key, int fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static float getFloat(JsonObject object, String key, float fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsFloat();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Reads the first three elements as floats and ignores any extras; a shorter array or an
     * unreadable element returns the fallback array object itself, not a copy.
     */
    private static float[] getVec3(JsonObject object, String key, float[] fallback) {
        JsonArray array = getArray(object, key);
        if (array == null || array.size() < 3) {
            return fallback;
        }

        try {
            return new float[]{
                    array.get(0).getAsFloat(),
                    array.get(1).getAsFloat(),
                    array.get(2).getAsFloat()
            };
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Returns a single texture offset for the whole cube. The array form [u, v] is tried first;
     * otherwise the per-face object is searched in the fixed order north, south, west, east, up,
     * down, and the first face with a readable uv pair is used. Example: {"south": {"uv": [8, 0]}}
     * with no north entry gives (8, 0).
     */
    private static int[] getUv(JsonObject cubeObject) {
        JsonElement uvElement = cubeObject.get("uv");

        if (uvElement != null && uvElement.isJsonArray()) {
            JsonArray uvArray = uvElement.getAsJsonArray();
            if (uvArray.size() >= 2) {
                try {
                    return new int[]{
                            uvArray.get(0).getAsInt(),
                            uvArray.get(1).getAsInt()
                    };
                } catch (Exception ignored) {
                    // Keep fallback below.
                }
            }
        }

        // An array whose entries fail to parse is not an object either, so it drops straight to
        // (0, 0).
        if (uvElement != null && uvElement.isJsonObject()) {
            JsonObject uvObject = uvElement.getAsJsonObject();
            String[] faces = new String[]{"north", "south", "west", "east", "up", "down"};
            for (String face : faces) {
                JsonElement faceElement = uvObject.get(face);
                if (faceElement == null || !faceElement.isJsonObject()) {
                    continue;
                }

                JsonObject faceObject = faceElement.getAsJsonObject();
                JsonElement faceUv = faceObject.get("uv");
                if (faceUv == null || !faceUv.isJsonArray()) {
                    continue;
                }

                JsonArray uvArray = faceUv.getAsJsonArray();
                if (uvArray.size() >= 2) {
                    try {
                        return new int[]{
                                uvArray.get(0).getAsInt(),
                                uvArray.get(1).getAsInt()
                        };
                    } catch (Exception ignored) {
                        // Try other faces.
                    }
                }
            }
        }

        // If neither array nor face-object gives a usable uv, keep deterministic zero.
        return new int[]{0, 0};
    }

    /**
     * Pivot is in Bedrock root-space units and rotation in degrees; both are converted only when
     * parts are built.
     */
    private record BoneData(
            String name,
            String parentName,
            float pivotX,
            float pivotY,
            float pivotZ,
            float rotationX,
            float rotationY,
            float rotationZ,
            List<CubeData> cubes
    ) {
    }

    /**
     * Origin, size and pivot are Bedrock root-space values; uvU and uvV are stored before
     * wrapping, and rotation is in degrees.
     */
    private record CubeData(
            float originX,
            float originY,
            float originZ,
            float sizeX,
            float sizeY,
            float sizeZ,
            float pivotX,
            float pivotY,
            float pivotZ,
            float rotationX,
            float rotationY,
            float rotationZ,
            int uvU,
            int uvV,
            boolean mirror,
            float inflate
    ) {
    }
}
