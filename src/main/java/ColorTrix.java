import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ColorTrix extends MIDlet {
    private GameView view;


    protected final void startApp() {
        Display display = Display.getDisplay(this);
        if (view == null) {
            view = new GameView(this);
            display.setCurrent(view);
            view.start();
        } else {
            // showing the view that is shown already would hide it again on some hosts
            if (display.getCurrent() != view) {
                display.setCurrent(view);
            }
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
