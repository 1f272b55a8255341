// Stand-in for the game's Component interface: chat text (contents + style + siblings); getString renders it plainly (no language files).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;

public interface Component {
    ComponentContents m_214077_();   // getContents
    Style m_7383_();                 // getStyle
    List<Component> m_7360_();       // getSiblings

    // getString: this piece then every sibling
    default String getString() {
        // Uses each contents' text(); the game renders through the loaded language, so translation
        // keys resolve there.
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component s : m_7360_()) b.append(s.getString());
        return b.toString();
    }
    // getString(maxLength)
    default String m_130668_(int max) {
        String s = getString();
        return s.length() > max ? s.substring(0, max) : s;
    }
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }   // plainCopy
    default MutableComponent m_6881_() {                                                    // copy
        MutableComponent c = new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
        return c;
    }
    default net.minecraft.util.FormattedCharSequence m_7532_() {                            // getVisualOrderText
        // Applies the root style to the whole string; the game keeps each sibling's own style in
        // the visual order.
        return net.minecraft.util.FormattedCharSequence.m_13714_(getString(), m_7383_());
    }
    /**
     * Ignores the style argument and returns this unsplit; the game flattens into one component
     * per piece with merged styles.
     */
    default List<Component> m_178405_(Style style) { return List.of(this); }               // toFlatList (not split)

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }   // literal
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, TranslatableContents.f_237494_)); }   // translatable
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }   // translatable(key, args)
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, TranslatableContents.f_237494_)); }   // translatableWithFallback
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }   // empty
    static Component m_130674_(String text) { return text != null ? m_237113_(text) : m_237119_(); }          // nullToEmpty

    // JSON form of components, as the game writes them (text/translate/with/color/flags/extra)
    class Serializer {
        public static String m_130703_(Component c) { return m_130716_(c).toString(); }   // toJson

        public static JsonElement m_130716_(Component c) {                                 // toJsonTree
            JsonObject o = new JsonObject();
            ComponentContents contents = c.m_214077_();
            if (contents instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_264577_() != null) o.addProperty("fallback", t.m_264577_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    // Numbers and booleans stay JSON numbers and booleans here; the game writes
                    // every non-component argument as a string.
                    for (Object arg : t.m_237523_()) {
                        if (arg instanceof Component ac) with.add(m_130716_(ac));
                        else if (arg instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (arg instanceof Boolean bo) with.add(new JsonPrimitive(bo));
                        else with.add(new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                // Every non-translatable contents becomes a text field, unlike the game's keybind,
                // score, selector and nbt forms.
                o.addProperty("text", contents.text());
            }
            Style s = c.m_7383_();
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131274_());
            if (s.rawBold() != null) o.addProperty("bold", s.rawBold());
            if (s.rawItalic() != null) o.addProperty("italic", s.rawItalic());
            if (s.rawUnderlined() != null) o.addProperty("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) o.addProperty("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) o.addProperty("obfuscated", s.rawObfuscated());
            if (s.m_131179_() != null) o.addProperty("insertion", s.m_131179_());
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(m_130716_(sib));
                o.add("extra", extra);
            }
            return o;
        }

        public static MutableComponent m_130701_(String json) {      // fromJson
            if (json == null) return null;
            return m_130691_(JsonParser.parseString(json));
        }
        /**
         * Same strict parse as fromJson; the game's version reads with a lenient JSON reader.
         */
        public static MutableComponent m_130714_(String json) { return m_130701_(json); }   // fromJsonLenient

        public static MutableComponent m_130691_(JsonElement e) {    // fromJson(JsonElement)
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = m_130691_(part);
                    if (out == null) out = c; else out.m_7220_(c);
                }
                return out == null ? m_237119_() : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                c = m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                Object[] args = TranslatableContents.f_237494_;
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        if (a.isJsonPrimitive()) {
                            JsonPrimitive p = a.getAsJsonPrimitive();
                            args[i] = p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
                        } else {
                            args[i] = m_130691_(a);
                        }
                    }
                }
                c = MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
            } else {
                // An object without text or translate gives an empty component here; the game
                // throws JsonParseException.
                c = m_237119_();
            }
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.m_131148_(TextColor.m_131268_(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.m_131138_(o.get("insertion").getAsString());
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(m_130691_(x));
            return c;
        }
    }
}
