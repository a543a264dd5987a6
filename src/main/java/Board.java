/**
 * Runs a falling-column gem game on grid, where -1 marks an empty cell. While state is 0, tick
 * moves the current Snake until placeSnake writes its three cells and sets landed; then each tick
 * is one chain step: clearMatches empties every row, column or diagonal run of three or more, fall
 * packs each column down, and the score gains 10 × count × chain × (stage + 1), plus 1000 × (stage
 * + 1) if the bottom row ends empty. A step that clears nothing either ends the stage (state 1)
 * once cleared reaches 20 + 10 × stage or spawns the preview column, and a spawn that collides
 * sets state 2.
 */
final class Board extends GameBase {
    static int originX;
    static int originY;
    static int width;
    static int height;
    static int barLength;
    static int[] buttonLeft;
    static int[] buttonRight;
    static int[] buttonTop;
    static int[] buttonBottom;
    static int[] slotLeft;
    static int[] slotTop;
    private static int columns;
    private static int rows;
    private static final int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
    Rect bounds;
    int score;
    int stage;
    int blockRow;
    int barTarget;
    int boardsEmptied;
    // gem colour of each cell, -1 when empty
    int[][] grid;
    int state;
    boolean landed;
    private int chain;
    private int cleared;
    Snake current;
    private Snake next;
    private GameScreens screens;
    private GameScreen screen;


    public static void setBoardSize(int width, int height) {
        Board.width = width;
        Board.height = height;
    }


    // the cells take the size of the gems, and the board stands on the progress bar
    public static void initLayout() {
        columns = width / Snake.cellWidth;
        rows = height / Snake.cellHeight;
        originX = GameScreen.barLeft;
        originY = GameScreen.barTop - height;
        Snake.offsetX = originX;
        Snake.offsetY = originY;
        barLength = graphics.spriteWidth(27);
    }


    public Board(GameScreens screens, GameScreen screen) {
        this.screens = screens;
        this.screen = screen;
        Snake.initScreen();
        bounds = new Rect(originX, originY, originX + width, originY + height);
        grid = new int[rows][columns];
        current = new Snake(this);
        next = new Snake(this);
        next.activate();
        newGame();
    }


    // starts a new game
    public final void newGame() {
        score = 0;
        stage = 0;
        blockRow = 14;
    }


    // starts a stage on an empty board
    public final void startStage() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                grid[r][c] = -1;
            }
        }
        state = 0;
        landed = false;
        chain = 0;
        cleared = 0;
        boardsEmptied = 0;
        barTarget = 0;
        next.randomizeColumns();
        spawn();
        screen.scoreChanged = true;
    }


    // one tick of play: 0 playing, 1 stage goal reached, 2 game over
    public final int tick() {
        if (state == 0) {
            if (landed) {
                settle();
            } else {
                current.update();
            }
        }
        return state;
    }


    public final int getBoardsEmptied() {
        return boardsEmptied;
    }


    public final int randomValue() {
        return platform.nextRandom(Integer.MAX_VALUE);
    }


    // positions in thousandths of a cell; a position between cells covers both
    public final boolean canMove(int x, int y, int[][] mask) {
        for (int r = 0; r < mask.length; r++) {
            for (int c = 0; c < mask[r].length; c++) {
                if (mask[r][c] < 0) {
                    continue;
                }
                for (int col = x / 1000 + c; col <= (x + 999) / 1000 + c; col++) {
                    for (int row = y / 1000 + r; row <= (y + 999) / 1000 + r; row++) {
                        if (col < 0 || col >= columns || row >= rows || row >= 0 && grid[row][col] >= 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    public final boolean placeSnake(Snake snake) {
        for (int k = 0; k < 3; k++) {
            grid[snake.cellY + k][snake.cellX] = snake.columns[k];
        }
        snake.deactivate();
        landed = true;
        paintCells();
        return true;
    }


    // the settled gems are kept in the backdrop layer, the falling column and the preview on the screen
    public final void drawPieces() {
        graphics.eraseRect(bounds);
        current.render();
        next.drawColumns(GameScreen.viewX + (GameScreen.previewRight - GameScreen.viewX - Snake.cellWidth >> 1),
                GameScreen.viewY + (GameScreen.previewBottom - GameScreen.viewY - 3 * Snake.cellHeight >> 1), Snake.cellWidth, Snake.cellHeight);
    }


    private void spawn() {
        current.setPosition(columns / 2 * 1000, 0);
        current.copyFrom(next);
        next.randomizeColumns();
        if (canMove(current.gridX, current.gridY, Snake.collisionMask)) {
            current.setSpeed(Math.min(Snake.startSpeed + 25 * stage, Snake.topSpeed));
            current.activate();
        } else {
            state = 2;
        }
        screen.needsRedraw = true;
    }


    // one step of a chain: clear the matches and let the gems above fall, or go on with the next column
    private void settle() {
        int count = clearMatches();
        if (count == 0) {
            landed = false;
            chain = 0;
            if (cleared >= goal()) {
                stage++;
                state = 1;
            } else {
                spawn();
            }
            return;
        }
        chain++;
        cleared += count;
        score += 10 * count * chain * (stage + 1);
        sounds.play(chain > 1 ? 9 : 5);
        if (fall()) {
            sounds.play(6);
        }
        boolean empty = true;
        for (int c = 0; c < columns; c++) {
            empty &= grid[rows - 1][c] < 0;
        }
        if (empty) {
            score += 1000 * (stage + 1);
            boardsEmptied++;
            sounds.play(8);
        }
        barTarget = barLength * Math.min(cleared, goal()) / goal();
        paintCells();
        screen.scoreChanged = true;
        screen.needsRedraw = true;
    }


    private int goal() {
        return 20 + 10 * stage;
    }


    // every run of three or more equal gems in a row, a column or a diagonal clears at once
    private int clearMatches() {
        boolean[][] matched = new boolean[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                for (int d = 0; d < directions.length && grid[r][c] >= 0; d++) {
                    int n = 1;
                    while (r + n * directions[d][0] < rows && c + n * directions[d][1] >= 0 && c + n * directions[d][1] < columns
                            && grid[r + n * directions[d][0]][c + n * directions[d][1]] == grid[r][c]) {
                        n++;
                    }
                    for (int k = 0; n >= 3 && k < n; k++) {
                        matched[r + k * directions[d][0]][c + k * directions[d][1]] = true;
                    }
                }
            }
        }
        int count = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (matched[r][c]) {
                    grid[r][c] = -1;
                    count++;
                }
            }
        }
        return count;
    }


    // gems drop into the empty cells below them
    private boolean fall() {
        boolean moved = false;
        for (int c = 0; c < columns; c++) {
            int bottom = rows - 1;
            for (int r = rows - 1; r >= 0; r--) {
                if (grid[r][c] >= 0) {
                    if (r != bottom) {
                        grid[bottom][c] = grid[r][c];
                        grid[r][c] = -1;
                        moved = true;
                    }
                    bottom--;
                }
            }
        }
        return moved;
    }


    // redraws the board background and the settled gems into the backdrop layer
    private void paintCells() {
        screens.paint(bounds);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (grid[r][c] >= 0) {
                    graphics.drawSprite(grid[r][c], originX + c * Snake.cellWidth, originY + r * Snake.cellHeight);
                }
            }
        }
        graphics.drawToScreen();
    }
}
