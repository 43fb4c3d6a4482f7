/*
 * Draws and drives an animated, draggable settings menu: a sidebar of module categories and
 * general pages beside a content area. The content area shows an overview, key bindings, a
 * searchable module list, or one module's option rows. Each build (method_25426) empties and
 * refills four lists: invisible ghost buttons that take the clicks, scrolling painters, fixed
 * header painters and slider hit rows. All of these are kept relative to the panel corner, so
 * moving the panel only changes offsets. Each render call advances the frame time, scroll and
 * entrance animations, polls GLFW for header drags and slider drags, moves the ghosts, then paints
 * the chrome, the page header, the fixed painters and the clipped, scrolled painters. Page changes
 * go through the open* methods, which reset scroll and page animation before calling method_41843.
 * The static last* fields carry the chosen page and the menu position over to the next instance.
 */
package dev.galdedex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/** One menu: a sidebar with the module categories on top and the GENERAL pages
 *  (Overview / Chunk Map / Settings) underneath; the selected page opens beside it. */
public final class GaldeDexScreen extends class_437 {

    /**
     * Area picks which build and draw routine runs: GENERAL defers to GPage, LIST shows the
     * filtered modules of cat, and OPTIONS shows the rows of mod. Both method_25426 and drawArea
     * switch on these values without a default, so a value with no case simply builds and draws
     * nothing.
     */
    private enum Area { GENERAL, LIST, OPTIONS }
    private enum GPage { OVERVIEW, MAP, SETTINGS }

    /** Sidebar rows. */
    private interface NavRow {}
    /**
     * Sidebar entries. Headers only draw a caption and get no button, categories open the LIST
     * area, and general rows open a GENERAL page. Their position in NAV_ROWS is also their index
     * into NAV_RY.
     */
    private record NavHeader(String label) implements NavRow {}
    private record NavCat(Modules.Cat cat, Icon icon) implements NavRow {}
    private record NavGeneral(GPage page, String label, Icon icon) implements NavRow {}

    /** Tiny vector glyph kinds drawn in the sidebar. */
    private enum Icon { SCOUT, CHUNK, RENDER, PLAYER, CAMERA, HUD, OVERVIEW, MAP, SETTINGS }

    /** Deferred drawing of one piece of page content; ox is the entrance slide offset. */
    private interface Painter {
        void paint(class_332 g, int mx, int my, int ox);
    }

    /**
     * Texture drawn inside the 32 px icon panel in the header by drawChrome, 3 px in from its
     * corner at 26 px square.
     */
    private static final class_2960 ICON = class_2960.method_60655("donut_scout", "icon.png");

    // ===================== Layout (all unscaled screen pixels) =====================
    private static final int GUTTER = 12;            // panel edge -> sidebar
    /**
     * Sidebar geometry feeds several derived positions. Content x (ix) starts GUTTER + SIDEBAR_W +
     * 16 = 180 px right of panelX. The content clip and the scroll fades start at GUTTER +
     * SIDEBAR_W + 4 = 168 px.
     */
    private static final int SIDEBAR_W = 152;
    private static final int NAV_X = 20;             // sidebar item x offset
    private static final int NAV_ITEM_W = 136;
    private static final int NAV_H = 24;
    private static final int ROW_H = 28;             // a module row on the list page
    private static final int ROW_PITCH = 32;         // y advance per option row (incl. gap)
    /**
     * Slider rows are taller than ROW_H because the track sits 33 px below the row top, under the
     * label and description. paintSliderRow and handleSliders both use that 33 px offset. Both
     * pitches leave a 4 px gap between rows.
     */
    private static final int SLIDER_H = 44;          // a slider row on the options page
    private static final int SLIDER_PITCH = 48;
    private static final int CONTENT_TOP = 40;       // option rows start this far below iy
    /** Rows of coordinates drawn next to a detector's chunk grid. */
    private static final int CHUNKVIEW_ROWS = 4;
    /** Minimum width of the slider value box, so the bars of every slider line up. */
    private static final int VALUE_BOX_W = 56;

    // ===================== Animation state =====================
    private static final float HOVER = 5.5f;
    /**
     * Instance page state starts from the static last* values, so a new menu reopens on the page
     * and module used last. The module is looked up again by its id through Modules.byId.
     */
    private Area area = lastArea;
    private GPage gpage = lastGPage;
    private Modules.Cat cat = lastCat;
    private Modules.Mod mod = lastModId == null ? null : Modules.byId(lastModId);

    /**
     * Static memory of the last page, shared by every instance and written by each open* method.
     * The module is remembered only as an id string.
     */
    private static Area lastArea = Area.GENERAL;
    private static GPage lastGPage = GPage.OVERVIEW;
    private static Modules.Cat lastCat = Modules.Cat.SCOUT;
    private static String lastModId = null;
    /** Integer.MIN_VALUE means "center on open". */
    private static int menuX = Integer.MIN_VALUE;
    /**
     * Menu position in screen pixels. It is loaded from the menu.x and menu.y config keys on build
     * while still unset, moved while dragging, and written back on release. layout clamps it every
     * time, so a stored position far off screen still leaves part of the panel on screen.
     */
    private static int menuY = Integer.MIN_VALUE;

    /**
     * A click target plus its offset from the panel corner. scrolls marks content buttons: the
     * render pass shifts these up by the scroll amount and hides them outside the content view.
     */
    private record Ghost(class_4185 button, int rx, int ry, boolean scrolls) {} // rx,ry relative to panelX/Y
    private final List<Ghost> ghosts = new ArrayList<>();
    /**
     * Scrolling content painters are drawn inside the content clip and translated up by the
     * current scroll; fixedPainters get neither treatment.
     */
    private final List<Painter> painters = new ArrayList<>();
    /** Header painters that do NOT scroll with the content. */
    private final List<Painter> fixedPainters = new ArrayList<>();
    /**
     * Reset to 0 on each build and raised only through endContent; maxScroll derives the scroll
     * range from it.
     */
    private int contentEnd = 0;      // bottom of the last registered content row (panel-relative)
    private float scroll = 0f, scrollTarget = 0f;
    /**
     * Id of the bind being captured: a module id, or vk:N for the N-th entry of vanillaKeys().
     * While it is non-null, method_25404 and method_25402 send key and mouse input to
     * finishListening instead of the page.
     */
    private String listening = null;
    /**
     * Wall-clock milliseconds until which swallowsMenuKey and method_25400 keep swallowing input
     * after a capture ends. This stops the key that set a bind from also acting on the menu.
     */
    private long swallowUntil = 0L;
    /**
     * Track hit area of one slider. rx is the track's left edge (row x + 12) relative to panelX,
     * ry is the row top relative to panelY before scrolling, and rw is the track width.
     */
    private record SliderRow(Modules.Option opt, int rx, int ry, int rw) {}
    private final List<SliderRow> sliders = new ArrayList<>();
    /**
     * Every animated scalar, keyed by a prefix plus an id: h: hover, s:/sw: switches, ry:/ap: row
     * slide and fade, sl: slider fill, flash: dropdowns, n: tile counters. The build does not
     * clear this map, so animations carry on across rebuilds of the same instance.
     */
    private final Map<String, Float> anims = new HashMap<>();
    /** Spring values for anything that must OVERSHOOT its target - the ON knob,
     *  which is what gives a toggle its snappy springy feel. */
    private final Map<String, Float> springPos = new HashMap<>(), springVel = new HashMap<>();
    /**
     * Last value seen for each dropdown id. paintDropdownRow uses it to notice a change and start
     * the flash.
     */
    private final Map<String, Integer> lastDropdownValue = new HashMap<>();
    /**
     * Per-detector chunk grids from ScoutFinder.kindGrid. They are all dropped together once
     * gridStamp is more than 250 ms old.
     */
    private final Map<ScoutFinder.Kind, int[]> gridCache = new EnumMap<>(ScoutFinder.Kind.class);
    private long gridStamp = 0;
    /**
     * dragging stays true from a press on the header strip until release. wasDown is the
     * left-button state of the previous frame, so a drag can start only on the press edge. grabX
     * and grabY hold the cursor's offset inside the panel.
     */
    private boolean dragging = false, wasDown = false;
    private int grabX, grabY;
    /** Id of the slider option currently being dragged (null = none). */
    private String draggingSlider = null;
    private boolean sliderWasDown = false;
    /**
     * Filter text for the LIST area. openCat clears it, method_25400 appends to it and Backspace
     * in method_25404 trims it; backToList leaves it as is.
     */
    private String search = "";

    /**
     * Panel rectangle plus the content origin, all recomputed by layout. ix and iy are the
     * top-left of the page area and iw is its width.
     */
    private int panelX, panelY, panelWidth, panelHeight, ix, iy, iw;
    /**
     * Frame timing shared by every animation. dt is set once per render call and capped at 0.1 s.
     */
    private long lastNanos = System.nanoTime();
    private float dt = 0.016f;
    /**
     * openAnim drives the fade and lift of the whole menu, and pageAnim drives the current page's
     * entrance (each open* method resets it to 0). navY is the sidebar highlight's y, where -1
     * means snap on the first frame.
     */
    private float openAnim = 0f, pageAnim = 0f, navY = -1f;
    private int stagIdx = 0;        // reset on every build; staggers the entrance of painters
    /**
     * closing starts the fade-out requested by method_25419; closeQueued makes sure the screen
     * change is scheduled only once.
     */
    private boolean closing = false, closeQueued = false;

    public GaldeDexScreen() { super(class_2561.method_43470("Galdedex")); }

    /** When true the call site MUST not close this screen on the open-menu key -
     *  listening for a bind, or in the swallow window right after one. */
    boolean swallowsMenuKey() { return listening != null || System.currentTimeMillis() < swallowUntil; }

    // ===================== Build =====================
    @Override
    protected void method_25426() {
        // Rebuilds the page from scratch. The four registries are emptied and stagIdx restarts so
        // the entrance stagger begins again, while anims and the spring maps keep their values.
        painters.clear();
        fixedPainters.clear();
        ghosts.clear();
        sliders.clear();
        stagIdx = 0;
        contentEnd = 0;
        // The saved position is read from config only while menuX is unset; once a drag has set
        // it, the static values win for later builds.
        if (menuX == Integer.MIN_VALUE) {
            menuX = ScoutConfig.num("menu.x", Integer.MIN_VALUE);
            menuY = ScoutConfig.num("menu.y", Integer.MIN_VALUE);
        }
        // layout must run before any ghost or painter is made, because they capture coordinates
        // relative to the panelX and panelY computed there.
        layout();
        // Headers are skipped, so only category and general rows get a button. Each button uses
        // the same NAV_RY offset that drawChrome paints the row at.
        for (int i = 0; i < NAV_ROWS.size(); i++) {
            NavRow r = NAV_ROWS.get(i);
            // Sidebar nav buttons never scroll.
            int ry = panelY + NAV_RY[i];
            if (r instanceof NavCat nc) ghost(panelX + NAV_X, ry, NAV_ITEM_W, NAV_H, () -> openCat(nc.cat()));
            else if (r instanceof NavGeneral ng) ghost(panelX + NAV_X, ry, NAV_ITEM_W, NAV_H, () -> openGeneral(ng.page()));
        }
        // Close button in the top-right corner, at the same spot as the glyph drawn by hoverGlyph.
        // It calls method_25419, which only starts the closing fade.
        ghost(panelX + panelWidth - 36, panelY + 12, 24, 24, this::method_25419);

        // GENERAL with MAP registers nothing here. The map page is drawn entirely by drawMap and
        // has no buttons and no scroll content.
        switch (area) {
            case GENERAL -> {
                switch (gpage) {
                    case OVERVIEW -> buildOverview();
                    case SETTINGS -> buildSettings();
                }
            }
            case LIST -> {
                buildList();
            }
            case OPTIONS -> {
                buildOptions();
            }
        }
        // After a rebuild the content may be shorter than before. The target is clamped into
        // 0..maxScroll, and scroll is capped at the larger of the target and the max, so the
        // render pass eases it back instead of leaving it past the end.
        scrollTarget = Math.max(0, Math.min(scrollTarget, maxScroll()));
        scroll = Math.min(scroll, Math.max(scrollTarget, maxScroll()));
    }

