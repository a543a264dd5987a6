import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ColorTrix extends MIDlet {
    private GameView view;


    protected final void startApp() {
        if (view == null) {
            view = new GameView(this);
            Display.getDisplay(this).setCurrent(view);
            view.start();
        } else {
            Display.getDisplay(this).setCurrent(view);
            view.resume();
        }
    }


    protected final void pauseApp() {
        view.pause();
    }


    // ends the game loop, which saves the settings and scores before it quits
    protected final void destroyApp(boolean unconditional) {
        view.requestStop();
        view.resume();
    }
}
