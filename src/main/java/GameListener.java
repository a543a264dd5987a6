public interface GameListener
{
    boolean handleTouch(CarouselLayout menu, int id);

    boolean handleRelease(CarouselLayout menu, int id);

    boolean handleKey(int keyCode);

    boolean handleBack();
}
