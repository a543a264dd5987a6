/**
 * Defers a screen change: request only sets a flag, and the next update enters the requested state
 * and marks a full repaint.
 */
final class ScoreTable {
    boolean requested;


    public final void request() {
        requested = true;
    }


    public final void update() {
        if (requested) {
            requested = false;
            GameEngineBase.enterRequestedState();
            // the new screen is painted whole
            GameEngineBase.repaintAll = true;
        }
    }
}
