/*
 * Checks with Robolectric that text typed on the paired sender reaches the receiver. Clicking send
 * clears the edit field. Once a service start has been recorded, the receiver's spoken text equals
 * the typed text.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mensajeTest {

    @Test
    public void elReceptorDiceElTextoEscrito() throws Exception {
        Telefonos.emparejar();
        // al emparejar el receptor se calla (texto vacio)
        assertEquals("", Telefonos.dicho());
        EditText texto = Telefonos.emisor.findViewById(R.id.idEditex);
        texto.setText("hola fantasma");
        Telefonos.emisor.findViewById(R.id.idsend).performClick();
        assertEquals("", texto.getText().toString());
        // The message arrives asynchronously, so the test waits for a recorded service start
        // before reading what the receiver said; peeking leaves that start in the queue.
        Telefonos.esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("hola fantasma", Telefonos.dicho());
    }
}
