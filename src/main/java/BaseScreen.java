/**
 * Abstract screen with an id and a visibility flag; init releases every Canvas and resets platform
 * input, and subclasses supply update, paint and repaint.
 */
abstract class BaseScreen extends GameBase {
  public int screenId;
  public boolean visible = true;
  boolean pending;
  Rect owner;

  public BaseScreen (int screenId) {
    this.screenId = screenId;
  }
  public static void init () {
    Canvas.releaseAll ();
    platform.resetInput ();
  }
  public abstract void update ();
  public abstract void paint ();
  public abstract void repaint ();
}
