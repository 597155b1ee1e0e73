package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;

/** The code finds a view through R.id and compares it with ResourceIds (MainFragment: view.id == R.id.heart on a
 *  view found with ResourceIds.heart), and the PIN screens count from R.id.dot1: the build pins both. */
public class ResourceIdsTest {
    @Test
    public void everyResourceIdEqualsItsRId() throws Exception {
        int n = 0;
        for (Field f : ResourceIds.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            assertEquals(f.getName(), f.getInt(null), R.id.class.getField(f.getName()).getInt(null));
            n++;
        }
        assertEquals(1789, n);
        assertEquals(R.id.dot1 + 3, R.id.dot4);
    }
}