    // ===================== Scrolling =====================
    private int viewTop() { return iy + CONTENT_TOP - 4; }
    /** Keep a little air under the last row so it never touches the panel edge. */
    private int viewBottom() { return panelY + panelHeight - 10; }
    /**
     * Scroll range is how far the last row, plus 8 px of air, reaches below viewBottom, and never
     * negative. Example: panelY 12 and panelHeight 456 give viewBottom 458, so a contentEnd of 500
     * allows 12 + 500 + 8 - 458 = 62 px of scroll.
     */
    private float maxScroll() {
        return Math.max(0, (panelY + contentEnd + 8) - viewBottom());
    }
    /**
     * absY is a screen y at build time, before scrolling. It is stored panel-relative so dragging
     * the menu leaves the range unchanged, and only a larger value replaces the current end.
     */
    private void endContent(int absY) { contentEnd = Math.max(contentEnd, absY - panelY); }

    private void resetScroll() { scroll = 0; scrollTarget = 0; }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel scrolls only when the cursor is over the content column (widened by 8 px on
        // each side) and there is overflow. One notch moves the target 28 px, and scrolling up
        // (positive scrollY) lowers it. Any other wheel event goes on to the parent handler.
        if (inside((int) mouseX, (int) mouseY, ix - 8, viewTop(), iw + 16, viewBottom() - viewTop()) && maxScroll() > 0) {
            scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget - (float) scrollY * 28));
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * NAV_RY is built from this list, and drawChrome and method_25426 both index the two by
     * position, so reordering here moves buttons and drawing together.
     */
    private static final List<NavRow> NAV_ROWS = List.of(
            new NavHeader("MODULES"),
            new NavCat(Modules.Cat.SCOUT, Icon.SCOUT),
            new NavCat(Modules.Cat.CHUNK, Icon.CHUNK),
            new NavCat(Modules.Cat.RENDER, Icon.RENDER),
            new NavCat(Modules.Cat.PLAYER, Icon.PLAYER),
            new NavCat(Modules.Cat.CAMERA, Icon.CAMERA),
            new NavCat(Modules.Cat.HUD, Icon.HUD),
            new NavHeader("GENERAL"),
            new NavGeneral(GPage.OVERVIEW, "Overview", Icon.OVERVIEW),
            new NavGeneral(GPage.MAP, "Chunk Map", Icon.MAP),
            new NavGeneral(GPage.SETTINGS, "Settings", Icon.SETTINGS));
    private static final int[] NAV_RY = buildNavOffsets();
    /**
     * Row tops relative to panelY start at 60. Each header after the first adds a 6 px gap,
     * headers take 16 px and items 26 px (NAV_H plus 2). For the rows above this gives 60, then 76
     * to 206 for the six categories, 238 for GENERAL, and 254, 280 and 306 for its pages.
     */
    private static int[] buildNavOffsets() {
        int[] ry = new int[NAV_ROWS.size()];
        int y = 60;
        for (int i = 0; i < NAV_ROWS.size(); i++) {
            boolean header = NAV_ROWS.get(i) instanceof NavHeader;
            if (header && i > 0) y += 6;
            ry[i] = y;
            y += header ? 16 : 26;
        }
        return ry;
    }

    /** Panel size in multiples of 4, clamped so it fits the screen. */
    private void layout() {
        // Width is the screen width minus 24, clamped to 400..620; height is the screen height
        // minus 24, clamped to 340..480. Both are then rounded down to a multiple of 4 by clearing
        // the low two bits. Example: an 854x480 screen gives 620x456 centred at 117, 12, with ix =
        // panelX + 180 and iw = 424.
        panelWidth = (Math.min(620, Math.max(400, this.field_22789 - 24))) & ~3;
        panelHeight = (Math.min(480, Math.max(340, this.field_22790 - 24))) & ~3;
        int cx = (this.field_22789 - panelWidth) / 2, cy = (this.field_22790 - panelHeight) / 2;
        int x = menuX == Integer.MIN_VALUE ? cx : menuX;
        int y = menuY == Integer.MIN_VALUE ? cy : menuY;
        // The panel may hang off the left by all but 80 px, but its left edge stays at least 80 px
        // inside the right side. Its top stays between 0 and 40 px above the bottom, so part of
        // the header strip is always left to grab.
        panelX = Math.max(-panelWidth + 80, Math.min(this.field_22789 - 80, x));
        panelY = Math.max(0, Math.min(this.field_22790 - 40, y));
        ix = panelX + GUTTER + SIDEBAR_W + 16;
        iy = panelY + 60;
        iw = panelWidth - GUTTER - SIDEBAR_W - 2 * 16;
    }

    /**
     * Each open* method sets both the instance and the static page fields, drops any pending
     * capture, zeroes pageAnim and scroll, then calls method_41843. openCat also clears the search
     * and mod, so the list starts unfiltered.
     */
    private void openCat(Modules.Cat c) {
        area = Area.LIST; lastArea = area;
        cat = c; lastCat = c;
        mod = null;
        search = "";
        pageAnim = 0; listening = null;
        resetScroll();
        method_41843();
    }
    private void openGeneral(GPage page) {
        area = Area.GENERAL; lastArea = area;
        gpage = page; lastGPage = page;
        pageAnim = 0; listening = null;
        resetScroll();
        method_41843();
    }
    /**
     * The module is remembered by id in lastModId, so a later instance resolves it again through
     * Modules.byId.
     */
    private void openMod(Modules.Mod m) {
        area = Area.OPTIONS; lastArea = area;
        mod = m; lastModId = m.id();
        pageAnim = 0; listening = null;
        resetScroll();
        method_41843();
    }
    private void backToList() {
        // cat and search are left untouched, so the list reopens with the same category and
        // filter.
        area = Area.LIST; lastArea = area; pageAnim = 0; listening = null;
        resetScroll();
        method_41843();
    }

    /** Invisible vanilla button that carries the clicks; created fresh on every rebuild. */
    private void ghost(int x, int y, int w, int h, Runnable action) { addGhost(x, y, w, h, action, false); }
    /** A button that scrolls with the content, so rows and their buttons can
     *  never disagree. */
    private void cghost(int x, int y, int w, int h, Runnable action) { addGhost(x, y, w, h, action, true); }
    /**
     * Each ghost is a fresh button registered through method_37063 that runs action when pressed.
     * Its position is also kept panel-relative in ghosts, so the render pass can move it with the
     * panel and with the scroll.
     */
    private void addGhost(int x, int y, int w, int h, Runnable action, boolean scrolls) {
        class_4185 b = class_4185.method_46430(class_2561.method_43473(), btn -> action.run()).method_46434(x, y, w, h).method_46431();
        b.method_25350(0f);
        method_37063(b);
        ghosts.add(new Ghost(b, x - panelX, y - panelY, scrolls));
    }
    /**
     * Registration order is both paint order and stagger order. The first nine painters of a build
     * enter one after another; every later one enters together with the ninth.
     */
    private void reg(Painter inner) { painters.add(staggered(inner)); }
    private void regFixed(Painter inner) { fixedPainters.add(staggered(inner)); }

    private Painter staggered(Painter inner) {
        int idx = Math.min(stagIdx++, 8);
        return (g, mx, my, ox) -> {
            // Painter idx starts 0.045 × idx later in pageAnim and fades in over 0.6 of it, eased;
            // for idx 8 that runs from pageAnim 0.36 to 0.96. Below p 0.003 nothing is drawn.
            // GlassUi.mul is scaled by p only for the inner paint and then restored. The slide
            // offset shrinks from 10 px to 0, and the ox passed in by the caller is not used.
            float p = GlassUi.easeOut(GlassUi.clamp01((pageAnim - idx * 0.045f) / 0.6f));
            if (p <= 0.003f) return;
            float old = GlassUi.mul;
            GlassUi.mul = old * p;
            inner.paint(g, mx, my, (int) ((1 - p) * 10));
            GlassUi.mul = old;
        };
    }

