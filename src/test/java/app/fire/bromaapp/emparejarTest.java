package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class emparejarTest {

    @Test
    public void elEmisorLeeElQrYElReceptorLoSigue() throws Exception {
        Telefonos.emparejar();
        // el QR del receptor lleva su direccion Wi-Fi
        assertEquals("127.0.0.1", Telefonos.emisor.getIntent().getStringExtra("IP0"));
        assertNull(Telefonos.emisor.getIntent().getStringExtra("IP1"));
        // al recibir la direccion del emisor el receptor quita su QR
        assertTrue(Telefonos.receptor.isFinishing());
        // y el emisor le contesta cada 2 s: el receptor sigue vivo
        for (int i = 0; i < 5; i++) {
            Telefonos.correr(2000);
            Thread.sleep(200);
        }
        assertEquals(0, Telefonos.salidas);
    }
}
