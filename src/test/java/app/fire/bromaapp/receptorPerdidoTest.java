/*
 * Checks that a sender launched with two scanned addresses, neither of which answers on port 6000,
 * drops them one by one. After the last one is gone, it returns to inicio carrying the closed-app
 * notice and finishes. Telefonos.salidas counts exits, so it shows when the departure happens.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class receptorPerdidoTest {

    @Test
    public void sinReceptoresVuelveAInicioConElAviso() throws Exception {
        Application app = Telefonos.preparar();
        // dos receptores escaneados que no escuchan en el puerto 6000
        Intent it = new Intent(app, envia_mensa2.class).putExtra("IP0", "127.0.0.2").putExtra("IP1", "127.0.0.1");
        envia_mensa2 emisor = Robolectric.buildActivity(envia_mensa2.class, it).setup().get();
        // cada envio que falla quita el receptor que no contesta
        Telefonos.esperar(() -> "127.0.0.2".equals(emisor.ip[0]) && "z".equals(emisor.ip[1]));
        // One address is still kept after the first removal, so no exit is counted yet.
        assertEquals(0, Telefonos.salidas);
        emisor.findViewById(R.id.idsend).performClick();
        // The next send fails on the remaining address, and with no receiver left the sender
        // should exit exactly once.
        Telefonos.esperar(() -> Telefonos.salidas == 1);
        Intent aviso = shadowOf(app).getNextStartedActivity();
        assertEquals(inicio.class.getName(), aviso.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_se_a_cerrado), aviso.getStringExtra("appclose"));
        assertTrue(emisor.isFinishing());
    }
}
