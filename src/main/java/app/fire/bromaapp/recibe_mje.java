/*
 * Turns the device into a remote-controlled prank receiver. On first launch it shows its Wi-Fi
 * address as a QR code and listens on TCP port 6000 for short text commands. The listener thread
 * hands each command to acciones on the UI thread. acciones then plays a sound, vibrates, flashes
 * the torch, starts the text service, or finishes this screen and relaunches it with a new value
 * in the static susFanta. Each relaunch's onCreate reads susFanta to pick a GIF and a timeout,
 * after which fantasma closes it again. The first message received is kept as the sender's
 * address, and cierraApp then pings that address so the app exits once the sender stops answering.
 */
package app.fire.bromaapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import pl.droidsonroids.gif.GifImageView;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;

public class recibe_mje extends Activity {


    /**
     * Static, so it holds the last command or text across screens. Each path that closes a screen
     * or resets the text service clears it to "".
     */
    static String resibedatos = "";
    /**
     * Empty until the first message arrives. That message is stored here as the sender's address
     * and used by enviar_2 for pings, so every later message is treated as a command.
     */
    private static String Ip2 = "";
    final public static int SERVERPORT = 6000;
    /**
     * Loop condition of the listener. It is set false only in onBackPressed2 and is checked only
     * after accept returns.
     */
    boolean detenerSoket = true;
    /**
     * Static so it survives finish and relaunch. 0 means show the QR and listen, and 1 to 12 pick
     * an effect in onCreate. 99, set by fantasma and "Sona1Tel", matches none of the branches, so
     * onCreate does only the common setup.
     */
    static int susFanta = 0;
    static boolean boolFlash = false, isVibrator;

    ImageView ima1;
    GifImageView gif1;
    TextView texmen;
    Handler han = new Handler();
    Handler lint_vibra = new Handler();
    int nume_linter = 0;
    Handler han_Linter = new Handler();

    int souddisparo, soudcorazon, soudcucaracha, soudllamada, soudmosca;
    int soudrisa, soudterror, soudtelefono, soudvidrioroto;
    int soudarania, soudfondo, soudfuego;
    SoundPool sp1;

    Typeface type;

    /**
     * Counts consecutive failed pings. Any successful ping resets it to 0.
     */
    private static int cuenta_errores = 0;
    /**
     * Stays true until the third consecutive failed ping, which cierraApp takes as the signal to
     * shut down.
     */
    private static boolean cierra = true;
    Handler han_cierraApp = new Handler();