    /** Section caption line. */
    private int section(String label, int y) {
        // The caption position is captured relative to the panel; the return value y + 14 is the
        // next free row below the caption.
        int rx = ix - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> GlassUi.text(g, field_22793, GlassUi.W.SMALL, label, panelX + rx + ox + 2, panelY + ry, GlassUi.DIM));
        return y + 14;
    }

    // ===================== Key binds =====================
    /** The five vanilla key mappings edited on the Settings page. */
    private static class_304[] vanillaKeys() {
        // Array index N is the N in the vk:N bind ids and lines up with the rows of VANILLA_ROWS.
        return new class_304[]{
                GaldeDexClient.openMenuKey, GaldeDexClient.freecamKey,
                GaldeDexClient.freelookKey, GaldeDexClient.zoomKey,
                GaldeDexClient.fullbrightKey};
    }

    /** Start listening for a key for one row. Pressing the same row again stops. */
    private void startListening(String id) {
        // Clicking the row that is already listening sets null, and any other id replaces the
        // current one, so at most one bind listens at a time.
        listening = id.equals(listening) ? null : id;
        sfx(1.4f, 0.35f);
    }

    /** Store the pressed key for whatever was listening: -1 clears it, codes from
     *  10000 up are mouse buttons. */
    private void finishListening(int code) {
        // listening is cleared and the swallow window opened before the null check, so even a call
        // with nothing listening blocks the menu key for 400 ms.
        String id = listening;
        listening = null;
        swallowUntil = System.currentTimeMillis() + 400;
        if (id == null) return;
        if (id.startsWith("vk:")) {
            // vk:N ids edit a game key mapping chosen by the id's suffix. NONE maps to
            // class_3675.field_16237, codes at or above Binds.MOUSE are shifted down to a mouse
            // button number, and any other code is taken as a keyboard key. Every other id is
            // stored or cleared through Binds.
            class_304 key = vanillaKeys()[Integer.parseInt(id.substring(3))];
            class_3675.class_306 k =
                    code == Binds.NONE ? class_3675.field_16237 :
                    code >= Binds.MOUSE ? class_3675.class_307.field_1672.method_1447(code - Binds.MOUSE) :
                    class_3675.class_307.field_1668.method_1447(code);
            key.method_1422(k);
            class_304.method_1426();
            class_310.method_1551().field_1690.method_1640();
        } else if (code == Binds.NONE) {
            Binds.clear(id);
        } else {
            Binds.set(id, code);
        }
        // The click pitch is higher for a new key and lower for a cleared one.
        sfx(code == Binds.NONE ? 0.8f : 1.6f, 0.45f);
    }

    /**
     * Label priority: the capture prompt first, then the game key's name for vk: ids, then the
     * module's stored code through Binds.name, and "Set key" when nothing is stored.
     */
    private String bindLabel(String id) {
        if (id.equals(listening)) return "Press a key…";
        if (id.startsWith("vk:")) return keyName(vanillaKeys()[Integer.parseInt(id.substring(3))]);
        int code = Binds.get(id);
        return code == Binds.NONE ? "Set key" : Binds.name(code);
    }

    /** Draw one bind button - shared by module rows and the settings key editors. */
    private void paintBind(class_332 g, String id, int areaX, int y, int areaW, int mx, int my) {
        boolean wait = id.equals(listening);
        boolean none = !wait && !id.startsWith("vk:") && Binds.get(id) == Binds.NONE;
        String label = bindLabel(id);
        // The button is as wide as its label plus 16 px, capped at areaW, and right-aligned in the
        // area, while hover is tested on the whole area. Example: a 30 px label in a 64 px area
        // gives a 46 px button that starts 18 px in.
        int w = Math.min(areaW, GlassUi.tw(field_22793, GlassUi.W.SMALL, label) + 16);
        int x = areaX + areaW - w;
        float hv = anim("h:bind" + id, inside(mx, my, areaX, y, areaW, 18), HOVER);
        float on = anim("w:bind" + id, wait, 8);
        // While listening, the fill pulses between 0.2 and 1.0 following a sine of millis / 160,
        // about one cycle per second. For module binds with no key, none dims the text.
        float pulse = wait ? 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 160.0) : 0f;
        int fillC = GlassUi.lerpColor(GlassUi.lerpColor(GlassUi.FIELD, GlassUi.alpha(GlassUi.ACCENT, 56), hv), GlassUi.alpha(GlassUi.ACCENT, (int) (80 + 48 * pulse)), on);
        int edgeC = GlassUi.lerpColor(GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 144), hv), GlassUi.alpha(GlassUi.ACCENT, 255), on);
        GlassUi.panel(g, x, y, w, 18, 6, fillC, edgeC);
        int tc = wait ? GlassUi.WHITE : none ? GlassUi.lerpColor(GlassUi.DIM, GlassUi.MUTED, hv) : GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv);
        GlassUi.centered(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, label, w - 8), x + w / 2, y + 5, tc);
    }

    /** Full-width bordered on/off row. The whole row is the hitbox. */
    private void toggle(String id, Modules.Option opt, int x, int y, int w, BooleanSupplier state, Runnable flip) {
        // State is read before flip runs, so the sound matches the new value: pitch 1.5 when
        // turning on and 0.8 when turning off. The painter reads state again every frame, so
        // changes made elsewhere show without a rebuild.
        cghost(x, y, w, ROW_H, () -> { boolean turningOn = !state.getAsBoolean(); flip.run(); sfx(turningOn ? 1.5f : 0.8f, turningOn ? 0.5f : 0.45f); });
        int rx = x - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> paintToggleRow(g, id, opt, panelX + rx + ox, panelY + ry, w, state.getAsBoolean(), mx - ox, my));
    }

    /** Full-width bordered row that cycles a list of choices on click. */
    private void dropdown(String id, Modules.Option opt, int x, int y, int w, Runnable cycle) {
        // A click anywhere on the 28 px row runs cycle. paintDropdownRow sees the new value on its
        // next frame and flashes the value box.
        cghost(x, y, w, ROW_H, () -> { cycle.run(); sfx(1.15f, 0.4f); });
        int rx = x - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> paintDropdownRow(g, id, opt, panelX + rx + ox, panelY + ry, w, mx - ox, my));
    }

    /** One-shot row - runs an action, no toggle. */
    private void action(String id, Supplier<String> label, int x, int y, int w, Runnable run) {
        // The label is a Supplier that is read every frame, so the text can change without a
        // rebuild.
        cghost(x, y, w, ROW_H, run);
        int rx = x - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> paintAction(g, id, label.get(), panelX + rx + ox, panelY + ry, w, mx - ox, my));
    }

    /** Full-width slider with a live value box. */
    private void buildSliderRow(Modules.Option opt, int x, int y, int w) {
        int trackW = Math.max(20, w - 24);
        int rx = x - panelX, ry = y - panelY;
        // Track width is the row width minus 12 px of padding on each side, at least 20 px. The
        // SliderRow stores the track's left edge (x + 12), so handleSliders and applySliderDrag
        // measure from the same start that paintSliderRow draws at.
        sliders.add(new SliderRow(opt, rx + 12, ry, trackW));
        reg((g, mx, my, ox) -> paintSliderRow(g, opt, panelX + rx + ox, panelY + ry, w, trackW, mx - ox, my));
    }

    // ===================== General: Overview =====================
    private void buildOverview() {
        // Two equal buttons share the width with an 8 px gap; with iw 424 each is 208 px wide.
        // Their y of iy + 136 sits below the 56 px count tiles at iy + 40 and below the status
        // line that drawOverview puts at iy + 112.
        int col = (iw - 8) / 2;
        int y = iy + CONTENT_TOP + 56 + 40;
        action("rescan", () -> "Rescan all chunks", ix, y, col, () -> {
            ScoutFinder.rescanAll();
            Toasts.push("Rescanning", ScoutFinder.loadedChunks() + " loaded chunks", GlassUi.ACCENT);
        });
        action("forget", () -> "Forget all finds", ix + col + 8, y, col, () -> {
            FindStore.clear();
            ScoutFinder.rescanAll();
            Toasts.push("All finds forgotten", null, GlassUi.RED);
        });
        endContent(y + ROW_H);
    }

    // ===================== General: Settings (Key Binds) =====================
    private static final String[][] VANILLA_ROWS = {
            {"Open Menu", "Opens and closes this menu."},
            {"Freecam", "Fly the camera. WASD, Space / Shift, Ctrl to go faster."},
            {"Freelook", "Hold to look around while walking straight."},
            {"Zoom", "Hold to zoom in. Scroll to zoom further."},
            {"Fullbright", "Switch night vision on and off."}};
    /** Width of the bind button on module rows. */
    private static final int BIND_AREA = 64;

    private void buildSettings() {
        int y = section("MAIN KEYS", iy + CONTENT_TOP);
        for (int i = 0; i < VANILLA_ROWS.length; i++) {
            final String id = "vk:" + i;
            final String[] r = VANILLA_ROWS[i];
            // The 96 px bind ghost sits 12 px in from the right and 5 px down, the same geometry
            // paintBind is given below, so the drawn button and its hitbox coincide.
            cghost(ix + iw - 12 - 96, y + 5, 96, 18, () -> startListening(id));
            int rx = ix - panelX, ry = y - panelY;
            reg((g, mx, my, ox) -> {
                int x = panelX + rx + ox, yy = panelY + ry;
                float hv = anim("h:vk" + id, inside(mx, my, x, yy, iw, ROW_H), HOVER);
                GlassUi.panel(g, x, yy, iw, ROW_H, 8,
                        GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                        GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 112), hv));
                GlassUi.text(g, field_22793, GlassUi.W.SEMI, r[0], x + 12, yy + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
                GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, r[1], iw - 24 - 104), x + 12, yy + 16, GlassUi.DIM);
                paintBind(g, id, x + iw - 12 - 96, yy + 5, 96, mx, my);
            });
            y += ROW_PITCH;
        }

        y = section("INTERFACE", y + 8);
        // The option is rebuilt on every build with a getter that reads config. Its setter stores
        // the index and calls GlassUi.applyTheme. The dropdown steps it with floorMod, so the last
        // colour wraps back to index 0.
        Modules.Option accent = Modules.Option.cycle("ui.accent", "Accent Colour",
                "The highlight colour used across the menu.",
                List.of(GlassUi.ACCENT_NAMES), () -> ScoutConfig.num("ui.accent", 0), v -> {
                    ScoutConfig.setNum("ui.accent", v);
                    GlassUi.applyTheme();
                });
        dropdown("set:accent", accent, ix, y, iw, () -> accent.set.accept(Math.floorMod(accent.get.getAsInt() + 1, GlassUi.ACCENT_NAMES.length)));
        y += ROW_PITCH;
        Modules.Option toasts = Modules.Option.flag("ui.toasts", "Pop-up Notifications",
                "Small pop-ups when you toggle a module, find something or a player shows up.", true);
        // The flip reads boolValue and writes the opposite as 0 or 1 through set.
        toggle("set:toasts", toasts, ix, y, iw, toasts::boolValue, () -> toasts.set.accept(toasts.boolValue() ? 0 : 1));
        y += ROW_PITCH;

        y = section("RESET", y + 8);
        int col = (iw - 8) / 2;
        // Two half-width buttons, as on the overview. Removing module keys leaves the vk: mappings
        // alone, since only Binds is cleared.
        action("resetbinds", () -> "Remove all module keys", ix, y, col, () -> { Binds.clearAll(); Toasts.push("Module keys removed", "Main keys above are kept", GlassUi.RED); });
        // Both the static and the stored position are cleared, so layout recentres the panel now
        // and future instances open centred. The ghosts catch up on the next frame, because the
        // render pass repositions them from panelX and panelY.
        action("resetpos", () -> "Reset menu position", ix + col + 8, y, col, () -> {
            menuX = Integer.MIN_VALUE; menuY = Integer.MIN_VALUE;
            ScoutConfig.setNum("menu.x", Integer.MIN_VALUE); ScoutConfig.setNum("menu.y", Integer.MIN_VALUE);
            layout();
        });
        endContent(y + ROW_H);
    }

    // ===================== Module list =====================
    // Each row carries the module name, an optional key pill, the description,
    // a bind button, an arrow into the options page and the switch.
    private void buildList() {
        List<Modules.Mod> mods = filteredMods();
        // Forget the slide/fade state of rows that left the filtered list, so
        // "ry:/ap:" don't grow forever in the maps.
        for (Modules.Mod m : Modules.in(cat)) {
            if (!mods.contains(m)) { anims.remove("ry:" + m.id()); anims.remove("ap:" + m.id()); }
        }
        // Rows start 40 px under the page top and advance 32 px each; endContent receives the y
        // after the last row's advance.
        int y = iy + CONTENT_TOP;
        for (Modules.Mod m : mods) {
            Modules.Mod fm = m; int rowY = y;
            // Three click areas per row, mirroring paintModRow: the 64 px bind button that ends 70
            // px from the right, the row body up to 52 px from the right that opens the options
            // page, and the 36x20 switch area at the right end.
            cghost(ix + iw - 64 - 70, rowY + 5, 64, 18, () -> startListening(fm.id()));
            cghost(ix, rowY, iw - 52, ROW_H, () -> openMod(fm));
            cghost(ix + iw - 44, rowY + 4, 36, 20, () -> { boolean turningOn = !fm.enabled().getAsBoolean(); fm.toggle().run(); sfx(turningOn ? 1.5f : 0.8f, turningOn ? 0.5f : 0.45f); });
            int rrx = ix - panelX, rry = rowY - panelY;
            reg((g, mx, my, ox) -> paintModRow(g, fm, panelX + rrx + ox, panelY + rry, iw, mx - ox, my));
            y += ROW_PITCH;
        }
        // With no matches only a message painter is registered, and contentEnd stays at the top
        // row position.
        if (mods.isEmpty()) {
            int rrx = ix - panelX, rry = iy + CONTENT_TOP + 8 - panelY;
            reg((g, mx, my, ox) -> GlassUi.text(g, field_22793, GlassUi.W.SMALL,
                    "Nothing here matches \"" + search + "\".", panelX + rrx + ox, panelY + rry, GlassUi.DIM));
        }
        endContent(y);
    }

    /** Substring match on name + description. */
    private List<Modules.Mod> filteredMods() {
        // Matching is case-insensitive, with Locale.ROOT on both sides. An empty query returns
        // Modules.in(cat) unchanged; otherwise a new list of matches is returned in the same
        // order.
        List<Modules.Mod> mods = Modules.in(cat);
        if (search.isEmpty()) return mods;
        String q = search.toLowerCase(Locale.ROOT);
        return mods.stream().filter(m -> m.name().toLowerCase(Locale.ROOT).contains(q)
                || m.desc().toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    // ===================== Module options page =====================
    private void buildOptions() {
        // If no module is set, the build switches back to the list page instead of building an
        // empty options page.
        if (mod == null) { backToList(); return; }
        Modules.Mod m = mod;
        // The header controls use ghost and regFixed, so neither the back button nor the switch
        // scrolls, and their painters go into fixedPainters.
        ghost(ix, iy, 56, 24, this::backToList);
        int backRx = ix - panelX, backRy = iy - panelY;
        regFixed((g, mx, my, ox) -> paintBack(g, panelX + backRx + ox, panelY + backRy, mx - ox, my));
        // On/off switch for this module in the header; like the back button it
        // never scrolls away.
        ghost(ix + iw - 36, iy, 36, 24, () -> { boolean turningOn = !m.enabled().getAsBoolean(); m.toggle().run(); sfx(turningOn ? 1.5f : 0.8f, turningOn ? 0.5f : 0.45f); });
        int swRx = ix + iw - 28 - panelX, swRy = iy + 4 - panelY;
        regFixed((g, mx, my, ox) -> miniSwitch(g, "opt:" + m.id(), panelX + swRx + ox, panelY + swRy, m.enabled().getAsBoolean(), mx - ox, my));

        int y = section("KEYBIND", iy + CONTENT_TOP);
        final String bindId = m.id();
        cghost(ix, y, iw, ROW_H, () -> startListening(bindId));
        int krx = ix - panelX, kry = y - panelY;
        reg((g, mx, my, ox) -> {
            int x = panelX + krx + ox, yy = panelY + kry;
            boolean wait = bindId.equals(listening);
            float hv = anim("h:keyrow", inside(mx, my, x, yy, iw, ROW_H), HOVER);
            GlassUi.panel(g, x, yy, iw, ROW_H, 8,
                    GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                    GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 136), Math.max(hv, wait ? 1 : 0)));
            GlassUi.text(g, field_22793, GlassUi.W.SEMI, "Key", x + 12, yy + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, Math.max(hv, wait ? 1 : 0)));
            String hint = wait ? "Press any key or mouse button.  Esc cancels, Backspace removes it."
                    : "Click to set a key that switches " + m.name() + " on and off.";
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, hint, iw - 24 - 104), x + 12, yy + 16, GlassUi.DIM);
            paintBind(g, bindId, x + iw - 12 - 96, yy + 5, 96, mx, my);
        });
        y += ROW_PITCH;
        // Key Mode option: the getter reports 1 when Binds.hold says the bind works only while
        // held, and the setter writes the bindmode.<id> flag. The dropdown simply flips between 0
        // and 1.
        Modules.Option mode = Modules.Option.cycle("bindmode." + m.id(), "Key Mode",
                "Toggle: press to switch.  Hold: only on while you hold the key.",
                List.of("Toggle", "Hold"), () -> Binds.hold(m.id()) ? 1 : 0,
                v -> ScoutConfig.setBool("bindmode." + m.id(), v == 1));
        dropdown("opt:bindmode", mode, ix, y, iw, () -> mode.set.accept(mode.get.getAsInt() == 0 ? 1 : 0));
        y += ROW_PITCH;

        if (!m.options().isEmpty()) y = section("SETTINGS", y + 8);
        for (Modules.Option opt : m.options()) {
            // Options are laid out in their declared order; sliders advance 48 px and every other
            // kind 32 px. Any kind other than SLIDER, TOGGLE or ACTION is shown as a dropdown that
            // steps through fo.values with wrap-around.
            if (opt.kind == Modules.OptKind.SLIDER) {
                buildSliderRow(opt, ix, y, iw);
                y += SLIDER_PITCH;
            } else if (opt.kind == Modules.OptKind.TOGGLE) {
                Modules.Option fo = opt;
                toggle("opt:" + opt.id, fo, ix, y, iw, fo::boolValue, () -> fo.set.accept(fo.get.getAsInt() != 0 ? 0 : 1));
                y += ROW_PITCH;
            } else if (opt.kind == Modules.OptKind.ACTION) {
                Modules.Option fo = opt;
                // An ACTION option is fired by writing 1 through its setter; the row keeps no
                // state of its own.
                action("opt:" + opt.id, () -> fo.label, ix, y, iw, () -> { fo.set.accept(1); sfx(1.0f, 0.45f); });
                y += ROW_PITCH;
            } else {
                Modules.Option fo = opt;
                dropdown("opt:" + opt.id, fo, ix, y, iw, () -> fo.set.accept(Math.floorMod(fo.get.getAsInt() + 1, fo.values.size())));
                y += ROW_PITCH;
            }
        }
        // The chunk view and the history each reserve an 8 px gap plus 110 px. That covers the
        // caption, the 75 px grid or four 20 px rows, and the "+N more" line, so endContent lets
        // them scroll fully into view.
        if (m.chunkView()) {
            y += 8;
            buildChunkView(kindOf(m.id()), ix, y, iw);
            y += 110;
        }
        if (m.id().equals("chunk.scan")) {
            y += 8;
            buildHistory(ix, y, iw);
            y += 110;
        }
        endContent(y);
    }

    // ===================== Detection History =====================
    private void buildHistory(int x, int y, int w) {
        // One Copy ghost per visible row. The click reads ChunkScout.history() again and skips
        // indexes that no longer exist, so with an empty history the buttons do nothing.
        int rows = chunkRows(y);
        for (int i = 0; i < rows; i++) {
            final int idx = i;
            cghost(x + w - 34, y + 14 + i * 20, 32, 18, () -> {
                List<ChunkScout.Detection> list = ChunkScout.history();
                if (idx < list.size()) copyDetection(list.get(idx));
            });
        }
        int rx = x - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> paintHistory(g, panelX + rx + ox, panelY + ry, w, rows, mx - ox, my));
    }

    private static void copyDetection(ChunkScout.Detection d) {
        // The analysed focus block from ChunkScout.resultAt is used when there is one. Otherwise
        // the chunk centre is copied as "x ~ z"; for example chunk 3, -2 gives "56 ~ -24".
        ChunkScout.Result r = ChunkScout.resultAt(d.dim(), d.cx(), d.cz());
        String s = r != null ? r.focusX + " " + r.focusY + " " + r.focusZ
                : d.cx() * 16 + 8 + " ~ " + (d.cz() * 16 + 8);
        GLFW.glfwSetClipboardString(GLFW.glfwGetCurrentContext(), s);
    }

    private static String ago(long time) {
        // Whole seconds since time, floored at 0 so a future stamp reads "0s ago". For example 125
        // s gives "2m ago" and 7300 s gives "2h ago".
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) return s + "s ago";
        if (s < 3600) return s / 60 + "m ago";
        return s / 3600 + "h ago";
    }

    private void paintHistory(class_332 g, int x, int y, int w, int rows, int mx, int my) {
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, "DETECTION HISTORY", x, y, GlassUi.DIM);
        String stat = ChunkScout.analyzedCount() + " analysed  ·  " + ChunkScout.shownCount() + " shown";
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, stat, x + w - GlassUi.tw(field_22793, GlassUi.W.SMALL, stat), y, GlassUi.MUTED);
        List<ChunkScout.Detection> list = ChunkScout.history();
        if (list.isEmpty()) {
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, "No detections yet this session.", x, y + 16, GlassUi.MUTED);
            return;
        }
        // At most rows entries are drawn, 20 px apart from y + 14, the same positions buildHistory
        // gave the ghosts; the rest are summed up as "+N more".
        int shown = Math.min(rows, list.size());
        for (int i = 0; i < shown; i++) {
            ChunkScout.Detection d = list.get(i);
            int ry = y + 14 + i * 20;
            int col = ChunkScoutHud.colorFor(d.cls(), d.suspicion());
            float hv = anim("h:hist" + i, inside(mx, my, x, ry, w, 18), HOVER);
            GlassUi.panel(g, x, ry, w, 18, 6, GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv), GlassUi.lerpColor(GlassUi.alpha(col, 64), GlassUi.alpha(col, 144), hv));
            GlassUi.disc(g, x + 10, ry + 9, 3, col);
            String right = d.suspicion() + "%  ·  " + ago(d.time());
            int rw = GlassUi.tw(field_22793, GlassUi.W.SMALL, right);
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL,
                    d.cls().label + "  chunk " + d.cx() + ", " + d.cz(), w - 20 - 42 - rw - 8), x + 20, ry + 5, GlassUi.WHITE);
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, right, x + w - 42 - rw, ry + 5, GlassUi.MUTED);
            miniButton(g, "hcopy" + i, "Copy", x + w - 34, ry, 32, mx, my, GlassUi.ACCENT);
        }
        if (list.size() > shown)
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, "+" + (list.size() - shown) + " more", x, y + 14 + shown * 20 + 2, GlassUi.DIM);
    }

    /** Rows of coordinates shown in a chunk view or the history. */
    private int chunkRows(int y) {
        // Always returns CHUNKVIEW_ROWS. buildChunkView, buildHistory and their painters all take
        // the count from here, so drawn rows and ghosts agree.
        return CHUNKVIEW_ROWS;   // number of rows drawn in the column
    }

    private void buildChunkView(ScoutFinder.Kind kind, int x, int y, int w) {
        int rows = chunkRows(y);
        // Each row gets a pair of ghosts at the offsets paintChunkView uses for its mini buttons:
        // Copy 52 px from the right edge and 30 px wide, × 20 px from the right and 18 px wide.
        for (int i = 0; i < rows; i++) {
            final int idx = i;
            // [Copy] copies the coordinates, [×] forgets the cluster - both need the
            // exact same sorting the column paints, so they re-read it here.
            cghost(x + w - 52, y + 14 + i * 20, 30, 18, () -> {
                List<FindStore.Cluster> list = sortedClusters(kind);
                if (idx < list.size()) { copyCoords(list.get(idx)); Toasts.push("Copied", list.get(idx).x() + " " + list.get(idx).y() + " " + list.get(idx).z(), GlassUi.ACCENT); }
            });
            cghost(x + w - 20, y + 14 + i * 20, 18, 18, () -> {
                List<FindStore.Cluster> list = sortedClusters(kind);
                // × removes every member position of the cluster from FindStore, then starts
                // ScoutFinder.rescanAll.
                if (idx < list.size()) { FindStore.removeAll(list.get(idx).members()); ScoutFinder.rescanAll(); }
            });
        }
        int rx = x - panelX, ry = y - panelY;
        reg((g, mx, my, ox) -> paintChunkView(g, kind, panelX + rx + ox, panelY + ry, w, rows, mx - ox, my));
    }

    /**
     * scout.sus and scout.base map to their own kinds; every other module id falls to AMETHYST.
     */
    private static ScoutFinder.Kind kindOf(String modId) {
        return switch (modId) {
            case "scout.sus" -> ScoutFinder.Kind.SUS;
            case "scout.base" -> ScoutFinder.Kind.BASE;
            default -> ScoutFinder.Kind.AMETHYST;
        };
    }

    /** The SAME sort paintChunkView uses, for the button actions. */
    private List<FindStore.Cluster> sortedClusters(ScoutFinder.Kind kind) {
        // Clusters are sorted by squared horizontal distance to the player, x and z only, because
        // the square root does not change the order. The ScoutFinder list is copied into an
        // ArrayList first, so only the copy is sorted. With no player the ScoutFinder order is
        // kept.
        String dim = currentDim();
        List<FindStore.Cluster> list = switch (kind) {
            case SUS -> ScoutFinder.susClusters(dim);
            case BASE -> ScoutFinder.baseClusters(dim);
            default -> ScoutFinder.amethystClusters(dim);
        };
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) {
            double px = player.method_23317(), pz = player.method_23321();
            list = new ArrayList<>(list);
            list.sort(Comparator.comparingDouble(c -> (c.x() - px) * (c.x() - px) + (c.z() - pz) * (c.z() - pz)));
        }
        return list;
    }

    private static void copyCoords(FindStore.Cluster c) {
        GLFW.glfwSetClipboardString(GLFW.glfwGetCurrentContext(), c.x() + " " + c.y() + " " + c.z());
    }

    private static String currentDim() {
        // The current world's dimension key as a string, or an empty string when no world is
        // loaded; it selects which clusters to list.
        class_638 level = class_310.method_1551().field_1687;
        return level == null ? "" : level.method_27983().method_29177().toString();
    }

    // ===================== Animation helpers =====================
    /** Time-based, framerate-independent 0..1 that eases toward the target. */
    private float anim(String id, boolean on, float speed) {
        // A new id starts at its target, so freshly built elements do not animate in from the
        // wrong state. The raw value steps toward 0 or 1 through GlassUi.approach with a step of
        // dt × speed and is stored raw; only the returned value is eased.
        float v = anims.getOrDefault(id, on ? 1f : 0f);
        v = GlassUi.approach(v, on ? 1f : 0f, dt * speed);
        anims.put(id, v);
        return GlassUi.easeOut(v);
    }

    /** One-shot 0..1 entrance: eases 0 -> 1 ONCE and holds (never re-triggers). */
    private float appear(String id) {
        // Starts from 0 for an unknown id and only ever aims at 1, so the fade runs once per id.
        // buildList removes the ap: ids of rows that were filtered out, which lets those rows fade
        // in again when they return.
        float v = anims.getOrDefault(id, 0f);
        v = GlassUi.approach(v, 1f, dt * 5f);
        anims.put(id, v);
        return GlassUi.easeOut(v);
    }

    /**
     * Every UI click plays the same sound through here; callers vary only pitch and volume.
     */
    private static void sfx(float pitch, float volume) {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), pitch, volume));
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open rectangle test: the left and top edges count but the right and bottom do not,
        // so two adjacent boxes never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void chevronDown(class_332 g, int cx, int cy, int color) {
        // Rows of 5, 3 and 1 px, one under another, make a small downward triangle centred on cx.
        GlassUi.fill(g, cx - 2, cy - 1, cx + 3, cy, color);
        GlassUi.fill(g, cx - 1, cy, cx + 2, cy + 1, color);
        GlassUi.fill(g, cx, cy + 1, cx + 1, cy + 2, color);
    }

    // ===================== Option painters =====================
    private void paintToggleRow(class_332 g, String id, Modules.Option opt, int x, int y, int w, boolean on, int mx, int my) {
        // The edge brightens with hover or with half the on state, and the label with either one
        // in full. The description is fitted to leave 40 px for the switch drawn 40 px in from the
        // right.
        float hv = anim("h:" + id, inside(mx, my, x, y, w, ROW_H), HOVER);
        float sw = anim("s:" + id, on, HOVER);
        GlassUi.panel(g, x, y, w, ROW_H, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 136), Math.max(hv, sw * 0.5f)));
        GlassUi.text(g, field_22793, GlassUi.W.SEMI, opt.label, x + 12, y + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, Math.max(hv, sw)));
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, opt.desc, w - 24 - 40), x + 12, y + 16, GlassUi.DIM);
        miniSwitch(g, id, x + w - 12 - 28, y + 6, on, mx, my);
    }

    private void paintDropdownRow(class_332 g, String id, Modules.Option opt, int x, int y, int w, int mx, int my) {
        float hv = anim("h:" + id, inside(mx, my, x, y, w, ROW_H), HOVER);
        String val = opt.displayValue();
        int boxW = Math.max(60, GlassUi.tw(field_22793, val) + 28);
        int boxX = x + w - 12 - boxW;
        // Detect value change -> flash the value box accent.
        int cur = opt.get.getAsInt();
        // put returns the previous value, so one call both stores and compares. On the first paint
        // prev is null and no flash starts.
        Integer prev = lastDropdownValue.put(id, cur);
        float flash = anims.getOrDefault("flash:" + id, 0f);
        if (prev != null && prev != cur) flash = 1f;
        flash = Math.max(0f, flash - dt * 3.0f); // fades out over ~0.33s
        anims.put("flash:" + id, flash);
        GlassUi.panel(g, x, y, w, ROW_H, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 136), hv));
        GlassUi.text(g, field_22793, GlassUi.W.SEMI, opt.label, x + 12, y + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, opt.desc, boxX - x - 24), x + 12, y + 16, GlassUi.DIM);
        GlassUi.panel(g, boxX, y + 5, boxW, 18, 6,
                GlassUi.lerpColor(GlassUi.FIELD, GlassUi.alpha(GlassUi.ACCENT, 112), flash),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 160), Math.max(hv * 0.6f, flash)));
        GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, GlassUi.fit(field_22793, val, boxW - 28), boxX + 8, y + 10,
                GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, Math.max(hv, flash)));
        chevronDown(g, boxX + boxW - 11, y + 13, GlassUi.ACCENT);
    }

    /** Animated on/off pill. The knob rides a spring, so it overshoots briefly
     *  before settling. */
    private void miniSwitch(class_332 g, String id, int x, int y, boolean on, int mx, int my) {
        float sw = anim("sw:" + id, on, HOVER);
        // anim gives the smooth colour blend and spring gives the overshooting knob position. Both
        // are keyed by the switch id with different prefixes.
        float bounce = spring("swp:" + id, on);
        GlassUi.panel(g, x, y, 28, 16, 8,
                GlassUi.lerpColor(GlassUi.TRACK, GlassUi.alpha(GlassUi.ACCENT, 230), sw),
                GlassUi.lerpColor(0x66402A66, GlassUi.alpha(GlassUi.ACCENT, 255), sw));
        // The knob travels a hair past the end so the spring overshoot is visible.
        int kx = x + 8 + Math.round(Math.max(-1.0f, Math.min(13.0f, bounce * 12)));
        GlassUi.disc(g, kx, y + 8, 5, GlassUi.lerpColor(0xFFD9CFEE, 0xFFFFFFFF, sw));
    }

    /** Bordered button-style row for one-shot ACTION options. */
    private void paintAction(class_332 g, String id, String label, int x, int y, int w, int mx, int my) {
        float hv = anim("h:" + id, inside(mx, my, x, y, w, ROW_H), HOVER);
        GlassUi.panel(g, x, y, w, ROW_H, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.alpha(GlassUi.ACCENT, 68), hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 160), hv));
        GlassUi.centered(g, field_22793, GlassUi.W.SEMI, label, x + w / 2, GlassUi.ty(y, ROW_H), GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
    }

    private void paintSliderRow(class_332 g, Modules.Option opt, int x, int y, int w, int trackW, int mx, int my) {
        boolean sliderDragging = opt.id.equals(draggingSlider);
        // The track is 4 px thick and 33 px below the row top. The hover area reaches 8 px above
        // it, 12 px below it and 2 px past each end, while handleSliders accepts 4 px past each
        // end.
        int tx = x + 12, ty = y + 33, th = 4;
        boolean hot = sliderDragging || inside(mx, my, tx - 2, ty - 8, trackW + 4, 20);
        float hv = anim("h:sl:" + opt.id, hot, HOVER);
        float rowHv = anim("h:slr:" + opt.id, inside(mx, my, x, y, w, SLIDER_H), HOVER);

        GlassUi.panel(g, x, y, w, SLIDER_H, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, rowHv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 136), Math.max(rowHv, hv)));
        // Value box - fixed-width-aware so neighboring sliders' bars line up.
        String val = opt.displayValue();
        int boxW = Math.max(VALUE_BOX_W, GlassUi.tw(field_22793, val) + 16);
        GlassUi.text(g, field_22793, GlassUi.W.SEMI, opt.label, tx, y + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, rowHv));
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, opt.desc, w - 24 - boxW - 8), tx, y + 16, GlassUi.DIM);
        GlassUi.panel(g, x + w - 12 - boxW, y + 6, boxW, 18, 6, GlassUi.FIELD, GlassUi.ROW_EDGE);
        GlassUi.centered(g, field_22793, GlassUi.W.MEDIUM, GlassUi.fit(field_22793, val, boxW - 8), x + w - 12 - boxW / 2, y + 11, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));

        GlassUi.pill(g, tx, ty, trackW, th, GlassUi.TRACK);
        // Position is (value - min) / (max - min), clamped to 0..1, and a zero or negative range
        // shows 0. Example: 35 in 0..100 gives t 0.35, a 70 px fill on a 200 px track.
        double t = opt.max > opt.min ? (double) (opt.get.getAsInt() - opt.min) / (opt.max - opt.min) : 0;
        t = Math.max(0, Math.min(1, t));
        // The first paint seeds the fill at its true position. During a drag the fill is forced
        // there every frame so the handle sticks to the cursor; otherwise follow eases it toward
        // changes made elsewhere.
        anims.putIfAbsent("sl:" + opt.id, (float) t);
        if (sliderDragging) anims.put("sl:" + opt.id, (float) t);  // instant while dragging
        float shown = follow("sl:" + opt.id, (float) t);
        // The fill is never shorter than the track is thick, so its rounded end stays round at 0;
        // the handle is centred on the fill's end.
        int fillW = Math.max(th, Math.round(trackW * shown));
        GlassUi.pill(g, tx, ty, fillW, th, GlassUi.alpha(GlassUi.ACCENT, sliderDragging ? 255 : 200 + (int) (40 * hv)));
        // Circular handle.
        int r = 5 + (sliderDragging ? 1 : 0);
        GlassUi.disc(g, tx + fillW, ty + th / 2, r + 3, GlassUi.alpha(GlassUi.ACCENT, (int) (48 * hv + (sliderDragging ? 48 : 0))));
        GlassUi.disc(g, tx + fillW, ty + th / 2, r, GlassUi.lerpColor(0xFFE6DCF5, GlassUi.WHITE, Math.max(hv, sliderDragging ? 1 : 0)));
    }

    /** A small bordered pill showing a bound key. */
    private void keyPill(class_332 g, int x, int y, String label) {
        int w = GlassUi.tw(field_22793, GlassUi.W.SMALL, label) + 12;
        GlassUi.panel(g, x, y, w, 14, 5, GlassUi.FIELD, GlassUi.ROW_EDGE);
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, label, x + 6, y + 3, GlassUi.MUTED);
    }

    /** The keybind a module owns, if any. */
    private static class_304 keyFor(String modId) {
        // Only the four camera module ids have a game key to show as a pill; every other id gets
        // null and no pill.
        return switch (modId) {
            case "cam.freecam" -> GaldeDexClient.freecamKey;
            case "cam.freelook" -> GaldeDexClient.freelookKey;
            case "cam.zoom" -> GaldeDexClient.zoomKey;
            case "cam.fullbright" -> GaldeDexClient.fullbrightKey;
            default -> null;
        };
    }

    private void paintBack(class_332 g, int x, int y, int mx, int my) {
        // The back button is a fixed 56x24, the same size as its ghost in buildOptions, and its
        // label nudges 2 px left on hover.
        float hv = anim("h:back", inside(mx, my, x, y, 56, 24), HOVER);
        GlassUi.panel(g, x, y, 56, 24, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 136), hv));
        GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, "‹  Back", x + 10 - (int) (hv * 2), GlassUi.ty(y, 24), GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
    }

    /** The lively module row: slide-in, appear fade, and an accent edge bar
     *  when enabled. */
    private void paintModRow(class_332 g, Modules.Mod m, int x, int y, int w, int mx, int my) {
        boolean on = m.enabled().getAsBoolean();
        String id = m.id();
        // Slide-in: each row eases upward into place instead of popping.
        float ry = anims.getOrDefault("ry:" + id, (float) (y + 8));
        // Each row's drawn y chases its layout y by dt × 16 of the gap per frame. A new id starts
        // 8 px lower so the row slides up, and rows that shift after filtering glide to their new
        // place.
        ry += (y - ry) * Math.min(1f, dt * 16f);
        anims.put("ry:" + id, ry);
        int ay = Math.round(ry);
        // One-shot appear fade (when the list is first entered).
        float ap = appear("ap:" + id);
        float old = GlassUi.mul;
        // The appear fade multiplies into the inherited GlassUi.mul and is undone at the end of
        // the method, so it stacks with the page stagger.
        GlassUi.mul = old * ap;

        // Hover uses the drawn, sliding y and stops 52 px before the right edge, the same width as
        // the ghost that opens the options page, so hovering the switch does not light the row.
        float hv = anim("h:row" + id, inside(mx, my, x, ay, w - 52, ROW_H), HOVER);
        float lit = anim("lit:" + id, on, HOVER);
        GlassUi.panel(g, x, ay, w, ROW_H, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 128), Math.max(hv, lit * 0.45f)));
        // The accent bar on the left edge is drawn only while the on state is above 0.01, and it
        // fades with it.
        if (lit > 0.01f) GlassUi.roundedFill(g, x + 3, ay + 8, 2, 12, 1, GlassUi.alpha(GlassUi.ACCENT, (int) (224 * lit)));

        String name = m.name();
        GlassUi.text(g, field_22793, GlassUi.W.SEMI, name, x + 12, ay + 5, GlassUi.lerpColor(0xFFE8E0F8, GlassUi.WHITE, Math.max(hv, lit)));
        class_304 key = keyFor(id);
        if (key != null)
            keyPill(g, x + 12 + GlassUi.tw(field_22793, GlassUi.W.SEMI, name) + 8, ay + 4, keyName(key));

        // The description width leaves room for the bind button, the arrow and the switch on the
        // right.
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, m.desc(), w - 12 - 64 - 86), x + 12, ay + 16, GlassUi.DIM);

        // Module bind button, then the arrow into the options page.
        paintBind(g, id, x + w - 64 - 70, ay + 5, 64, mx, my);
        GlassUi.text(g, field_22793, GlassUi.W.SEMI, "›", x + w - 62 + (int) (hv * 2), GlassUi.ty(ay, ROW_H), GlassUi.lerpColor(GlassUi.DIM, GlassUi.WHITE, hv));
        miniSwitch(g, "row:" + id, x + w - 12 - 28, ay + 6, on, mx, my);
        GlassUi.mul = old;
    }

    /** Small chunk grid around the player for one detector, with its nearest
     *  finds listed in a column beside it. */
    private void paintChunkView(class_332 g, ScoutFinder.Kind kind, int x, int y, int w, int rows, int mx, int my) {
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, "ON THE MAP", x, y, GlassUi.DIM);

        int gy = y + 14;
        // A 15x15 grid of 5 px cells (radius 7 around the player's chunk), 75 px square; mid = 7 ×
        // 5 + 2 = 37 puts the player dot in the centre cell.
        final int r = 7, cell = 5;
        final int size = 2 * r + 1, gw = size * cell;
        GlassUi.roundedFill(g, x - 3, gy - 3, gw + 6, gw + 6, 6, 0x66050309);
        // Cache per detector and only rebuild a few times a second.
        long now = System.currentTimeMillis();
        // The cache is dropped as a whole once it is more than 250 ms old, so each detector's grid
        // is rebuilt at most about four times a second however fast frames are drawn.
        if (now - gridStamp > 250) { gridCache.clear(); gridStamp = now; }
        int[] grid = gridCache.computeIfAbsent(kind, k -> ScoutFinder.kindGrid(k, r));
        GlassUi.cellGrid(g, x, gy, size, cell, grid);

        int mid = r * cell + cell / 2;
        GlassUi.disc(g, x + mid, gy + mid, 2, GlassUi.WHITE);

        // Coordinates: one line per find, nearest first.
        int lx = x + gw + 16, rowW = w - gw - 16;
        // The same sort the ghosts call at click time, so row i here is the cluster that the i-th
        // Copy and × buttons act on.
        List<FindStore.Cluster> list = sortedClusters(kind);
        class_746 player = class_310.method_1551().field_1724;
        int shown = Math.min(rows, list.size());
        for (int i = 0; i < shown; i++) {
            FindStore.Cluster c = list.get(i);
            int ry = gy + i * 20;
            float hv = anim("h:cv" + kind + i, inside(mx, my, lx, ry, rowW, 18), HOVER);
            GlassUi.panel(g, lx, ry, rowW, 18, 6, GlassUi.lerpColor(GlassUi.ROW, GlassUi.ROW_HOT, hv),
                    GlassUi.lerpColor(GlassUi.alpha(GlassUi.kindColor(kind), 64), GlassUi.alpha(GlassUi.kindColor(kind), 144), hv));
            String head = "#" + (i + 1) + "  ";
            if (player != null) {
                // Horizontal distance in blocks, truncated to int, followed by GlassUi.compass for
                // the direction from the player. Without a player only the index and coordinates
                // are shown.
                int d = (int) Math.sqrt(Math.pow(c.x() - player.method_23317(), 2) + Math.pow(c.z() - player.method_23321(), 2));
                head += d + "m " + GlassUi.compass(c.x() - player.method_23317(), c.z() - player.method_23321()) + "  ";
            }
            head += c.x() + " " + c.y() + " " + c.z();
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, head, rowW - 8 - 56), lx + 8, ry + 5, GlassUi.WHITE);
            miniButton(g, "cvcopy" + kind + i, "Copy", x + w - 52, ry, 30, mx, my, GlassUi.ACCENT);
            miniButton(g, "cvdel" + kind + i, "×", x + w - 20, ry, 18, mx, my, GlassUi.RED);
        }
        if (list.size() > shown)
            GlassUi.text(g, field_22793, GlassUi.W.SMALL, "+" + (list.size() - shown) + " more", lx, gy + shown * 20 + 2, GlassUi.DIM);
        else if (list.isEmpty()) GlassUi.text(g, field_22793, GlassUi.W.SMALL, "Nothing flagged yet.", lx, gy + 4, GlassUi.MUTED);
    }

    private void miniButton(class_332 g, String id, String label, int x, int y, int w, int mx, int my, int color) {
        float hv = anim("h:" + id, inside(mx, my, x, y, w, 18), HOVER);
        GlassUi.panel(g, x, y, w, 18, 6,
                GlassUi.lerpColor(GlassUi.FIELD, GlassUi.alpha(color, 96), hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(color, 176), hv));
        GlassUi.centered(g, field_22793, GlassUi.W.SMALL, label, x + w / 2, y + 5, GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
    }

    /**
     * Count card whose number eases toward value through follow under id. A fresh id starts from
     * 0, so counts roll up instead of jumping.
     */
    private void tile(class_332 g, int x, int y, int w, String label, String id, int value, int color) {
        GlassUi.panel(g, x, y, w, 56, 10, GlassUi.ROW, GlassUi.ROW_EDGE);
        GlassUi.disc(g, x + w - 14, y + 14, 3, GlassUi.alpha(color, 208));
        GlassUi.disc(g, x + w - 14, y + 14, 7, GlassUi.alpha(color, 34));
        int shown = Math.round(follow(id, value));
        GlassUi.text(g, field_22793, GlassUi.W.TITLE, String.valueOf(shown), x + 12, y + 11, color);
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, label, x + 12, y + 33, GlassUi.MUTED);
    }

    /**
     * Reaches 1 when pageAnim is about 0.74 (1 / 1.35), so headings settle before the staggered
     * rows finish.
     */
    private float headReveal() { return GlassUi.easeOut(GlassUi.clamp01(pageAnim * 1.35f)); }

    /** Page header with a soft letter reveal. */
    private void title(class_332 g, int ox, String t, String sub) {
        // The subtitle's reveal lags the title: it begins once r passes about 0.09 and completes
        // with r.
        float r = headReveal();
        GlassUi.reveal(g, field_22793, GlassUi.W.TITLE, t, ix + ox, iy, GlassUi.WHITE, r);
        GlassUi.reveal(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, sub, iw), ix + ox, iy + 17, GlassUi.MUTED, GlassUi.clamp01(r * 1.1f - 0.1f));
    }

    // ===================== Render =====================
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // dt is measured per call and capped at 0.1 s, so a stalled frame does not make springs
        // and eases jump.
        dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        // Closing fades openAnim down at 6 per second. When it reaches 0 the screen change is
        // queued through execute, and closeQueued keeps later frames from queueing it again.
        if (closing) {
            openAnim = GlassUi.approach(openAnim, 0f, dt * 6.0f);
            if (openAnim <= 0f && !closeQueued) {
                closeQueued = true;
                class_310.method_1551().execute(() -> class_310.method_1551().method_1507(null));
            }
        } else openAnim = GlassUi.approach(openAnim, 1f, dt * 3.6f);
        // pageAnim keeps advancing even while closing. The scroll target is re-clamped every frame
        // because the window size can change; scroll then covers 14 × dt of the gap and snaps once
        // within 0.05 px.
        pageAnim = GlassUi.approach(pageAnim, 1f, dt * 3.4f);
        scrollTarget = Math.max(0, Math.min(scrollTarget, maxScroll()));
        scroll += (scrollTarget - scroll) * Math.min(1f, dt * 14f);
        if (Math.abs(scrollTarget - scroll) < 0.05f) scroll = scrollTarget;
        int sc = Math.round(scroll);
        // Input polling runs before layout, so a drag or slider change made this frame already
        // shows in the panel position and the ghosts placed below.
        handleDrag(mouseX, mouseY);
        handleSliders(mouseX, mouseY);
        layout();
        int vTop = viewTop(), vBottom = viewBottom();
        // Ghosts are moved every frame from their panel-relative offsets. Scrolling ones are also
        // shifted up by sc, the same rounded scroll the content translate uses.
        for (Ghost gh : ghosts) {
            class_4185 b = gh.button();
            int y = panelY + gh.ry() - (gh.scrolls() ? sc : 0);
            b.method_46421(panelX + gh.rx()); b.method_46419(y);
            // Scrolling buttons outside the content view are hidden so they can't be clicked.
            b.field_22764 = !gh.scrolls() || (y + b.method_25364() > vTop && y < vBottom);
        }
        // GlassUi.mul is layered: the chrome uses the open fade, the page header open × page, and
        // the fixed and scrolled painters the open fade with their own stagger on top.
        float open = GlassUi.easeOut(openAnim);
        float pg = GlassUi.easeOut(pageAnim);
        try {
            GlassUi.mul = open;
            drawBackdrop(g, open);
            drawChrome(g, mouseX, mouseY);
            // Page: entrance fade + small slide.
            GlassUi.mul = open * pg;
            int ox = (int) ((1 - pg) * 10);
            drawArea(g, ox);
            // Non-scrolling header (back, on/off) - drawn without the content
            // transform.
            GlassUi.mul = open;
            for (Painter p : fixedPainters) p.paint(g, mouseX, mouseY, 0);
            // Content: offset the rows by the scroll amount, clipped to the
            // content area. Mouse-y is shifted INTO content space so hover
            // lines up with what is painted there.
            boolean mouseInView = mouseY >= vTop && mouseY < vBottom;
            int cmy = mouseInView ? mouseY + sc : -10000;
            // Content may never draw over the sidebar.
            g.method_44379(panelX + GUTTER + SIDEBAR_W + 4, vTop, panelX + panelWidth - 4, vBottom);
            // The translate is popped and the clip closed before drawScrollFades, so the fades and
            // scrollbar are drawn in unscrolled screen space. The finally resets GlassUi.mul to 1
            // even if a painter throws.
            g.method_51448().pushMatrix();
            g.method_51448().translate(0, -sc);
            for (Painter p : painters) p.paint(g, mouseX, cmy, 0);
            g.method_51448().popMatrix();
            g.method_44380();
            drawScrollFades(g, sc, vTop, vBottom);
        } finally { GlassUi.mul = 1f; }
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /** Tiny scrollbar + edge fades so overflow reads at a glance. */
    private void drawScrollFades(class_332 g, int sc, int vTop, int vBottom) {
        // Nothing is drawn without overflow. The top fade shows once scrolled at all, and the
        // bottom fade until within 1 px of the end. Thumb height is the track scaled by view /
        // (view + max), at least 18 px: a 400 px view with 200 px of overflow gives a 392 px track
        // and a thumb of 392 × 400 / 600 = 261 px.
        float max = maxScroll();
        if (max <= 0) return;
        int x1 = panelX + GUTTER + SIDEBAR_W + 4, x2 = panelX + panelWidth - 4;
        if (sc > 0) GlassUi.gradient(g, x1, vTop, x2, vTop + 12, GlassUi.alpha(GlassUi.WINDOW, 240), GlassUi.alpha(GlassUi.WINDOW, 0));
        if (sc < max - 1) GlassUi.gradient(g, x1, vBottom - 14, x2, vBottom, GlassUi.alpha(GlassUi.WINDOW, 0), GlassUi.alpha(GlassUi.WINDOW, 240));
        int trackH = vBottom - vTop - 8, viewH = vBottom - vTop;
        int thumbH = Math.max(18, Math.round(trackH * viewH / (viewH + max)));
        int thumbY = vTop + 4 + Math.round((trackH - thumbH) * (sc / max));
        GlassUi.pill(g, panelX + panelWidth - 8, thumbY, 3, thumbH, GlassUi.alpha(GlassUi.ACCENT, 112));
    }

    /** Drag anywhere on the header strip to move the menu (persisted). */
    private void handleDrag(int mx, int my) {
        // The left button is polled directly through GLFW rather than taken from click events, and
        // press and release are found as edges against wasDown.
        boolean down = GLFW.glfwGetMouseButton(GLFW.glfwGetCurrentContext(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // A drag starts only on the press frame, only while no slider is being dragged, and only
        // inside the top 48 px of the panel, excluding the right 48 px where the close button
        // sits.
        if (down && !wasDown && draggingSlider == null && inside(mx, my, panelX, panelY, panelWidth - 48, 48)) {
            dragging = true; grabX = mx - panelX; grabY = my - panelY;
        }
        // While held, the raw position follows the cursor unclamped and layout clamps it each
        // frame. On release layout runs first and the clamped panelX and panelY are saved, not the
        // raw menuX and menuY.
        if (dragging && down) { menuX = mx - grabX; menuY = my - grabY; }
        if (dragging && !down) {
            dragging = false; layout();
            ScoutConfig.setNum("menu.x", panelX); ScoutConfig.setNum("menu.y", panelY);
        }
        wasDown = down;
    }

    /** Click anywhere on a slider track snaps to that value; dragging follows the
     *  mouse. Values snap to the option's step grid. */
    private void handleSliders(int mx, int my) {
        boolean down = GLFW.glfwGetMouseButton(GLFW.glfwGetCurrentContext(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (down && !sliderWasDown) {
            // A press outside the visible content band is a dead click, but it is still recorded.
            // Holding the button and then moving onto a track therefore does not start a drag.
            if (my < viewTop() || my >= viewBottom()) { sliderWasDown = down; return; }  // not on screen - dead click
            // Start drag only if click lands inside a slider track.
            for (SliderRow sr : sliders) {
                // Hit test in screen space: the stored row offset plus the 33 px track offset,
                // minus the rounded scroll, which is where paintSliderRow's track ends up after
                // the content translate. Only the first matching row is taken.
                int sx = panelX + sr.rx(), sy = panelY + sr.ry() + 33 - Math.round(scroll);
                if (inside(mx, my, sx - 4, sy - 8, sr.rw() + 8, 20)) {
                    draggingSlider = sr.opt().id;
                    applySliderDrag(sr, mx);
                    break;
                }
            }
        } else if (down && draggingSlider != null) {
            // While the button is held, the dragged slider is found again by option id, so a
            // rebuild that recreates the SliderRow list does not end the drag.
            for (SliderRow sr : sliders) {
                if (sr.opt().id.equals(draggingSlider)) { applySliderDrag(sr, mx); break; }
            }
        } else if (!down) draggingSlider = null;
        sliderWasDown = down;
    }

    private void applySliderDrag(SliderRow sr, int mx) {
        int sx = panelX + sr.rx();
        // Cursor x maps linearly onto the track, clamped to 0..1. That gives a whole-number value,
        // which is snapped to the step grid anchored at min and clamped into range; a step of 0 or
        // less counts as 1. Example: min 0, max 100, step 5, a 200 px track and the cursor 73 px
        // in give t 0.365, raw 37, 37 / 5 = 7.4 rounded to 7, value 35.
        double t = sr.rw() <= 0 ? 0 : (mx - sx) / (double) sr.rw();
        t = Math.max(0, Math.min(1, t));
        Modules.Option opt = sr.opt();
        int steps = Math.max(1, opt.step);
        int raw = opt.min + Math.round((float) (t * (opt.max - opt.min)));
        // Snap to nearest step grid anchored at opt.min.
        int snapped = opt.min + Math.round((float) (raw - opt.min) / steps) * steps;
        snapped = Math.max(opt.min, Math.min(opt.max, snapped));
        // The setter and the tick sound fire only when the snapped value differs, so holding still
        // over the track does nothing.
        if (snapped != opt.get.getAsInt()) {
            opt.set.accept(snapped);
            sfx(1.3f, 0.22f);
        }
    }

    /** Light scrim over the world behind the menu. */
    private void drawBackdrop(class_332 g, float open) {
        GlassUi.fill(g, 0, 0, this.field_22789, this.field_22790, 0x7A06040C);
    }

    private void drawChrome(class_332 g, int mx, int my) {
        long t = System.currentTimeMillis();
        // The panel rises ~10px into place while opening.
        float lift = (1f - GlassUi.easeOut(openAnim)) * 10f;
        // dy moves the sidebar rows and the highlight with the panel during the lift, while the
        // ghosts from method_25426 stay at the unlifted positions.
        int py = panelY + (int) lift;
        int dy = (int) lift;

        GlassUi.roundedFill(g, panelX + 2, py + 8, panelWidth, panelHeight, 16, 0x48000000);
        GlassUi.panel(g, panelX, py, panelWidth, panelHeight, 16, GlassUi.WINDOW, GlassUi.WINDOW_EDGE);

        // Header: icon + title.
        GlassUi.panel(g, panelX + 12, py + 8, 32, 32, 9, GlassUi.FIELD, 0x665A3A99);
        g.method_25290(class_10799.field_56883, ICON, panelX + 12 + 3, py + 11, 0, 0, 26, 26, 256, 256);
        GlassUi.text(g, field_22793, GlassUi.W.TITLE, "Galdedex", panelX + 56, py + 10, GlassUi.WHITE);
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, "Base finder & scouting tools  ·  v2.0", panelX + 56, py + 26, GlassUi.DIM);

        // Status = whether any finder is active; the dot pulses.
        boolean live = ScoutFinder.anyFinderEnabled();
        String status = live ? "Scanning" : "Finders off";
        float pulse = 0.55f + 0.45f * (float) Math.sin(t / 380.0);
        int sx = panelX + panelWidth - 44 - GlassUi.tw(field_22793, GlassUi.W.SMALL, status);
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, status, sx, py + 20, live ? GlassUi.MUTED : GlassUi.DIM);
        GlassUi.disc(g, sx - 9, py + 24, 3, live ? GlassUi.alpha(GlassUi.GREEN, (int) (255 * pulse)) : GlassUi.DIM);
        hoverGlyph(g, "close", "×", panelX + panelWidth - 36, py + 12, mx, my);

        GlassUi.panel(g, panelX + GUTTER, py + 52, SIDEBAR_W, panelHeight - 64, 12, GlassUi.SIDEBAR, GlassUi.SIDEBAR_EDGE);

        // Active-row highlight slides between rows instead of jumping.
        int activeIdx = -1;
        // The highlighted row is the current general page when area is GENERAL, otherwise the
        // category row of cat, including while a module's options page is open.
        for (int i = 0; i < NAV_ROWS.size(); i++) {
            NavRow r = NAV_ROWS.get(i);
            if (area == Area.GENERAL) {
                if (r instanceof NavGeneral ng && ng.page() == gpage) { activeIdx = i; break; }
            } else {
                if (r instanceof NavCat nc && nc.cat() == cat) { activeIdx = i; break; }
            }
        }
        if (activeIdx >= 0) {
            float target = panelY + NAV_RY[activeIdx] + dy;
            // navY is negative only before the first highlight, so the bar first appears in place
            // and afterwards eases toward a new row by 13 × dt of the gap per frame.
            navY = navY < 0 ? target : navY + (target - navY) * Math.min(1f, dt * 13f);
            int ny = Math.round(navY);
            GlassUi.panel(g, panelX + NAV_X, ny, NAV_ITEM_W, NAV_H, 8, GlassUi.NAV_SEL, GlassUi.alpha(GlassUi.ACCENT, 112));
        }

        for (int i = 0; i < NAV_ROWS.size(); i++) {
            NavRow r = NAV_ROWS.get(i);
            int y = panelY + NAV_RY[i] + dy;
            if (r instanceof NavHeader nh) {
                GlassUi.text(g, field_22793, GlassUi.W.SMALL, nh.label(), panelX + NAV_X + 6, y + 4, GlassUi.DIM);
                continue;
            }
            boolean hot = inside(mx, my, panelX + NAV_X, y, NAV_ITEM_W, NAV_H);
            float hv = anim("h:nav" + i, hot, HOVER);
            boolean sel = i == activeIdx;
            if (!sel && hv > 0.01f) GlassUi.roundedFill(g, panelX + NAV_X, y, NAV_ITEM_W, NAV_H, 8, GlassUi.alpha(0xFFFFFF, (int) (14 * hv)));
            int tint = sel ? GlassUi.ACCENT : GlassUi.lerpColor(GlassUi.DIM, GlassUi.MUTED, hv);
            int label = sel ? GlassUi.WHITE : GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv);
            int lx = panelX + NAV_X + 32 + (int) (hv * 2);
            if (r instanceof NavCat nc) {
                icon(g, nc.icon(), panelX + NAV_X + 17, y + 12, tint);
                List<Modules.Mod> mods = Modules.in(nc.cat());
                // The badge counts this category's enabled modules against its total; it is dimmed
                // when none are on and the row is not selected.
                int en = 0;
                for (Modules.Mod mm : mods) if (mm.enabled().getAsBoolean()) en++;
                // Category name, then the enabled/total count right-aligned.
                GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, nc.cat().label, lx, GlassUi.ty(y, NAV_H), label);
                String badge = String.valueOf(en);
                String total = "/" + mods.size();
                int bx = panelX + NAV_X + NAV_ITEM_W - 10 - GlassUi.tw(field_22793, GlassUi.W.SMALL, total);
                GlassUi.text(g, field_22793, GlassUi.W.SMALL, total, bx, GlassUi.ty(y, NAV_H) + 1, GlassUi.DIM);
                GlassUi.text(g, field_22793, GlassUi.W.SMALL, badge, bx - GlassUi.tw(field_22793, GlassUi.W.SMALL, badge),
                        GlassUi.ty(y, NAV_H) + 1, !sel && en <= 0 ? GlassUi.DIM : tint);
            } else if (r instanceof NavGeneral ng) {
                icon(g, ng.icon(), panelX + NAV_X + 17, y + 12, tint);
                GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, ng.label(), lx, GlassUi.ty(y, NAV_H), label);
            }
        }

        // The key hint is drawn only when it fits under the last nav row: it needs panelHeight -
        // 26 >= 306 + 24 + 4 = 334, so panels shorter than 360 px hide it.
        if (panelHeight - 26 >= NAV_RY[NAV_RY.length - 1] + NAV_H + 4)
            GlassUi.text(g, field_22793, GlassUi.W.SMALL,
                    GlassUi.fit(field_22793, GlassUi.W.SMALL, keyName(GaldeDexClient.openMenuKey) + "  ·  open / close", 128),
                    panelX + NAV_X + 6, py + panelHeight - 26, GlassUi.DIM);
    }

    /** Tiny vector glyphs for the sidebar. */
    private void icon(class_332 g, Icon icon, int cx, int cy, int c) {
        // Each glyph is built from GlassUi fills and discs centred on cx, cy, reaching about 6 px
        // out. RENDER and CAMERA paint their centre in NAV_SEL.
        switch (icon) {
            case SCOUT -> { // crosshair reticle
                GlassUi.fill(g, cx - 6, cy, cx - 2, cy + 1, c); GlassUi.fill(g, cx + 3, cy, cx + 7, cy + 1, c);
                GlassUi.fill(g, cx, cy - 6, cx + 1, cy - 2, c); GlassUi.fill(g, cx, cy + 3, cx + 1, cy + 7, c);
                GlassUi.disc(g, cx, cy, 2, c);
            }
            case CHUNK -> { // square outline with a centre block
                GlassUi.fill(g, cx - 6, cy - 6, cx + 7, cy - 5, c); GlassUi.fill(g, cx - 6, cy + 6, cx + 7, cy + 7, c);
                GlassUi.fill(g, cx - 6, cy - 5, cx - 5, cy + 6, c); GlassUi.fill(g, cx + 6, cy - 5, cx + 7, cy + 6, c);
                GlassUi.roundedFill(g, cx - 2, cy - 2, 5, 5, 1, c);
            }
            case RENDER -> { // eye
                GlassUi.roundedFill(g, cx - 6, cy - 3, 13, 7, 3, c);
                GlassUi.disc(g, cx, cy, 2, GlassUi.NAV_SEL); GlassUi.disc(g, cx, cy, 1, c);
            }
            case PLAYER -> { // person
                GlassUi.disc(g, cx, cy - 3, 2, c); GlassUi.roundedFill(g, cx - 4, cy + 1, 9, 5, 2, c);
            }
            case CAMERA -> { // camera body with lens
                GlassUi.fill(g, cx - 2, cy - 5, cx + 3, cy - 3, c);
                GlassUi.roundedFill(g, cx - 6, cy - 3, 13, 9, 2, c);
                GlassUi.disc(g, cx, cy + 1, 2, GlassUi.NAV_SEL);
            }
            case HUD -> { // four panels
                GlassUi.roundedFill(g, cx - 5, cy - 5, 4, 4, 1, c); GlassUi.roundedFill(g, cx + 1, cy - 5, 4, 4, 1, c);
                GlassUi.roundedFill(g, cx - 5, cy + 1, 4, 4, 1, c); GlassUi.roundedFill(g, cx + 1, cy + 1, 4, 4, 1, c);
            }
            case OVERVIEW -> { // bars
                GlassUi.roundedFill(g, cx - 6, cy - 5, 12, 3, 1, c);
                GlassUi.roundedFill(g, cx - 6, cy - 1, 8, 3, 1, c);
                GlassUi.roundedFill(g, cx - 6, cy + 3, 10, 3, 1, c);
            }
            case MAP -> { // 3x3 grid
                // Nine 3 px blocks on a 5 px pitch, covering cx - 6 up to cx + 7.
                for (int r = 0; r < 3; r++)
                    for (int k = 0; k < 3; k++)
                        GlassUi.fill(g, cx - 6 + k * 5, cy - 6 + r * 5, cx - 3 + k * 5, cy - 3 + r * 5, c);
            }
            case SETTINGS -> { // slider rows
                GlassUi.fill(g, cx - 6, cy - 3, cx + 7, cy - 2, c); GlassUi.disc(g, cx + 2, cy - 3, 2, c);
                GlassUi.fill(g, cx - 6, cy + 3, cx + 7, cy + 4, c); GlassUi.disc(g, cx - 2, cy + 3, 2, c);
            }
        }
    }

    private void hoverGlyph(class_332 g, String id, String glyph, int x, int y, int mx, int my) {
        // Close glyph styling: hover blends the fill and edge toward red instead of the accent
        // used elsewhere.
        float hv = anim("h:" + id, inside(mx, my, x, y, 24, 24), HOVER);
        GlassUi.panel(g, x, y, 24, 24, 8,
                GlassUi.lerpColor(GlassUi.ROW, GlassUi.alpha(GlassUi.RED, 112), hv),
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.RED, 160), hv));
        GlassUi.centered(g, field_22793, GlassUi.W.MEDIUM, glyph, x + 12, GlassUi.ty(y, 24), GlassUi.lerpColor(GlassUi.MUTED, GlassUi.WHITE, hv));
    }

    /** Exponential ease toward a moving target (slider fill, tile counters). */
    private float follow(String id, float target) {
        // Unknown ids start at 0 here, unlike anim, so counters climb from zero unless seeded
        // first; paintSliderRow seeds its id before calling. Each frame closes 9 × dt of the gap.
        float v = anims.getOrDefault(id, 0f);
        // Exponential ease toward target - smooth, never overshooting a drag.
        v += (target - v) * Math.min(1f, dt * 9f);
        anims.put(id, v);
        return v;
    }

    /** Spring-eased 0..1 for the toggle knob. Unlike {@link #anim} this OVERSHOOTS
     *  slightly and settles, which is the whole point of a "springy" switch. */
    private float spring(String id, boolean on) {
        // Target is 0 or 1. An unknown id starts at rest on its target, so a switch first drawn
        // already on does not bounce.
        float target = on ? 1f : 0f;
        float pos = springPos.getOrDefault(id, target);
        float vel = springVel.getOrDefault(id, 0f);
        // With k 420, critical damping would be 2 × sqrt(420), about 41; damp 33 is below that, so
        // the knob overshoots a little before settling.
        final float k = 420f, damp = 33f;      // stiffness + damping -> slight pop
        // Stepped at most 10 ms at a time: longer steps of this explicit spring diverge.
        for (float left = dt; left > 0f; left -= 0.01f) {
            // The frame is split into explicit Euler steps; a 16 ms frame becomes a 10 ms step and
            // a 6 ms step.
            float step = Math.min(left, 0.01f);
            float accel = (target - pos) * k - vel * damp;
            vel += accel * step;
            pos += vel * step;
        }
        springPos.put(id, pos);
        springVel.put(id, vel);
        return pos;
    }

    private void drawArea(class_332 g, int ox) {
        // The page headers (titles, tiles, map, search box) are painted directly every frame, not
        // through painters. They run under the page fade but outside the scroll clip.
        switch (area) {
            case GENERAL -> {
                switch (gpage) {
                    case OVERVIEW -> drawOverview(g, ox);
                    case MAP -> drawMap(g, ox);
                    case SETTINGS -> drawSettings(g, ox);
                }
            }
            case LIST -> drawList(g, ox);
            case OPTIONS -> drawOptionsHeader(g, ox);
        }
    }

    private void drawOverview(class_332 g, int ox) {
        String dim = currentDim();
        title(g, ox, "Overview", "Every chunk the server sends you gets scanned in the background.");
        // Four equal tiles with three 8 px gaps; with iw 424 each is 100 px wide. Cluster counts
        // are for the current dimension, and spawners come from ScoutFinder.spots.
        int gap = 8, tw = (iw - gap * 3) / 4, y = iy + CONTENT_TOP;
        tile(g, ix + ox, y, tw, "Sus", "n:sus", ScoutFinder.susClusters(dim).size(), GlassUi.RED);
        tile(g, ix + ox + (tw + gap), y, tw, "Bases", "n:base", ScoutFinder.baseClusters(dim).size(), GlassUi.GOLD);
        tile(g, ix + ox + (tw + gap) * 2, y, tw, "Amethyst", "n:ame", ScoutFinder.amethystClusters(dim).size(), GlassUi.PURPLE);
        tile(g, ix + ox + (tw + gap) * 3, y, tw, "Spawners", "n:spw", ScoutFinder.spots(ScoutFinder.Kind.SPAWNER).size(), GlassUi.TEAL);
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, ScoutFinder.loadedChunks() + " chunks loaded  ·  " + ScoutFinder.sweptChunks()
                + " scanned  ·  " + ScoutFinder.pending() + " waiting", ix + ox, y + 56 + 16, GlassUi.DIM);
    }

    /** Search field on the right of the module list. It filters by name and
     *  description as you type. */
    private void drawSearchBox(class_332 g, int ox) {
        // Width is a third of iw, clamped to 96..152, right-aligned on the title line.
        int boxW = Math.min(152, Math.max(96, iw / 3));
        int x = ix + ox + iw - boxW, y = iy;
        boolean has = !search.isEmpty();
        float focus = anim("search", has, HOVER);
        GlassUi.panel(g, x, y, boxW, 24, 8, GlassUi.ROW,
                GlassUi.lerpColor(GlassUi.ROW_EDGE, GlassUi.alpha(GlassUi.ACCENT, 176), focus));
        GlassUi.roundedFill(g, x + 10, y + 7, 9, 9, 4, GlassUi.DIM);
        GlassUi.roundedFill(g, x + 11, y + 8, 7, 7, 3, GlassUi.ROW);
        GlassUi.line(g, x + 17, y + 15, x + 21, y + 19, GlassUi.DIM);
        if (has) {
            String shown = GlassUi.fit(field_22793, search, boxW - 40);
            GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, shown, x + 28, GlassUi.ty(y, 24), GlassUi.WHITE);
            // The caret blinks on and off in 500 ms phases and sits 1 px after the fitted text.
            if (System.currentTimeMillis() / 500 % 2 == 0)
                GlassUi.fill(g, x + 29 + GlassUi.tw(field_22793, shown), y + 7, x + 30 + GlassUi.tw(field_22793, shown), y + 17, GlassUi.ACCENT);
        } else GlassUi.text(g, field_22793, GlassUi.W.SMALL, "Search modules", x + 28, GlassUi.ty(y, 24), GlassUi.DIM);
    }

    private void drawList(class_332 g, int ox) {
        List<Modules.Mod> mods = Modules.in(cat);
        int enabled = 0;
        for (Modules.Mod m : mods) if (m.enabled().getAsBoolean()) enabled++;
        float r = headReveal();
        GlassUi.reveal(g, field_22793, GlassUi.W.TITLE, cat.label, ix + ox, iy, GlassUi.WHITE, r);
        GlassUi.reveal(g, field_22793, GlassUi.W.SMALL, enabled + " of " + mods.size() + " on  ·  click a key badge to bind it", ix + ox, iy + 17, GlassUi.MUTED, GlassUi.clamp01(r * 1.1f - 0.1f));
        drawSearchBox(g, ox);
    }

    private void drawOptionsHeader(class_332 g, int ox) {
        if (mod == null) return;
        String name = mod.name();
        int tx = ix + ox + 68;
        float r = headReveal();
        GlassUi.reveal(g, field_22793, GlassUi.W.TITLE, name, tx, iy, GlassUi.WHITE, r);
        class_304 key = keyFor(mod.id());
        if (key != null) keyPill(g, tx + GlassUi.tw(field_22793, GlassUi.W.TITLE, name) + 8, iy, keyName(key));
        GlassUi.reveal(g, field_22793, GlassUi.W.SMALL, GlassUi.fit(field_22793, GlassUi.W.SMALL, mod.desc(), iw - 68 - 44), tx, iy + 17, GlassUi.MUTED, GlassUi.clamp01(r * 1.1f - 0.1f));
    }

    private void drawMap(class_332 g, int ox) {
        title(g, ox, "Chunk Map", "You are in the middle. North is up.");
        final int size = ScoutFinder.RADAR_SIZE;
        // Cell size fits the grid into the height left under the header and into the width left
        // after 130 px for the legend, clamped to 5..12 px. mid is the centre of the RADAR_R-th
        // cell, where the player dot goes.
        int cell = Math.max(5, Math.min(12, Math.min((panelHeight - 60 - CONTENT_TOP - 24) / size, (iw - 130) / size)));
        int inner = size * cell;
        int gx = ix + ox, gy = iy + CONTENT_TOP + 4;
        GlassUi.roundedFill(g, gx - 4, gy - 4, inner + 8, inner + 8, 8, 0x66050309);
        GlassUi.cellGrid(g, gx, gy, size, cell, ScoutFinder.radar());
        // Facing line + player dot.
        class_746 player = class_310.method_1551().field_1724;
        int mid = ScoutFinder.RADAR_R * cell + cell / 2;
        if (player != null) {
            // The facing line is 2.5 cells long. Yaw 0 gives direction (0, +1), a line straight
            // down the screen, and yaw 90 points it left.
            double yaw = Math.toRadians(CameraControl.viewYaw(player));
            GlassUi.line(g, gx + mid, gy + mid, gx + mid + (int) Math.round(-Math.sin(yaw) * cell * 2.5),
                    gy + mid + (int) Math.round(Math.cos(yaw) * cell * 2.5), 0xCCFFFFFF);
        }
        GlassUi.disc(g, gx + mid, gy + mid, 3, GlassUi.WHITE);
        // Legend.
        int lx = gx + inner + 24, ly = gy;
        // Names and colours are paired by index on 16 px rows, and the note 92 px down sits under
        // the five entries.
        String[] names = {"Sus chunk", "Base", "Amethyst", "Spawner", "Loaded"};
        int[] cols = {GlassUi.RED, GlassUi.GOLD, GlassUi.PURPLE, GlassUi.TEAL, 0x66FFFFFF};
        for (int i = 0; i < names.length; i++) {
            GlassUi.disc(g, lx + 3, ly + i * 16 + 4, 3, cols[i]);
            GlassUi.text(g, field_22793, GlassUi.W.MEDIUM, names[i], lx + 14, ly + i * 16, GlassUi.MUTED);
        }
        GlassUi.text(g, field_22793, GlassUi.W.SMALL, "Each square is one chunk (16 blocks).", lx, ly + 92, GlassUi.DIM);
    }

    private void drawSettings(class_332 g, int ox) {
        title(g, ox, "Settings", "Main keys, colours and notifications. Every module has its own key too.");
    }

    /**
     * A null mapping shows "?"; otherwise the mapping's display text is used.
     */
    private static String keyName(class_304 key) { return key == null ? "?" : key.method_16007().getString(); }

    // Typing on the module list filters it and Backspace edits the search.
    // While a bind is being listened for, keys and clicks go to the bind instead.
    @Override
    public boolean method_25400(class_11905 event) {
        // Typed characters are swallowed while a bind is pending or just set. On the list page
        // only letters, digits, space and hyphen extend the search, after which method_41843 is
        // called, as on a page switch.
        int cp = event.comp_4793();
        if (swallowsMenuKey()) return true;
        if (area == Area.LIST && (Character.isLetterOrDigit(cp) || cp == ' ' || cp == '-')) {
            search += event.method_74226();
            method_41843();
            return true;
        }
        return super.method_25400(event);
    }
    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (listening != null) {
            // Buttons numbered 2 and up are bound as Binds.MOUSE plus the button number; button 3,
            // for instance, becomes MOUSE + 3.
            if (event.method_74245() >= 2) { finishListening(Binds.MOUSE + event.method_74245()); return true; }
            // Left/right click is never swallowed: it cancels the listen and
            // does its normal job.
            String before = listening;
            boolean handled = super.method_25402(event, doubleClick);
            // If the click left listening unchanged, the capture is cancelled. If the click hit a
            // bind button, startListening has already switched or cleared it, and that result is
            // kept.
            if (before.equals(listening)) listening = null;
            return handled;
        }
        return super.method_25402(event, doubleClick);
    }
    @Override
    public boolean method_25404(class_11908 event) {
        if (listening != null) {
            // Esc cancels without touching the bind and swallows the menu key for 300 ms.
            // Backspace or Delete clears the bind and any known key is stored. An unknown key is
            // ignored but still consumed, so the capture stays open.
            int k = event.comp_4795();
            if (k == GLFW.GLFW_KEY_ESCAPE) { listening = null; swallowUntil = System.currentTimeMillis() + 300; sfx(0.8f, 0.35f); }
            else if (k == GLFW.GLFW_KEY_BACKSPACE || k == GLFW.GLFW_KEY_DELETE) finishListening(Binds.NONE);
            else if (k != GLFW.GLFW_KEY_UNKNOWN) finishListening(k);
            return true;
        }
        // Backspace trims one character only when there is text, so on an empty search it falls
        // through to the parent handling.
        if (area == Area.LIST && event.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            search = search.substring(0, search.length() - 1);
            method_41843();
            return true;
        }
        return super.method_25404(event);
    }

    /**
     * Closing only sets the flag; the render pass fades the menu out and then schedules the screen
     * change.
     */
    @Override
    public void method_25419() { closing = true; }

    @Override
    public boolean method_25421() { return false; }
}
