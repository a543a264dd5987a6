/**
 * Keeps a six-row high-score table in three parallel static arrays of names, rounds and scores,
 * ordered from highest score, with default rows until loadScores replaces them. insertScore places
 * a new entry and shifts lower rows down, so the last row is lost. loadScores and saveScores
 * handle each row as name, then rounds, then score, so their orders must stay matched. As a screen
 * it draws the table only on a full repaint. It then requests state 3 on a tap, or state 2 once
 * 200 ticks have passed.
 */
final class HighScoreScreen extends GameEngineBase {
    private static Layer[] scoreNames = new Layer[]{new Layer("AAA"), new Layer("BBB"), new Layer("CCC"), new Layer("DDD"), new Layer("EEE"), new Layer("FFF")};
    private static int[] scoreRounds = new int[]{50, 40, 30, 20, 10, 5};
    public static int[] scoreValues = new int[]{100000, 80000, 60000, 40000, 20000, 10000};


    public static void insertScore(Layer name, int score, int rounds) {
        int pos;
        // pos stops at the first row whose score does not exceed the new one.
        for (pos = 0; pos < 6 && score < scoreValues[pos]; pos++) {
        }
        // on an equal score, the new entry goes below unless it took more rounds
        if (pos < 5 && score == scoreValues[pos] && rounds <= scoreRounds[pos]) {
            pos++;
        }
        // Against the defaults, 45000 stops at pos 3: rows 3 and 4 move down to 4 and 5, 45000
        // takes row 3, and 10000 drops off.
        for (int k = 5; k > pos; k--) {
            scoreValues[k] = scoreValues[k - 1];
            scoreNames[k] = scoreNames[k - 1];
            scoreRounds[k] = scoreRounds[k - 1];
        }
        scoreValues[pos] = score;
        scoreNames[pos] = name;
        scoreRounds[pos] = rounds;
    }


    public static void loadScores() {
        for (int i = 0; i < 6; i++) {
            scoreNames[i] = device.readText();
            scoreRounds[i] = device.readInt();
            scoreValues[i] = device.readInt();
        }
    }


    public static void saveScores() {
        for (int i = 0; i < 6; i++) {
            device.writeString(scoreNames[i]);
            device.writeInt(scoreRounds[i]);
            device.writeInt(scoreValues[i]);
        }
    }


    public final void enter() {
        graphics.loadSprite(44, 2130706880);
        graphics.currentBackdrop = 44;
        useScreenRegion();
        // The screen moves on 200 ticks after entering unless tapped first.
        timeoutTick = elapsedTick + 200;
    }


    public final void update() {
        clearForRepaint();
        if (!pendingSwitch.requested) {
            if (platform.tapDown) {
                // The tap is consumed here so the next screen does not act on it.
                platform.tapDown = false;
                requestState(3);
            } else if (elapsedTick >= timeoutTick) {
                requestState(2);
            }
        }
    }


    public final void exit() {
        graphics.unloadSprite(44);
    }

    public final void pause() {
    }

    public final void resume() {
    }


    public final void draw() {
        if (repaintAll) {
            graphics.setStyle(textStyles[3]);
            int gap = graphics.style.height + graphics.scaleY(20);
            int rowHeight;
            // The block is six rows in the row style plus the title gap, centred vertically.
            int blockHeight = (rowHeight = textStyles[4].height) * 6 + gap;
            int top = graphics.height - blockHeight >> 1;
            graphics.drawLayer(platform.getText(16), graphics.centerX, top, 17);
            int y = top + gap;
            graphics.setStyle(textStyles[4]);
            for (int rank = 0; rank < 6; rank++) {
                graphics.drawLayer(scoreNames[rank], graphics.scaleX(80), y);
                graphics.drawLayer(new Layer(new StringBuffer().append(scoreRounds[rank]).toString()), graphics.scaleX(240), y, 24);
                graphics.drawLayer(new Layer(new StringBuffer().append(scoreValues[rank]).toString()), graphics.scaleX(400), y, 24);
                y += rowHeight;
            }
        }
    }

    public final void dispose() {
    }
}
