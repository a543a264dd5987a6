final class ScoreTable {
    boolean busy;


    public final void request() {
        busy = true;
    }


    public final void update() {
        if (busy) {
            busy = false;
            GameEngineBase.enterRequestedState();
            // the new screen is painted whole
            GameEngineBase.repaintAll = true;
        }
    }
}
