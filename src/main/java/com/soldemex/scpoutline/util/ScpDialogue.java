/*
 * Matches chat text against fixed English and Japanese keyword lists: normalize prepares the text,
 * matches tests one keyword, and isStop and topic scan their lists through matches. Callers are
 * expected to pass normalized text, since matches does no case or width folding itself.
 */
package com.soldemex.scpoutline.util;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ScpDialogue {
    private ScpDialogue() {
    }

    /**
     * NFKC folds compatibility forms such as full-width letters; then lowercasing, curly-quote
     * replacement and whitespace collapsing turn "  Don’t   ATTACK " into "don't attack".
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT)
                .replace('’', '\'')
                .replace('‘', '\'')
                .replaceAll("\\s+", " ")
                .trim();
    }

    public static boolean matches(String text, String keyword) {
        // Keywords made only of lowercase ASCII letters, digits, spaces and hyphens must stand
        // alone: "hi" matches "hi there" but not "this". Others, such as Japanese keywords or
        // "don't attack" with its apostrophe, match as plain substrings.
        if (keyword.matches("[a-z0-9 -]+")) {
            return Pattern.compile("(?<![a-z0-9])" + Pattern.quote(keyword) + "(?![a-z0-9])")
                    .matcher(text)
                    .find();
        }
        return text.contains(keyword);
    }

    public static boolean isStop(String text) {
        for (String word : new String[]{
                "攻撃するな", "攻撃しないで", "殺すな", "殺さないで", "撃つな", "やめて", "やめろ",
                "止まれ", "戦闘中止", "待機", "ついてこないで", "守らないで",
                "don't attack", "do not attack", "don't kill", "do not kill", "hold fire", "stand down", "stop"
        }) {
            if (matches(text, word)) {
                return true;
            }
        }
        return false;
    }

    public static String topic(String text) {
        String[][] topics = {
                {"greeting", "こんにちは", "こんばんは", "やあ", "hello", "hi"},
                {"identity", "誰", "何者", "名前", "who are you", "your name"},
                {"origin", "出身", "どこから", "起源", "origin", "where are you from"},
                {"escape", "脱出", "出口", "逃げ", "escape", "exit"},
                {"mask", "マスク", "仮面", "外せ", "mask", "take it off"},
                {"containment", "収容", "財団", "foundation", "containment"},
                {"ability", "能力", "できること", "何ができる", "ability", "abilities"},
                {"status", "状況", "調子", "状態", "status", "report"},
                {"trust", "信頼", "信用", "裏切", "trust", "betray"},
                {"thanks", "ありがとう", "助かった", "thank you", "thanks"},
                {"apology", "ごめん", "すまない", "謝", "sorry", "apologize"},
                {"farewell", "さようなら", "またね", "bye", "goodbye"},
                {"followup", "それで", "続けて", "もっと", "なぜ", "どうして", "tell me more", "why", "continue"}
        };
        // The first row with a matching keyword wins, in table order, so "hello, who are you"
        // gives greeting. Element 0 of each row is the label and is never matched, and text with
        // no match gives an empty string.
        for (String[] entry : topics) {
            for (int i = 1; i < entry.length; i++) {
                if (matches(text, entry[i])) {
                    return entry[0];
                }
            }
        }
        return "";
    }
}
