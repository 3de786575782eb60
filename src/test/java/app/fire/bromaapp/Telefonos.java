package app.fire.bromaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;

import com.blikoon.qrcodescanner.QrCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.fire.bromaapp.GameTerror.escanear_QRTerror;

// Los dos telefonos de una prueba en este proceso: lo que Android haria por la app
final class Telefonos {
    static int salidas = 0;
    static recibe_mje receptor;
    static envia_mensa2 emisor;
    static ServiceController<miserviciotexto> voz;

    // El telefono: Wi-Fi en 127.0.0.1, flash, camara y permiso de camara; System.exit de la app no cierra la JVM
    static Application preparar() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // solo la app; surefire sale al terminar
                if (!StackWalker.getInstance().walk(f -> f.anyMatch(m -> m.getClassName().startsWith("app.fire.bromaapp.")
                        && !m.getClassName().startsWith(Telefonos.class.getName())))) return;
                salidas++;
                throw new SecurityException("System.exit");
            }
        });
        return app;
    }

    // La pantalla que la app pidio abrir, creada como la crea Android
    static <T extends Activity> T siguiente(Class<T> clase) {
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(clase.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(clase, it).setup().get();
    }

    // El escaner que escanear_QRTerror abrio lee qr.png y le devuelve su resultado
    static void escanear(escanear_QRTerror escaner) {
        Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity lector = Robolectric.buildActivity(QrCodeActivity.class, pedido).setup().get();
        shadowOf(escaner).receiveResult(pedido, shadowOf(lector).getResultCode(), shadowOf(lector).getResultIntent());
    }

    // Desde inicio: un telefono muestra su QR, el otro lo escanea y abre el panel de bromas
    static void emparejar() throws Exception {
        Application app = preparar();
        Robolectric.buildActivity(inicio.class).setup().get().findViewById(R.id.recibir).performClick();
        receptor = siguiente(recibe_mje.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) receptor.findViewById(R.id.imaQR)).getDrawable()).getBitmap();
        try (FileOutputStream foto = new FileOutputStream(new File(app.getCacheDir(), "qr.png"))) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, foto);
        }
        Robolectric.buildActivity(inicio.class).setup().get().findViewById(R.id.enviar).performClick();
        escanear_QRTerror escaner = siguiente(escanear_QRTerror.class);
        escanear(escaner);
        escaner.findViewById(R.id.but_ini).performClick();
        emisor = siguiente(envia_mensa2.class);
        esperar(() -> receptor.isFinishing());
    }

    // Corre el hilo principal hasta que se cumpla la condicion (los mensajes llegan por otros hilos)
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; !hecho.getAsBoolean(); i++) {
            assertTrue("tiempo agotado", i < 500);
            correr(0);
            Thread.sleep(20);
        }
    }

    // Avanza el reloj de Android; un System.exit de la app queda contado en salidas
    static void correr(long ms) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } catch (SecurityException e) {
            assertEquals("System.exit", e.getMessage());
        }
    }

    // Android inicia los servicios de voz pedidos; el motor queda listo; devuelve lo ultimo dicho
    static String dicho() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (!it.getComponent().getClassName().equals(miserviciotexto.class.getName())) continue;
            if (voz == null) {
                voz = Robolectric.buildService(miserviciotexto.class, it).create();
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            voz.withIntent(it).startCommand(0, 1);
        }
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }
}
