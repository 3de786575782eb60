/*
 * Tests the QR scanning screen on its own: the camera permission request and which scanned
 * addresses are kept. Permission answers are fed back by hand as activity results, and each scan
 * writes qr.png to the cache folder and lets Telefonos.escanear run QrCodeActivity on it. The
 * counter text ":n:" shows how many addresses are stored, and the start button hands them to the
 * sender panel as extras IP0 to IP4 in scan order.
 */
package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.fire.bromaapp.GameTerror.escanear_QRTerror;

@RunWith(RobolectricTestRunner.class)
public class escanear_QRTerrorTest {
    /**
     * A fresh test instance is made for each test method, so escaner is always assigned by the
     * test that uses it.
     */
    Application app = RuntimeEnvironment.getApplication();
    escanear_QRTerror escaner;

    // Android pide el permiso de camara y devuelve la respuesta del usuario
    void responder(int respuesta) {
        // The request must be the next started activity; the answer is built with the platform's
        // own extra keys so the screen receives it as the result of its permission request.
        Intent pedido = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, pedido.getAction());
        Intent datos = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{respuesta});
        shadowOf(escaner).receiveResult(pedido, Activity.RESULT_OK, datos);
    }

    @Test
    public void pidePermisoDeCamaraYAvisaSiSeNiega() {
        escaner = Robolectric.buildActivity(escanear_QRTerror.class).setup().get();
        responder(PackageManager.PERMISSION_DENIED);
        // After a denial a toast is shown and no scanner is opened.
        assertEquals(app.getString(R.string.Vaya_acabas_de_negar_el_permiso_de_la_camara), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // al escanear se pide otra vez; concedido, se abre el escaner
        escaner.findViewById(R.id.scan).performClick();
        responder(PackageManager.PERMISSION_GRANTED);
        assertEquals(QrCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Going back from the scanning screen returns to inicio.
        escaner.onBackPressed();
        assertEquals(inicio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // El escaner ve la imagen: un QR con el texto, o ninguno con null
    void escanear(String texto) throws Exception {
        // The image is a white 120x120 square; with text, the dark modules of a same-size QR
        // matrix are painted black, and with null it stays blank so the scanner reports a decoding
        // error.
        Bitmap imagen = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(Color.WHITE);
        if (texto != null) {
            BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 120, 120);
            for (int y = 0; y < 120; y++)
                for (int x = 0; x < 120; x++)
                    if (qr.get(x, y)) imagen.setPixel(x, y, Color.BLACK);
        }
        try (FileOutputStream foto = new FileOutputStream(new File(app.getCacheDir(), "qr.png"))) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, foto);
        }
        // Telefonos.escanear takes the next started activity, so a scanner must have been opened
        // just before each call.
        Telefonos.escanear(escaner);
    }

    String contador() {
        return ((TextView) escaner.findViewById(R.id.tex1)).getText().toString();
    }

    @Test
    public void guardaHastaCincoDireccionesValidasEInicia() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        escaner = Robolectric.buildActivity(escanear_QRTerror.class).setup().get();
        // With nothing scanned, start shows a toast instead of opening the panel.
        escaner.findViewById(R.id.but_ini).performClick();
        assertEquals(app.getString(R.string.No_hay_Ningun_dispositivo_Escaneado), ShadowToast.getTextOfLatestToast());

        // el escaner se abrio al crear la pantalla
        escanear("192.168.1.7");
        assertEquals(":1:", contador());
        // repetido, letras, sin tres puntos, demasiado largo, y una imagen sin codigo (el error del escaner)
        String[] rechazados = {"192.168.1.7", "hola", "10.20.30", "1.2.3.4.5.6.7.8.9", null};
        // Expected toasts pair with the rejected values by index; for an invalid address the toast
        // repeats the scanned text after the error message.
        String[] avisos = {app.getString(R.string.El_codigo_qr_ya_fue_escaneado), app.getString(R.string.error_al_escanear) + " hola",
                "2 qr 10.20.30", app.getString(R.string.error_al_escanear) + " 1.2.3.4.5.6.7.8.9",
                app.getString(R.string.error_al_escanear) + " error_decoding_image com.google.zxing.NotFoundException"};
        for (int i = 0; i < rechazados.length; i++) {
            // Each scan first needs the button to open the scanner again, since only the first one
            // opened on creation.
            escaner.findViewById(R.id.scan).performClick();
            // Resetting makes the check see only this scan's toast, not one left from an earlier
            // step.
            ShadowToast.reset();
            escanear(rechazados[i]);
            assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
            // No rejected value changes the stored count.
            assertEquals(":1:", contador());
        }
        // Four more distinct valid addresses raise the count from 2 up to 5.
        for (int n = 2; n <= 5; n++) {
            escaner.findViewById(R.id.scan).performClick();
            escanear("10.0.0." + n);
            assertEquals(":" + n + ":", contador());
        }
        // un sexto no abre el escaner
        escaner.findViewById(R.id.scan).performClick();
        // At five stored addresses the button shows the limit toast and starts no scanner.
        assertEquals(app.getString(R.string.limite_dispositivos5), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        escaner.findViewById(R.id.but_ini).performClick();
        // Start now opens envia_mensa2 with the five addresses in the order they were scanned.
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(envia_mensa2.class.getName(), panel.getComponent().getClassName());
        String[] ips = {"192.168.1.7", "10.0.0.2", "10.0.0.3", "10.0.0.4", "10.0.0.5"};
        for (int i = 0; i < 5; i++) assertEquals(ips[i], panel.getStringExtra("IP" + i));
    }
}
