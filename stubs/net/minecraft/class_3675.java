// Stand-in for Minecraft's InputUtil: keys (keyboard or mouse, by GLFW code) and their names.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3675 {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        String[] named = {"32 Space", "256 Escape", "257 Enter", "258 Tab", "259 Backspace", "260 Insert",
            "261 Delete", "262 Right", "263 Left", "264 Down", "265 Up", "266 Page Up", "267 Page Down",
            "268 Home", "269 End", "280 Caps Lock", "281 Scroll Lock", "282 Num Lock", "283 Print Screen",
            "284 Pause", "340 Left Shift", "341 Left Control", "342 Left Alt", "343 Left Win",
            "344 Right Shift", "345 Right Control", "346 Right Alt", "347 Right Win", "348 Menu",
            "39 '", "44 ,", "45 -", "46 .", "47 /", "59 ;", "61 =", "91 [", "92 \\", "93 ]", "96 `"};
        for (String s : named) {
            int space = s.indexOf(' ');
            KEY_NAMES.put(Integer.parseInt(s.substring(0, space)), s.substring(space + 1));
        }
        for (int c = '0'; c <= '9'; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int c = 'A'; c <= 'Z'; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int f = 1; f <= 25; f++) KEY_NAMES.put(289 + f, "F" + f);
        for (int k = 0; k <= 9; k++) KEY_NAMES.put(320 + k, "Keypad " + k);
    }

    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {}

    /** The key an options.txt name such as key.keyboard.right.shift or key.mouse.left stands for. */
    public static class_306 method_1440(String translationKey) {
        for (class_307 type : class_307.values()) {
            for (int code = -1; code <= 348; code++) {
                if (type.method_1447(code).method_1441().equals(translationKey)) return type.method_1447(code);
            }
        }
        return field_16237;
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String name;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
            if (code == -1) name = "Not Bound";
            else if (type == class_307.field_1672) {
                name = code == 0 ? "Left Button" : code == 1 ? "Right Button" : code == 2 ? "Middle Button" : "Button " + (code + 1);
            } else name = KEY_NAMES.getOrDefault(code, "Key " + code);
        }

        public class_307 method_1442() { return type; }

        public int method_1444() { return code; }

        public class_2561 method_27445() { return class_2561.method_43470(name); }

        /** The name options.txt stores, e.g. key.keyboard.right.shift. */
        public String method_1441() {
            // Minecraft stores key.mouse.left, key.mouse.4 and key.keyboard.apostrophe for these
            // keys, but this stub gives key.mouse.left.button, key.mouse.button.4 and
            // key.keyboard.' from its English names. So method_1440 finds no match for Minecraft's
            // names for mouse buttons or punctuation keys and returns the unbound key.
            String word = code == -1 ? "unknown" : name.toLowerCase().replace(' ', '.');
            return (type == class_307.field_1672 ? "key.mouse." : "key.keyboard.") + word;
        }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;

        private final Map<Integer, class_306> keys = new HashMap<>();

        public class_306 method_1447(int code) {
            class_306 key = keys.get(code);
            if (key == null) keys.put(code, key = new class_306(this, code));
            return key;
        }
    }
}
