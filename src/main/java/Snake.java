final class Snake extends GameBase {
	private static int slideStep = 250;

	private static int boostStep = 50;
	public static int startSpeed = 50;
	public static int topSpeed = 500;
	private static int maxBoost = 750;
	public static int cellWidth;
	public static int cellHeight;
	public static int offsetX;
	public static int offsetY;
	private int baseSpeed;
	private boolean active = false;
	// Positions are kept in thousandths of a cell.
	int gridX;
	int gridY;
	int cellX;
	int cellY;
	private int slide;
	private int currentSpeed;
	private Board board;
	private int stuckCounter;
	/**
	 * The three pieces of the column, from top to bottom.
	 */
	int[] columns = new int[3];
	static final int[][] collisionMask = {
		{ 0, -1, -1, -1, },
		{ 0, -1, -1, -1, },
		{ 0, -1, -1, -1, },
		{ -1, -1, -1, -1, },
	};

	private Rect clip = new Rect();
	private boolean initialized = false;
	/**
	 * Reads the cell size and sets up the board layout.
	 */
	public static void initScreen() {
		cellWidth = graphics.spriteWidth(0);
		cellHeight = graphics.spriteHeight(0);
		Board.initLayout();
	}

	public Snake(Board board) {
		this.board = board;
	}

	public final void initColumns() {
		// All three pieces start with the same random value.
		columns[1] = columns[0] = columns[2] = platform.nextRandom(6);
		initialized = true;
	}

	public final void randomizeColumns() {
		for (int c = 0; c < 3; ++c) {
			columns[c] = platform.nextRandom(6);
		}

		// Assure colums are not uniform 
		while( columns[0] == columns[1] && columns[0] == columns[2] ) {
			columns[2] = platform.nextRandom(6);
		}
		initialized = true;
	}

	public final void copyFrom(Snake snake) {
		if (snake.initialized) {
			columns[0] = snake.columns[0];
			columns[1] = snake.columns[1];
			columns[2] = snake.columns[2];
			initialized = true;
		} else {
			randomizeColumns();
		}
	}

	public final void setPosition(int x, int y) {
		gridX = x;
		gridY = y;
		cellX = gridX / 1000;
		cellY = gridY / 1000;
		stuckCounter = 0;
		// A new position clears initialized, so a later copyFrom from this snake randomizes
		// instead of copying.
		initialized = false;
	}

	public final void deactivate() {
		active = false;
	}

	public final void activate() {
		slide = 0;
		currentSpeed = baseSpeed;
		active = true;
	}

	/**
	 * Update the snake's position and column order 
	 */
	public final void update() {
		if (!active) {
			return; // don't do anything with an inactive snake
		}

		// Set clipping on the snake
		int x = gridX * cellWidth / 1000 + offsetX;
		int y = gridY * cellHeight / 1000 + offsetY;
		// Positions convert from thousandths to pixels. For example, gridX 2500 with 20-pixel
		// cells gives 50 plus offsetX. The clip is one cell wide and three cells tall.
		clip.set(x, y, x + cellWidth, y + cellHeight * 3);
		// Limit the clip to the board's bounds
		Rect bounds = board.bounds;
		if (bounds.left > clip.left) {
			clip.left = bounds.left;
		}
		if (bounds.top > clip.top) {
			clip.top = bounds.top;
		}
		if (bounds.right < clip.right) {
			clip.right = bounds.right;
		}
		if (bounds.bottom < clip.bottom) {
			clip.bottom = bounds.bottom;
		}

		// Check if any input was given and update key indices
		int direction = 0;
		if (platform.rightDown) {
			direction++;
			// set right key pressed
			GameEngineBase.controlStates[2] = 2;

		} else if (GameEngineBase.controlStates[2] == 2) {
			// set right key unpressed
			GameEngineBase.controlStates[2] = 1;

		}
		if (platform.leftDown) {
			direction--;
			// set left key pressed
			GameEngineBase.controlStates[1] = 2;

		} else if (GameEngineBase.controlStates[1] == 2) {
			// set left key unpressed
			GameEngineBase.controlStates[1] = 1;

		}
		if (platform.tapBits == 1) {
			// rotate columns
			int swap = columns[0];
			columns[0] = columns[1];
			columns[1] = columns[2];
			columns[2] = swap;
			sounds.play(10);

			// set rotate key pressed
			GameEngineBase.controlStates[3] = 2;

		} else if (GameEngineBase.controlStates[3] == 2) {
			// set rotate key unpressed
			GameEngineBase.controlStates[3] = 1;

		}
		if (platform.boostDown) {
			// boost the snake's speed
			if (currentSpeed < maxBoost) {
				currentSpeed += boostStep;
			}

			// set boost key pressed
			GameEngineBase.controlStates[4] = 2;

		} else {
			if (GameEngineBase.controlStates[4] == 2) {
				// set boost key unpressed
				GameEngineBase.controlStates[4] = 1;

			}
			currentSpeed = baseSpeed;
		}

		// Move the snake.
		gridY += currentSpeed;
		cellY = gridY / 1000;
		// Sideways input is taken only when aligned to a whole column. A slide of 250 lands after
		// four ticks, and a slide of 500 after two.
		if (gridX % 1000 == 0) {
			slide = 0;
			if (direction != 0) {
				int snappedY = cellY * 1000;
				// Snaps back to the top of the row unless the snake is already a full step or more
				// into it.
				if (gridY - snappedY >= currentSpeed) {
					snappedY = gridY;
				}
				if (direction < 0) {
					if (board.canMove(gridX - 1000, snappedY, collisionMask)) {
						slide = -slideStep;
						gridY = snappedY;
					} else if (board.canMove(gridX - 1000, gridY - currentSpeed, collisionMask)) {
						slide = -slideStep;
					}
				} else {
					if (board.canMove(gridX + 1000, snappedY, collisionMask)) {
						slide = slideStep;
						gridY = snappedY;
					} else if (board.canMove(gridX + 1000, gridY - currentSpeed, collisionMask)) {
						slide = slideStep;
					}
				}
			}
		}

		gridX += slide;
		cellX = gridX / 1000;

		// On collision the snake sits at the top of its row. It must stay blocked without sliding
		// for 9 more ticks before placeSnake is tried, and any slide resets the count.
		if (!board.canMove(gridX, gridY, collisionMask)) {
			gridY = cellY * 1000;
			if (slide == 0) {
				if (stuckCounter > 0) {
					--stuckCounter;
					if (stuckCounter == 0) {
						if (board.placeSnake(this)) {
							sounds.play(7);
						}
					}
				} else {
					stuckCounter = 9;
				}
			} else {
				stuckCounter = 0;
			}
		}

		// render the updates
		graphics.drawToScreen();
		graphics.setClip(Board.originX, Board.originY, Board.originX + Board.width, Board.originY
				+ Board.height);
		graphics.eraseRect(clip);
		render();
	}

	public final void setSpeed(int speed) {
		currentSpeed = speed;
		baseSpeed = currentSpeed;
		// Rounds gridY down to a multiple of 1000/speed. For example, speed 50 gives 20, and gridY
		// 1234 becomes 1220. Speeds of 0 or above 1000 divide by zero.
		int position = 1000 / currentSpeed;
		gridY = gridY / position * position;
		// slideStep is static, so this changes sliding for every snake.
		if (baseSpeed <= 200) {
			slideStep = 250;
		} else {
			slideStep = 500;
		}
	}

	public final void render() {
		drawColumns(offsetX, offsetY, cellWidth, cellHeight);
	}

	/**
	 * Draw the current snake.
	 * @param x The starting x offset
	 * @param y The starting y offset
	 * @param cellW The cell width
	 * @param cellH The cell height
	 */
	public final void drawColumns(int x, int y, int cellW, int cellH) {
		if (!active) {
			return;
		}
		int drawX = gridX * cellW / 1000 + x;
		int drawY = gridY * cellH / 1000 + y;
		for (int k = 0; k < 3; k++) {
			// Negative piece values are skipped but still take up their cell.
			if (columns[k] >= 0) {
				graphics.drawSprite(columns[k], drawX, drawY);
			}

			drawY += cellH;
		}

	}

	public final void snapToGrid() {
		if (!board.canMove(gridX, gridY, collisionMask)) {
			// Partway into a cell, the snake moves back to its top. If it is already aligned, it
			// moves up one whole cell.
			if (gridY % 1000 > 0) {
				gridY = cellY * 1000;
			} else {
				gridY -= 1000;
			}
		} 
	}
}
