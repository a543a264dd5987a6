/**
 * Base for the game's screens, with abstract hooks to enter, update, exit, draw, pause, resume and
 * dispose, plus static fields all screens share.
 */
abstract class CarouselConfig extends GameBase {
    static GameScreens screens;
    static int elapsedTick;
    static int timeoutTick;
    static int nextState;
    static boolean repaintAll;
    static boolean autoAdvance;

    public abstract void enter();

    public abstract void update();

    public abstract void exit();

    public abstract void draw();

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
