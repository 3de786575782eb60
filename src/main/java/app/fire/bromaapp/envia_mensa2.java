/*
 * Runs the sender panel of the prank. Each effect button, and the send button with typed text,
 * puts a text command in the shared message field and starts an enviar_Mensaje thread. That thread
 * writes the command with writeUTF to every peer address received in the Intent extras IP0 to IP4.
 * Each effect greys out the buttons through desactiva_botones, which schedules Activa_botones to
 * restore them after a delay set per effect. A listener thread on port 7000 reads and discards
 * incoming strings, and the lifecycle methods send "ApaGa1" when the panel goes away unless
 * bool_inter says it was already sent or an interstitial is showing.
 */
package app.fire.bromaapp;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

public class envia_mensa2 extends AppCompatActivity {
    private EditText editText;
    private Button botsend;
    private GifImageView botvibra;
    private GifImageView botsonaTel;
    private GifImageView botLinOn;
    private GifImageView botcora;
    private GifImageView botloca;
    private GifImageView botgrito;
    private GifImageView botmonja;
    private GifImageView botmosca;
    private GifImageView botdisparos;
    private GifImageView botvidrio;
    private GifImageView botcucaracha;
    private GifImageView botarania;
    private GifImageView botrisa;
    private GifImageView botsilenc;
    private GifImageView botviejo;
    private GifImageView botfuego;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    /**
     * Command shared by all senders; each enviar_Mensaje copies it while being constructed, so it
     * must be assigned before new enviar_Mensaje() is called.
     */
    private String message;
    /**
     * Set to true only when a send fails with an exception other than an I/O or unknown-host
     * error, just before returning to inicio.
     */
    private boolean salida =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envia_men);
        // The port 7000 listener starts before any view is looked up; it uses no field except
        // detenerSoket2 and serverSocket2.
        new hilo2().start();
        // The completion callback is empty, so nothing below waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.ad_view3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);// esto es el AD
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //IP
        ip = new String[5];
        // Up to five peer addresses come from the launching Intent; a missing extra gives null
        // here.
        ip[0] = getIntent().getStringExtra("IP0");
        ip[1] = getIntent().getStringExtra("IP1");
        ip[2] = getIntent().getStringExtra("IP2");
        ip[3] = getIntent().getStringExtra("IP3");
        ip[4] = getIntent().getStringExtra("IP4");

        //pone la letra "z" a los elementos nulos o 0.0.0.0
        for (int n=0;n<ip.length;n++){
            // Empty or unassigned slots are marked with "z" so that later code has no nulls to
            // handle and can find the end of the real addresses.
            if (ip[n]==null || ip[n].equalsIgnoreCase("0.0.0.0")){
                ip[n]="z";
            }
        }
        Arrays.sort(ip);//ordena los elementos para dejar los "z" al final

        editText = findViewById(R.id.idEditex);
        botsend = findViewById(R.id.idsend);
        botvibra = findViewById(R.id.idVibra);
        botsonaTel = findViewById(R.id.idsonTel);
        botLinOn = findViewById(R.id.idlint_on);
        botcora=findViewById(R.id.idCora);
        botloca=findViewById(R.id.idloca);
        botgrito=findViewById(R.id.idgrito);
        botmonja=findViewById(R.id.idmonja);
        botmosca=findViewById(R.id.idmosca);
        botdisparos=findViewById(R.id.iddisparos);
        botvidrio=findViewById(R.id.idvidrio);
        botcucaracha = findViewById(R.id.idcucaracha);
        botarania=findViewById(R.id.idarania);
        botrisa=findViewById(R.id.idrisa);
        botsilenc=findViewById(R.id.idsilencio);
        botviejo=findViewById(R.id.idviejo);
        botfuego=findViewById(R.id.idfuego);

        final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The first command sent is this device's own Wi-Fi IPv4 address in dotted form, sent to
        // every peer as soon as the panel opens.
        message = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        new enviar_Mensaje().start();

        botsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interticial();
                // message is read before the thread is created, because the thread copies it in
                // its constructor; the box is then cleared for the next text.
                message= editText.getText().toString();
                editText.setText("");
                new enviar_Mensaje().start();
                oculta_teclado();
            }
        });
    }
    /**
     * Counts clicks toward the interstitial; it runs from 0 up to 5 and restarts after an ad is
     * due.
     */
    int cuentaInterticial =0;
    boolean bool_inter=false;
    /**
     * Tracing the counter from 0: calls at 0, 1 and 2 only increment and clear bool_inter; at 3
     * and 4 a reload-on-close listener is set and it increments; at 5 the ad is shown, the count
     * resets to 0 and then becomes 1. The sixth click shows the first ad and every fifth click
     * after that shows another. bool_inter stays true until the next click, so the onStop caused
     * by the ad covering the screen does not send "ApaGa1".
     */
    public void interticial(){

        if(cuentaInterticial >2) {
            // After an ad is closed, the next one is requested so it is ready for the following
            // cycle.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    SolicitarAnuncio();
                }
            });

            if (cuentaInterticial > 4) {
                showInterstitial();
                cuentaInterticial = 0;
                bool_inter = true;
            }
            cuentaInterticial++;
        }else{
            bool_inter = false;
            cuentaInterticial++;
        }
    }
    //Init_interstisial
    private void showInterstitial() {
        // When no ad is ready, a load is requested instead; the counter is still reset by the
        // caller, so this cycle's ad is skipped.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            SolicitarAnuncio();
        }
    }
    private void SolicitarAnuncio(){
        // Skips the request while a load is in progress or an ad is already waiting, so repeated
        // calls do not start a second load.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    //End_interstisial

    //disable and enable button

    public void Activa_botones(int time){
        // The Handler is created on the calling thread, which is the UI thread for every caller
        // here, so the restore runs on the UI thread after time milliseconds.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                botsend.setAlpha(1);
                botsend.setEnabled(true);

                botvibra.setAlpha(1f);
                botvibra.setEnabled(true);
                botsonaTel.setAlpha(1f);
                botsonaTel.setEnabled(true);

                botLinOn.setAlpha(1f);
                botLinOn.setEnabled(true);
                botcora.setEnabled(true);
                botcora.setAlpha(1f);
                botloca.setEnabled(true);
                botloca.setAlpha(1f);
                botgrito.setEnabled(true);
                botgrito.setAlpha(1f);
                botmonja.setEnabled(true);
                botmonja.setAlpha(1f);
                botmosca.setEnabled(true);
                botmosca.setAlpha(1f);

                botrisa.setEnabled(true);
                botrisa.setAlpha(1f);
                botsilenc.setEnabled(true);
                botsilenc.setAlpha(1f);
                botviejo.setEnabled(true);
                botviejo.setAlpha(1f);

                botdisparos.setEnabled(true);
                botdisparos.setAlpha(1f);
                botvidrio.setEnabled(true);
                botvidrio.setAlpha(1f);
                botcucaracha.setEnabled(true);
                botcucaracha.setAlpha(1f);
                botarania.setEnabled(true);
                botarania.setAlpha(1f);
                botfuego.setEnabled(true);
                botfuego.setAlpha(1f);

                // Replaces each animation with its static framed picture, undoing the image swap
                // done by the effect handler.
                botvibra.setImageResource(R.drawable.imatel_vibra);
                botsonaTel.setImageResource(R.drawable.imatel_sonan1);
                botLinOn.setImageResource(R.drawable.imatel_prendido);
                botcora.setImageResource(R.drawable.corazomarco);
                botloca.setImageResource(R.drawable.locamarco);
                botgrito.setImageResource(R.drawable.gritomarco);
                botmonja.setImageResource(R.drawable.monjamarco);
                botmosca.setImageResource(R.drawable.moscamarco);
                botrisa.setImageResource(R.drawable.risamarco);
                botsilenc.setImageResource(R.drawable.silenciomarco);
                botviejo.setImageResource(R.drawable.viejomarco);
                botdisparos.setImageResource(R.drawable.disparomarco);
                botvidrio.setImageResource(R.drawable.vidrorotomarco);
                botcucaracha.setImageResource(R.drawable.cucaramarco);
                botarania.setImageResource(R.drawable.araniamarco);
                botfuego.setImageResource(R.drawable.fuegomarco);

            }
        };
        new Handler().postDelayed(r,time);
    }


    /**
     * Disables every button and dims it to 40%, leaves the clicked view bot fully opaque so the
     * running effect stands out, then schedules Activa_botones; e.g. sonarTelOnclik passes 5000,
     * so all buttons return 5 seconds later.
     */
    public void desactiva_botones(int time, View bot){
        botsend.setAlpha(0.4f);
        botsend.setEnabled(false);

        botvibra.setAlpha(0.4f);
        botvibra.setEnabled(false);
        botsonaTel.setAlpha(0.4f);
        botsonaTel.setEnabled(false);

        botLinOn.setEnabled(false);
        botLinOn.setAlpha(0.4f);

        botcora.setEnabled(false);
        botcora.setAlpha(0.4f);
        botloca.setEnabled(false);
        botloca.setAlpha(0.4f);
        botgrito.setEnabled(false);
        botgrito.setAlpha(0.4f);
        botmonja.setEnabled(false);
        botmonja.setAlpha(0.4f);
        botmosca.setEnabled(false);
        botmosca.setAlpha(0.4f);

        botrisa.setEnabled(false);
        botrisa.setAlpha(0.4f);

        botsilenc.setEnabled(false);
        botsilenc.setAlpha(0.4f);
        botviejo.setEnabled(false);
        botviejo.setAlpha(0.4f);
        botdisparos.setEnabled(false);
        botdisparos.setAlpha(0.4f);
        botvidrio.setEnabled(false);
        botvidrio.setAlpha(0.4f);
        botcucaracha.setEnabled(false);
        botcucaracha.setAlpha(0.4f);
        botarania.setEnabled(false);
        botarania.setAlpha(0.4f);
        botfuego.setEnabled(false);
        botfuego.setAlpha(0.4f);
        bot.setAlpha(1);
        Activa_botones(time);
    }

    //ENd disable enable

    //METODOS DE BOTONES

    public void ActivaLinter(final View view){
        // Most effect handlers follow one order: show the button's animation, lock all buttons for
        // the effect's length in milliseconds, set message to the effect's command and start a
        // sender, then count the click toward the interstitial.
        botLinOn.setImageResource(R.drawable.tel_prendidogif);
        desactiva_botones(2000,view);
        message = "LinTer1";
        new enviar_Mensaje().start();
        interticial();
    }

    public void sonarTelOnclik(final View view){
        botsonaTel.setImageResource(R.drawable.tel_sonangif);
        desactiva_botones(5000,view);
        message = "Sona1Tel";
        new enviar_Mensaje().start();
        interticial();
    }

    public void vibrarOnclic(final View view){
        botvibra.setImageResource(R.drawable.tel_vibra_gif);
        desactiva_botones(2000,view);
        message = "VivRa1s";
        new enviar_Mensaje().start();
        interticial();
    }

    public void cora_Vibrante(final View view){
        interticial();
        botcora.setImageResource(R.drawable.gifcorazonlate);
        // 9500 ms is the longest lock of any effect.
        desactiva_botones(9500,view);
        message = "cora2Efecto";
        new enviar_Mensaje().start();
    }

    public void disparo(final View view){
        botdisparos.setImageResource(R.drawable.disparogif);
        desactiva_botones(5500,view);
        message = "diSpar1o";
        new enviar_Mensaje().start();
        interticial();
    }

    public void fuegoclick(final View view){
        desactiva_botones(7500,view);
        botfuego.setImageResource(R.drawable.fuegogif2);
        message="ffUeggOO";
        new enviar_Mensaje().start();
        interticial();
    }

    public void vidrioRoto(View view){
        desactiva_botones(2500,view);
        botvidrio.setImageResource(R.drawable.imavidrioroto);
        message = "vidrIoro1t";
        new enviar_Mensaje().start();
        interticial();
    }

    public void cucaracha(View view){
        botcucaracha.setImageResource(R.drawable.cucaragif);
        desactiva_botones(3000,view);
        message = "cuCar1a";
        new enviar_Mensaje().start();
        interticial();
    }

    public void arania(View view){
        botarania.setImageResource(R.drawable.araniagif);//cambio imagen
        desactiva_botones(5500,view);//desactiva todos los botos
        message="Arani1a";//mensaje a enviar
        new enviar_Mensaje().start();//envia mensaje a telefono
        interticial();//aparece inter
    }
    public void locaclic(View view){
        botloca.setImageResource(R.drawable.locagif);//cambia la imagen
        desactiva_botones(3000,view);//esto desactive todos los botones
        message="LoCa1";//mensaje a enviar
        new enviar_Mensaje().start();//el mensaje programado se envia a telefono
        interticial();//aparece aviso
    }
    public void gritoclic(View view){
        botgrito.setImageResource(R.drawable.gritogif);
        desactiva_botones(3000,view);
        message="GriTo1";
        new enviar_Mensaje().start();
        interticial();
    }
    public void monjaclic(View view){
        botmonja.setImageResource(R.drawable.monjagif);
        desactiva_botones(3500,view);
        message="MonJa1";
        new enviar_Mensaje().start();
        interticial();
    }
    public void moscaclic(View view){
        botmosca.setImageResource(R.drawable.moscagif);
        desactiva_botones(9000,view);
        message="MosCa1";
        new enviar_Mensaje().start();
        interticial();
    }
    public void risaaclic(View view){
        botrisa.setImageResource(R.drawable.risasgif);
        desactiva_botones(4000,view);
        message="RisaS1";
        new enviar_Mensaje().start();
        interticial();
    }
    public void silencioclic(View view){
        botsilenc.setImageResource(R.drawable.silenciogif);
        desactiva_botones(4000,view);
        message="SiLEnC1";
        new enviar_Mensaje().start();
        interticial();
    }
    public void viejoclic(View view){
        botviejo.setImageResource(R.drawable.viejogif);
        desactiva_botones(4000,view);
        message="VieJo1";
        new enviar_Mensaje().start();
        interticial();
    }
    /**
     * Sends the "ApaGa1" command without locking buttons or counting toward ads; it is called only
     * from the lifecycle and back handlers.
     */
    public void off(){
        message="ApaGa1";
        new enviar_Mensaje().start();
    }

    //END METODOS DE BOTONES

    //-----------------------------------
    //SOCKET

    String Ip;
    /**
     * Peer addresses, sorted so that "z" markers sit at the end; the array also serves as the lock
     * that makes sends run one at a time.
     */
    String[] ip;
    boolean[] ipDesconctado = new boolean[5];

    /**
     * Socket connects must run off the main thread on Android, so each send gets its own thread.
     * The thread keeps the message it was started with; sends run one at a time on the shared ip.
     */
    class enviar_Mensaje extends Thread{
        /**
         * The field initializer runs on the UI thread inside the constructor, so a later click
         * that changes message does not alter a send already waiting on the lock.
         */
        private final String mensaje = message;
        @Override
        public void run() {
            super.run();
            // The catch handlers in enviar also rewrite and re-sort ip, so they run inside this
            // lock as well.
            synchronized (ip) { enviar(); }
        }
        /**
         * Opens a new connection to each address in turn on recibe_mje.SERVERPORT, writes the
         * command once (a two-byte length followed by modified UTF-8) and closes the connection. A
         * failure leaves the loop, so later addresses are not sent this command.
         */
        public void enviar(){
            try {
                Ip = "";
                for (int cuenta=0;cuenta<5;cuenta++) {
                    if (ip[cuenta] != null) Ip = ip[cuenta];
                    // Because the sort put every "z" last, the first "z" means no addresses are
                    // left; with two peers the loop sends to slots 0 and 1 and returns at slot 2.
                    if (Ip.equalsIgnoreCase("z")) return;
                    Socket socket = new Socket(Ip, recibe_mje.SERVERPORT);
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                    try {
                        dos.writeUTF(mensaje);
                    } finally {
                        try {
                            socket.close();
                            dos.close();
                        }catch (Exception e ){}
                    }
                }

            } catch (UnknownHostException e) {
                // Ip holds the same String object as the slot that failed, so the identity check
                // finds that slot and marks it "z".
                for (int n=0; n<ip.length; n++){//elimina la ip que ya no esta disponible de socket
                    if (ip[n]==Ip){
                        ip[n]="z";
                    }
                }
                // Re-sorting moves the new "z" behind the remaining addresses, keeping the early
                // return in the send loop correct.
                Arrays.sort(ip);
            } catch (IOException e) {
                for (int n=0; n<ip.length; n++){//elimina la ip que ya no esta disponible de socket
                    if (ip[n]==Ip){
                        ip[n]="z";
                    }
                }
                Arrays.sort(ip);
                int cuenta =0;
                // Counts the slots now marked "z"; only literal "z" values are stored in marked
                // slots, so they are the same object as this literal.
                for (int n=0; n<ip.length; n++){//cuenta las ip ya no disponibles
                    if (ip[n]=="z"){
                        cuenta++;
                    }
                }
                // With all five slots marked, no peer is left: the app opens inicio with a closing
                // notice in the "appclose" extra and ends its process.
                if(cuenta==5) {
                    Intent edi = new Intent(getApplicationContext(), inicio.class);
                    edi.putExtra("appclose", getString(R.string.app_se_a_cerrado));
                    startActivity(edi);
                    finish();
                    System.runFinalization();
                    System.exit(0);
                    finish();
                }

            }catch (Exception e){
                // Any other failure returns to inicio without ending the process and without
                // marking an address.
                salida=true;
                Intent i=new Intent(getApplicationContext(),inicio.class);
                startActivity(i);
                finish();
            }
        }
    }

    //SOCKET2

    private boolean detenerSoket2 = true;
    /**
     * Kept outside the thread so onDestroy can close it; closing makes the blocked accept() throw,
     * which is the only way the loop below ends while waiting.
     */
    private ServerSocket serverSocket2;
    public class hilo2 extends Thread{
        /**
         * The listening port is fixed, so only one listener can be bound at a time; binding a
         * second one fails and ends in the outer catch.
         */
        public static final int SERVERPORT2  =7000;
        @Override
        public void run() {
            super.run();
            listener_Mensaje();
        }

        /**
         * Binds the port through try-with-resources, then accepts one connection at a time, reads
         * one UTF string and discards it. The loop condition is checked only after accept()
         * returns, so clearing detenerSoket2 alone does not stop a listener that is waiting.
         */
        public void listener_Mensaje(){
            try (ServerSocket serverSocket = new ServerSocket(SERVERPORT2)) {
                serverSocket2 = serverSocket;
                while (detenerSoket2) {
                    Socket socket = serverSocket.accept();
                    try {
                        DataInputStream dis = new DataInputStream(socket.getInputStream());
                        dis.readUTF();
                    } catch (IOException i) {
                        // A connection that fails to read is dropped, and the listener goes on.
                        i.printStackTrace();
                    }
                    // The connection is closed whether or not the read succeeded.
                    socket.close();
                }
            }catch (IOException i){
                // Reached when the port cannot be bound or when serverSocket2 is closed from
                // onDestroy.
                i.printStackTrace();
            }
        }
    }

    //END SOCKET2
    //--------------------------------------------------------

    public void oculta_teclado(){
        View viewe=this.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if(viewe!=null){
            InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }

    //CICLO DE VIDA BANNER
    @Override
    protected void onPause(){
        super.onPause();
        if (adView!=null){
            adView.pause();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        if (adView!=null){
            adView.resume();
        }
    }

    @Override
    protected void onStop() {
        // onStop sends "ApaGa1" unless an interstitial has just been shown or back was pressed.
        // bool_inter then stops onDestroy from sending it again.
        if(!bool_inter) {
            // Keeps the listener loop running, since the activity may only be hidden rather than
            // destroyed.
            detenerSoket2=true;
            off();
            bool_inter=true;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adView!=null){
            adView.destroy();
        }
        // Normally false here only if onStop did not run first; onStop sets bool_inter after
        // sending, so the command is not sent twice.
        if(!bool_inter) {
            // The loop stops after the current accept returns; closing the socket below wakes that
            // accept.
            detenerSoket2=false;
            off();
        }
        // Closing the server socket ends the listener on port 7000 and frees the port for the next
        // panel.
        try {
            if (serverSocket2!=null) serverSocket2.close();
        }catch (IOException e){}
        super.onDestroy();
    }


    @Override
    public void onBackPressed(){
        //mensaje de salida
        detenerSoket2=false;
        bool_inter=true;
        off();
        startActivity(new Intent(getApplicationContext(), inicio.class));
        finish();
        super.onBackPressed();
    }



}
