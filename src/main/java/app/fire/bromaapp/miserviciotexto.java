package app.fire.bromaapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

// Dice en voz alta recibe_mje.resibedatos cada vez que se inicia
public class miserviciotexto extends Service implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private boolean listo = false;
    private String texto = "";

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("texto", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification noti = new Notification.Builder(this, "texto")
                    .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            startForeground(1, noti);
        }
        texto = recibe_mje.resibedatos;
        // Un texto que llega antes de que el motor este listo se dice en onInit
        if (listo) hablar();
        return START_NOT_STICKY;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            listo = true;
            hablar();
        }
    }

    // QUEUE_FLUSH corta lo que se estaba diciendo, asi un texto vacio lo calla
    private void hablar() {
        tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, "texto");
    }

    @Override
    public void onDestroy() {
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
