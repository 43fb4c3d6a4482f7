// Stand-in for Minecraft's DrawContext: paints into an ARGB image. Every draw goes through the
// JOML pose and the scissor stack; item icons are coloured placeholders, textures come from the
// classpath at assets/<namespace>/<path>.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private static final Map<class_2960, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
    }

    public int method_51421() { return image.getWidth(); }

    public int method_51443() { return image.getHeight(); }

    public Matrix3x2fStack method_51448() { return pose; }

    private Graphics2D prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        g.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        prepare().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare().setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        prepare();
        Rectangle r = g.getTransform().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds();
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void method_44380() { scissors.pop(); }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            int rgb = (color >> 2) & 0x3F3F3F;
            renderer.draw(prepare(), text, x + 1, y + 1, color & 0xFF000000 | rgb);
        }
        renderer.draw(prepare(), text, x, y, color);
    }

    /** A placeholder icon: a square coloured from the item id, with the id's first letter. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        String id = stack.method_7909().toString();
        int color = 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x404040;
        method_25294(x + 1, y + 1, x + 15, y + 15, stack.method_7942() ? 0xFFB070FF : 0xFF101010);
        method_25294(x + 2, y + 2, x + 14, y + 14, color);
        String letter = id.substring(id.indexOf(':') + 1, id.indexOf(':') + 2).toUpperCase();
        method_51439(class_310.method_1551().field_1772, class_2561.method_43470(letter), x + 5, y + 4, 0xFFFFFFFF, true);
    }

    /** The stack count (over 1) and, for a damaged item, its durability bar. */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        if (stack.method_7947() > 1) {
            class_2561 count = class_2561.method_43470(String.valueOf(stack.method_7947()));
            method_51439(renderer, count, x + 17 - renderer.method_27525(count), y + 9, 0xFFFFFFFF, true);
        }
        // Minecraft also shades the slot of an item on cooldown here; this stub draws no cooldown
        // overlay.
        if (stack.method_7963() && stack.method_7919() > 0) {
            float left = 1f - (float) stack.method_7919() / stack.method_7936();
            method_25294(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            method_25294(x + 2, y + 13, x + 2 + Math.round(13 * left), y + 14, Color.HSBtoRGB(left / 3f, 1f, 1f));
        }
    }

    /** Draws a width x height region at u, v of a texture that is textureWidth x textureHeight. */
    public void method_25290(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // The pipeline argument is ignored in this stub, whereas in Minecraft it picks the shader
        // and blending the texture is drawn with.
        BufferedImage texture = TEXTURES.computeIfAbsent(id, class_332::load);
        // A missing texture draws nothing here, where Minecraft draws its purple-and-black
        // missing-texture pattern instead.
        if (texture == null) return;
        float sx = (float) texture.getWidth() / textureWidth, sy = (float) texture.getHeight() / textureHeight;
        prepare().drawImage(texture, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    private static BufferedImage load(class_2960 id) {
        String path = "/assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = class_332.class.getResourceAsStream(path)) {
            if (in != null) return ImageIO.read(in);
            System.err.println("[TEXTURE] missing " + path);
        } catch (IOException e) {
            System.err.println("[TEXTURE] unreadable " + path + ": " + e.getMessage());
        }
        return null;
    }
}
