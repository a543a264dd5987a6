import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts the real game in MicroEmulator's headless host and touches it as a player does. */
final class Phone {
    static GameView view;

    static void start(String... options) {
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "480", "800"));
        args.addAll(Arrays.asList(options));
        args.add("ColorTrix");
        Headless.main(args.toArray(new String[0]));
        waitUntil("the game starts", () -> GameBase.platform != null && CarouselConfig.screens != null && CarouselConfig.screens.stateIndex == 0);
        view = GameBase.platform;
        frames(2);
    }

    static int screen() {
        return CarouselConfig.screens.stateIndex;
    }

    /** The rectangle registered for a touch id on the current screen. */
    static Rect region(int id) {
        Vector<?> ids = field("touchIds");
        Vector<?> rects = field("touchRegions");
        for (int i = ids.size() - 1; i >= 0; i--) {
            if ((Integer) ids.get(i) == id) {
                return (Rect) rects.get(i);
            }
        }
        throw new AssertionError("no touch region " + id + " on screen " + screen());
    }

    static void touch(int id) {
        Rect r = region(id);
        touchAt((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }

    static void touchAt(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Holds the touch for a while: the game may wait for the release, as a phone does. */
    static void press(int x, int y) {
        view.pointerPressed(x, y);
        sleep(120);
    }

    static void release(int x, int y) {
        view.pointerReleased(x, y);
        frames(3);
    }

    /** Chooses the language at its place in the list (0 English ... 5 Portuguese), then sound on or off. */
    static void chooseLanguageAndSound(int language, boolean sound) {
        touch(19 + language);
        waitUntil("the sound question", () -> GameView.getCurrentLang() != null);
        touch(sound ? 20 : 19);
        waitUntil("the splash", () -> screen() == 1);
    }

    static void toMenu() {
        chooseLanguageAndSound(0, false);
        waitUntil("the title", () -> screen() == 2);
        touch(3);
        waitUntil("the menu", () -> screen() == 3);
        frames(2);
    }

    static void play() {
        toMenu();
        touch(19);
        waitUntil("the game", () -> screen() == 6);
        frames(2);
    }

    /** Stops the game loop as the host does when it hides the game, runs the change, then touches to go on. */
    static void whilePaused(Runnable change) {
        view.pause();
        sleep(200);
        change.run();
        view.resume();
        touchAt(240, 400);
        waitUntil("the game to go on", () -> !view.paused);
    }

    static void frames(int n) {
        int end = view.frameCount + n;
        waitUntil(n + " frames", () -> view.frameCount >= end);
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(String name) {
        try {
            Field f = GameView.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
