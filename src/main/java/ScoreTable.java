final class ScoreTable {
    boolean busy;


    public final void reset() {
        busy = true;
    }


    public final void update() {
        if (busy) {
            busy = false;
            GameEngineBase.replayLast();
            // the new screen is painted whole
            GameEngineBase.redraw = true;
        }
    }
}
