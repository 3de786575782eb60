package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class emisorPerdidoTest {

    @Test
    public void sinEmisorElReceptorTermina() throws Exception {
        Application app = Telefonos.preparar();
        Robolectric.buildActivity(inicio.class).setup().get().findViewById(R.id.recibir).performClick();
        recibe_mje receptor = Telefonos.siguiente(recibe_mje.class);
        // un emisor manda su direccion como lo hace envia_mensa2, y luego no escucha en el puerto 7000
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), recibe_mje.SERVERPORT)) {
            new DataOutputStream(s.getOutputStream()).writeUTF("127.0.0.1");
        }
        Telefonos.esperar(() -> receptor.isFinishing());
        // tres avisos sin respuesta, uno cada 2 s, y al siguiente el receptor termina
        for (int i = 0; i < 3; i++) {
            Telefonos.correr(2000);
            Thread.sleep(300);
            assertEquals(0, Telefonos.salidas);
        }
        Telefonos.correr(2100);
        assertEquals(1, Telefonos.salidas);
        assertEquals(inicio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
