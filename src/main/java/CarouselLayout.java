/*
 * Lays out a vertical column of selectable items centred on a given x, registers each item's
 * screen area as a touch region with the platform, and turns presses and releases on those regions
 * into item changes and listener calls. Items are added with addItem, then layout sizes the
 * column, decides whether scroll arrows and a shorter window of items are needed, and registers
 * the regions. After that, update reads region states and paint draws the items and arrows. When
 * any item uses two cells, every row is split at the centre into left and right regions that step
 * that item's offset down or up. The visible window starts at firstVisible and wraps around the
 * item list modulo itemCount.
 */
import java.util.Vector;

final class CarouselLayout extends BaseScreen
{
	private GameListener listener;
	private CarouselStyle theme;
	private Vector items = new Vector();
	/**
	 * Touch rectangles built by layout: item slots first (two per row when splitRows), then the
	 * previous and next arrow slots.
	 */
	private Rect slots[];
	private boolean splitRows;
	private boolean hasArrows;
	private boolean nextPressed;
	private boolean prevPressed;
	private boolean arrowsDirty;
	private boolean nextDirty;
	/**
	 * Indexed 0/1 for the previous arrow (released/pressed) and 2/3 for the next arrow, so paint
	 * needs at least four entries here and in arrowTransforms.
	 */
	private int arrowFrames[];
	private int arrowTransforms[];
	private int gap;
	private int itemCount;
	private int center;
	private int extent;
	private int visibleCount;
	private int firstVisible;
	/**
	 * Running id counter: each added item takes the next frameCount ids starting at its firstId.
	 */
	private int nextItemId = 0;
	int contentSize;
	private int prevIndex;
	private int nextIndex;
	private int stateHandle;

	/**
	 * Only the vertical bounds are set here; left and right are derived from the first item's
	 * width once layout runs.
	 */
	public CarouselLayout(int screenId, int x, int top, int bottom, CarouselStyle themeObj,
		int arrowIconsArr[], int tintsArr[], int gapParam, GameListener listenerObj)
	{
		super(screenId);
		owner = new Rect();
		owner.top = top;
		owner.bottom = bottom;
		center = x;
		extent = bottom - top;
		theme = themeObj;
		arrowFrames = arrowIconsArr;
		arrowTransforms = tintsArr;
		gap = gapParam;
		listener = listenerObj;
	}

	public final void addItem(CarouselItem item)
	{
		item.owner = this;
		item.firstId = nextItemId;
		// Items without their own paint style fall back to the carousel's theme.
		if (item.paint == null)
		{
			item.paint = item.owner.theme;
		}
		item.buttonWidth = graphics.spriteWidth(item.frameIds[0]) << 1;
		item.buttonHeight = graphics.spriteHeight(item.frameIds[0]);
		// frames are scaled to 14/16 of the item width
		int frameWidth = item.buttonWidth * 14 >> 4;
		for (int i = 0; i < item.frames.length; ++i)
		{
			item.frames[i] = item.frames[i].wrap(frameWidth, item.paint)[0];
		}
		nextItemId += item.frameCount;
		items.addElement(item);
		itemCount++;
		// One two-cell item is enough to split every row into two regions.
		splitRows |= item.twoCells;
		item.activate();
	}