    /**
     * False while an effect screen is up, which makes onBackPressed ignore the back key.
     */
    boolean permiteVolver = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibe_mje);

        // Both capabilities are kept in statics so acciones can skip torch and vibration commands
        // on devices without them.
        boolFlash = getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH);
        Vibrator vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        isVibrator = vibra.hasVibrator();

        type = Typeface.createFromAsset(getAssets(), "fonts/grobold.ttf");
        texmen = findViewById(R.id.texmens);
        texmen.setTypeface(type);

        gif1 = findViewById(R.id.gifIma);
        ima1 = findViewById(R.id.imaQR);

        sp1 = new SoundPool(0, AudioManager.STREAM_MUSIC,1);
        soudterror = sp1.load(getApplicationContext(),R.raw.terror3mp3,1);
        soudcorazon = sp1.load(getApplicationContext(),R.raw.corazonmp3,1);
        soudllamada = sp1.load(getApplicationContext(),R.raw.llamadmp3,1);
        soudtelefono = sp1.load(getApplicationContext(),R.raw.telefonomp3,1);
        soudvidrioroto = sp1.load(getApplicationContext(),R.raw.vidriomp3,1);
        souddisparo = sp1.load(getApplicationContext(),R.raw.disparosmp3,1);
        soudcucaracha = sp1.load(getApplicationContext(),R.raw.cucarachamp3,1);
        soudarania = sp1.load(getApplicationContext(),R.raw.cucarachamp3,1);
        soudfondo = sp1.load(getApplicationContext(),R.raw.fondomp3,1);
        soudmosca = sp1.load(getApplicationContext(),R.raw.moscamp3,1);
        soudrisa = sp1.load(getApplicationContext(),R.raw.risamalvadamp3,1);
        soudfuego = sp1.load(getApplicationContext(),R.raw.fuego1,1);

        // Only the idle screen (susFanta 0) shows the QR and starts a listener. Effect screens
        // rely on the thread already started, which keeps running after the activity that started
        // it is finished.
        if(susFanta == 0) {
            gif1 = findViewById(R.id.gifIma);
            ima1 = findViewById(R.id.imaQR);
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // getIpAddress returns an int, and formatIpAddress renders it as dotted IPv4 text,
            // which is the string the QR encodes.
            String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
            try {
                // encodeAsBitmap can return null, in which case the image view is given no bitmap.
                Bitmap bm = encodeAsBitmap(ipAddress);
                ima1.setImageBitmap(bm);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            new hilo().start();
        }

        // Each branch sets an effect GIF and schedules its own close. The delay passed to
        // fantasma1 is how long the effect stays on screen in milliseconds, for example 7000 for
        // case 8.
        if(susFanta == 1 ) {//Llamada
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.locagif);
            fantasma1(2000);
        }
        if(susFanta == 2 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.gritogif);
            fantasma1(3000);
        }
        if(susFanta == 3 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.monjagif);
            fantasma1(3000);
        }
        if(susFanta == 4 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.imaalpha);
            ima1.setImageResource(R.drawable.imavidrioroto);
            fantasma1(2000);
        }

        if(susFanta == 5 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.disparogif);
            fantasma1(4000);
        }
        if(susFanta == 6 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.cucaragif);
            fantasma1(2500);
        }
        if(susFanta == 7 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.araniagif);
            fantasma1(3000);
        }
        if(susFanta == 8 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.moscagif);
            fantasma1(7000);
        }
        if(susFanta == 9 ) {
            permiteVolver = false;
            texmen.setText("");
            gif1.setImageResource(R.drawable.risasgif);
            fantasma1(3500);
        }
        if(susFanta == 10 ) {
            permiteVolver = false;
            texmen.setText("");
            // Cases 10 to 12 also set resibedatos and start the text service before showing the
            // GIF.
            resibedatos = getString(R.string.silencio);
            startTEx();
            gif1.setImageResource(R.drawable.silenciogif);
            fantasma1(5500);
        }
        if(susFanta == 11 ) {
            permiteVolver = false;
            texmen.setText("");
            resibedatos = getString(R.string.holaa);
            startTEx();
            gif1.setImageResource(R.drawable.viejogif);
            fantasma1(3500);
        }
        if(susFanta == 12 ) {
            permiteVolver = false;
            texmen.setText("");
            resibedatos = getString(R.string.arderas);
            startTEx();
            gif1.setImageResource(R.drawable.fuegogif2);
            fantasma1(3500);
        }
    }

    public void startTEx() {
        try {
            // From Android O on, the foreground variant is used. Any exception from starting the
            // service is swallowed, so a failure leaves the screen as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                startService(new Intent(this, miserviciotexto.class));
            else
                startForegroundService(new Intent(this, miserviciotexto.class));
        } catch (Exception ww) {
        }
    }

    public void stopTEx() {
        stopService(new Intent(this, miserviciotexto.class));
    }

    /**
     * Returns true only for an unknown command, which MIrunThread then shows as free text through
     * startTEx; every known command returns false. Effect commands set susFanta, finish this
     * screen with cierraInten, play their sound and open a fresh instance with abreIntet, whose
     * onCreate reads susFanta. For example, "MosCa1" sets 8, so the new screen shows the fly GIF
     * for 7000 ms.
     */
    public boolean acciones(String selec) {
        switch (selec) {
            case "vidrIoro1t" :  //vidrio roto
                susFanta =4;
                cierraInten();
                abreIntet();
                sp1.play(soudvidrioroto,1,1,1,0,1);
                break;
            case "LoCa1" :
                susFanta =1;
                cierraInten();
                sp1.play(soudllamada,1,1,1,0,1);
                abreIntet();
                break;
            case "VieJo1" :
                susFanta =11;
                cierraInten();
                abreIntet();
                break;
            case "Sona1Tel" :
                // 99 matches no onCreate branch, and no screen is replaced, so this only plays the
                // ring.
                susFanta =99;
                sp1.play(soudtelefono,1,1,1,0,1);
                break;
            case "GriTo1"   :
                susFanta =2;
                cierraInten();
                sp1.play(soudterror,1,1,1,0,1);
                abreIntet();
                break;
            case "SiLEnC1"   :
                susFanta =10;
                cierraInten();
                abreIntet();
                break;
            case "VivRa1s"   :
                if(isVibrator)
                    vibrar(1000);
                break;
            case "MonJa1"   :
                susFanta =3;
                cierraInten();
                sp1.play(soudfondo,1,1,1,0,1);
                abreIntet();
                break;
            case "diSpar1o"   :
                susFanta =5;
                cierraInten();
                sp1.play(souddisparo,1,1,1,0,1);
                abreIntet();
                break;
            case "LinTer1"   :
                if(boolFlash)
                    linternaOn();
                break;
            case "cuCar1a"   :
                susFanta =6;
                cierraInten();
                sp1.play(soudcucaracha,1,1,1,0,1);
                abreIntet();
                break;
            case "Arani1a"   :
                susFanta =7;
                cierraInten();
                sp1.play(soudarania,1,1,1,0,1);
                abreIntet();
                break;
            case "MosCa1"   :
                susFanta =8;
                cierraInten();
                sp1.play(soudmosca,1,1,1,0,1);
                abreIntet();
                break;
            case "RisaS1"   :
                susFanta =9;
                cierraInten();
                sp1.play(soudrisa,1,1,1,0,1);
                abreIntet();
                break;
            case "cora2Efecto"   :
                efecto_corazon();
                break;
            // Resets the text service, then exits through onBackPressed2 after 100 ms, so startTEx
            // is issued before the process ends.
            case "ApaGa1":
                resibedatos = "";
                startTEx();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed2();
                    }
                }, 100);
                return false;
            // Sent internally by MIrunThread after the first message. It clears the text and
            // finishes the QR screen without opening another.
            case "sacarQR":
                texmen.setText("");
                resibedatos = "";
                startTEx();
                cierraInten();
                return false;
            case "ffUeggOO":
                susFanta =12;
                cierraInten();
                sp1.play(soudfuego,1,1,1,0,1);
                abreIntet();
                break;
            default:
                return true;
        }
        return false;
    }





    private void abreIntet() {
        // The explicit component targets this same class, so the custom action string only labels
        // the intent.
        Intent it = new Intent("android.intent.action.cierraInten");
        it.setComponent(new ComponentName("app.fire.bromaapp","app.fire.bromaapp.recibe_mje"));
        startActivity(it);
    }

    private void cierraInten() {
        // Images are cleared before finish so the closing screen no longer shows the effect.
        ima1.setImageResource(R.drawable.imaalpha);
        gif1.setImageResource(R.drawable.imaalpha);
        resibedatos = "";
        finish();
    }

    private void fantasma1(int ti2) {
        fantasma(ti2);
    }


    /**
     * After tiempo ms, sets susFanta to 99 and finishes the screen; no new screen is opened.
     */
    public void fantasma(int tiempo) {
        Runnable runn1 = new Runnable() {
            @Override
            public void run() {
                susFanta = 99;
                cierraInten();
            }
        };
        han.postDelayed(runn1, tiempo);
    }


    /**
     * The heart sound and vibration start 4000 ms after the text service is started.
     */
    public void efecto_corazon(){
        resibedatos = getString(R.string.corazon);
        startTEx();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sp1.play(soudcorazon,1,1,1,0,1);
                efecCorazon();
            }
        }, 4000);

    }

    /**
     * Reposts itself every 500 ms. Ticks with nume_linter at 0, 2, 4, 6 and 8 vibrate for 250 ms,
     * and the tick at 9 resets the counter to 0 and stops, giving five pulses over about 5 s.
     */
    public void efecCorazon(){
        Runnable runn2 = new Runnable() {
            @Override
            public void run() {
                if(nume_linter %2 == 0)
                    vibrar(250);
                if(nume_linter > 8) {
                    nume_linter = 0;
                    return;
                }
                nume_linter++;
                efecCorazon();
            }
        };
        lint_vibra.postDelayed(runn2, 500);
    }

    public void tiempo_Linter(){
        Runnable runn3 = new Runnable() {
            @Override
            public void run() {
                linternaOff();
            }
        };
        han_Linter.postDelayed(runn3, 1500);
    }

    /**
     * The off timer is posted first, so the torch service is stopped 1500 ms after it is started.
     */
    public void linternaOn() {
        tiempo_Linter();
        startService(new Intent(this, miservicioLinterna.class));
    }

    public void linternaOff() {
        stopService(new Intent(this, miservicioLinterna.class));
    }


    /**
     * Encodes str as a 150 by 150 QR matrix, then copies it row by row into an ARGB pixel array,
     * black for set modules. Returns null if the writer rejects the arguments.
     */
    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, 150, 150, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row-major index: pixel (x, y) sits at y*w + x, so with w at 150, pixel (3, 2) is
            // index 303.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK :WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }



    /**
     * Sends one ping per thread: it connects to Ip2 on envia_mensa2.hilo2.SERVERPORT2 and writes
     * an empty UTF string. Success resets cuenta_errores. On failure the counter goes 0, 1, 2, and
     * the third consecutive failure, seeing 2, sets cierra false.
     */
    class enviar_2 extends Thread {
        @Override
        public void run() {
            super.run();
            enviar();
        }

        public void enviar() {
            try {
                Socket sock = new Socket(Ip2, envia_mensa2.hilo2.SERVERPORT2);
                DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
                dos.writeUTF("");
                dos.close();
                sock.close();
                cuenta_errores = 0;
            } catch (Exception ww) {
                if(cuenta_errores == 2) {
                    cierra = false;
                    resibedatos = "";
                }
                cuenta_errores++;
            }
        }
    }

    /**
     * Checks isVibrator itself, so callers like efecCorazon need not.
     */
    public void vibrar(int tiemp){
        if (isVibrator) {
            Vibrator vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibra.vibrate(tiemp);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // While an effect is on screen the back key does nothing; otherwise it runs the full
        // shutdown.
        if(!permiteVolver)
            return;
        onBackPressed2();
    }

    /**
     * Clears the images, stops the text and torch services and resets the shared state to idle
     * values. It then opens inicio and ends the whole process with System.exit, which also stops
     * the listener thread and its server socket.
     */
    public void onBackPressed2() {
        gif1.setImageResource(R.drawable.imaalpha);
        ima1.setImageResource(R.drawable.imaalpha);
        stopTEx();
        linternaOff();
        resibedatos = "";
        susFanta = 0;
        detenerSoket = false;
        startActivity(new Intent(this, inicio.class));
        finish();
        System.runFinalization();
        finish();
        System.exit(0);
    }

    // Pings the sender every 2 s; shuts down once the sender stops answering
    public void cierraApp(){
        Runnable runn = new Runnable() {
            @Override
            public void run() {
                // The ping runs on its own thread, so the check of cierra just below sees the
                // result of earlier pings, not this one.
                new enviar_2().start();
                if(!cierra)
                    acciones("ApaGa1");
                else
                    cierraApp();
            }
        };
        han_cierraApp.postDelayed(runn, 2000);
    }


    /**
     * The socket listener. It runs off the UI thread because accept and readUTF block.
     */
    public class hilo extends Thread{
        boolean a = false;

        @Override
        public void run() {
            super.run();
            listener_Mensaje();
        }

        /**
         * Every message, including the first, is handled on the UI thread, since acciones touches
         * views and starts activities.
         */
        private void MIrunThread(final String message) {
            recibe_mje.this.runOnUiThread(new Runnable() {
                public void run() {
                    resibedatos = message;
                    // The first message fills Ip2 and is replaced by "sacarQR", so its text never
                    // runs as a command. cierraApp starts pinging from here on.
                    if(Ip2.equalsIgnoreCase("")) {
                        Ip2 = resibedatos;
                        cierraApp();
                        resibedatos = "sacarQR";
                    }
                    try {
                        if (acciones(resibedatos)) {
                            startTEx();
                        }
                    } catch (Exception ww) {
                    }
                }
            });
        }

        public void listener_Mensaje(){
            Socket socket;
            DataInputStream dis;
            String message;
            // try-with-resources closes the server socket when the loop ends or throws.
            try (ServerSocket server_socket = new ServerSocket(SERVERPORT)) {
                while (detenerSoket) {
                    // Blocks until a client connects. One message is read per connection.
                    socket = server_socket.accept();
                    try {
                        dis = new DataInputStream(socket.getInputStream());
                        message = dis.readUTF();
                        // Each message goes to the UI thread with its own text, so one that
                        // arrives before the last is handled does not replace it.
                        MIrunThread(message);
                    } catch (IOException e) {
                        // A connection that fails to read is dropped, and the listener goes on.
                        e.printStackTrace();
                    }
                    // If close throws, the outer catch ends the listener for good.
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
