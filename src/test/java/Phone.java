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

    /** The addresses the game asked the phone to open. */
    static final List<String> requests = new ArrayList<>();

    /** Starts with the app properties of a descriptor in src/test/resources. */
    static void startWith(String descriptor) {
        // Every message text the emulator reports is recorded; the list is static and is never
        // cleared.
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.add(text));
        start("--propertiesjad", "src/test/resources/" + descriptor);
    }

    static void start(String... options) {
        // 480x800 is portrait, and StartTest and whilePaused rely on that size.
        startOn(480, 800, options);
    }

    static void startOn(int width, int height, String... options) {
        // The caller's options go between the device size and the MIDlet class name, which is
        // added last.
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "" + width, "" + height));
        args.addAll(Arrays.asList(options));
        args.add("ColorTrix");
        Headless.main(args.toArray(new String[0]));
        // view is set only after platform exists, and the first screen (index 0) must be current
        // before any touch.
        waitUntil("the game starts", () -> GameBase.platform != null && CarouselConfig.screens != null && CarouselConfig.screens.stateIndex == 0);
        view = GameBase.platform;
        if (GameBase.graphics.portrait) {
            frames(2);
        }
    }

    static boolean hasRegion(int id) {
        return ((Vector<?>) field("touchIds")).contains(id);
    }

    /** Waits for a screen and for its first frames, after it has registered its touch regions. */
    static void waitForScreen(int screen) {
        waitUntil("screen " + screen, () -> screen() == screen);
        frames(2);
    }

    static int screen() {
        return CarouselConfig.screens.stateIndex;
    }

    /** The rectangle registered for a touch id on the current screen. */
    static Rect region(int id) {
        Vector<?> ids = field("touchIds");
        Vector<?> rects = field("touchRegions");
        // Searches from the end, so when an id is registered twice the later rectangle wins.
        for (int i = ids.size() - 1; i >= 0; i--) {
            if ((Integer) ids.get(i) == id) {
                return (Rect) rects.get(i);
            }
        }
        throw new AssertionError("no touch region " + id + " on screen " + screen());
    }

    static void touch(int id) {
        Rect r = region(id);
        // Touches the centre, rounded down: left 0 and right 101 give x 50.
        touchAt((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }

    static void touchAt(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Holds the touch until the game has seen it; a screen that changes meanwhile waits for the release, as on a phone. */
    static void press(int x, int y) {
        int start = view.frameCount;
        view.pointerPressed(x, y);
        long end = System.currentTimeMillis() + 400;
        // Waits for two frames after the press, capped at 400 ms, so the loop samples the press
        // before the release; the cap keeps a stopped loop from hanging the test.
        while (view.frameCount < start + 2 && System.currentTimeMillis() < end) {
            sleep(5);
        }
    }

    static void release(int x, int y) {
        view.pointerReleased(x, y);
        // Three frames let the release take effect before the next step.
        frames(3);
    }

    /** Chooses the language at its place in the list (0 English ... 5 Portuguese), then sound on or off. */
    static void chooseLanguageAndSound(int language, boolean sound) {
        // The language regions start at 19, so English is 19 and Portuguese is 24.
        touch(19 + language);
        waitUntil("the sound question", () -> GameView.getCurrentLang() != null);
        frames(2);
        // On the sound question, 20 means on and 19 means off.
        touch(sound ? 20 : 19);
        waitForScreen(1);
    }

    static void toMenu() {
        toMenu(false);
    }

    static void toMenu(boolean sound) {
        chooseLanguageAndSound(0, sound);
        waitForScreen(2);
        // The title screen (2) goes to the menu (3) only after a touch on region 3.
        touch(3);
        waitForScreen(3);
    }

    static void play() {
        toMenu();
        // Region 19 on the menu starts a game (screen 6).
        touch(19);
        waitForScreen(6);
    }

    /** Lays rows of gem colours ('.' is empty) at the bottom of the board. */
    static void lay(String... rows) {
        int[][] grid = GameEngineBase.gameBoard.grid;
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                char gem = rows[r].charAt(c);
                // The last string goes into the last grid row; '.' becomes -1 and a digit becomes
                // its value, so "0.1" gives 0, -1, 1. Cells beyond a row's length are left
                // unchanged.
                grid[grid.length - rows.length + r][c] = gem == '.' ? -1 : gem - '0';
            }
        }
    }

    /** Fills the middle column under the falling one, which then has no room to land and the next none to enter. */
    static void blockTheTop() {
        for (int r = 3; r < 14; r++) {
            // Column 3 gets 7 on odd rows and 6 on even rows, so vertically adjacent cells always
            // differ.
            GameEngineBase.gameBoard.grid[r][3] = 6 + r % 2;
        }
        // Positions count thousandths of a cell, as PlayTest's gridX / 1000 shows, so 3000, 0 is
        // column 3 at the top.
        GameEngineBase.gameBoard.current.setPosition(3000, 0);
    }

    /** Stops the game loop as the host does when it hides the game, runs the change, then touches to go on. */
    static void whilePaused(Runnable change) {
        view.pause();
        // 200 ms gives the loop time to stop before the change touches the board.
        sleep(200);
        change.run();
        view.resume();
        // The centre of the default 480x800 screen; a resumed game waits for a touch before it
        // goes on.
        touchAt(240, 400);
        waitUntil("the game to go on", () -> !view.paused);
    }

    static void frames(int n) {
        int end = view.frameCount + n;
        // Also returns once the loop thread has ended, so counting frames after the game quits
        // does not time out.
        waitUntil(n + " frames", () -> view.frameCount >= end || !running());
    }

    static boolean running() {
        Thread loop = field("gameThread");
        return loop != null && loop.isAlive();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // The condition is checked before the 20 s deadline and then every 10 ms, so a condition
        // that is already true returns at once.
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
            // An interrupt is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    /** The text of the open question (a dialog with accept and back). */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        // Lines are joined with single spaces and trimmed: "Quit the" and "current game?" give
        // "Quit the current game?".
        for (Layer line : Phone.<Layer[]>field(field(CarouselConfig.screens, "currentState"), "messageLines")) {
            text.append(line.asString()).append(' ');
        }
        return text.toString().trim();
    }

    static <T> T field(String name) {
        return field(view, name);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only a class's own fields, so the search climbs the superclasses;
        // the first match from the subclass up wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong T fails where the caller uses the value.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
