/*
 * Collects pointer events in a vector, appending each in arrival order.
 */
import java.util.Vector;

final class EventQueue {
    Vector events = new Vector();


    public final void push(PointerEvent event) {
        events.addElement(event);
    }
}
