/*
 * Checks that backing out of the paired sender ends both sides. The sender finishes and starts
 * inicio at once. The receiver goes quiet when the exit command arrives and reaches inicio only
 * after a 100 ms delay, which the test advances by hand.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class salirTest {

    @Test
    public void alSalirElEmisorLosReceptoresTerminan() throws Exception {
        Telefonos.emparejar();
        Telefonos.emisor.onBackPressed();
        // el emisor vuelve a inicio
        assertTrue(Telefonos.emisor.isFinishing());
        // getNextStartedActivity removes this start from the queue, so the later read sees the
        // receiver's own start of inicio.
        assertEquals(inicio.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // el receptor recibe "ApaGa1": se calla, y 100 ms despues vuelve a inicio y termina
        Telefonos.esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("", Telefonos.dicho());
        // The delay has not run yet, so the receiver must not have exited.
        assertEquals(0, Telefonos.salidas);
        // Without advancing the clock by the receiver's 100 ms delay, no second inicio start and
        // no exit would be recorded.
        Telefonos.correr(100);
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(inicio.class.getName(), it.getComponent().getClassName());
        assertEquals(1, Telefonos.salidas);
    }

}
