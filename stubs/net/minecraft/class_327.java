// Stand-in for Minecraft's TextRenderer: draws text with a sans-serif AWT font, 9 px a line, and
// measures it with the same font. A text's font id is resolved through the font definitions in
// assets/<namespace>/font/; every definition here ends at minecraft:default.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_327 {
    public final int field_2000 = 9;
    private static final class_2960 DEFAULT = class_2960.method_60654("default");
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private final FontMetrics metrics;
    private final Set<class_2960> resolved = new HashSet<>();

    public class_327() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(font);
        g.dispose();
    }

    public int method_27525(class_2561 text) {
        resolve(text.font());
        return metrics.stringWidth(text.getString());
    }

    /** Draws a text with its top-left corner at x, y. */
    void draw(Graphics2D g, class_2561 text, int x, int y, int argb) {
        resolve(text.font());
        g.setFont(font);
        g.setColor(new Color(argb, true));
        g.drawString(text.getString(), x, y + 8 - metrics.getDescent() + 1);
    }

    /** Follows a font id's reference providers to minecraft:default; warns once when it cannot. */
    private void resolve(class_2960 id) {
        if (id == null || resolved.contains(id)) return;
        resolved.add(id);
        class_2960 at = id;
        for (int depth = 0; at != null && !at.equals(DEFAULT) && depth < 8; depth++) at = reference(at);
        if (!DEFAULT.equals(at)) System.err.println("[FONT] no definition leads from " + id + " to minecraft:default");
    }

    private static class_2960 reference(class_2960 id) {
        String path = "/assets/" + id.method_12836() + "/font/" + id.method_12832() + ".json";
        try (InputStream in = class_327.class.getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject def = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement p : def.getAsJsonArray("providers")) {
                JsonObject provider = p.getAsJsonObject();
                if ("reference".equals(provider.get("type").getAsString())) {
                    return class_2960.method_60654(provider.get("id").getAsString());
                }
            }
        } catch (Exception e) {
            System.err.println("[FONT] unreadable " + path + ": " + e.getMessage());
        }
        return null;
    }
}
