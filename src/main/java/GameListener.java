/**
 * Callbacks a menu listener implements for touch, release and scroll events.
 */
public interface GameListener
{
    boolean handleTouch(CarouselLayout menu, int id);

    boolean handleRelease(CarouselLayout menu, int id);

    boolean handleScrollTo(int firstId);

    boolean handleScroll();
}
