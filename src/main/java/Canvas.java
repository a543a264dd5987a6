/*
 * Draws everything through one 48-slot table that holds both loaded sprites and mutable layers.
 * Each drawing call goes to target, which is the screen's Graphics after drawToScreen or a layer's
 * Graphics after selectLayer; resize drops the screen Graphics and drawToScreen fetches it again.
 * eraseRect restores a rectangle by drawing the backdrop slot through a temporary clip. Text is
 * drawn in the style set by setStyle, with an outline underneath when the style's width is above
 * 0, and scaleX, scaleY and scaleSize convert values by stored integer ratios.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class Canvas {
    // loaded images and drawing layers share one table of slots
    Image[] imageSlots = new Image[48];
    int width;
    int height;
    int centerX;
    int centerY;
    CarouselStyle style;
    /**
     * The slot eraseRect copies from; while it holds no image, erasing draws nothing.
     */
    int currentBackdrop = 46;
    boolean stretch = false;
    int nativeWidth = 480;
    int nativeHeight = 800;
    double scaleFactor;
    int layoutWidth;
    int layoutBase;
    Graphics screen;
    int repaintFrames;
    int loadState;
    boolean portrait;
    boolean dirty;
    boolean transformed;
    int offsetX;
    int offsetY;
    /**
     * Receives every drawing call; only drawToScreen and selectLayer set it, so one of them must
     * run before anything is drawn.
     */
    private Graphics target;
    private Image layer;
    private int horizontalNum = 1;
    private int horizontalDen = 1;
    private int verticalNum = 1;
    private int verticalDen = 1;
    private Layer message;
    /**
     * With an outline width of 0, drawLayer skips the outline pass and draws the text once;
     * colours are cut to 24 bits when they are applied.
     */
    private CarouselStyle messageStyle = new CarouselStyle(30, new Paint(-1, -16777216, 0));


    public final void load() {
        resize(GameBase.platform.getWidth(), GameBase.platform.getHeight());
        // 1 when the shorter side is at least 240 pixels, else 0; for example 480 × 800 gives 1
        // and 176 × 208 gives 0.
        loadState = Math.min(width, height) >= 240 ? 1 : 0;
        prepare();
    }


    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        centerX = width >> 1;
        centerY = height >> 1;
        portrait = height >= width;
        // The next drawToScreen sees null and calls prepare to fetch a Graphics for the new size.
        screen = null;
    }


    public final void prepare() {
        screen = GameBase.platform.getGraphics();
        drawToScreen();
    }


    // full-screen message (paused, unsupported screen)
    public final void show(Layer text) {
        if (text != null) {
            message = text;
            drawToScreen();
            target.setColor(0);
            target.fillRect(0, 0, width, height);
            setStyle(messageStyle);
            // Leaves 10 pixels on each side; a 480-wide screen wraps at 460.
            Layer[] lines = text.wrap(width - 20, messageStyle);
            // Anchor 3 is HCENTER | VCENTER, so the whole wrapped block is centred on the screen.
            drawLayers(lines, centerX, centerY, 3, 0, lines.length);
        }
    }


    public final Layer currentMessage() {
        return message;
    }


    public final void eraseScreen() {
        drawToScreen();
        paintBackdrop();
    }


    public static void flush() {
        GameBase.platform.flushGraphics();
    }


    public static void releaseAll() {
        // Clears the slots of the shared GameBase.graphics instance, whichever Canvas this is.
        for (int i = 0; i < GameBase.graphics.imageSlots.length; i++) {
            GameBase.graphics.imageSlots[i] = null;
        }
        System.gc();
    }


    public final void setHorizontalScale(int num, int den) {
        horizontalNum = num;
        horizontalDen = den;
    }


    public final void setVerticalScale(int num, int den) {
        verticalNum = num;
        verticalDen = den;
    }


    public final int scaleX(int value) {
        return value * horizontalNum / horizontalDen;
    }


    public final int scaleY(int value) {
        return value * verticalNum / verticalDen;
    }


    public final int scaleSize(int value) {
        // Multiplies before dividing so small ratios keep precision; a layoutBase of 0 throws
        // ArithmeticException.
        return value * layoutWidth / layoutBase;
    }


    public final void loadSprite(int slot, int key) {
        try {
            imageSlots[slot] = Image.createImage(ImageRegistry.imagePath(key));
        } catch (Exception e) {
            // Any load failure leaves the slot empty, so drawing it later does nothing and its
            // size reads 0.
            imageSlots[slot] = null;
        }
    }


    // cuts a strip of equal frames, side by side, into the slots from first on
    public final void loadFrames(int first, int count, int key) {
        loadSprite(first, key);
        Image strip = imageSlots[first];
        if (strip != null) {
            // A 96-pixel strip with count 4 gives 24-pixel frames; any remainder at the right is
            // dropped.
            int frameWidth = strip.getWidth() / count;
            for (int i = 0; i < count; i++) {
                // Frame 0 overwrites the strip in slot first, which is why the strip is read from
                // the local variable.
                imageSlots[first + i] = Image.createImage(strip, i * frameWidth, 0, frameWidth, strip.getHeight(), Sprite.TRANS_NONE);
            }
        }
    }


    public final void unloadSprite(int slot) {
        imageSlots[slot] = null;
    }


    public final boolean allocLayer(int slot, int width, int height) {
        try {
            imageSlots[slot] = Image.createImage(width, height);
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }


    // draws into the layer in the slot from now on, until drawToScreen()
    public final boolean selectLayer(int slot) {
        Image image = imageSlots[slot];
        // Images loaded from files are immutable and cannot be drawn into, so only slots filled by
        // allocLayer can be selected.
        if (image == null || !image.isMutable()) {
            return false;
        }
        layer = image;
        target = image.getGraphics();
        return true;
    }


    public final int spriteWidth(int slot) {
        return imageSlots[slot] == null ? 0 : imageSlots[slot].getWidth();
    }


    public final int spriteHeight(int slot) {
        return imageSlots[slot] == null ? 0 : imageSlots[slot].getHeight();
    }


    // draws on the screen again
    public final void drawToScreen() {
        if (screen == null) {
            prepare();
        }
        target = screen;
        layer = null;
        resetClip();
    }


    // paints the backdrop of the current screen
    public final void paintBackdrop() {
        eraseRect(0, 0, width, height);
    }


    public final void resetClip() {
        if (layer == null) {
            target.setClip(0, 0, width, height);
        } else {
            target.setClip(0, 0, layer.getWidth(), layer.getHeight());
        }
    }


    public final void setClip(int left, int top, int right, int bottom) {
        // Takes edges, not a size: setClip(10, 20, 30, 50) clips a 20 × 30 area at (10, 20).
        target.setClip(left, top, right - left, bottom - top);
    }


    // restores the backdrop inside the rectangle
    public final void eraseRect(int left, int top, int right, int bottom) {
        Image backdrop = imageSlots[currentBackdrop];
        // The backdrop is never drawn onto itself, and an empty backdrop slot leaves the area as
        // it is.
        if (backdrop != null && backdrop != layer) {
            // The caller's clip is saved and put back, so erasing does not narrow later drawing.
            int clipX = target.getClipX();
            int clipY = target.getClipY();
            int clipWidth = target.getClipWidth();
            int clipHeight = target.getClipHeight();
            target.setClip(left, top, right - left, bottom - top);
            // The backdrop is drawn whole at the origin and the clip limits it to the rectangle,
            // so backdrop and target share coordinates.
            target.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
            target.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }


    public final void eraseRect(Rect area) {
        eraseRect(area.left, area.top, area.right, area.bottom);
    }


    public final void setColor(int color) {
        target.setColor(color & 0xFFFFFF);
    }


    public final void fillRect(int x, int y, int width, int height) {
        target.fillRect(x, y, width, height);
    }


    public final void drawSprite(int slot, int x, int y) {
        drawSprite(slot, x, y, Graphics.TOP | Graphics.LEFT);
    }


    public final void drawSprite(int slot, int x, int y, int anchor) {
        drawSprite(slot, x, y, anchor, Sprite.TRANS_NONE);
    }


    public final void drawSprite(int slot, int x, int y, int anchor, int transform) {
        Image image = imageSlots[slot];
        if (image != null) {
            target.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
        }
    }


    public final void setStyle(CarouselStyle style) {
        this.style = style;
    }


    public final void drawLayer(Layer text, int x, int y) {
        drawLayer(text, x, y, Graphics.TOP | Graphics.LEFT);
    }


    // text in the current style: the outline first, then the text over it
    public final void drawLayer(Layer text, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            // Graphics.drawString rejects VCENTER, so y moves up half a font height and the anchor
            // becomes TOP.
            y -= style.font.getHeight() >> 1;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        target.setFont(style.font);
        Paint paint = style.paint;
        int outline = paint.outlineWidth;
        target.setColor(paint.outlineColor & 0xFFFFFF);
        // Nine copies at -outline, 0 and +outline on each axis; with an outline of 2, i = 0 draws
        // at (x - 2, y - 2), i = 4 at (x, y), i = 8 at (x + 2, y + 2).
        for (int i = 0; outline > 0 && i < 9; i++) {
            target.drawString(text.asString(), x + (i % 3 - 1) * outline, y + (i / 3 - 1) * outline, anchor);
        }
        target.setColor(paint.color & 0xFFFFFF);
        target.drawString(text.asString(), x, y, anchor);
    }


    public final void drawLayers(Layer[] lines, int x, int y, int anchor, int from, int to) {
        // Three lines of height 30 make a 90-pixel block, so VCENTER starts 45 above y and BOTTOM
        // starts 90 above it.
        int blockHeight = (to - from) * style.height;
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= blockHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= blockHeight;
        }
        for (int i = from; i < to; i++) {
            // Each line keeps its horizontal anchor but is placed from its top, since y already
            // accounts for the whole block.
            drawLayer(lines[i], x, y + (i - from) * style.height, anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER) | Graphics.TOP);
        }
    }


    public final int measure(Layer text) {
        return style.stringWidth(text);
    }
}