	/**
	 * Needs at least one added item, because the button size is read from the first item only. It
	 * must also run after every addItem, because it fixes the slot count and registers the
	 * regions.
	 */
	public final void layout(int selectedIndex)
	{
		int itemWidth;
		CarouselItem firstItem;
		int itemHeight;
		int spacing;
		int totalHeight;

		firstItem = (CarouselItem) items.elementAt(0);
		itemWidth = firstItem.buttonWidth;
		itemHeight = firstItem.buttonHeight;
		extent = Math.max(extent, itemHeight);
		owner.left = center - (itemWidth >> 1);
		owner.right = owner.left + itemWidth;
		visibleCount = itemCount;
		if (itemCount > 1)
		{
			// Items spread over the extent but never closer than itemHeight + 2. With extent 100,
			// itemHeight 20 and 6 items, spacing is max(80/5, 22) = 22 and contentSize is 22*5+20
			// = 130.
			spacing = Math.max((extent - itemHeight) / (itemCount - 1), itemHeight + 2);
			contentSize = spacing * (itemCount - 1) + itemHeight;
			totalHeight = contentSize;
		}
		else
		{
			spacing = 0;
			totalHeight = itemHeight;
		}
		int arrowWidth = 0;
		int arrowHeight = 0;
		// too many items to fit: show scroll arrows and only a window of items
		if (itemCount > 1 && totalHeight > extent && arrowFrames != null)
		{
			hasArrows = true;
			arrowsDirty = true;
			nextDirty = true;
			arrowWidth = graphics.spriteWidth(arrowFrames[0]);
			arrowHeight = graphics.spriteHeight(arrowFrames[0]);
			contentSize = extent;
			// Reserves one arrow height plus gap above the items and one below. With arrowHeight
			// 10 and gap 5 this is 30, leaving 70 of the 100.
			int spaceTaken = arrowHeight + gap << 1;
			int availableSpace = extent - spaceTaken;
			if (spacing > 0)
			{
				// Counts how many rows must be dropped to fit. In the example, overflow is
				// 130-70-1 = 59, so 59/22+1 = 3 rows go and visibleCount becomes 3.
				int overflow = totalHeight - availableSpace - 1;
				int extra = overflow / spacing + 1;
				visibleCount -= extra;
			}
			int topPadding = arrowHeight + gap;
			owner.top += topPadding;
			if (visibleCount > 1)
			{
				// Spacing is recomputed to fill the space left. In the example it is (70-20)/2 =
				// 25, giving rows at 0, 25 and 50 that end exactly at 70.
				spacing = (availableSpace - itemHeight) / (visibleCount - 1);
			}
			else
			{
				visibleCount = 1;
				// With a single visible row, that row is centred vertically in the space left
				// between the arrows.
				owner.top += availableSpace - itemHeight >> 1;
				availableSpace = itemHeight;
			}
			owner.bottom = owner.top + availableSpace;
			// Tries to centre selectedIndex in the window, clamped so the window neither starts
			// before item 0 nor runs past the last item. With selectedIndex 4 and 3 visible rows,
			// it starts at min(3, 6-3) = 3.
			int desiredStart = selectedIndex - (visibleCount >> 1);
			desiredStart = Math.max(desiredStart, 0);
			firstVisible = Math.min(desiredStart, itemCount - visibleCount);
		}
		else
		{
			owner.bottom = owner.top + contentSize;
		}
		int numRegions = visibleCount;
		if (splitRows)
		{
			numRegions += numRegions;
		}
		if (hasArrows)
		{
			numRegions += 2;
		}
		slots = new Rect[numRegions];
		// region ids start at 19
		int rects[] = new int[numRegions];
		int rectIdx = 0;
		int yPos = owner.top;
		while (true)
		{
			if (!splitRows)
			{
				slots[rectIdx] = new Rect(owner.left, yPos, owner.right, yPos + itemHeight);
				rects[rectIdx] = rectIdx + 19;
				rectIdx++;
				if (rectIdx >= visibleCount)
				{
					break;
				}
			}
			else
			{
				slots[rectIdx] = new Rect(owner.left, yPos, center, yPos + itemHeight);
				rects[rectIdx] = rectIdx + 19;
				rectIdx++;
				slots[rectIdx] = new Rect(center, yPos, owner.right, yPos + itemHeight);
				rects[rectIdx] = rectIdx + 19;
				rectIdx++;
				// rectIdx counts two slots per row, so halving it gives the number of rows built.
				if (rectIdx >> 1 >= visibleCount)
				{
					break;
				}
			}
			yPos += spacing;
		}
		if (hasArrows)
		{
			prevIndex = rectIdx;
			int halfArrow = arrowWidth >> 1;
			int arrowLeft = center - halfArrow;
			int arrowTop = owner.top - arrowHeight - gap;
			int arrowRight = center + halfArrow;
			int arrowBottom = owner.top;
			slots[rectIdx] = new Rect(arrowLeft, arrowTop, arrowRight, arrowBottom);
			rects[rectIdx] = rectIdx + 19;
			rectIdx++;
			nextIndex = rectIdx;
			arrowLeft = center - halfArrow;
			arrowTop = owner.bottom + gap;
			arrowRight = center + halfArrow;
			arrowBottom = owner.bottom + gap + arrowHeight;
			slots[rectIdx] = new Rect(arrowLeft, arrowTop, arrowRight, arrowBottom);
			rects[rectIdx] = rectIdx + 19;
		}
		nextItemId = selectedIndex;
		stateHandle = platform.addRegions(rects, slots);
	}

