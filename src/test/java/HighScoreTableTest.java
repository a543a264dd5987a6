/*
 * Inserts four scores into the static high-score table and checks the resulting values and names:
 * each score takes the place its value earns and the last entry drops off, and in each of the
 * three ties the new name lands above the equal entry already there. name reads the private
 * scoreNames array by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class HighScoreTableTest {
    private static String name(int place) throws ReflectiveOperationException {
        Field names = HighScoreScreen.class.getDeclaredField("scoreNames");
        names.setAccessible(true);
        return ((Layer[]) names.get(null))[place].asString();
    }

    @Test
    public void aScoreGoesInItsPlaceAndTiesGoToTheLongerGame() throws ReflectiveOperationException {
        HighScoreScreen.insertScore(new Layer("NEW"), 70000, 3);
        assertArrayEquals(new int[]{100000, 80000, 70000, 60000, 40000, 20000}, HighScoreScreen.scoreValues);
        assertEquals("NEW", name(2));
        HighScoreScreen.insertScore(new Layer("MOR"), 60000, 31);
        assertEquals("MOR", name(3));
        HighScoreScreen.insertScore(new Layer("FEW"), 40000, 2);
        assertEquals("FEW", name(5));
        assertEquals("CCC", name(4));
        HighScoreScreen.insertScore(new Layer("LST"), 40000, 1);
        assertEquals("LST", name(5));
        assertArrayEquals(new int[]{100000, 80000, 70000, 60000, 60000, 40000}, HighScoreScreen.scoreValues);
    }
}
