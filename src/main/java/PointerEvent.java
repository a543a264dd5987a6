/**
 * Holds no fields or methods; the event queue stores its instances.
 */
final class PointerEvent {
}