	public final void update()
	{
		if (!visible)
		{
			return;
		}
		int i;
		for (i = 0; i < visibleCount; ++i)
		{
			int idx = (i + firstVisible) % itemCount;
			CarouselItem item = (CarouselItem) items.elementAt(idx);
			if (!splitRows)
			{
				// The region for visible row i sits at stateHandle + i; state 1 leads to a touch
				// callback and state 2 to a release callback.
				switch (platform.regionState[stateHandle + i])
				{
				case 1:
					item.touch();
					placeItem(i, item);
					repaint();
					// A true result from the listener ends processing for this call, so any later
					// rows and the arrows are not checked until the next update.
					if (listener.handleTouch(this, item.getId()))
					{
						return;
					}
					break;
				case 2:
					item.activate();
					item.rightTouched = false;
					item.leftTouched = false;
					item.touched = false;
					placeItem(i, item);
					repaint();
					if (listener.handleRelease(this, item.getId()))
					{
						return;
					}
					break;
				default:
					break;
				}
			}
			else
			{
				int ri = i + i;
				switch (platform.regionState[stateHandle + ri])
				{
				case 1:
					item.touch();
					if (item.twoCells)
					{
						if (item.wraps)
						{
							item.offset--;
							// Adding frameCount before the modulo keeps the result non-negative.
							// With frameCount 4, offset 0 steps to (-1+4)%4 = 3.
							item.offset = (item.offset + item.frameCount) % item.frameCount;
						}
						else if (item.offset > 0)
						{
							item.offset--;
						}
						item.leftTouched = true;
					}
					placeItem(i, item);
					repaint();
					if (listener.handleTouch(this, item.getId()))
					{
						return;
					}
					break;
				case 2:
					item.activate();
					item.leftTouched = false;
					// The item stays touched while its right half is still held.
					item.touched = item.rightTouched;
					placeItem(i, item);
					repaint();
					if (listener.handleRelease(this, item.getId()))
					{
						return;
					}
					break;
				default:
					break;
				}
				int ri2 = i + i + 1;
				switch (platform.regionState[stateHandle + ri2])
				{
				case 1:
					item.touch();
					if (item.twoCells)
					{
						if (item.wraps)
						{
							item.offset++;
							item.offset = item.offset % item.frameCount;
						}
						else if (item.offset < item.frameCount - 1)
						{
							item.offset++;
						}
						item.rightTouched = true;
					}
					placeItem(i, item);
					repaint();
					if (listener.handleTouch(this, item.getId()))
					{
						return;
					}
					break;
				case 2:
					item.activate();
					item.rightTouched = false;
					item.touched = item.leftTouched;
					placeItem(i, item);
					repaint();
					if (listener.handleRelease(this, item.getId()))
					{
						return;
					}
					break;
				default:
					break;
				}
			}
		}
		if (!hasArrows)
		{
			return;
		}
		switch (platform.regionState[prevIndex])
		{
		case 1:
			prevPressed = true;
			arrowsDirty = true;
			pending = true;
			// Adding itemCount before subtracting wraps the window from item 0 back to the last
			// item.
			int newFirst = (firstVisible + itemCount - 1) % itemCount;
			firstVisible = newFirst;
			repaint();
			listener.handleScroll();
			CarouselItem firstItem = (CarouselItem) items.elementAt(firstVisible);
			listener.handleScrollTo(firstItem.getId());
			break;
		case 2:
			prevPressed = false;
			arrowsDirty = true;
			pending = true;
			break;
		default:
			break;
		}
		switch (platform.regionState[nextIndex])
		{
		case 1:
			nextPressed = true;
			nextDirty = true;
			pending = true;
			int newFirst2 = (firstVisible + 1) % itemCount;
			firstVisible = newFirst2;
			repaint();
			listener.handleScroll();
			CarouselItem firstItem2 = (CarouselItem) items.elementAt(firstVisible);
			listener.handleScrollTo(firstItem2.getId());
			break;
		case 2:
			nextPressed = false;
			nextDirty = true;
			pending = true;
			break;
		default:
			break;
		}
	}

	public final void repaint()
	{
		int i;
		for (i = 0; i < visibleCount; ++i)
		{
			int idx = (i + firstVisible) % itemCount;
			CarouselItem item = (CarouselItem) items.elementAt(idx);
			// Only the items in the current window are re-activated.
			item.activate();
		}
	}

	private void placeItem(int i, CarouselItem item)
	{
		graphics.setStyle(theme);
		if (splitRows)
		{
			int ri = i + i;
			item.draw(slots[ri], slots[ri + 1]);
		}
		else
		{
			item.draw(slots[i], null);
		}
	}

	public final void paint()
	{
		int i;
		int index;
		if (!visible)
		{
			return;
		}
		// Items and arrows are redrawn only after an arrow change marked the screen pending,
		// unless the global repaintAll flag forces a redraw on every call.
		if (!pending && !CarouselConfig.repaintAll)
		{
			return;
		}
		for (i = 0; i < visibleCount; ++i)
		{
			int idx = (i + firstVisible) % itemCount;
			CarouselItem item = (CarouselItem) items.elementAt(idx);
			placeItem(i, item);
		}
		if (!hasArrows)
		{
			pending = false;
			return;
		}
		// Each arrow has its own dirty flag, so pressing one arrow does not redraw the other.
		if (arrowsDirty || CarouselConfig.repaintAll)
		{
			index = 0;
			if (prevPressed)
			{
				index++;
			}
			graphics.drawSprite(arrowFrames[index], slots[prevIndex].left, slots[prevIndex].top, 20,
				arrowTransforms[index]);
			arrowsDirty = false;
		}
		if (nextDirty || CarouselConfig.repaintAll)
		{
			index = 2;
			if (nextPressed)
			{
				index++;
			}
			graphics.drawSprite(arrowFrames[index], slots[nextIndex].left, slots[nextIndex].top, 20,
				arrowTransforms[index]);
			nextDirty = false;
		}
		pending = false;
	}
}
